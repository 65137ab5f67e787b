/*
 * Marker that extends Bounded, alongside LowerBound, and adds no members.
 */
package app.types;

public interface UpperBound extends Bounded {}
