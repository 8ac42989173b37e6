package com.calbevio.stockclient.app.activities;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calbevio.stockclient.app.Printer.PrinterManager;
import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.fragments.PrintVoucherDialogFragment;
import com.calbevio.vend.starbrands.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import standin.backend.BackendServer;
import standin.backend.BackendState;
import standin.printer.NetworkPrinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base of all the app's tests: the backend stand-in from its seed, a fresh store and the
 * device's id; registration, the cashier and the PIN login into the main screen; waiting for the
 * server and for screens, and finding and tapping what they show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /** A seeded device awaiting registration (30 of product 101, 2 of 102, 2 of 201 to come), its auth code, and its cashier. */
    protected static final String IMEI = "A1B2C3D4E5F60001", CODE = "K7M3Q9X2", CASHIER = "Anna", PIN = "1234";
    protected static final String API = BackendServer.API_BASE, UI = "http://127.0.0.1:8765/ui/";

    protected BackendServer server;
    protected Application app;
    protected FirebaseAnalytics analytics;
    protected final Controller controller = Controller.getInstance();
    /** The main screen, once loginWithPin has reached it. */
    protected FragmentHolderActivity main;

    @Before
    public void startBackend() {
        server = BackendServer.ensureStarted();
        server.reset();
        DBManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        analytics = FirebaseAnalytics.getInstance(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, IMEI);
    }

    @After
    public void forgetStore() {
        DBManager.instance = null;
        // tests that set a menu's visibility leave it to the defaults again
        Map<String, Object> set = new HashMap<>();
        set.put("visibility_main_menu", null);
        set.put("visibility_settings_menu", null);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(set);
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

    /** First-time registration as AuthActivity starts it (the phone number screen kept the IMEI), waited for. */
    protected Login register(String code) throws Exception {
        SharedPrefsUtils.setStringPreference(app, "KEY_IMEI", IMEI);
        Login login = new Login();
        controller.firstTimeRegisterServerLogin(app, IMEI, code, login, API, analytics);
        await(() -> login.ok != null);
        return login;
    }

    /** The device registered with everything downloaded, as AuthActivity leaves it. */
    protected void registered() throws Exception {
        Login login = register(CODE);
        assertTrue(login.message, login.ok);
    }

    /** Registered, the first run over and the cashier with a PIN, the last to have logged in. */
    protected void cashier() throws Exception {
        registered();
        controller.updateFirstTimeRun(app);
        assertTrue(controller.addNewUser(app, CASHIER, PIN));
        SharedPrefsUtils.setStringPreference(app, "LAST_USER_LOGIN_NAME", CASHIER);
    }

    /** A later login as the screens start it (the IMEI as the store holds it), waited for. */
    protected Login serverLogin() {
        Login login = new Login();
        controller.ServerLogin(app, controller.getIMEI(app).toUpperCase(), login, API, analytics);
        await(() -> login.ok != null);
        return login;
    }

    /** A login the server refuses (it holds the device unregistered meanwhile): later logins must go online. */
    protected void refusedLogin() {
        synchronized (server.state()) {
            device().registered = false;
        }
        assertFalse(serverLogin().ok);
        synchronized (server.state()) {
            device().registered = true;
        }
    }

    /** The server's record of the device; hold the lock of server.state() while using it. */
    protected BackendState.Device device() {
        return server.state().deviceByImei(IMEI);
    }

    /** The launcher, as after a restart, on to the PIN login. */
    protected LoginWithPinActivity pinLogin() {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return open(next(LoginWithPinActivity.class));
    }

    /** The cashier's PIN from the launcher: the main screen (sales tab: the vendor list), its quiet login ended. */
    protected FragmentHolderActivity loginWithPin() throws Exception {
        cashier();
        pin(pinLogin(), R.id.lockViewLogin, PIN);
        Intent intent = next(FragmentHolderActivity.class);
        assertTrue(intent.getBooleanExtra("SHOULDPERFORMBACKGROUNDLOGIN", false));
        int asked = server.received("getaccountbalance").size();
        main = open(intent);
        // the quiet login has ended once it asks for the balance
        await(() -> server.received("getaccountbalance").size() > asked);
        return main;
    }

    protected PrinterManager manager() {
        return ((StockClientApplication) app).getPrinterManager();
    }

    /** The network printer stand-in, chosen as the printer setup screen stores it. */
    protected NetworkPrinter networkPrinter() {
        NetworkPrinter printer = NetworkPrinter.ensureStarted();
        printer.clear();
        app.getSharedPreferences("MyPrefs", 0).edit().putInt("printToPrinterType", 1).putString("ipAddress", printer.getHost()).commit();
        manager().setUpCurrentlyConnectedPrinterType(app);
        return printer;
    }

    /** Runs the main looper, its clock 20 ms a turn, until done holds; server answers arrive on other threads. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // lets the screen draw its next frame, and printers answer after a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen of the app that starts (waited for), checked to be of the given class. */
    protected Intent next(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        // a permission request is no screen of the app
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** No screen of the app was started (permission requests aside). */
    protected void noNextScreen() {
        idle();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(null, i.getComponent());
        }
    }

    /** Opens the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    protected static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        idle();
    }

    /** Taps the PIN pad's keys. */
    protected static void pin(Activity a, int lockView, String keys) {
        View pad = a.findViewById(lockView);
        for (char k : keys.toCharArray()) {
            pad.findViewWithTag(String.valueOf(k)).performClick();
        }
        idle();
    }

    /** The PIN chosen on the screen the opener started for it, and its result handed back to the opener. */
    protected CreatePinActivity newPin(Activity opener, String digits) {
        Intent toPin = next(CreatePinActivity.class);
        CreatePinActivity pin = open(toPin);
        pin(pin, R.id.lockViewCreatePin, digits);
        click(pin, R.id.createPinButton);
        shadowOf(opener).receiveResult(toPin, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        return pin;
    }

    /** No network on the device (the backend stand-in may still listen). */
    protected static void offline(Context c) {
        ShadowConnectivityManager cm = shadowOf(c.getSystemService(ConnectivityManager.class));
        cm.setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Taps a button of a dialog. */
    protected static void tap(android.app.Dialog dialog, int which) {
        View b = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which) : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        assertTrue(b.performClick());
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    protected void selectTab(int position) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(position).select();
        idle();
    }

    /** What the main screen shows below its header. */
    protected Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container3);
    }

    protected String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The main screen laid out again. Under the JVM, Retrofit answers on OkHttp's threads, and the
     * balance, set from there, leaves the window waiting for a layout nothing schedules.
     */
    protected View laidOut() {
        View screen = main.getWindow().getDecorView();
        screen.getParent().requestLayout();
        idle();
        return screen;
    }

    /** Taps the item at this adapter position of the first list under root, once it is laid out. */
    protected void clickItem(View root, int position) {
        RecyclerView list = find(root, RecyclerView.class);
        await(() -> laidOut() != null && list.findViewHolderForAdapterPosition(position) != null);
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
        idle();
    }

    /** The list row that shows the text, once it is laid out. */
    protected View row(View root, String text) {
        await(() -> laidOut() != null && find(root, text) != null);
        View row = find(root, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the list row that shows the text, once it is laid out. */
    protected void clickRow(View root, String text) {
        assertTrue(row(root, text).performClick());
        idle();
    }

    /** Mobilis (the first vendor), then Mobilis 100 (30 in stock): the voucher dialog's view. */
    protected View voucherDialog() {
        clickItem(main.findViewById(R.id.container3), 0);
        clickRow(shown().getView(), "Mobilis 100");
        return ((DialogFragment) main.getFragmentManager().findFragmentByTag(PrintVoucherDialogFragment.class.getSimpleName())).getView();
    }

    /** Send by SMS on a voucher dialog: the number typed and the sending confirmed. */
    protected static void sendTo(View dialog, String number) {
        dialog.findViewById(R.id.buttonSendMsg).performClick();
        ((EditText) dialog.findViewById(R.id.phone_number_input)).setText(number);
        dialog.findViewById(R.id.buttonSendMsg).performClick();
        tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    protected static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view under v that is shown and shows exactly this text. */
    protected static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page a web view was asked to load, once it has been. */
    protected static String loadedUrl(WebView webView) {
        String[] url = new String[1];
        await(() -> (url[0] = shadowOf(webView).getLastLoadedUrl()) != null);
        return url[0];
    }

    /** What the user reaches by tapping the page's first link whose text matches. */
    protected static String follow(String pageUrl, String linkText) throws Exception {
        Matcher m = Pattern.compile("href=\"([^\"]+)\">" + linkText).matcher(get(pageUrl));
        assertTrue(linkText, m.find());
        return get(new URL(new URL(pageUrl), m.group(1).replace("&amp;", "&")).toString());
    }

    /** A page of the stand-in, as the app's web views open it. */
    protected static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets the page navigate to a link, as a tap in the web view would. */
    protected static boolean navigate(WebView webView, String url) {
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }
}
