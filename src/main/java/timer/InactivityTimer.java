package timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down the time without user interaction on the main thread, calling onTick every
 * TICK_MILLIS and onTimeout when the time is up. Each interaction stops the running countdown and
 * starts a new one (reset()), so the time counts from the last interaction.
 */
public class InactivityTimer {
    static final long TICK_MILLIS = 60000L;

    public interface Listener {
        void onTimeout();

        void onTick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private long timeoutMillis;
    private long deadline;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = deadline - SystemClock.uptimeMillis();
            if (left <= 0) {
                listener.onTimeout();
                restart();
                return;
            }
            listener.onTick();
            handler.postDelayed(this, Math.min(TICK_MILLIS, left));
        }
    };

    public InactivityTimer(long timeoutMillis, Listener listener) {
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    public void start() {
        restart();
    }

    /** Ends the running countdown and starts counting again from now. */
    public void reset() {
        restart();
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        restart();
    }

    private void restart() {
        handler.removeCallbacks(tick);
        deadline = SystemClock.uptimeMillis() + timeoutMillis;
        handler.postDelayed(tick, Math.min(TICK_MILLIS, timeoutMillis));
    }
}
