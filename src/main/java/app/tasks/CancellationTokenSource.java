package app.tasks;

/**
 * getToken always hands out the same DeferredTask that cancel resolves.
 */
public class CancellationTokenSource {

    public final DeferredTask deferred = new DeferredTask();

    public CancellationToken getToken(){
        return deferred;
    }

    public void cancel() {
        deferred.resolve();
    }
}
