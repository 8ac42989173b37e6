/*
 * Hosts a web top-up page inside a WebView after logging in to the server with the device's stored
 * IMEI. onCreateView builds the WebView and its client, then starts the login. The login callbacks
 * are posted to the main thread, and on success the returned session number is put into the page
 * URL and loaded. The page talks back by navigating to marker links, which the client intercepts
 * to finish, cancel, open an external browser, or start email, phone and SMS apps. A failed login
 * shows a dialog whose OK button closes the holding activity. Login and page loading share one
 * progress dialog.
 */
package app.sales;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;

import java.net.URLDecoder;

import listeners.OnOpenSubFragmentListener;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import utils.KeyboardUtils;

public class TopupFragment extends BasePrintFragment {
    /**
     * Assigned in onCreateView before loginToServer runs, so loadTopupPage finds it set.
     */
    private WebView webView ;
    /**
     * Host activity as listener, set in onAttach; used to ask for a balance update.
     */
    private OnOpenSubFragmentListener listener;
    /**
     * Holds the current error dialog so a second error is not stacked on one already showing.
     */
    private AlertDialog alertDialog;
    /**
     * Created lazily by setProgressVisible and set back to null when hidden, so each show after a
     * hide builds a new dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Number from the last tel: link, kept so onRequestPermissionsResult can place the call once
     * permission arrives asynchronously.
     */
    private String phoneNumber;

    /**
     * Failure path for login: drops the spinner first so it does not sit over the error dialog,
     * whose OK closes the screen.
     */
    private void showErrorAndClose(String message) {
        setProgressVisible(false);
        showErrorDialog(message);
    }

    /**
     * Hides the login spinner; loadTopupPage then shows a fresh one that stays until the page
     * finishes or a link is intercepted.
     */
    private void onLoginSuccess(int session) {
        setProgressVisible(false);
        loadTopupPage(session);
    }

