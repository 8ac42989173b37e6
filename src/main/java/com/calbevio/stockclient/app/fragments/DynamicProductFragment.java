/*
 * Runs a server-driven vending flow for the single product passed in the arguments. When the view
 * is created it logs in with the stored IMEI, fetches the product's first vend script, and builds
 * a VendingFlowController from the result on the main thread, passing this fragment as its
 * VendScriptListener. handleScriptResult then closes the screen, opens a PIN dialog for a print
 * step, sends the collected answers to fetch the next script, or shows the next prompt views
 * through addViewsToContainer. The login's session number is kept in sessionId and reused by every
 * later request. Errors end in a non-cancellable dialog whose OK button closes the screen through
 * the host's ActionListener.
 */
package com.calbevio.stockclient.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calbevio.stockclient.app.StockClientApplication;
import com.calbevio.stockclient.app.custom.DynamicVending.VendingFlowController;
import com.calbevio.vend.starbrands.R;

import java.util.List;

import listeners.OnOpenSubFragmentListener;
import app.sales.ActionListener;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.Script;
import services.web.myLibrary.library.webservices.Rest.VendScriptDatum;
import services.web.myLibrary.library.webservices.Rest.VendScriptRequest;
import services.web.myLibrary.library.webservices.Rest.VendScriptResult;
import utils.KeyboardUtils;
import script.VendScriptListener;

public class DynamicProductFragment extends BasePrintFragment implements VendScriptListener
{
    private static final String TAG = DynamicProductFragment.class.getSimpleName();
    /**
     * Read from the arguments in onCreate. When it is null, onCreateView starts no login and the
     * container stays empty. Its pid is sent with every vend request.
     */
    private Product product;
    private ProgressBar progressBar;
    /**
     * Holds the views of the current prompt; addViewsToContainer replaces all of its children each
     * time.
     */
    private LinearLayout viewContainer;
    /**
     * Host activity, cast in onAttach. Its onDismissed closes this screen on a "0" result flag, on
     * onClose and on the OK button of every error dialog.
     */
    private ActionListener backCallback;
    /**
     * Session number from the login result. It is reused for every later vend request and for the
     * PIN dialog, and stays 0 until a first vend response succeeds.
     */
    private int sessionId;
    /**
     * Replaced by a new controller on each successful vend response. handleScriptResult reads it
     * for any non-"0" flag, so one must have been built before such a flag arrives.
     */
    private VendingFlowController vendingSession;
    private OnOpenSubFragmentListener subFragmentListener;

