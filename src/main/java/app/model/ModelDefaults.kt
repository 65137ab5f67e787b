package app.model

abstract class ModelDefaults : Entity {

    /**
     * An empty companion still allows declaring extensions on ModelDefaults.Companion.
     */
    companion object
}
