/*
 * Provides a lock whose lock() retries tryLock with a 50 ms timeout, running checkCancelled after
 * each failed try, and passes any InterruptedException to the given handler instead of throwing
 * it.
 */
package app.locks

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class CancellableLock(
    lock: Lock,
    private val checkCancelled: Runnable,
    private val interruptedExceptionHandler: (InterruptedException) -> Unit
) : DelegatingLock(lock) {
    constructor(
        checkCancelled: Runnable,
        interruptedExceptionHandler: (InterruptedException) -> Unit
    ) : this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    override fun lock() {
        try {
            // Poll the lock so that cancellation is checked while waiting
            while (!getLock().tryLock(WAIT_TIMEOUT, TimeUnit.MILLISECONDS)) checkCancelled.run()
        } catch (e: InterruptedException) {
            // If the handler returns, lock() returns without holding the lock.
            interruptedExceptionHandler(e)
        }
    }

    companion object {
        private const val WAIT_TIMEOUT: Long = 50
    }
}
