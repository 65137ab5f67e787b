package app.serialization;

/**
 * Interface for objects that provide a serializers module
 */
public interface HasSerializersModule {

    /**
     * SerializersModuleProvider adds nothing, so this getter is its entire contract.
     */
    na.d getSerializersModule();
}