    /**
     * Example: with session 42 the URL becomes the base UI URL followed by Topup?sessionId=42. Any
     * exception here is only logged, leaving the screen open without a page.
     */
    private void loadTopupPage(int session) {
        try {
            String baseApiUrl = getString(R.string.base_vend_ui_url);

            String url = baseApiUrl + "Topup?sessionId=%d";

            String urlMessage = String.format(url, session);

            webView.loadUrl(urlMessage);
            setProgressVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
   Close the holding activity
    */
    private void closeScreen() {
        // The cast assumes the host is a FragmentHolderActivity; with no activity attached the
        // call does nothing.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((FragmentHolderActivity) activity).onDismissed();
        }
    }

    /**
     * Handles the continue marker link: optionally asks the host to refresh the balance, then
     * closes the screen.
     */
    private void onContinueClicked() {
        FragmentActivity activity = getActivity();
        if (activity != null) {

            // The balance refresh is requested only when KeyboardUtils.shouldNotifyListener
            // returns true for this activity.
            if (KeyboardUtils.shouldNotifyListener(activity)) {
                if (listener != null) {
                    listener.onBalanceUpdateRequested();
                }
            }

            // A NullPointerException during closing is logged and swallowed, so the WebView
            // callback that called this keeps running.
            try {
                closeScreen();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

    }

    /*
        Displays a Generic Dialog for displaying error / general output
     */
    private void showErrorDialog(String message) {
        FragmentActivity activity = getActivity();

        // A new dialog is built only when none is showing; a message arriving while one is visible
        // is dropped.
        if (alertDialog == null || !alertDialog.isShowing()) {
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Not cancelable, so the only way out is OK, which also closes the holding
                // activity.
                builder.setTitle(getString(R.string.errorHeading))
                        .setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.dialogOk),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.cancel();
                                        closeScreen();
                                    }
                                });

                alertDialog = builder.create();
                alertDialog.show();

            }
        }
    }
    private void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            // Built once and reused across repeated show calls until a hide clears it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.show();

            // Window styling and the spinner layout are applied after show(), once the dialog's
            // own layout is in place, so the custom layout replaces it and appears without a
            // frame.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            progressDialog.setContentView(R.layout.progress_spinner_no_text);
        } else {
            // Hiding when no dialog exists is a no-op.
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }
    /**
     * Logs in with the IMEI saved in shared preferences. If the controller or the IMEI is missing,
     * nothing happens: no spinner, no page and no error.
     */
    private void loginToServer() {
        Controller controller = Controller.getInstance();
        String imei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");

        if (controller != null && imei != null) {
            setProgressVisible(true);

            try {

                controller.ServerLogin(getActivity(), imei, new ServerLoginCallback() {

                    @Override
                    public void serverLoginComplete(final boolean success, final String message, final LoginResult result) {

                        // Results are posted to the main looper, so dialog and WebView work runs
                        // on the UI thread whatever thread the controller calls back on.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    // The session number from the login result is what the top-up
                                    // URL carries.
                                    onLoginSuccess(result.getSession());

                                } else {
                                    showErrorAndClose(message);
                                }
                            }
                        });
                    }

                    @Override
                    public void startingServerLogin() {

                    }

                    // Shows the server's stock message and asks the host for a balance update; the
                    // activity check skips this if the fragment has been detached by the time the
                    // runnable runs.
                    @Override
                    public void serverLoginReturnStock(String message) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                if (getActivity() != null) {
                                    showToast(getActivity(), message);
                                    if (listener != null) {
                                        listener.onBalanceUpdateRequested();
                                    }
                                }
                            }
                        });
                    }

                }, getString(R.string.base_vend_api_url), ((StockClientApplication) getActivity().getApplication()).getAnalytics());

            } catch (Exception e) {
                // Only exceptions thrown while starting the login land here; they end in the same
                // error dialog and closed screen as a failed login.
                e.printStackTrace();
                showErrorAndClose(getString(R.string.general_error));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnOpenSubFragmentListener; attaching to any other context
        // throws.
        if (context instanceof OnOpenSubFragmentListener) {
            listener = (OnOpenSubFragmentListener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnOpenSubFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View _rootView = inflater.inflate(R.layout.fragment_order_stock, null);

        webView = (WebView) _rootView.findViewById(R.id.orderwebview);

        // JavaScript is enabled for the top-up page; its links drive the rest of the flow through
        // shouldOverrideUrlLoading.
        webView.getSettings().setJavaScriptEnabled(true);

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the spinner shown by loadTopupPage.
                setProgressVisible(false);
            }

            // Load errors are only passed to the default handling; the spinner stays until a page
            // finishes or a link is intercepted.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Returning true keeps the WebView from loading the URL; the continue, redirect,
            // mailto, tel and sms links return true, while cancel and ordinary links return false.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Hide the progress spinner
                setProgressVisible(false);

                Log.d("url", "shouldOverrideUrlLoading - " + url);

                // http://continue.aa
                if (url.contains("http://continue.aa")) {
                    // The check uses contains, so the marker may appear anywhere in the URL; the
                    // page itself is not loaded.
                    onContinueClicked();
                    return true;

                } else if (url.contains("http://cancel.aa")) {
                    // Cancel link closes the screen
                    closeScreen();
                    // Returns false, so the WebView still goes on to load this URL while the
                    // activity is closing.
                    return false;

                } else if (url.contains("http://redirect.aa")) {
                    // Open the part after '#' in the browser

                    try {
                        Log.d("Redirect", "Redirect URL detected. Opening in browser...");
                        // Only the text between the first and any second '#' becomes the target; a
                        // URL without '#' throws here and is just logged.
                        String[] delimited = url.split("#");
                        Uri target = Uri.parse(delimited[1]);
                        String scheme = target.getScheme();

                        // Only http and https targets open in the browser and close the screen;
                        // other schemes are ignored, though the URL is still kept out of the
                        // WebView.
                        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(target);

                            startActivity(intent);
                            closeScreen();
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;

                }else {

                    // Set by both the mailto and tel branches and returned at the end, so either
                    // keeps its URL out of the WebView.
                    boolean isEmailCalled = false;

                    if (url.startsWith("mailto:")) {
                        try {
                            url = url.replaceAll("mailto:", "");
                            // Expects the form mailto:someone?&subject=Hi%20there&body=Thanks:
                            // splitting on the literal ?& gives recipient someone, then splitting
                            // on & and = and URL-decoding gives subject Hi there and message
                            // Thanks. Subject and body are taken by position, not by name. A query
                            // starting with a plain ? leaves no second part, throws and is logged,
                            // so no email app opens.
                            String[] delimited = url.split("\\?&");

                            String recipient = delimited[0].trim();

                            String[] cc = delimited[1].split("&");

                            String subject = cc[0];
                            String message = cc[1];

                            subject = subject.split("=")[1];
                            message = message.split("=")[1];

                            subject = URLDecoder.decode(subject, "UTF-8");
                            message = URLDecoder.decode(message, "UTF-8");

                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("message/rfc822");

                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            intent.putExtra(Intent.EXTRA_TEXT, message);

                            startActivity(Intent.createChooser(intent, "Send email..."));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isEmailCalled = true;
                    }

                    if (url.startsWith("tel:")) {
                        try {
                            String[] delimited = url.split(":");
                            // Example: tel:5551234 gives 5551234, which is kept in the field for
                            // the permission callback.
                            phoneNumber = delimited[1].trim();

                            // check for permission to call
                            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                // Request code 1 must match the case in
                                // onRequestPermissionsResult.
                                // Asked through the fragment, so the result comes back here.
                                requestPermissions(
                                        new String[]{Manifest.permission.CALL_PHONE}, 1);

                            } else {
                                // Have phone permission, call
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isEmailCalled = true;
                    }

                    if (url.startsWith("sms:")) {

                        try {
                            String delimiters = "\\?";
                            // Example: sms:5551234?body=Hello gives number 5551234 and body Hello.
                            // The body is not URL-decoded, and a link without ?body= throws and is
                            // logged. This branch returns true at once, even when sending failed.
                            String[] delimited = url.split(delimiters);

                            String number = delimited[0].split(":")[1];
                            String body = delimited[1].split("=")[1];

                            Uri uri = Uri.parse("smsto:" + number);
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                            smsIntent.putExtra("sms_body", body);

                            startActivity(smsIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    return isEmailCalled;
                }

            }
        };

        webView.setWebViewClient(webViewClient);

        // Login to the getSession service call
        loginToServer();

        return _rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1, sent by the tel: branch, is handled. It calls the number stored in
        // phoneNumber when the first result is a grant, and does nothing on denial or an empty
        // result.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Now Have phone permission, call
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);

                }
                break;
            }
        }
    }



}
