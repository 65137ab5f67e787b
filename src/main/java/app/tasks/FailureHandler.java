/*
 * Completion listener that passes only failed tasks to its OnFailureListener, posting a
 * FailureNotifier on its executor.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class FailureHandler implements CompletionListener {

    public final Object lock = new Object();

    public final Executor executor;

    public OnFailureListener listener;

    public FailureHandler(Executor executor, OnFailureListener listener){
        this.executor = executor;
        this.listener = listener;
    }

    @Override public final void deliver(Task task) {
        // Only a task that is neither successful nor canceled goes on. FailureNotifier then passes
        // that task's exception through Checks.checkNotNull.
        if(task.isSuccessful() || task.isCanceled()){
            return;
        }

        synchronized (lock) {
            if(listener == null){
                return;
            }
        }

        executor.execute(new FailureNotifier(this, task));
    }
}
