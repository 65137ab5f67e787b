/*
 * Text format that encodes values with a SerialWriter and decodes them with a Deserializer,
 * besides exposing its serializers module.
 */
package ga;

import app.serialization.Deserializer;
import app.serialization.HasSerializersModule;
import app.serialization.SerialWriter;

public interface StringFormat extends HasSerializersModule {

    String encodeToString(final SerialWriter serializer, final Object item);

    Object decodeFromString(final Deserializer deserializer, final String text);
}
