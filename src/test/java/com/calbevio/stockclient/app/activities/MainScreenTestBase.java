package com.calbevio.stockclient.app.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.vend.starbrands.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import standin.backend.BackendServer;
import standin.backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A registered device and a cashier with a PIN; the main screen reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainScreenTestBase {
    static final String IMEI = "A1B2C3D4E5F60001", CODE = "K7M3Q9X2", CASHIER = "Amina", PIN = "2468";

    BackendServer server;
    StockClientApplication app;
    final Controller controller = Controller.getInstance();
    FragmentHolderActivity main;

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
        // tests that set a menu's visibility leave it to the defaults again
        java.util.Map<String, Object> set = new java.util.HashMap<>();
        set.put("visibility_main_menu", null);
        set.put("visibility_settings_menu", null);
        FirebaseRemoteConfig.j().v(set);
    }

    /** Registers the device (as AuthActivity does), adds the cashier, then logs in with the PIN. */
    FragmentHolderActivity loginWithPin() throws Exception {
        boolean[] ok = new boolean[2];
        controller.firstTimeRegisterServerLogin(app, IMEI, CODE, new ServerLoginCallback() {
            public void startingServerLogin() {
            }

            public void serverLoginComplete(boolean success, String message, LoginResult result) {
                ok[0] = success;
                ok[1] = true;
            }

            public void serverLoginReturnStock(String message) {
            }
        }, BackendServer.API_BASE, app.getAnalytics());
        await(() -> ok[1]);
        assertTrue(ok[0]);
        app.getSharedPreferences("MyPrefs", 0).edit().putString("KEY_IMEI", IMEI).commit();
        // as CreateUserActivity leaves it
        assertTrue(controller.addNewUser(app, CASHIER, PIN));
        controller.updateFirstTimeRun(app);
        app.getSharedPreferences("MyPrefs", 0).edit().putString("LAST_USER_LOGIN_NAME", CASHIER).commit();

        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity login = open(next(LoginWithPinActivity.class));
        View pad = login.findViewById(R.id.lockViewLogin);
        for (char k : PIN.toCharArray()) {
            pad.findViewWithTag(String.valueOf(k)).performClick();
        }
        Intent intent = next(FragmentHolderActivity.class);
        assertTrue(intent.getBooleanExtra("SHOULDPERFORMBACKGROUNDLOGIN", false));
        main = open(intent);
        return main;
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app starts (waited for), checked to be of the given class. */
    Intent next(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        // a permission request is no screen of the app
        await(() -> (next[0] = shadowOf((Application) app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    void click(int id) {
        assertTrue(main.findViewById(id).performClick());
        idle();
    }

    void clickIn(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void selectTab(int position) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(position).select();
        idle();
    }

    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container3);
    }

    String text(int id) {
        return ((android.widget.TextView) main.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The page a web view was asked to load, once it has been. */
    static String loadedUrl(WebView webView) {
        String[] url = new String[1];
        await(() -> (url[0] = shadowOf(webView).getLastLoadedUrl()) != null);
        return url[0];
    }

    /** What the user reaches by tapping the page's first link whose text matches. */
    static String follow(String pageUrl, String linkText) throws Exception {
        Matcher m = Pattern.compile("href=\"([^\"]+)\">" + linkText).matcher(get(pageUrl));
        assertTrue(linkText, m.find());
        return get(new URL(new URL(pageUrl), m.group(1).replace("&amp;", "&")).toString());
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets the page navigate to a link, as a tap in the web view would. */
    static boolean navigate(WebView webView, String url) {
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    BackendState.Device device() {
        return server.state().deviceByImei(IMEI);
    }
}
