/*
 * Abstract StatusCallback base with an empty companion object and no members.
 */
package app.model

abstract class ModelDefaults : StatusCallback {

    companion object
}
