/*
 * Executor that posts each command to a handler built on the main looper instead of running it on
 * the calling thread.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import handlers.MainLooperHandler;

public final class MainThreadExecutor implements Executor {

    public final Handler handler;

    public MainThreadExecutor(){
        handler = new MainLooperHandler(Looper.getMainLooper());
    }

    @Override public final void execute(Runnable command) {
        handler.post(command);
    }
}
