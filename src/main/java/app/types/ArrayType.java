/*
 * Marker that places array types under ReferenceType, with no added members.
 */
package app.types;

public interface ArrayType extends ReferenceType {}
