/*
 * Static character helpers for reading decimal digit values, comparing characters with or without
 * case, and testing for UTF-16 surrogates.
 */
package app.numeric;

public abstract class CharHelper extends CharBase {

    /**
     * Asks digitOf for the value in base 10 and treats any negative result as "not a digit". For
     * example, '7' yields 7, while a letter raises an IllegalArgumentException whose message names
     * that character.
     */
    public static int decimalDigitValue(char $this$decimalDigitValue) {
        int it = digitOf($this$decimalDigitValue, 10);
        if (!(it >= 0)) {
            String message = "Char " + $this$decimalDigitValue + " is not a decimal digit";
            throw new IllegalArgumentException(message.toString());
        }
        return it;
    }

    public static final boolean charsEqual(char thisChar, char other, boolean ignoreCase) {
        if (thisChar == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        // When case is ignored, the characters are compared after upper-casing, and then again
        // after lower-casing those upper-cased forms. This second step catches letters whose
        // uppercase forms differ but whose lowercase forms agree.
        char upper = Character.toUpperCase(thisChar);
        char otherUpper = Character.toUpperCase(other);
        return upper == otherUpper || Character.toLowerCase(upper) == Character.toLowerCase(otherUpper);
    }

    public static boolean isSurrogate(char ch) {
        // The range U+D800 through U+DFFF holds both high and low surrogates, so this returns true
        // for either half of a pair.
        return ch >= '\ud800' && ch < '\ue000';
    }
}
