// Stand-in for a Google Play services task (not served here).
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Google Play services task (not served here): a result that completes once and
 * tells its listeners on the main thread.
 */
public class TaskResult<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<CompletionListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;
    private T result;

    public synchronized boolean isSuccessful() {
        return successful;
    }

    public synchronized T getResult() {
        return result;
    }

    public TaskResult<T> addCompletionListener(final CompletionListener<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        handler.post(() -> listener.onComplete(this));
        return this;
    }

    /** Completes the task; listeners are told on the main thread. */
    public void complete(boolean successful, T result) {
        List<CompletionListener<T>> toTell;
        synchronized (this) {
            if (complete) {
                return;
            }
            this.complete = true;
            this.successful = successful;
            this.result = result;
            toTell = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CompletionListener<T> listener : toTell) {
            handler.post(() -> listener.onComplete(this));
        }
    }
}
