/*
 * Walks the scripted vend of the second vendor's electricity product. The fields come from the
 * server's script, the answers go back in a second vendscript request, and the voucher is then
 * shown in a WebView, sent by SMS, or refused. prompt() opens the form and waits for its fields,
 * answer() fills them by tag and taps Next, and pinDialog() gives valid answers and waits for the
 * PIN dialog. Tests change server.state() under its lock before starting, then check the requests
 * the server logged.
 */
package vending;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calbevio.stockclient.app.activities.DynVendToScreenActivity;
import com.calbevio.stockclient.app.fragments.DynamicProductFragment;
import com.calbevio.stockclient.app.activities.ScreenTestBase;
import com.calbevio.vend.starbrands.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.sales.MultiSelectDialogFragment;
import app.sales.PrintDialogFragment;
import standin.backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scripted vend builds the server's prompt, sends the answers and shows the voucher. */
public class ScriptedVendTest extends ScreenTestBase {

    /** The electricity token's prompt (PowerGrid, the second vendor). */
    private View prompt() throws Exception {
        loginWithPin();
        clickItem(main.findViewById(R.id.container3), 1);
        clickRow(shown().getView(), "Electricity token");
        Fragment vend = shown();
        assertTrue(vend instanceof DynamicProductFragment);
        ViewGroup fields = vend.getView().findViewById(R.id.ll_dynamic_views);
        // The fields are added once the script request returns, so their appearance is awaited
        // rather than checked at once.
        await(() -> fields.getChildCount() > 0);
        return fields;
    }

    private static EditText field(View prompt, int number) {
        // findViewWithTag compares with equals and the int is boxed, so each field's holder must
        // carry an Integer tag. The EditText is then searched inside it.
        return find(prompt.findViewWithTag(number), EditText.class);
    }

    private void answer(View prompt, String meter) {
        field(prompt, 2).setText(meter);
        // Tapping the third field opens a multi-select dialog. It is found by its class's simple
        // name in the framework fragment manager, not the support one.
        field(prompt, 3).performClick();
        idle();
        DialogFragment choices = (DialogFragment) main.getFragmentManager().findFragmentByTag(MultiSelectDialogFragment.class.getSimpleName());
        ListView list = choices.getView().findViewById(R.id.ll_multi_select);
        // The first row is built from the adapter and clicked directly, instead of being found
        // among the list's laid-out children.
        list.getAdapter().getView(0, null, list).performClick(); // "Domestic"
        choices.getView().findViewById(R.id.multi_select_button).performClick();
        idle();
        field(prompt, 4).setText("500");
        field(prompt, 5).setText("213555000009");
        ((Button) find(prompt, "Next")).performClick();
        idle();
    }

    /** The PIN dialog the good answers bring. */
    private DialogFragment pinDialog(View prompt) {
        answer(prompt, "12345678901");
        // The dialog appears only after the answers' request returns, so it is awaited. The extra
        // idle lets it finish creating its view.
        await(() -> main.getFragmentManager().findFragmentByTag(PrintDialogFragment.class.getSimpleName()) != null);
        idle();
        return (DialogFragment) main.getFragmentManager().findFragmentByTag(PrintDialogFragment.class.getSimpleName());
    }

    @Test
    public void answersBuyAVoucherShownOnScreen() throws Exception {
        View prompt = prompt();
        assertEquals("PowerGrid prepaid", field(prompt, 1).getText().toString());
        DialogFragment pin = pinDialog(prompt);
        // Request 0 fetched the form and request 1 carries the answers. Fields are zero-based
        // while tags start at 1, so tag 2 is fields[1] and tag 3 is fields[2].
        JsonObject sent = server.received("vendscript").get(1).getAsJsonArray("vendScriptData").get(0).getAsJsonObject();
        assertEquals("12345678901", sent.getAsJsonArray("fields").get(1).getAsJsonObject().getAsJsonArray("data").get(0).getAsString());
        assertEquals("Domestic", sent.getAsJsonArray("fields").get(2).getAsJsonObject().getAsJsonArray("data").get(0).getAsString());

        pin.getView().findViewById(R.id.buttonPrintScreen).performClick();
        Intent onScreen = next(DynVendToScreenActivity.class);
        DynVendToScreenActivity screen = open(onScreen);
        WebView web = screen.findViewById(R.id.webView_dyn_to_screen);
        String url = shadowOf(web).getLastLoadedUrl();
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        // The PIN code is read from the first voucher in the JSON passed as the BUNDLE_KEY_PIN
        // extra.
        String pinCode = JsonParser.parseString(onScreen.getStringExtra("BUNDLE_KEY_PIN")).getAsJsonObject()
                .getAsJsonArray("vouchers").get(0).getAsJsonObject().get("pinCode").getAsString();
        assertTrue(html, html.contains("Token " + pinCode) && html.contains("12345678901-D") && html.contains("Epicerie du Centre"));
        Document shown = Jsoup.parse(html); // as the WebView reads it: the filled row beside the hidden one it was copied from
        // With hidden elements dropped, no "##" marker may be left in what is shown.
        shown.select("[hidden]").remove();
        assertFalse(shown.outerHtml(), shown.outerHtml().contains("##"));

        // Robolectric's WebView loads nothing, so page completion is signalled by hand. That
        // signal leads to the vendcomplete request.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        await(() -> !server.received("vendcomplete").isEmpty());
        // The completion request must carry the session passed in BUNDLE_KEY_PUSH_SETTLE.
        assertEquals(onScreen.getStringExtra("BUNDLE_KEY_PUSH_SETTLE"),
                server.received("vendcomplete").get(0).get("vendSession").getAsString());
    }

