/*
 * Static string helpers that accept null. A null string counts as empty and blank, two nulls
 * compare equal, and a null list joins to an empty string.
 */
package app.util;

import java.util.List;

/**
 * Null-safe string checks and joins.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isBlank(String text) {
        // Blank means null, or only characters that trim removes, so "  " is blank while " a " is
        // not.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static boolean equalsNullSafe(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equalsIgnoreCaseNullSafe(String first, String second) {
        return first == null ? second == null : first.equalsIgnoreCase(second);
    }

    /**
     * Joins the items with the separator, e.g. ["A", "B"] and " , " give "A , B".
     */
    public static String joinWithString(List<String> items, String separator) {
        return items == null ? "" : String.join(separator, items);
    }

    public static String join(List<?> items, char separator) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                // A separator goes before each item only once the builder holds text, and a null
                // item appends "null". So with ["", "B"] and ',', the first item adds nothing, no
                // separator follows, and the result is "B".
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }
}
