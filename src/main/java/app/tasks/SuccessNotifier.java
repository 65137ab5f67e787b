/*
 * Runnable that SuccessHandler posts. It passes the task's result to the handler's listener while
 * holding the handler's lock, and skips the call if the listener was cleared.
 */
package app.tasks;

public final class SuccessNotifier implements Runnable {

    public final SuccessHandler owner;

    public final Task task;

    public SuccessNotifier(SuccessHandler owner, Task task){
        this.owner = owner;
        this.task = task;
    }

    @Override public final void run() {
        synchronized (owner.lock) {
            if (owner.listener != null) {
                owner.listener.onSuccess(task.getResult());
            }
        }
    }
}
