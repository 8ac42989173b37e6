package vending;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.activities.LoginWithPinActivity;
import com.calbevio.stockclient.app.activities.SplashActivity;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Brings the app to its main screen the way a cashier gets there: a registered device with one
 * cashier, the launcher's splash, the PIN pad, then FragmentHolderActivity on the sales tab.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VendingTestBase {
    static final String CASHIER = "anna", PIN = "1357";
    /** Seeded devices: the first holds 30 of product 101, 2 of 102 and 2 of 201, the second 3 of 101 and 2 of 201. */
    static final String[] DEVICE1 = {"A1B2C3D4E5F60001", "K7M3Q9X2"}, DEVICE2 = {"A1B2C3D4E5F60002", "P4T8W2Z6"};
    protected String[] device = DEVICE1;

    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() {
        server = BackendServer.ensureStarted();
        server.reset();
        DBManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    /** The device registered (as AuthActivity does it) and its cashier created (as CreateUserActivity does). */
    protected void registeredWithCashier() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device[0]);
        final Boolean[] ok = {null};
        Controller.getInstance().firstTimeRegisterServerLogin(app, device[0], device[1], new ServerLoginCallback() {
            public void startingServerLogin() {
            }

            public void serverLoginReturnStock(String message) {
            }

            public void serverLoginComplete(boolean success, String message, LoginResult result) {
                ok[0] = success;
            }
        }, app.getString(R.string.base_vend_api_url), FirebaseAnalytics.getInstance(app));
        await(() -> ok[0] != null);
        assertTrue("registration", ok[0]);
        Controller controller = Controller.getInstance();
        assertTrue(controller.addNewUser(app, CASHIER, PIN));
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("HasLoggedInButNotCreatedUser", false).putString("CASHIER_NAME", CASHIER).commit();
        services.web.myLibrary.library.util.SharedPrefsUtils.setStringPreference(app, "LAST_USER_LOGIN_NAME", CASHIER);
        controller.updateFirstTimeRun(app);
    }

    /** Chooses the network printer stand-in as the printer setup screen stores it. */
    protected standin.printer.NetworkPrinter networkPrinter() {
        standin.printer.NetworkPrinter printer = standin.printer.NetworkPrinter.ensureStarted();
        printer.clear();
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putInt("printToPrinterType", 1).putString("ipAddress", printer.getHost()).commit();
        ((com.calbevio.stockclient.app.StockClientApplication) app).getPrinterManager().setUpCurrentlyConnectedPrinterType(app);
        return printer;
    }

    /** Launcher → splash → PIN login → main screen (sales tab: the vendor list). */
    protected FragmentHolderActivity mainScreen() throws Exception {
        registeredWithCashier();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent pinLogin = awaitStarted(LoginWithPinActivity.class);
        LoginWithPinActivity login = Robolectric.buildActivity(LoginWithPinActivity.class, pinLogin).setup().get();
        View pad = login.findViewById(R.id.lockViewLogin);
        for (char digit : PIN.toCharArray()) {
            pad.findViewWithTag(String.valueOf(digit)).performClick();
        }
        Intent main = awaitStarted(FragmentHolderActivity.class);
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, main).setup().get();
        idle();
        return holder;
    }

    protected Intent awaitStarted(Class<? extends Activity> activity) {
        final Intent[] found = {null};
        await(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until done holds; server answers arrive on other threads. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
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

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first view under root showing exactly this text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row (a RecyclerView or ListView item) that shows text somewhere inside it. */
    protected static void clickRowWithText(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view shows " + text + "\n" + dump(root, ""), view);
        while (view.getParent() instanceof View && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Taps the item at this adapter position of the first RecyclerView under root. */
    protected static void clickItem(View root, int position) {
        androidx.recyclerview.widget.RecyclerView list = find(root, androidx.recyclerview.widget.RecyclerView.class);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String dump(View v, String indent) {
        StringBuilder b = new StringBuilder(indent + v.getClass().getSimpleName() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " vis=" + v.getVisibility() + "\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dump(((ViewGroup) v).getChildAt(i), indent + "  "));
        return b.toString();
    }

    protected static void assertShown(View root, String text) {
        assertNotNull("no view shows " + text, withText(root, text));
        assertEquals(View.VISIBLE, withText(root, text).getVisibility());
    }
}
