/*
 * Drives the stock settings screen's three actions. Connect logs in through the inherited
 * controller with the value stored under KEY_IMEI and reports the outcome in a toast. Get-stock
 * runs the same login and, on success, downloads stock and then fetches a GRN whose text is
 * printed. Order-stock asks the host activity, through the listener attached in onAttach and
 * cleared in onDetach, to show OrderStockFragment, and arguments can trigger that click as soon as
 * the view is built. Both network flows share one progress dialog field and hand some callbacks to
 * the main thread.
 */
package app.settings;

import listeners.OnOpenSubFragmentListener;
import utils.KeyboardUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.custom.ShadyRelativeLayout;
import com.calbevio.stockclient.app.fragments.BasePrintFragment;
import com.calbevio.vend.starbrands.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.GrnResult;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.StockResult;

public class StockSettingsFragment extends BasePrintFragment
{
    /**
     * The connect and get-stock flows share this field. Each flow replaces it with a newly shown
     * dialog, and its callbacks dismiss whichever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    private OnOpenSubFragmentListener listener;
    /**
     * A value of -1 means no product was passed in. It is set from the openOrderStock arguments in
     * onCreateView and forwarded to OrderStockFragment as productId.
     */
    private int pendingProductId = -1;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnOpenSubFragmentListener) {
            listener = (OnOpenSubFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOpenSubFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // The view is inflated with a null parent, so the root's XML layout params are not
        // resolved against a container.
        View view = layoutinflater.inflate(R.layout.fragment_settings_stock_layout, null);


        final ShadyRelativeLayout getStockButton = view.findViewById(R.id.getStockButton);
        final ShadyRelativeLayout connectDeviceButton = view.findViewById(R.id.connectDeviceButton);
        final ShadyRelativeLayout orderStockButton = view.findViewById(R.id.orderStockButton);

        connectDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, the click only shows the no-network toast and sends nothing.
                boolean isConnectedToNetwork = KeyboardUtils.isNetworkAvailable(getActivity());
                if (isConnectedToNetwork) {
                    progressDialog = null;
                    progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.connectingDevice));
                    // Any exception thrown while starting the login, including from the preference
                    // read or the application cast, is only printed, and the click ends there.
                    try {
                        // The value stored under KEY_IMEI identifies the device to the login call.
                        final String imei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");
                        controller.ServerLogin(getActivity(), imei, new ServerLoginCallback() {
                            @Override
                            public void startingServerLogin() {

                            }

                            @Override
                            public void serverLoginComplete(boolean wasSuccessful, final String error, LoginResult loginResult) {

                                // Both outcomes close the dialog. On success the fixed connected
                                // message is shown; otherwise the error text passed to the
                                // callback is shown.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                FragmentActivity activity;
                                String message;

                                if (wasSuccessful){
                                    activity = getActivity();
                                    message = getString(R.string.deviceConnected);
                                } else {
                                    activity = getActivity();
                                    message = error;
                                }

                                showToast(activity , message);
                            }

                            @Override
                            public void serverLoginReturnStock(final String error) {
                                // Posting to the main looper makes the toast and listener call run
                                // on the UI thread, whatever thread delivered this callback.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        FragmentActivity activity = getActivity();
                                        // When getActivity() yields null, the message is dropped and the
                                        // listener is not told.
                                        if (activity != null){
                                            showToast(activity, error);
                                            // listener is set to null in onDetach(), so a late callback
                                            // can find it null.
                                            if (listener != null)
                                                listener.onBalanceUpdateRequested();
                                        }
                                    }
                                });


                            }
                        }, getString(R.string.base_vend_api_url), ((StockClientApplication) getActivity().getApplication()).getAnalytics());
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    showToast(getActivity(), getString(R.string.noNetwork));
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }
        });

        getStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isConnectedToNetwork = KeyboardUtils.isNetworkAvailable(getActivity());
                if (isConnectedToNetwork) {
                    controller.getSessionId(getActivity());

                    if (progressDialog != null) {
                        progressDialog = null;
                    }
                    progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.downloadingStock));
                    final String imei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");

                    try {
                        // Three requests run in a chain, each started from the previous one's
                        // success callback: login, then stock download, then GRN. For example, if
                        // login succeeds and the download fails, the dialog is dismissed, the
                        // download error is shown, and GRN is never requested.
                        controller.ServerLogin(getActivity(), imei, new ServerLoginCallback() {
                            @Override
                            public void startingServerLogin() {

                            }

                            @Override
                            public void serverLoginComplete(boolean wasSuccessful, final String error, LoginResult loginResult) {

                                // A failed login shows its message and downloads nothing.
                                if (!wasSuccessful) {
                                    progressDialog.dismiss();
                                    showToast(getActivity(), error);
                                    return;
                                }
                                try {
                                    // If the fragment is no longer attached, getActivity() returns
                                    // null and no download is started.
                                    Activity activity = getActivity();
                                    if (activity != null) {

                                        // Analytics come from the application object, so the cast
                                        // requires the app to run as StockClientApplication; a
                                        // ClassCastException would be caught and printed below.
                                        FirebaseAnalytics firebaseAnalytics = ((StockClientApplication) activity.getApplication()).getAnalytics();

                                        controller.requestStockDownloadV1(getActivity(), baseApiUrl, firebaseAnalytics, new DefaultRequestCallback<StockResult, String>() {
                                            @Override
                                            public void requestSuccess(final StockResult body) {
                                                // The dialog closes as soon as the stock arrives,
                                                // and the GRN request that follows runs without one.
                                                progressDialog.dismiss();
                                                showToast(getActivity(), getString(R.string.stockDownloaded));

                                                controller.requestGrnV1(getActivity(), baseApiUrl, new DefaultRequestCallback<GrnResult, String>() {
                                                    @Override
                                                    public void requestSuccess(GrnResult body) {

                                                        // Only a non-empty GRN text is printed.
                                                        // TextUtils.isEmpty treats null and empty text
                                                        // alike, so either prints nothing.
                                                        if (!TextUtils.isEmpty(body.getText()))
                                                            printReport(body.getText());

                                                    }

                                                    @Override
                                                    public void requestFailed(String error) {
                                                        // A GRN failure is only logged; by then the user has
                                                        // already seen the stock-downloaded toast.
                                                        Log.e("StockSettings", "Error getting GRN - " + error );
                                                    }
                                                });
                                            }

                                            @Override
                                            public void requestFailed(String error) {
                                                progressDialog.dismiss();
                                                showToast(getActivity(), error);
                                            }
                                        });
                                    }
                                }catch (Exception exxer){
                                    exxer.printStackTrace();
                                }


                            }

                            @Override
                            public void serverLoginReturnStock(final String error) {
                                // This uses the same main-thread hand-off as the connect flow's
                                // callback.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        FragmentActivity activity = getActivity();
                                        if (activity != null){
                                            showToast(activity, error);
                                            if (listener != null)
                                                listener.onBalanceUpdateRequested();
                                        }
                                    }
                                });


                            }
                        }, getString(R.string.base_vend_api_url), ((StockClientApplication) getActivity().getApplication()).getAnalytics());
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    showToast(getActivity(), getString(R.string.noNetwork));
                }
            }
        });



        orderStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is null after onDetach, so a click on a detached fragment does
                // nothing.
                if (listener != null){
                    Bundle bundle = new Bundle();
                    // productId is put only when one was supplied; otherwise OrderStockFragment
                    // receives an empty bundle.
                    if (pendingProductId != -1)
                        bundle.putInt("productId", pendingProductId);
                    listener.showFragmentWithTitle(getString(R.string.stock), OrderStockFragment.newInstance(bundle), getString(R.string.order_stock), "");
                }

            }
        });

        // ::AUTO ORDER
        if (getArguments() != null && getArguments().getBoolean("openOrderStock", false)){
            // This is reached only when the arguments set openOrderStock to true. A missing
            // productId falls back to -1, so no id is forwarded.
            pendingProductId = getArguments().getInt("productId", -1);

            // This runs the order-stock listener registered above straight away, so the order
            // screen opens during view creation. It only works because the listener is set before
            // this call.
            orderStockButton.callOnClick();
        }


        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        return view;


    }

    @Override
    public void onDetach() {
        // Clearing the listener lets the posted network callbacks and the order button detect a
        // detached fragment through their null checks.
        super.onDetach();
        listener = null;
    }

}
