/*
 * Abstract base that adds no members to ArraySupport.
 */
package app.numeric;

public abstract class ArrayBase extends ArraySupport {
}
