/*
 * Receives an untyped result from SuccessNotifier; VoidSuccessHandler, for example, casts it to
 * Void.
 */
package app.tasks;

public interface OnSuccessListener {

    public abstract void onSuccess(Object result);
}
