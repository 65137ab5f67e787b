/*
 * Abstract base that adds no members to StringSplitter.
 */
package app.numeric;

public abstract class ListBase extends StringSplitter {
}
