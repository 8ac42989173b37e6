/*
 * Handles the parameters reply during a normal server login. It reaches the controller, callback,
 * context, database, web services and base URL through ServerLoginReply's outer. On a zero error
 * code it hands the parameters and forceUpdate to controller.handleNewParams, which carries the
 * login on.
 */
package services.web.myLibrary.library.controller;

import android.util.Log;

import services.web.myLibrary.library.R;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.ParamResult;

class ServerLoginParamsCallback
        implements DefaultRequestCallback<ParamResult, String>
{

    final ServerLoginReply outer;
    final LoginResult loginResult;
    /**
     * This value is carried from ServerLoginReply and passed to handleNewParams unchanged.
     */
    final boolean forceUpdate;

    ServerLoginParamsCallback(ServerLoginReply outer, LoginResult loginResult, boolean forceUpdate)
    {
        this.outer = outer;
        this.loginResult = loginResult;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void requestFailed(String error)
    {
        Log.e(Controller.TAG, "Params request failed with error - " + error);
        // A failed request reports straight to the callback with the localized failure message. A
        // non-zero error code, handled below, goes through serverLoginNotComplete instead.
        outer.outer.callback.serverLoginComplete(false, outer.outer.context.getString(R.string.controller_serverLoginFailed), loginResult);
    }

    @Override
    public void requestSuccess(ParamResult paramResult)
    {
        if(paramResult.getErrorcode().intValue() != 0)
        {
            outer.outer.controller.serverLoginNotComplete(outer.outer.callback, loginResult, outer.outer.context);
        } else
        {
            outer.outer.controller.handleNewParams(paramResult, outer.outer.context, outer.outer.dbManager, forceUpdate, outer.outer.webServices, loginResult, outer.outer.baseUrl, outer.outer.callback);
        }
    }
}
