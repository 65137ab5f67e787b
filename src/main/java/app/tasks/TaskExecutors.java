/*
 * Holds two shared executors, built once at class initialization: one posts to the main looper and
 * one runs inline.
 */
package app.tasks;

import java.util.concurrent.Executor;

public abstract class TaskExecutors {

    public static final Executor mainThreadExecutor;

    public static final Executor directExecutor;

    static {
        mainThreadExecutor = new MainThreadExecutor();
        directExecutor = new DirectExecutor();
    }
}
