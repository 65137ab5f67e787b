package app.scope

import app.collections.CompactList
import app.resolve.Scope

internal object ScopeUtils {
    /**
     * Helper to deal with union'ing two collections, the first of which may be null. Behavior:
     *  * If `rhs` is empty, `lhs` is returned
     *  * If `lhs` is null, `rhs` is returned
     *  * If `lhs` is a LinkedHashSet, `rhs` is added to it and `lhs` is returned
     *  * Otherwise `lhs.union(rhs)` is returned
     */
    fun <T : Any> union(lhs: Collection<T>?, rhs: Collection<T>): Collection<T>? {
        // if the rhs is empty, let's not do any work
        if (rhs.isEmpty()) {
            // When both are missing this returns null, so callers must handle a null result.
            return lhs
        }

        // if there's no current reference, we'll just use rhs
        if (lhs == null) {
            // Returns rhs itself, so the result can share the caller's collection.
            return rhs
        }

        // if our lhs is a LinkedHashSet, we can simply add the new elements to it and be done
        if (lhs is LinkedHashSet<T>) {
            // Changes the caller's set in place; any other collection type gets a new set from
            // union instead.
            lhs.addAll(rhs)
            return lhs
        }

        // if we reach this point, we have a non-null lhs and a non-empty rhs,
        // so lets just union them
        return lhs.union(rhs)
    }

    /**
     * Returns the scopes from `scopes` that are neither null nor the empty scope.
     */
    fun collectActiveScopes(scopes: Iterable<Scope?>): CompactList<Scope> =
        CompactList<Scope>().apply {
            scopes.forEach {
                // Identity check: only the shared Empty instance is skipped, not scopes that
                // merely compare equal to it.
                if (it != null && it !== Scope.Empty) {
                    add(it)
                }
            }
        }
}
