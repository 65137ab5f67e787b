/*
 * Success listener that casts the result to Void and then runs its stored Action.
 */
package app.tasks;

public final class VoidSuccessHandler implements OnSuccessListener {

    public final Action action;

    public VoidSuccessHandler(DeferredTask deferred, Action action){
        this.action = action;
    }

    @Override public final void onSuccess(Object result) {
        // A non-null result that is not a Void throws ClassCastException here, so the action does
        // not run.
        Void v = (Void) result;
        action.run();
    }
}
