/*
 * Handles the parameters reply during registration. It stores the parameters, saves a non-zero
 * timeout, then runs the first stock download before handing off to firstTimeGetAll. All login
 * state is read through RegistrationKeyExchangeCallback (outer) and its RegistrationLoginCallback
 * (outer.outer). Errors up to the stock download report a failed login directly, while a failed
 * stock download goes through serverLoginNotComplete instead.
 */
package services.web.myLibrary.library.controller;

import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import services.web.myLibrary.library.R;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.ParamResult;
import services.web.myLibrary.library.webservices.Rest.StockResult;

class RegistrationParamsCallback
        implements DefaultRequestCallback<ParamResult, String>
{

    final RegistrationKeyExchangeCallback outer;

    RegistrationParamsCallback(RegistrationKeyExchangeCallback outer)
    {
        this.outer = outer;
    }

    @Override
    public void requestFailed(String error)
    {
        Log.e(Controller.TAG, "Params request failed with error - " + error);
        // On failure the auth details stored by the key exchange step are removed, so the next
        // attempt starts without a session.
        outer.outer.dbManager.dropAuthTable();
        outer.outer.serverLoginCallback.serverLoginComplete(false, outer.outer.context.getString(R.string.controller_serverLoginFailed), outer.loginResult);
    }

    @Override
    public void requestSuccess(ParamResult paramResult)
    {
        // A non-zero error code clears the stored auth details, as a failed request does, so a
        // half-finished login leaves no session behind.
        if(paramResult.getErrorcode().intValue() != 0)
        {
            outer.outer.dbManager.dropAuthTable();
            outer.outer.serverLoginCallback.serverLoginComplete(false, outer.outer.context.getString(R.string.controller_serverLoginFailed), outer.loginResult);
        } else
        {
            // Clearing the table first means it holds only this reply's parameters.
            outer.outer.dbManager.dropParamsTable();
            outer.outer.dbManager.addParametersV1(paramResult);
            // A timeout of 0 leaves any existing AUTO_LOGOUT_TIME preference unchanged.
            if(paramResult.getTimeout().intValue() != 0)
                SharedPrefsUtils.setIntegerPreference(outer.outer.context, "AUTO_LOGOUT_TIME", paramResult.getTimeout());
            // Parameters are stored before the first batch of stock, then firstTimeGetAll continues
            // with the remaining downloads.
            outer.outer.controller.requestStockDownloadV1(outer.outer.context, outer.outer.baseUrl, FirebaseAnalytics.getInstance(outer.outer.context), new DefaultRequestCallback<StockResult, String>() {
                @Override
                public void requestFailed(final String errorMessage) {
                    // The parameters are already stored at this point, so a failed stock download
                    // ends the login through the controller rather than by reporting directly.
                    outer.outer.controller.serverLoginNotComplete(outer.outer.serverLoginCallback, outer.loginResult, outer.outer.context);
                }

                @Override
                public void requestSuccess(final StockResult result) {
                    // paramResult is captured from the enclosing method and passed on together
                    // with the login result.
                    outer.outer.controller.firstTimeGetAll(outer.outer.serverLoginCallback, outer.loginResult, paramResult, outer.outer.webServices, outer.outer.baseUrl, outer.outer.dbManager, outer.outer.context);
                }
            });
        }
    }
}
