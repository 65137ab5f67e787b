package app.serialization;

/**
 * Marker interface for objects that provide a serializers module
 */
public interface SerializersModuleProvider extends HasSerializersModule {
}
