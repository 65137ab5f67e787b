/*
 * Runs a continuation on a finished task and settles the forwarder's source. A throw while reading
 * the result or running the continuation fails or cancels source; a returned task is watched so
 * that its outcome is copied across.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;

public final class ContinuationRunner implements Runnable {

    public final ContinuationForwarder forwarder;

    public final Task task;

    public ContinuationRunner(ContinuationForwarder forwarder, Task task){
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override public final void run() {
        Task nextTask;

        try {
            // A throw from either getResult or then lands in the catch blocks below.
            nextTask = forwarder.continuation.then(task.getResult());
        } catch(RuntimeExecutionException e){
            // The wrapped cause is passed on when it is an Exception. A cause that is an Error
            // cannot go to onFailure, so the wrapper itself is passed instead.
            if(e.getCause() instanceof Exception){
                forwarder.onFailure((Exception) e.getCause());
            } else {
                forwarder.onFailure(e);
            }
            return;
        } catch(CancellationException e){
            forwarder.onCanceled();
            return;
        } catch(Exception e){
            forwarder.onFailure(e);
            return;
        }

        // A null next task is reported as a NullPointerException failure rather than dereferenced.
        if(nextTask == null){
            forwarder.onFailure(new NullPointerException("Continuation returned null"));
        } else {
            // With the direct executor, the next task's outcome is copied onto source on whatever
            // thread calls these listeners, with no extra hop.
            nextTask.addOnSuccessListener(TaskExecutors.directExecutor, forwarder);
            nextTask.addOnFailureListener(TaskExecutors.directExecutor, forwarder);
            nextTask.addOnCanceledListener(TaskExecutors.directExecutor, forwarder);
        }
    }
}