    /**
     * The bundle must carry the product under "BUNDLE_KEY_PRODUCT_ID", the key read back in onCreate;
     * VendorProductsFragment builds it that way.
     */
    public static Fragment newInstance(Bundle bundle)
    {
        Fragment fragment = new DynamicProductFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fails at attach time if the host cannot receive dismiss and sub-fragment calls. The
     * ClassCastException is rethrown with the host's name in its message.
     */
    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);
        try {
            backCallback = (ActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BackCallback");
        }

        if (!(activity instanceof OnOpenSubFragmentListener)) {
            throw new RuntimeException(activity.toString() + " must implement OnOpenSubFragmentListener");
        }
        subFragmentListener = (OnOpenSubFragmentListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // A missing key leaves product null, and so does a missing bundle.
            product = (Product) bundle.getSerializable("BUNDLE_KEY_PRODUCT_ID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dymanic_product, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarDynamicProduct);
        viewContainer = (LinearLayout) view.findViewById(R.id.ll_dynamic_views);
        // The progress bar becomes visible before the login starts. It is hidden again by
        // showErrorDialog or when addViewsToContainer has filled the container.
        if(product != null)
        {
            progressBar.setVisibility(View.VISIBLE);
            loginAndVend();
        }
        return view;
    }

    /**
     * Chains two requests: a server login with the IMEI stored under "KEY_IMEI", then a vendScript
     * call for the product's first script. Nothing happens while the fragment is detached. With no
     * network, the error dialog is shown at once.
     */
    private void loginAndVend()
    {
        FragmentActivity activity = getActivity();
        if(activity != null){
            if(KeyboardUtils.isNetworkAvailable(activity))
            {
                try
                {
                    String imei = SharedPrefsUtils.getStringPreference(getActivity(), "KEY_IMEI");
                    controller.ServerLogin(getActivity(), imei, new ServerLoginCallback() {
                        @Override
                        public void startingServerLogin() {

                        }

                        @Override
                        public void serverLoginReturnStock(String stock) {

                        }

                        @Override
                        public void serverLoginComplete(boolean errorFlag, String errMessage, final LoginResult loginResult) {
                            // The vend request runs only when errorFlag is true; when it is false,
                            // the login's errMessage is shown instead.
                            if(errorFlag) {
                                // The first request sends script id 0 and null data. Later
                                // requests from handleScriptResult send the parsed next script id
                                // and the collected results instead.
                                controller.vendScript(baseApiUrl, 0,product.getPid(), null, loginResult.getSession(), new DefaultRequestCallback<VendScriptResult, String>()
                                {
                                    @Override
                                    public void requestSuccess(final VendScriptResult scriptResult)
                                    {
                                        // An errorcode of 0 continues the flow; any other value
                                        // shows the server's errorstring in the error dialog.
                                        if(scriptResult.getErrorcode() == 0)
                                        {     sessionId = loginResult.getSession();
                                            // Building the flow controller is posted to the main
                                            // looper because it is given getActivity() and builds views from
                                            // the result.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try{
                                                        // Exceptions from building the controller are
                                                        // printed and are not shown to the user.
                                                        vendingSession = new VendingFlowController(getActivity(), scriptResult, DynamicProductFragment.this, sessionId, backCallback);
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        }else
                                        {
                                            showErrorDialog(scriptResult.getErrorstring());
                                        }
                                    }

                                    @Override
                                    public void requestFailed(String errorMessage)
                                    {
                                        showErrorDialog(errorMessage);
                                    }
                                });
                            } else {
                                showErrorDialog(errMessage);
                            }
                        }}, baseApiUrl, ((StockClientApplication)getActivity().getApplication()).getAnalytics());
                } catch (Exception e) {
                    // Exceptions thrown while starting the login are printed, and no dialog
                    // follows.
                    e.printStackTrace();
                }
            } else {
                showErrorDialog(getString(R.string.no_internet_connection));
            }
        }
    }

    /**
     * Swaps in a new set of prompt views, removing earlier children first so prompts never stack.
     * Each view gets full width, wrapped height and a 50 px bottom margin, so three views leave
     * the container holding exactly those three, each followed by 50 px of space. The progress bar
     * ends hidden.
     */
    @Override
    public void addViewsToContainer(List<View> views)
    {
        progressBar.setVisibility(View.VISIBLE);
        viewContainer.removeAllViews();
        for (View fieldView : views)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 50);
            fieldView.setLayoutParams(params);
            viewContainer.addView(fieldView);
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A flag of "0" closes the screen through backCallback. Any other flag moves the flow on when
     * the controller has another script, and does nothing otherwise. resultFlag must be non-null,
     * because equals is called on it.
     */
    @Override
    public void handleScriptResult(String resultFlag)
    {
        if (resultFlag.equals("0"))
        {
            if(backCallback != null)
            {
                backCallback.onDismissed();
            }

        }
        else
        {
            if (vendingSession.hasNextScript())
            {
                VendingFlowController.ScriptType type = vendingSession.getNextScriptType();
                switch (type) {
                    case PRINT:
                    {
                        // Print step: the next script and the one after it go to the controller's
                        // PIN dialog together with the session.
                        Script mainScript = vendingSession.getNextScript();
                        Script epilogScript = vendingSession.getScriptAfterNext();
                        vendingSession.showPinDialog(mainScript, epilogScript, getActivity(), sessionId);
                        break;
                    }
                    case NEXT_SCRIPT:
                    {
                        List<VendScriptDatum> results = vendingSession.collectResults();
                        VendScriptRequest vendScriptRequest = new VendScriptRequest();
                        vendScriptRequest.setVendScriptData(results);
                        Script nextScript = vendingSession.getNextScript();
                        // scriptId stays 0 when there is no next script. Otherwise the first
                        // element of its data is parsed, so data of ["12"] gives 12.
                        int scriptId = 0;
                        if (nextScript != null) {
                            try {
                                String scriptIdStr = (String) nextScript.getData().get(0);
                                scriptId = Integer.parseInt(scriptIdStr);
                            } catch (Exception e) {
                                // A missing or non-numeric first element ends this step with an
                                // error dialog. The break then leaves the switch before any
                                // request is sent.
                                Log.e(TAG, "could not parse next script id from data!");
                                e.printStackTrace();
                                showErrorDialog("Error parsing next script id.");
                                break;
                            }
                        }
                        vendScriptRequest.setScriptId(scriptId);
                        vendScriptRequest.setPid(product.getPid());
                        vendScriptRequest.setSession(sessionId);
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            if (KeyboardUtils.isNetworkAvailable(activity)) {
                                // Success is handled as in the first request: a new flow
                                // controller is built on the main thread from the response,
                                // keeping the same session.
                                controller.vendScript(baseApiUrl, scriptId, product.getPid(), results, sessionId, new DefaultRequestCallback<VendScriptResult, String>() {
                                    @Override
                                    public void requestSuccess(final VendScriptResult scriptResult)
                                    {
                                        if (scriptResult.getErrorcode() == 0)
                                        {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try{
                                                        vendingSession = new VendingFlowController(getActivity(), scriptResult, DynamicProductFragment.this, sessionId, backCallback);
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        } else {
                                            showErrorDialog(scriptResult.getErrorstring());
                                        }
                                    }

                                    @Override
                                    public void requestFailed(String errorMessage) {
                                        showErrorDialog(errorMessage);
                                    }
                                });
                            } else {
                                // Unlike loginAndVend, a missing network here only shows a toast,
                                // so the screen stays on the current step.
                                showToast(activity, getString(R.string.no_internet_connection));
                            }
                        }
                        break;
                    }
                    case PROMPT:
                    {
                            // Prompt step: the controller produces the next views, which replace
                            // the current ones.
                            List<View> views = vendingSession.advance(getActivity());
                            addViewsToContainer(views);
                            break;
                    }
                }
            }
        }
    }


    @Override
    public void onClose()
    {
        // Closes the screen the same way a "0" result flag does.
        if(backCallback != null)
        {
            backCallback.onDismissed();
        }
    }

    /**
     * Posted to the main looper so that network callbacks can call it. The dialog cannot be
     * cancelled, so its OK button, which dismisses the screen through backCallback, is the only
     * way out. Any exception while building it, such as getString on a detached fragment, is
     * printed and swallowed.
     */
    private void showErrorDialog(final String errormessage)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    progressBar.setVisibility(View.GONE);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.errorHeading)).setMessage(errormessage).setCancelable(false)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (backCallback != null) {
                                        backCallback.onDismissed();
                                    }
                                }
                            });
                    builder.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

}
