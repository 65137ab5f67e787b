/*
 * Type subtype extended by ArrayType and ClassType; TypeRelation compares two of them.
 */
package app.types;

public interface ReferenceType extends Type {}
