package com.calbevio.stockclient.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbevio.vend.starbrands.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The registration page in the web view, and the page's links back into the app. */
public class RegisterWebTest extends ScreenTestBase {
    /**
     * Set by openPage; each call replaces it with a newly opened screen.
     */
    private RegisterDetailsWebActivity screen;
    private WebView web;

    /**
     * Opens the web screen with a fixed device id and number, and returns its client so links and
     * errors can be fed to it.
     */
    private WebViewClient openPage() {
        Intent intent = new Intent(app, RegisterDetailsWebActivity.class).putExtra("IMEIPARAM", "NEWDEVICE0001").putExtra("PHONENUMPARAM", "213555000009");
        screen = open(intent);
        web = screen.findViewById(R.id.registerWebView);
        return shadowOf(web).getWebViewClient();
    }

    @Test
    public void thePageIsShownAndItsContinueLinkGoesToTheCodeScreen() throws Exception {
        WebViewClient client = openPage();
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the device id as imei and the number as msisdn, along with the app
        // id, version and language.
        assertEquals(UI + "registration?imei=NEWDEVICE0001&msisdn=213555000009&applicationId=com.calbevio.vend.starbrands&version=1.0&language=1", url);
        Document page = Jsoup.parse(new URL(url), 5000);
        // The page shows an eight-character auth code, the same length as CODE.
        assertEquals(8, page.getElementById("authcode").text().length());
        // Returning true means the app handles the link itself, and the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(web, page.getElementById("continue").attr("href")));
        // next both waits for the code screen and checks that it started.
        next(AuthActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRedirectLinkOpensTheBrowserAndTheCodeScreen() throws Exception {
        WebViewClient client = openPage();
        Document page = Jsoup.parse(new URL(shadowOf(web).getLastLoadedUrl()), 5000);
        // The redirect link is also handled by the app.
        assertTrue(client.shouldOverrideUrlLoading(web, page.getElementById("redirect").attr("href")));
        next(AuthActivity.class);
        // The code screen was taken first, so this next intent is the browser started after it.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(UI + "help", browser.getDataString());
    }

    @Test
    public void cancelAndALoadErrorCloseTheScreen() {
        WebViewClient client = openPage();
        // The cancel URL is recognised by the client and closes the screen without loading
        // anything.
        client.shouldOverrideUrlLoading(web, "http://cancel.aa");
        assertTrue(screen.isFinishing());

        // The first screen is already finishing, so a fresh one is opened for the error cases.
        client = openPage();
        // The dialog shown while the page loads, kept to check that a resource error adds no other
        // dialog.
        AlertDialog spinner = ShadowAlertDialog.getLatestAlertDialog();
        client.onReceivedError(web, new PageRequest(false), refused());
        assertEquals("a failed image of a loaded page shows no error", spinner, ShadowAlertDialog.getLatestAlertDialog());
        // A failed main frame means the page itself could not load, which brings up the error
        // dialog.
        client.onReceivedError(web, new PageRequest(true), refused());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.general_error), shadowOf(dialog).getMessage().toString());
        // The screen waits for the user's answer before closing.
        assertFalse(screen.isFinishing());
        tap(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
    }

    /**
     * A connection-refused error; the client under test only receives it.
     */
    private static WebResourceError refused() {
        return new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };
    }

    /** A request of the registration page (the main frame) or of something it loads. */
    private static class PageRequest implements WebResourceRequest {
        /**
         * True for a request of the registration page itself, false for a resource loaded inside
         * it.
         */
        private final boolean mainFrame;

        PageRequest(boolean mainFrame) {
            this.mainFrame = mainFrame;
        }

        public Uri getUrl() {
            // The main frame asks for the registration page, and anything else for an image inside
            // it.
            return Uri.parse(UI + (mainFrame ? "registration" : "logo.png"));
        }

        public boolean isForMainFrame() {
            return mainFrame;
        }

        public boolean isRedirect() {
            return false;
        }

        public boolean hasGesture() {
            return false;
        }

        public String getMethod() {
            return "GET";
        }

        public java.util.Map<String, String> getRequestHeaders() {
            return new java.util.HashMap<>();
        }
    }
}
