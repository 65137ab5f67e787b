package app.tasks;

public abstract class CancellationToken {

    /**
     * Takes an Action and returns a CancellationToken, allowing chained attach calls.
     */
    public abstract CancellationToken attach(Action action);
}