    @Test
    public void aPromptAfterTheNextStepLeavesTheAnswersSent() throws Exception {
        synchronized (server.state()) {
            // Appending a copy of the first step makes the script ask again after Next. The
            // answers must still have gone out in request 1.
            JsonArray script = server.state().vendScripts.get("201");
            script.add(script.get(0).deepCopy());
        }
        pinDialog(prompt());
        JsonObject sent = server.received("vendscript").get(1).getAsJsonArray("vendScriptData").get(0).getAsJsonObject();
        assertEquals("12345678901", sent.getAsJsonArray("fields").get(1).getAsJsonObject().getAsJsonArray("data").get(0).getAsString());
    }

    @Test
    public void vouchersOfOneClassAreEachShownOnce() throws Exception {
        synchronized (server.state()) {
            for (BackendState.Product p : server.state().products) {
                // the group's element carries a class of its own beside the vouchers' class
                if (p.pid == 201) p.template = p.template.replace("class=\"token\"", "class=\"token row\"");
            }
        }
        registered();
        String pin = "{\"productId\":201,\"did\":8,\"date\":0,\"vat\":0,\"total\":100,\"vouchers\":["
                + "{\"templateClass\":\"token\",\"pinCode\":\"1111\",\"serialNumber\":\"S1\",\"expiryDate\":0,\"faceValue\":50},"
                + "{\"templateClass\":\"token\",\"pinCode\":\"2222\",\"serialNumber\":\"S2\",\"expiryDate\":0,\"faceValue\":50}]}";
        // The screen is opened straight from a hand-made PIN extra holding two vouchers of the
        // same template class.
        DynVendToScreenActivity screen = open(new Intent(app, DynVendToScreenActivity.class).putExtra("BUNDLE_KEY_PIN", pin)
                .putExtra("BUNDLE_KEY_PUSH_SETTLE", "1").putExtra("BUNDLE_KEY_SESSION_ID", 1));
        String url = shadowOf((WebView) screen.findViewById(R.id.webView_dyn_to_screen)).getLastLoadedUrl();
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        // Splitting with limit -1 keeps trailing pieces, so the number of pieces minus one is the
        // number of matches. For example, "Token 1111 x Token 2222" splits into three pieces,
        // giving 2, one per voucher.
        assertEquals(html, 2, html.split("Token 1111|Token 2222", -1).length - 1);
        assertTrue(html, html.contains("Token 1111") && html.contains("Token 2222"));
    }

    @Test
    public void theVoucherIsSentBySmsAndSold() throws Exception {
        View pin = pinDialog(prompt()).getView();
        // The voucher's sid is read before sending, because the message must use it as its
        // reference.
        int sid = controller.getAllStock(app, 1, 201).get(0).getSid();
        sendTo(pin, "2015550123");

        awaitToast(main.getString(R.string.message_success_sent));
        JsonObject sent = server.received("vouchermessage").get(0);
        // The three fields are joined so that one comparison shows them all. The destination is
        // the typed number with a leading 1.
        assertEquals("12015550123 201 " + sid, sent.get("destination").getAsString() + " "
                + sent.get("productId").getAsString() + " " + sent.get("reference").getAsString());
        // Sending sells the voucher: one of product 201 is left and one sale is recorded.
        assertEquals(1, controller.getStockQuantity(201, main));
        assertEquals(1, controller.getSalesList(main).size());
    }

    @Test
    public void withNoStockToSendTheSendSaysSomethingWentWrong() throws Exception {
        synchronized (server.state()) {
            // Without initial stock for product 201 the device has no voucher to send. The send
            // then shows the general error and makes no message request.
            device().initialStock.remove("201");
        }
        View pin = pinDialog(prompt()).getView();
        sendTo(pin, "2015550123");
        assertEquals(main.getString(R.string.general_error), toast());
        assertTrue(server.received("vouchermessage").isEmpty());
    }

    @Test
    public void aWrongAnswerIsMarkedAndNothingIsSent() throws Exception {
        View prompt = prompt();
        answer(prompt, "1234");
        // A four-digit meter fails the 11-digit rule. The error sits on that field alone, and only
        // the form's first request was made.
        assertEquals("The meter number has 11 digits", String.valueOf(field(prompt, 2).getError()));
        assertNull(field(prompt, 4).getError());
        assertEquals(1, server.received("vendscript").size());
    }
}
