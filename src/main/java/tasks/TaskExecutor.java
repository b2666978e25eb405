package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a BackgroundTask on a worker thread, then its onPostExecute on the main thread. */
public class TaskExecutor {
    /**
     * Cached pool: idle threads are reused and more are made on demand, so tasks run concurrently
     * with no ordering.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void execute(BackgroundTask<T> task) {
        EXECUTOR.execute(() -> {
            // If doInBackground throws, onPostExecute is never posted.
            task.doInBackground();
            MAIN.post(task::onPostExecute);
        });
    }
}
