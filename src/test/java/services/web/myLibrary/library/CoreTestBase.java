package services.web.myLibrary.library;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import standin.backend.BackendServer;
import standin.backend.BackendState;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the library tests: the backend stand-in from its seed, a fresh store, waiting for callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class CoreTestBase {
    protected static final String API = "http://127.0.0.1:8765/api/";
    /** Seeded devices awaiting registration, and their auth codes. */
    protected static final String IMEI1 = "A1B2C3D4E5F60001", CODE1 = "K7M3Q9X2";

    protected BackendServer server;
    protected Context ctx;
    protected final Controller controller = Controller.getInstance();
    protected FirebaseAnalytics analytics;

    @Before
    public void setUpBackendAndStore() {
        server = BackendServer.ensureStarted();
        server.reset();
        DBManager.instance = null;
        ctx = RuntimeEnvironment.getApplication();
        analytics = FirebaseAnalytics.getInstance(ctx);
    }

    /** Runs the main looper until done holds (callbacks may come on the main thread or another). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Records the outcome of a server login. */
    protected static class Login implements ServerLoginCallback {
        public volatile Boolean ok;
        public volatile String message, returnStockMessage;
        public volatile LoginResult result;
        public volatile int completions;

        public void startingServerLogin() {
        }

        public void serverLoginComplete(boolean ok, String message, LoginResult result) {
            this.message = message;
            this.result = result;
            completions++;
            this.ok = ok;
        }

        public void serverLoginReturnStock(String message) {
            returnStockMessage = message;
        }
    }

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
            CoreTestBase.await(() -> done);
            return this;
        }
    }

    /** The device's id as the app reads it (ANDROID_ID from API 29). */
    protected void deviceIs(String imei) {
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, imei);
    }

    /** First-time registration as AuthActivity starts it, waited for. */
    protected Login register(String imei, String code) throws Exception {
        deviceIs(imei);
        Login login = new Login();
        controller.firstTimeRegisterServerLogin(ctx, imei, code, login, API, analytics);
        await(() -> login.ok != null);
        return login;
    }

    /** A registered device with everything downloaded (seeded device 1). */
    protected void registered() throws Exception {
        Login login = register(IMEI1, CODE1);
        assertTrue(login.message, login.ok);
    }

    /** The server's record of a device; hold the lock of server.state() while using it. */
    protected BackendState.Device device(String imei) {
        return server.state().deviceByImei(imei);
    }

    /** A page of the stand-in, as the app's web views open it. */
    protected static String page(String path) throws IOException {
        try (InputStream in = new URL("http://127.0.0.1:8765/ui/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A later login as the screens start it (the IMEI as KEY_IMEI holds it), waited for. */
    protected Login serverLogin() {
        Login login = new Login();
        controller.ServerLogin(ctx, controller.getIMEI(ctx).toUpperCase(), login, API, analytics);
        await(() -> login.ok != null);
        return login;
    }
}
