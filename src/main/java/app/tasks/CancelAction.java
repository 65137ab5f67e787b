/*
 * Action that cancels the task held by its TaskCompletionSource; the source's token-taking
 * constructor attaches it.
 */
package app.tasks;

public final class CancelAction implements Action {

    public final TaskCompletionSource source;

    public CancelAction(TaskCompletionSource source){
        this.source = source;
    }

    /**
     * Marks the source's task canceled.
     */
    @Override public final void run() {
        source.task.setCanceled();
    }
}
