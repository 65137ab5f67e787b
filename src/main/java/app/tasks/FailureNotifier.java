/*
 * Runnable that FailureHandler posts. It gives the handler's listener the task's exception, after
 * Checks.checkNotNull, while holding the handler's lock, and skips the call if the listener was
 * cleared.
 */
package app.tasks;

import parcel.Checks;

public final class FailureNotifier implements Runnable {

    public final FailureHandler owner;

    public final Task task;

    public FailureNotifier(FailureHandler owner, Task task){
        this.owner = owner;
        this.task = task;
    }

    @Override public final void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onFailure(Checks.checkNotNull(task.getException()));
            }
        }
    }
}
