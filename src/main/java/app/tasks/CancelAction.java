package app.tasks;

public final class CancelAction implements Action {

    public final TaskCompletionSource source;

    public CancelAction(TaskCompletionSource source){
        this.source = source;
    }

    /**
     * Reaches the task through the static accessor and marks it canceled.
     */
    @Override public final void run() {
        TaskCompletionSource.getTaskImpl(source).setCanceled();
    }
}
