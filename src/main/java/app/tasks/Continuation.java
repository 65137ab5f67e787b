/*
 * Turns a task's result into the next task; ContinuationRunner reports a null return as a failure.
 */
package app.tasks;

public interface Continuation {

    public abstract Task then(Object result);
}
