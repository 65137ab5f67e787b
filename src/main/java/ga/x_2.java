package ga;

import app.serialization.Deserializer;
import app.serialization.HasSerializersModule;
import app.serialization.SerialWriter;

/**
 * Implementers must also supply a serializers module through the inherited getter.
 */
public interface x_2 extends HasSerializersModule {

    String a(final SerialWriter serializer, final Object item);

    Object b(final Deserializer deserializer, final String text);
}
