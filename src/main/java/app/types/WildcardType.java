/*
 * Marker that makes wildcard types a kind of TypeVariable, with no added members.
 */
package app.types;

public interface WildcardType extends TypeVariable {}
