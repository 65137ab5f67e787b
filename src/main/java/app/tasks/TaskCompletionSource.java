/*
 * Producer side of a task. It owns one TaskImpl, exposes it as a Task and settles it with a result
 * or an exception; the try variants return TaskImpl's boolean.
 */
package app.tasks;

public class TaskCompletionSource {

    /**
     * Created with the source and never reassigned, so getTask returns the same object on every
     * call.
     */
    public final TaskImpl task = new TaskImpl();

    public TaskCompletionSource() {}

    /**
     * The attached action cancels this source's task when the token runs it.
     */
    public TaskCompletionSource(CancellationToken token) {
        token.attach(new CancelAction(this));
    }

    public Task getTask() {
        return task;
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }

    public void setResult(Object result) {
        task.setResult(result);
    }

    public boolean trySetException(Exception exception) {
        return task.trySetException(exception);
    }

    public boolean trySetResult(Object result) {
        return task.trySetResult(result);
    }
}
