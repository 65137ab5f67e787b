/*
 * Receives a task's exception from FailureNotifier, or a continuation error from
 * ContinuationRunner.
 */
package app.tasks;

public interface OnFailureListener {

    public abstract void onFailure(Exception exception);
}
