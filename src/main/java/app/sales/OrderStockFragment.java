/*
 * Logs in to the server, then shows a web page for ordering one product inside a WebView.
 * onCreateView sets up the WebView, reads the product from the arguments and starts the login. The
 * login result is posted to the main thread, and a success supplies the session id that, together
 * with the product id, builds the page URL. The page reports its outcome by navigating to marker
 * URLs: continue pops this fragment, redirect opens a target in an external app and then pops, and
 * cancel closes the host activity. A single progress dialog and at most one error dialog are
 * tracked in fields. The host must implement OnOpenSubFragmentListener and be a
 * FragmentHolderActivity.
 */
package app.sales;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.fragment.app.Fragment;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;

import listeners.OnOpenSubFragmentListener;
import utils.KeyboardUtils;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.Product;

public class OrderStockFragment extends BasePrintFragment {

    public static Fragment newInstance(Bundle args) {
        OrderStockFragment instance = new OrderStockFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * The host activity, assigned in onAttach.
     */
    private OnOpenSubFragmentListener listener;
    private WebView webView;
    private Product product;
    /**
     * Stays -1 when the fragment has no arguments bundle.
     */
    private int vendorId = -1;
    private ProgressDialog progressDialog;
    private AlertDialog errorDialog;

    /**
     * Hides the login spinner; loading the page shows it again until onPageFinished.
     */
    private void onSessionReady(int sessionId) {
        setProgressVisible(false);
        loadDistributionOrder(sessionId, product.getPid());
    }

    private void loadDistributionOrder(int sessionId, int productId) {
        // The path is appended to the configured base URL. For example, session 42 and product 7
        // give a query of sessionId=42&productId=7.
        final String url = String.format(getString(R.string.base_vend_ui_url).concat("DistributionOrder?sessionId=%d&productId=%d"), sessionId, productId);
        webView.loadUrl(url);
        setProgressVisible(true);
    }

    /**
     * The cast requires the host to be a FragmentHolderActivity; any other host throws
     * ClassCastException. This is reached from the cancel marker and from the error dialog's OK
     * button.
     */
    private void closeHolder() {
        if (getActivity() != null) {
            ((FragmentHolderActivity) getActivity()).onDismissed();
        }
    }

    private void finishOrder() {
        if (getActivity() != null) {
            // A balance refresh is requested only in the dual-pane layout, before this fragment is
            // popped.
            if (KeyboardUtils.isDualPane(getActivity())) {
                if (listener != null) {
                    listener.onBalanceUpdateRequested();
                }
            }
            try {
                getActivity().getSupportFragmentManager().popBackStack();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void showErrorDialog(String message) {
        android.app.Activity activity = getActivity();
        // Because && binds tighter than ||, this returns when an error dialog is already showing
        // or the fragment is detached, so repeated failures never stack dialogs.
        if (errorDialog != null && errorDialog.isShowing() || activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be cancelled, so OK is its only exit, and OK also closes the host
        // activity.
        builder.setTitle(getString(R.string.errorHeading)).setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        closeHolder();
                    }
                });
        errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * Keeps a single dialog. Showing again reuses it, while hiding cancels it and clears the field
     * so the next show builds a fresh one.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }
            progressDialog.show();
            // The background and content are applied after show, because showing creates the
            // dialog's default layout, which would otherwise replace them.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress_spinner_no_text);
        } else {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
    }


    /**
     * Needs a controller instance and a stored IMEI. If either is null, nothing happens: no
     * spinner, no page and no error.
     */
    private void loginToServer() {
        Controller serverController = Controller.getInstance();
        final String imei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");
        if (serverController != null) {
            if (imei != null) {
                setProgressVisible(true);
                try {
                    serverController.ServerLogin(getActivity(), imei, new ServerLoginCallback() {
                        @Override
                        public void startingServerLogin() {
                            //do nothing
                        }

                        @Override
                        public void serverLoginComplete(final boolean success, final String message, final LoginResult result) {
                            // The callback may arrive off the main thread, so UI work is posted to
                            // the main looper. Inside, a null activity means the fragment has
                            // already detached.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (success) {
                                        onSessionReady(result.getSession());
                                    } else {
                                        showLoginError(message);
                                    }
                                }
                            });
                        }

                        @Override
                        public void serverLoginReturnStock(final String returnStockMessage) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        BasePrintFragment.showToast(getActivity(), returnStockMessage);
                                        if (listener != null) {
                                            listener.onBalanceUpdateRequested();
                                        }
                                    }
                                }
                            });
                        }
                    }, getString(R.string.base_vend_api_url), ((StockClientApplication) getActivity().getApplication()).getAnalytics());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while starting the login becomes a generic error, which also
                    // hides the spinner.
                    showLoginError(getString(R.string.general_error));
                }
            }
        }
    }

    private void showLoginError(String message) {
        // The spinner is hidden first so the error dialog is not left behind it.
        setProgressVisible(false);
        showErrorDialog(message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; attaching to any other context fails at once.
        if (context instanceof OnOpenSubFragmentListener) {
            listener = (OnOpenSubFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnOpenSubFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_order_stock, null);
        webView = (WebView) root.findViewById(R.id.orderwebview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner that loadDistributionOrder showed.
                setProgressVisible(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The spinner is hidden for every navigation, and markers are matched as
                // substrings anywhere in the URL.
                setProgressVisible(false);
                if (url.contains("http://continue.aa")) {
                    finishOrder();
                    // Returning true keeps the WebView from loading the marker URL.
                    return true;
                } else if (url.contains("http://redirect.aa")) {
                    try {
                        Log.d("Redirect", "Redirect URL detected. Opening in browser...");
                        // For marker#target, urlparts[1] is target. Without a '#', the index
                        // throws, the exception is caught, and neither the browser nor finishOrder
                        // runs.
                        String[] urlparts = url.split("#");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(urlparts[1]));
                        startActivity(i);
                        finishOrder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("http://cancel.aa")) {
                    // Falls through to return false, so the WebView may still load the URL while
                    // the activity closes.
                    closeHolder();
                }
                return false;
            }
        });
        // product to order and its vendor
        Bundle extras = getArguments();
        if (extras != null) {
            // A product must be present, because onSessionReady reads its id.
            product = (Product) extras.getSerializable("product_id");
            vendorId = extras.getInt("vendor_id");
        }
        // Runs on every view creation, so recreating the view logs in again and reloads the page.
        loginToServer();
        return root;
    }
}
