/*
 * Anything that supplies an integer flag value for combining.
 */
package app.numeric;

public interface Flagged {
    int getValue();
}
