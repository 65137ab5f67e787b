/*
 * Runnable that CompleteHandler posts. It calls the handler's listener with the task while holding
 * the handler's lock, and skips the call if the listener was cleared.
 */
package app.tasks;

public final class CompleteNotifier implements Runnable {

    public final CompleteHandler owner;

    public final Task task;

    public CompleteNotifier(CompleteHandler owner, Task task){
        this.owner = owner;
        this.task = task;
    }

    @Override public final void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onComplete(task);
            }
        }
    }
}
