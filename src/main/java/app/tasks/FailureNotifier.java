package app.tasks;

import parcel.Checks;

public final class FailureNotifier implements Runnable {

    public final FailureHandler owner;

    public final Task task;

    public FailureNotifier(FailureHandler owner, Task task){
        this.owner = owner;
        this.task = task;
    }

    @Override public final void run() {
        synchronized (FailureHandler.getLock(owner)) {
            if (FailureHandler.getListener(owner) != null) {
                // Only FailureHandler posts this, for tasks neither successful nor canceled, and
                // their exception is checked non-null here.
                FailureHandler.getListener(owner).onFailure(Checks.checkNotNull(task.getException()));
            }
        }
    }
}
