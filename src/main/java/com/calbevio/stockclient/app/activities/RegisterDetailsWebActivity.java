/*
 * Shows the server-hosted registration page in a WebView. The IMEI and phone number come from the
 * intent extras and go into a URL built from base_vend_ui_url, along with the app id, version and
 * language. The page loads with JavaScript enabled and a spinner showing. The WebViewClient
 * watches navigation: a continue marker opens AuthActivity, a redirect marker opens the part after
 * '#' in an external browser and then AuthActivity, and a cancel marker closes the screen.
 * Main-frame load errors show an error dialog whose OK button closes the activity.
 */
package com.calbevio.stockclient.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbevio.vend.starbrands.R;

import services.web.myLibrary.library.controller.Controller;

public class RegisterDetailsWebActivity extends BaseActivity {

    private WebView webView;
    private AlertDialog errorDialog;
    /**
     * Kept separate from the inherited progressDialog; set to null when hidden, so each show
     * builds a new dialog.
     */
    private ProgressDialog loadingDialog;

    /**
     * Example: "a.b.debug" becomes "a.b"; replace removes every ".debug" occurrence. A null or
     * empty package name falls back to the fixed default.
     */
    private String getAppId() {
        String packageName = getPackageName();

        // Fall back to a default package name
        if (null == packageName || packageName.isEmpty())
            packageName = "com.example.defaultpacakgeName";

        if(packageName.contains(".debug"))
            packageName = packageName.replace(".debug", "");

        return packageName;
    }

    /**
     * Returns the installed versionName, or "0.0" if the package lookup throws
     * NameNotFoundException.
     */
    private String getAppVersion() {
        PackageManager manager = getPackageManager();
        String version = "0.0";

        try {
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(), 0);

            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    private String getLanguage() {
        return Controller.getCurrentSystemLanguage(this).toString();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * If either value is null, nothing loads and no spinner appears. The values fill positional
     * slots %1$s to %5$s in the order imei, msisdn, applicationId, version, language.
     */
    private void loadRegistrationUrl(String imei, String phoneNumber) {

        if(imei != null && phoneNumber != null) {
            String baseUrl = getString(R.string.base_vend_ui_url);

            String registrationUrl = baseUrl.concat("registration?imei=%1$s&msisdn=%2$s&applicationId=%3$s&version=%4$s&language=%5$s");

            String fullUrl = String.format(registrationUrl,
                    imei, phoneNumber, getAppId(), getAppVersion(), getLanguage());

            webView.loadUrl(fullUrl);
            // The spinner is shown after loading starts; onPageFinished, a main-frame error or any
            // intercepted navigation hides it again.
            showProgress(true);
        }
    }

    private void openAuthActivity() {
        Intent intent = new Intent(this, AuthActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.animator.close_slide_in, R.animator.close_slide_out);
    }

    private void showErrorDialog() {
        // If an error dialog is already showing, no second one opens. Its OK button cancels the
        // dialog and finishes the activity.
        if(errorDialog == null || !errorDialog.isShowing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.errorHeading))
                    .setMessage(getString(R.string.general_error))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            closeActivity();
                        }
                    });

            errorDialog = alertDialogBuilder.create();
            errorDialog.show();
        }
    }

    /**
     * Overloads the base class's two-argument showProgress. The dialog is not cancellable, so only
     * this method closes it.
     */
    public void showProgress(boolean on) {

        if(on) {
            if(loadingDialog == null){
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setCancelable(false);
                loadingDialog.setIndeterminate(true);
            }

            loadingDialog.show();
            // These calls come after show() because the dialog's window and default layout exist
            // only then. The spinner-only layout and the transparent background then replace that
            // default.
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setContentView(R.layout.progress_spinner_no_text);
        }
        else if(loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_web_details);

        String imeiParam = null;
        String phoneNumParam = null;

        // Without extras both parameters stay null, and loadRegistrationUrl loads nothing.
        Bundle b = getIntent().getExtras();

        if(b != null)
        {
            imeiParam = b.getString("IMEIPARAM");
            phoneNumParam = b.getString("PHONENUMPARAM");
        }


        webView = (WebView) findViewById(R.id.registerWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                // Once the activity is finishing, the spinner is left alone.
                if(!isFinishing())                      {
                    showProgress(false);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                // Skipped while finishing, so no error dialog opens on a closing activity, and for
                // a failed image or script of a page that loaded.
                if(!isFinishing() && request.isForMainFrame()) {
                    showProgress(false);
                    showErrorDialog();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                // Only calls super, so HTTP error statuses open no dialog; the page still finishes
                // and hides the spinner.
                super.onReceivedHttpError(view, request, response);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){

                showProgress(false);

                if(url.contains("http://continue.aa")) {

                    openAuthActivity();

                    return true;
                }
                else if(url.contains("http://redirect.aa")) {

                    try {
                        // open the part after '#' in the browser
                        Log.d("Redirect", "Redirect URL detected. Opening in browser...");

                        String splits[] = url.split("#");

                        Intent defaultBrowser = new Intent(Intent.ACTION_VIEW);
                        defaultBrowser.setData(Uri.parse(splits[1]));
                        startActivity(defaultBrowser);

                        openAuthActivity();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
                else if(url.contains("http://cancel.aa")) {
                    // Closes the screen, but the method still falls through to return false.
                    closeActivity();
                }

                return false;
            }
        });

        // Runs after the client is set, so the callbacks see navigation from the very first
        // request.
        loadRegistrationUrl(imeiParam, phoneNumParam);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
