/*
 * Lets Supplier and Computation back delegated properties; each read calls invoke().
 */
package app.locks

import kotlin.reflect.KProperty

operator fun <T> Supplier<T?>.getValue(thisRef: Any?, p: KProperty<*>): T? = invoke()

operator fun <T> Computation<T?>.getValue(thisRef: Any?, p: KProperty<*>): T? = invoke()
