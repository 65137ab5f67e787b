package task;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and hands its result back on the activity's UI thread.
 */
public class BackgroundTask<T> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface BackgroundTaskCallback<T> {
        T doInBackground();

        void onResult(T result);
    }

    public void run(Activity activity, BackgroundTaskCallback<T> callback) {
        EXECUTOR.execute(() -> {
            T result = callback.doInBackground();
            activity.runOnUiThread(() -> callback.onResult(result));
        });
    }
}
