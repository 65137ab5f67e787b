/*
 * Completion listener that passes only successful tasks on, posting a SuccessNotifier on its
 * executor while a listener is set.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class SuccessHandler implements CompletionListener {

    public final Object lock = new Object();

    public final Executor executor;

    public OnSuccessListener listener;

    public SuccessHandler(Executor executor, OnSuccessListener listener){
        this.executor = executor;
        this.listener = listener;
    }

    @Override public final void deliver(Task task) {
        if(!task.isSuccessful()){
            return;
        }

        // This check only skips scheduling. The notifier checks the listener again, because the
        // public field can change before it runs.
        synchronized (lock) {
            if(listener == null){
                return;
            }
        }

        executor.execute(new SuccessNotifier(this, task));
    }
}
