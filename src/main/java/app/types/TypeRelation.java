/*
 * Yes-or-no test on a pair of reference types, taken as first and second.
 */
package app.types;

public interface TypeRelation {
    public boolean isRelated(ReferenceType first, ReferenceType second);
}
