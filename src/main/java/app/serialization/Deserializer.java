package app.serialization;

import ia.f;

import ja.e;

/**
 * Reads and returns one value using the given decoder.
 */
public interface Deserializer {

    f getDescriptor();

    Object deserialize(e decoder);
}
