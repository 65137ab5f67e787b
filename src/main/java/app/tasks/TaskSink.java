package app.tasks;

public abstract class TaskSink {

    /**
     * Takes an Action and returns a TaskSink, allowing chained attach calls.
     */
    public abstract TaskSink attach(Action action);
}
