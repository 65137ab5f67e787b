/*
 * Combines SerialWriter and Deserializer into one serializer type, redeclaring their shared
 * getDescriptor.
 */
package ga;

import app.serialization.Deserializer;
import app.serialization.SerialWriter;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface KSerializer extends SerialWriter, Deserializer {

    @Override
    SerialDescriptor getDescriptor();
}
