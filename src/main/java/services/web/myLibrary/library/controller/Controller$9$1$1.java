package services.web.myLibrary.library.controller;

import android.util.Log;

import services.web.myLibrary.library.R;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.ParamResult;

/**
 * Handles the parameters response on a later login, which may update the parameters.
 */
class Controller$9$1$1
        implements DefaultRequestCallback<ParamResult, String>
{

    final Controller$9$1 outer;
    final LoginResult loginResult;
    final boolean forceUpdate;

    Controller$9$1$1(Controller$9$1 _pcls2, LoginResult loginresult, boolean flag)
    {
        outer = _pcls2;
        loginResult = loginresult;
        forceUpdate = flag;
    }

    @Override
    public void requestFailed(String s)
    {
        Log.e(Controller.TAG, (new StringBuilder()).append("Params request failed with error - ").append(s).toString());
        outer.outer.callback.serverLoginComplete(false, outer.outer.context.getString(R.string.controller_serverLoginFailed), loginResult);
    }

    @Override
    public void requestSuccess(ParamResult paramresult)
    {
        // A non-zero error code ends the login as not complete and does not clear the auth
        // details, unlike the first-time path.
        if(paramresult.getErrorcode().intValue() != 0)
        {
            outer.outer.controller.serverLoginNotComplete(outer.outer.callback, loginResult, outer.outer.context);
        } else
        {
            // forceUpdate is passed to handleNewParams unchanged.
            outer.outer.controller.handleNewParams(paramresult, outer.outer.context, outer.outer.dbManager, forceUpdate, outer.outer.webServices, loginResult, outer.outer.baseUrl, outer.outer.callback);
        }
    }
}
