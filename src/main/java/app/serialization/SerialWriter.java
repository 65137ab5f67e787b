package app.serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;

public interface SerialWriter {

    SerialDescriptor getDescriptor();

    /**
     * Writes value through the encoder; ga.KSerializer combines this with Deserializer.
     */
    void serialize(Encoder encoder, Object value);
}
