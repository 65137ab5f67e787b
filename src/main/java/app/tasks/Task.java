/*
 * Abstract task API. Callers attach success, failure, cancel and completion listeners or
 * continuations, each with an Executor that runs it, and read the result, exception and state
 * flags. Every attach method returns a Task, so calls can be chained.
 */
package app.tasks;

import java.util.concurrent.Executor;

public abstract class Task {

    public abstract
    Task addOnSuccessListener(Executor executor, OnSuccessListener listener);

    public abstract
    Task addOnFailureListener(Executor executor, OnFailureListener listener);

    public abstract
    Task addOnCanceledListener(Executor executor, OnCanceledListener listener);

    public abstract
    Task continueWith(Executor executor, TaskConverter taskConverter);

    public abstract
    Task continueWithAndCatch(Executor executor, TaskConverter taskConverter);

    public abstract
    Task continueWithTask(Executor executor, Continuation continuation);

    public abstract
    Task addOnCompleteListener(Executor executor, OnCompleteListener listener);

    public abstract
    Task addOnCompleteListenerOnMain(OnCompleteListener listener);

    public abstract
    Task addOnFailureListenerOnMain(OnFailureListener listener);

    public abstract
    Task continueWithTaskOnMain(Continuation continuation);

    /**
     * SuccessNotifier and ContinuationRunner read this; ContinuationRunner catches whatever it
     * throws.
     */
    public abstract Object getResult();

    public abstract Exception getException();

    /**
     * SuccessHandler passes on only tasks for which this is true. FailureHandler passes on those
     * for which both this and isCanceled are false.
     */
    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    public abstract boolean isComplete();
}
