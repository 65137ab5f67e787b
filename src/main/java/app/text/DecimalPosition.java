/*
 * Declares three positions, BEGINNING, MIDDLE and AFTER_DOT, with no fields or methods.
 */
package app.text;

public enum DecimalPosition {
    BEGINNING,
    MIDDLE,
    AFTER_DOT
}
