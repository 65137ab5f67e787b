/*
 * ListenerQueue.drain hands each queued task to this; each handler filters on the task's state
 * itself.
 */
package app.tasks;

public interface CompletionListener {

    public abstract void deliver(Task task);
}
