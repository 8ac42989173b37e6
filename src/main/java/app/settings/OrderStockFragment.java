/*
 * Shows a server-hosted order page for a vendor or product in a WebView, then downloads stock when
 * that page asks for it. On view creation it reads optional vendor and product ids from the
 * arguments and logs in with the device identifier stored in shared preferences. A successful
 * login's session id is used to build and load the order URL. The WebViewClient watches navigation
 * for marker URLs: one starts a user-driven stock download, which may end by opening a GRN report
 * for printing, and the others refresh the balance and close the holding activity. One progress
 * dialog field is shared by the page spinner and the download dialog.
 */
package app.settings;

import listeners.OnOpenSubFragmentListener;

import utils.KeyboardUtils;

import android.app.Activity;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.activities.FragmentHolderActivity;
import com.calbevio.stockclient.app.activities.PrintReportActivity;
import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.GrnResult;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.StockResult;

public class OrderStockFragment extends BasePrintFragment {
    /**
     * Host activity, captured in onAttach; asked to refresh the balance after a download, a
     * returned-stock message or a non-user exit.
     */
    private OnOpenSubFragmentListener subFragmentListener;
    private WebView webView;
    /**
     * Shared by setLoading and downloadStock: setLoading(false) cancels and forgets it, while the
     * download callbacks only dismiss it.
     */
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    /**
     * Set only when the arguments contain "vendor_id"; it picks the vendor form of the order URL.
     */
    private boolean hasVendorId = false;
    private int vendorId = -1;
    /**
     * -1 means no product was given, and then the URL carries no productid parameter.
     */
    private int productId = -1;

