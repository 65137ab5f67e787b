/*
 * Abstract subclass of ka.b_2 that adds no members of its own.
 */
package app.serialization;

public abstract class AbstractSerialBase extends ka.b_2 {}
