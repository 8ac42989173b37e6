package services.web.myLibrary.library;

import com.calbevio.stockclient.app.activities.ScreenTestBase;

import org.robolectric.annotation.Config;

import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;

/** The library's tests: a plain Application (not the app's), and the outcome of a request. */
@Config(application = android.app.Application.class)
public abstract class CoreTestBase extends ScreenTestBase {

    /** Records the outcome of a request. */
    protected static class Reply<T> implements DefaultRequestCallback<T, String> {
        public volatile T result;
        public volatile String error;
        public volatile boolean done;

        public void requestSuccess(T result) {
            this.result = result;
            done = true;
        }

        public void requestFailed(String error) {
            this.error = error;
            done = true;
        }

        public Reply<T> await() {
            ScreenTestBase.await(() -> done);
            return this;
        }
    }
}
