/*
 * Reads one value from a Decoder, with getDescriptor giving the matching SerialDescriptor.
 */
package app.serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;

public interface Deserializer {

    SerialDescriptor getDescriptor();

    Object deserialize(Decoder decoder);
}
