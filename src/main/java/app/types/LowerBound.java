/*
 * Marker that extends Bounded and adds no members of its own.
 */
package app.types;

public interface LowerBound extends Bounded {}
