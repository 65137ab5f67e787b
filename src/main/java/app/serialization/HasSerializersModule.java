package app.serialization;

import kotlinx.serialization.modules.SerializersModule;

/**
 * Interface for objects that provide a serializers module
 */
public interface HasSerializersModule {

    /**
     * SerializersModuleProvider adds nothing, so this getter is its entire contract.
     */
    SerializersModule getSerializersModule();
}
