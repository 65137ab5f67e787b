/*
 * Callback added through Task.addOnCanceledListener; ContinuationForwarder uses it to cancel its
 * source.
 */
package app.tasks;

public interface OnCanceledListener {

    void onCanceled();
}
