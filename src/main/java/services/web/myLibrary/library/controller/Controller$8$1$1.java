package services.web.myLibrary.library.controller;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import services.web.myLibrary.library.R;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.ParamResult;
import services.web.myLibrary.library.webservices.Rest.StockResult;

/**
 * Handles the parameters response during a first-time registration login.
 */
class Controller$8$1$1
        implements DefaultRequestCallback<ParamResult, String>
{

    final Controller$8$1 outer;

    Controller$8$1$1(Controller$8$1 _pcls1)
    {
        outer = _pcls1;
    }

    @Override
    public void requestFailed(String s)
    {
        Log.e(Controller.TAG, (new StringBuilder()).append("Params request failed with error - ").append(s).toString());
        outer.outer.dbManager.dropAuthTable();
        outer.outer.serverLoginCallback.serverLoginComplete(false, outer.outer.context.getString(R.string.controller_serverLoginFailed), outer.loginResult);
    }

    @Override
    public void requestSuccess(ParamResult paramresult)
    {
        // A non-zero error code clears the stored auth details, as a failed request does, so a
        // half-finished login leaves no session behind.
        if(paramresult.getErrorcode().intValue() != 0)
        {
            outer.outer.dbManager.dropAuthTable();
            outer.outer.serverLoginCallback.serverLoginComplete(false, outer.outer.context.getString(R.string.controller_serverLoginFailed), outer.loginResult);
        } else
        {
            outer.outer.dbManager.dropParamsTable();
            outer.outer.dbManager.addParametersV1(paramresult);
            // A timeout of zero leaves the stored auto-logout time unchanged.
            if(paramresult.getTimeout().intValue() != 0)
                SharedPrefsUtils.setIntegerPreference(outer.outer.context, "AUTO_LOGOUT_TIME", paramresult.getTimeout());
            // Parameters are stored before the first batch of stock, then firstTimeGetAll continues
            // with the remaining downloads.
            outer.outer.controller.requestStockDownloadV1(outer.outer.context, outer.outer.baseUrl, FirebaseAnalytics.getInstance(outer.outer.context), new DefaultRequestCallback<StockResult, String>() {
                @Override
                public void requestFailed(final String errorMessage1) {
                    outer.outer.controller.serverLoginNotComplete(outer.outer.serverLoginCallback, outer.loginResult, outer.outer.context);
                }

                @Override
                public void requestSuccess(final StockResult result) {
                    outer.outer.controller.firstTimeGetAll(outer.outer.serverLoginCallback, outer.loginResult, paramresult, outer.outer.webServices, outer.outer.baseUrl, outer.outer.dbManager, outer.outer.context);
                }
            });
        }
    }
}
