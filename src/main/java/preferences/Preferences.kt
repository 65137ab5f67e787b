/*
 * Reads a DataStore preference, returning the given default when the key is unset.
 */
package preferences

import androidx.datastore.preferences.core.Preferences

fun <T> Preferences.getOrDefault(key: Preferences.Key<T>, defaultValue: T): T {
    return this[key] ?: defaultValue
}
