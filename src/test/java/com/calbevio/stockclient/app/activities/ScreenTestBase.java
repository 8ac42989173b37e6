package com.calbevio.stockclient.app.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.calbevio.stockclient.app.StockClientApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as the manifest starts it, the backend stand-in from its seed, and waiting for screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /** A seeded device awaiting registration, and its auth code. */
    static final String IMEI = "A1B2C3D4E5F60001", CODE = "K7M3Q9X2";

    BackendServer server;
    StockClientApplication app;
    final Controller controller = Controller.getInstance();

    @Before
    public void startBackend() {
        server = BackendServer.ensureStarted();
        server.reset();
        DBManager.instance = null;
        app = (StockClientApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, IMEI);
    }

    @After
    public void forgetStore() {
        DBManager.instance = null;
    }

    /** Runs the main looper until done holds. */
    static void await(BooleanSupplier done) {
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

    /** The next screen of the app that starts (waited for), checked to be of the given class. */
    Intent next(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf((Application) app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** No screen of the app was started (permission requests aside). */
    void noNextScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf((Application) app).getNextStartedActivity()) != null; ) {
            assertEquals(null, i.getComponent());
        }
    }

    /** Opens the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the PIN pad's keys. */
    static void pin(Activity a, int lockView, String keys) {
        View pad = a.findViewById(lockView);
        for (char k : keys.toCharArray()) {
            pad.findViewWithTag(String.valueOf(k)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No network on the device (the backend stand-in may still listen). */
    static void offline(Context c) {
        ShadowConnectivityManager cm = shadowOf(c.getSystemService(ConnectivityManager.class));
        cm.setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Taps a button of the latest dialog. */
    static void tap(android.app.Dialog dialog, int which) {
        View b = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which) : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        assertTrue(b.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String page(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8765/ui/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The device registered with everything downloaded, as AuthActivity leaves it. */
    void registered() throws Exception {
        LoginResult[] done = new LoginResult[1];
        boolean[] ok = new boolean[1];
        controller.firstTimeRegisterServerLogin(app, IMEI, CODE, new ServerLoginCallback() {
            public void startingServerLogin() {
            }

            public void serverLoginComplete(boolean success, String message, LoginResult result) {
                ok[0] = success;
                done[0] = result == null ? new LoginResult() : result;
            }

            public void serverLoginReturnStock(String message) {
            }
        }, BackendServer.API_BASE, FirebaseAnalytics.getInstance(app));
        await(() -> done[0] != null);
        assertTrue(ok[0]);
        SharedPrefsUtils.setStringPreference(app, "KEY_IMEI", IMEI);
    }
}
