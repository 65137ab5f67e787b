/*
 * Converts one hex character to its numeric value.
 */
package app.util2;

public abstract class HexUtils {
    public static final int hexDigitValue(char digit) {
        return decodeHexDigit(digit);
    }

    /**
     * The upper bounds ':', 'g' and 'G' are the characters right after '9', 'f' and 'F', so '7'
     * gives 7, 'b' gives 11, 'F' gives 15 and 'g' throws.
     */
    public static final int decodeHexDigit(char digit) {
        if ('0' <= digit && digit < ':') {
            return digit - '0';
        } else if ('a' <= digit && digit < 'g') {
            return digit - 'a' + 10;
        } else if ('A' <= digit && digit < 'G') {
            return digit - 'A' + 10;
        } else {
            throw new IllegalArgumentException("Unexpected hex digit: " + digit);
        }
    }
}
