/*
 * Forwards Lockable's lock and unlock to a wrapped Lock, by default a new ReentrantLock, which
 * getLock exposes.
 */
package app.locks

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class DelegatingLock constructor(private val lock: Lock) : Lockable {

    constructor() : this(ReentrantLock())

    fun getLock(): Lock {
        return lock
    }

    override fun lock() {
        lock.lock()
    }

    override fun unlock() {
        lock.unlock()
    }
}
