/*
 * Connects a continuation to the task it feeds. As a completion listener it schedules a
 * ContinuationRunner on its executor. As a success, failure and cancel listener on the task the
 * continuation returns, it copies that outcome onto source.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class ContinuationForwarder implements
        OnSuccessListener,
        OnFailureListener,
        OnCanceledListener,
        CompletionListener {

    /**
     * This task receives the final outcome of the chain, through setResult, setException or
     * setCanceled.
     */
    public final TaskImpl source;

    public final Continuation continuation;

    public final Executor executor;

    public ContinuationForwarder(Executor executor, Continuation continuation,
                                 TaskImpl source){
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    @Override public final void onSuccess(Object result) {
        source.setResult(result);
    }

    @Override public final void onFailure(Exception exception) {
        source.setException(exception);
    }

    @Override public final void onCanceled() {
        source.setCanceled();
    }

    @Override public final void deliver(Task task) {
        executor.execute(new ContinuationRunner(this, task));
    }
}
