/*
 * Callback that CompleteNotifier calls with the task, whatever its outcome.
 */
package app.tasks;

public interface OnCompleteListener {

    public abstract void onComplete(Task task);
}