    /**
     * The args may hold int values under "vendor_id" and "productId", which onCreateView reads.
     */
    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new OrderStockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With fromUser true and the network up, it logs in again and downloads stock; that branch
     * returns early, so the holder stays open unless an exception or a printed GRN closes it. With
     * no network it shows a toast and closes. With fromUser false it requests a balance update
     * only when online, then closes the holder either way.
     */
    private void downloadStock(boolean fromUser) {
        if (fromUser && getActivity() != null) {
            if (KeyboardUtils.isNetworkAvailable(getActivity())) {
                controller.getSessionId(getActivity());
                if (progressDialog != null) {
                    progressDialog = null;
                }
                // A fresh dialog is shown here, and every download callback below dismisses this
                // instance.
                progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.downloadingStock));
                String imei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");
                try {
                    controller.ServerLogin(getActivity(), imei, new ServerLoginCallback() {
                        @Override
                        public void startingServerLogin() {

                        }

                        @Override
                        public void serverLoginComplete(boolean loginOk, String message, LoginResult loginResult) {
                            try {
                                final Activity activity = getActivity();
                                if (activity != null) {
                                    // A failed login ends here with its message; nothing is
                                    // downloaded.
                                    if (!loginOk) {
                                        progressDialog.dismiss();
                                        showToast(activity, message);
                                        return;
                                    }
                                    // Analytics from the application object goes with the download
                                    // request.
                                    FirebaseAnalytics analytics = ((StockClientApplication) activity.getApplication()).getAnalytics();

                                    controller.requestStockDownloadV1(activity, baseApiUrl, analytics,
                                            new DefaultRequestCallback<StockResult, String>() {
                                        @Override
                                        public void requestFailed(String error) {
                                            if (getActivity() != null) {
                                                progressDialog.dismiss();
                                                showToast(getActivity(), error);
                                            }
                                        }

                                        @Override
                                        public void requestSuccess(StockResult stockResult) {
                                            // The stock is stored already; a detached fragment
                                            // shows nothing and asks for no GRN.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            String message = getString(R.string.stockDownloaded);
                                            progressDialog.dismiss();
                                            if (getActivity() != null) {
                                                showToast(getActivity(), message);
                                            }
                                            // The GRN request runs on its own: the balance update
                                            // below is requested without waiting for it. Only
                                            // non-empty GRN text prints and closes the holder; a
                                            // failure is just logged.
                                            controller.requestGrnV1(getActivity(), baseApiUrl,
                                                    new DefaultRequestCallback<GrnResult, String>() {
                                                @Override
                                                public void requestFailed(String error) {
                                                    Log.e("OrderStockFragment", "Error getting GRN - " + error);
                                                }

                                                @Override
                                                public void requestSuccess(GrnResult grnResult) {
                                                    if (!TextUtils.isEmpty(grnResult.getText())) {
                                                        printReportAndClose(grnResult.getText());
                                                    }
                                                }
                                            });
                                            if (subFragmentListener != null) {
                                                subFragmentListener.onBalanceUpdateRequested();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Any exception while handling the login result closes the holder
                                // rather than leaving the download dialog up.
                                closeHolder();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void serverLoginReturnStock(String message) {
                            // Posted to the main looper so the toast and the listener call run on
                            // the UI thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        showToast(getActivity(), message);

                                        if(subFragmentListener != null) {
                                            subFragmentListener.onBalanceUpdateRequested();
                                        }
                                    }

                                }
                            });
                        }
                    }, getString(R.string.base_vend_api_url), ((StockClientApplication) getActivity().getApplication()).getAnalytics());
                    // Skips the closeHolder at the end; on this path closing is left to printing
                    // or to the exception handler.
                    return;
                } catch (Exception e) {
                    closeHolder();
                    e.printStackTrace();
                    return;
                }
            } else {
                showToast(getActivity(), getString(R.string.noNetwork));
            }
        } else if (getActivity() != null && KeyboardUtils.isNetworkAvailable(getActivity())) {
            if(subFragmentListener != null) {
                subFragmentListener.onBalanceUpdateRequested();
            }

        }

        // Reached on no network and on every non-user call.
        closeHolder();
    }

    private void showLoadError(String message) {
        setLoading(false);
        showErrorDialog(message);
    }

    /**
     * The spinner is cleared first; whichever load method runs shows it again until onPageFinished
     * hides it.
     */
    private void loadOrder(int sessionId) {
        setLoading(false);

        if (hasVendorId) {
            loadVendorOrderUrl(sessionId);
        } else {
            loadProductOrderUrl(sessionId);
        }
    }

    /**
     * Example: session 42 with productId 7 gives the base UI URL followed by
     * "order?sessionId=42&productid=7".
     */
    private void loadProductOrderUrl(int sessionId) {
        String url = String.format(getString(R.string.base_vend_ui_url).concat("order?sessionId=%d"),
                sessionId);

        if (productId != -1) {
            url += "&productid=" + productId;
        }

        if (url != null) {
            webView.loadUrl(url);
            setLoading(true);
        } else {
            showLoadError(getString(R.string.general_error));
        }

    }

    /**
     * Example: session 42, vendorId 3 and no product gives "order?sessionId=42&vendorid=3" after
     * the base UI URL.
     */
    private void loadVendorOrderUrl(int sessionId) {
        String url = String.format(getString(R.string.base_vend_ui_url).concat("order?sessionId=%d"),
                sessionId);
        url += "&vendorid=" + vendorId;

        if (productId != -1) {
            url += "&productid=" + productId;
        }

        if (url != null) {
            webView.loadUrl(url);
            setLoading(true);
        } else {
            showLoadError(getString(R.string.general_error));
        }

    }

    /**
     * The cast requires the host to be a FragmentHolderActivity; any other host would throw
     * ClassCastException here.
     */
    private void closeHolder() {
        if (getActivity() != null) {
            FragmentHolderActivity activity = (FragmentHolderActivity) getActivity();

            activity.onDismissed();
        }


    }

    /**
     * The report text and a flag asking for the print button go to the print screen under these
     * keys; the holder then closes, so the print screen replaces it.
     */
    private void printReportAndClose(String reportContents) {
        if (getActivity() != null) {
            Bundle args = new Bundle();
            args.putString("reportContents", reportContents);
            args.putBoolean("PRINTER_REPORT_SHOW_BUTTON", true);

            Intent intent = new Intent(getActivity(), PrintReportActivity.class);
            intent.putExtras(args);
            getActivity().startActivity(intent);
            closeHolder();
        }

    }

    /**
     * Only one error dialog at a time: a message arriving while one is showing is dropped.
     */
    private void showErrorDialog(String errorMessage) {
        FragmentActivity activity = getActivity();

        if(alertDialog == null || !alertDialog.isShowing()) {
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(getString(R.string.errorHeading))
                        .setMessage(errorMessage)
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // Pressing OK takes the non-user exit: a balance update if online,
                                // then the holder closes.
                                dialog.cancel();
                                downloadStock(false);
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * On true it reuses or creates the dialog, shows it, then makes its window transparent and
     * swaps in a spinner-only layout. On false it cancels the dialog and clears the field, so the
     * next true builds a new one.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
            }

            progressDialog.show();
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
     * Does nothing when there is no Controller instance or no stored identifier: no spinner, no
     * page and no error is shown.
     */
    private void loginAndLoadOrder() {
        Controller controller = Controller.getInstance();
        String imei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");

        if (controller != null && imei != null) {
            setLoading(true);

            try {
                controller.ServerLogin(getActivity(), imei, new ServerLoginCallback() {
                    @Override
                    public void startingServerLogin() {

                    }

                    @Override
                    public void serverLoginComplete(final boolean success, final String message, final LoginResult result) {
                        // The result is handled on the main thread, and a detached fragment
                        // ignores it.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                if (success) {
                                    // The login result's session id becomes the sessionId query
                                    // parameter.
                                    loadOrder(result.getSession());
                                } else {
                                    showLoadError(message);
                                }
                            }
                        });

                    }

                    @Override
                    public void serverLoginReturnStock(String message) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    showToast(getActivity(), message);
                                    if(subFragmentListener != null) {
                                        subFragmentListener.onBalanceUpdateRequested();
                                    }
                                }

                            }
                        });
                    }
                }, getString(R.string.base_vend_api_url), ((StockClientApplication) getActivity().getApplication()).getAnalytics());
            } catch (Exception e) {
                e.printStackTrace();
                // A failure to start the login shows the generic error, whose OK button then
                // closes the holder through downloadStock(false).
                showLoadError(getString(R.string.general_error));
            }

        }
    }

    /**
     * The spinner goes with the view; a new view logs in again and shows it again.
     */
    @Override
    public void onDestroyView() {
        setLoading(false);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the listener; otherwise attaching fails with a RuntimeException.
        if (context instanceof OnOpenSubFragmentListener) {
            subFragmentListener = (OnOpenSubFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnOpenSubFragmentListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_order_stock, null);

        webView = (WebView) view.findViewById(R.id.orderwebview);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the order page.
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the spinner after every finished page, including later navigations.
                setLoading(false);
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Marker URLs are matched by substring. Continue and redirect return true, so the
                // WebView does not load them. Every other URL returns false and loads normally,
                // including cancel, which still also triggers downloadStock(false).
                boolean perform = false;

                // Hides the spinner for every navigation before it is matched against the markers.
                setLoading(false);

                if(url.contains("http://continue.aa")) {
                    downloadStock(true);
                } else if(url.contains("http://redirect.aa")) { //redirect.aa
                    try {
                        Log.d("Redirect", "Redirect URL detected. Opening in browser...");
                        // Only the text after the first '#' is opened with ACTION_VIEW. Without a
                        // '#', index 1 throws, the exception is caught, and nothing opens.
                        String[] redirectSplit = url.split("#");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(redirectSplit[1]));
                        startActivity(i);
                        // After opening the browser, the non-user exit refreshes the balance and
                        // closes the holder.
                        downloadStock(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if(url.contains("http://cancel.aa")) {
                        downloadStock(false);
                    }
                    return perform;
                }

                return true;
            }
        });

        // The ids are read before loginAndLoadOrder so that the URL builders see them once login
        // completes.
        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey("vendor_id")) {
                hasVendorId = true;
                vendorId = args.getInt("vendor_id");
            }

            if (args.containsKey("productId")) {
                productId = args.getInt("productId");
            }
        }

        // Each new view logs in again and loads a fresh session.
        loginAndLoadOrder();

        return view;
    }

}
