package app.tasks;

/**
 * getTask always hands out the same DeferredTask that flush resolves.
 */
public class TaskContainer {

    public final DeferredTask deferred = new DeferredTask();

    public TaskSink getTask(){
        return deferred;
    }

    public void flush() {
        deferred.resolve();
    }
}
