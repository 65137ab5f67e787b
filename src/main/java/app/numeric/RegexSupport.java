/*
 * Static helpers that bridge java.util.regex results into RegexMatch objects and IntSpan ranges,
 * and that combine Flagged values into an int bit mask. The methods after combineFlags are aliases
 * that only delegate to the earlier ones.
 */
package app.numeric;

import java.util.Iterator;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import ranges.IntSpan;
import ranges.Spans;

public abstract class RegexSupport {

    /**
     * Matcher.find(index) resets the matcher and searches from index. It throws
     * IndexOutOfBoundsException when index is negative or past the input length. When nothing is
     * found the result is null; otherwise the matcher itself is handed to MatcherRegexMatch along
     * with the input.
     */
    public static final RegexMatch findMatch(Matcher $this$findMatch, int index, CharSequence input) {
        if (!$this$findMatch.find(index)) {
            return null;
        } else {
            Matcher matcher = $this$findMatch;
            return new MatcherRegexMatch(matcher, input);
        }
    }

    public static final RegexMatch matchWhole(Matcher $this$matchWhole, CharSequence input) {
        // matches() succeeds only when the pattern covers the whole region, so a partial match
        // returns null.
        if (!$this$matchWhole.matches()) {
            return null;
        } else {
            Matcher matcher = $this$matchWhole;
            return new MatcherRegexMatch(matcher, input);
        }
    }

    public static final IntSpan toRange(MatchResult $this$toRange) {
        // end() is one past the last matched character. For example, matching "ab" in "xaby"
        // passes 1 and 3 to Spans.between.
        int $this$toIntRange$iv = $this$toRange.start();
        int $this$sr$iv = $this$toRange.end();
        return Spans.between($this$toIntRange$iv, $this$sr$iv);
    }


    public static final IntSpan toGroupRange(MatchResult $this$toGroupRange, int index) {
        // For a group that did not take part in the match, start and end are both -1, and those
        // values are passed on unchanged.
        int $this$toIntRange$iv = $this$toGroupRange.start(index);
        int $this$sr$iv = $this$toGroupRange.end(index);
        return Spans.between($this$toIntRange$iv, $this$sr$iv);
    }


    public static final int combineFlags(Iterable $this$combineFlags) {
        int flags = 0;

        Flagged flag;
        // The update clause runs after the body has assigned flag, so each element is cast and
        // then ORed in. Values 2 and 8 give 10, and an empty iterable gives 0. An element that is
        // not Flagged throws ClassCastException.
        for (Iterator iterator = $this$combineFlags.iterator(); iterator.hasNext(); flags |= flag.getValue()) {
            Object element$iv = iterator.next();
            flag = (Flagged) element$iv;
        }

        int result = flags;
        return result;
    }


    public static final RegexMatch findFrom(Matcher $this$findFrom, int startIndex, CharSequence input) {
        return findMatch($this$findFrom, startIndex, input);
    }

    public static final RegexMatch matchEntire(Matcher $this$matchEntire, CharSequence input) {
        return matchWhole($this$matchEntire, input);
    }


    public static final IntSpan rangeOf(MatchResult $this$range) {
        return toRange($this$range);
    }


    public static final IntSpan groupRange(MatchResult $this$groupRange, int index) {
        return toGroupRange($this$groupRange, index);
    }


    public static final int flagsOf(Iterable $this$flagsOf) {
        return combineFlags($this$flagsOf);
    }
}
