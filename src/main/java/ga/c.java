package ga;

import app.serialization.Deserializer;
import app.serialization.SerialWriter;

import ia.f;

/**
 * Joins writing and reading; the two inherited getDescriptor methods merge into one.
 */
public interface c extends SerialWriter, Deserializer {

    @Override
    f getDescriptor();
}
