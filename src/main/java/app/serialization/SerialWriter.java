package app.serialization;

import ia.f;

public interface SerialWriter {

    f getDescriptor();

    /**
     * Writes value through the encoder; ga.c combines this with Deserializer.
     */
    void serialize(ja.f encoder, Object value);
}
