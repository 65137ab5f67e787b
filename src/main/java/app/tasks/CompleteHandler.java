/*
 * Completion listener that takes a task with any outcome and, while a listener is set, posts a
 * CompleteNotifier on its executor.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class CompleteHandler implements CompletionListener {

    public final Object lock = new Object();

    public final Executor executor;

    public OnCompleteListener listener;

    public CompleteHandler(Executor executor, OnCompleteListener listener){
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * This null check only skips scheduling. CompleteNotifier checks the listener again when it
     * runs, because the public field can change in between.
     */
    @Override public final void deliver(Task task) {
        synchronized (lock) {
            if(listener == null){
                return;
            }
        }

        executor.execute(new CompleteNotifier(this, task));
    }
}
