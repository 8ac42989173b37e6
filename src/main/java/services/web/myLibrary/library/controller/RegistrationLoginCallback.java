/*
 * Starts first-time registration once the login request returns. On success it generates keyA and
 * sends it with the session in a key exchange. It passes itself to
 * RegistrationKeyExchangeCallback, so later steps can reach the controller, web services,
 * database, context and auth code. Each later step in the chain reports its outcome through
 * serverLoginCallback.
 */
package services.web.myLibrary.library.controller;

import android.content.Context;
import android.util.Log;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.R;
import services.web.myLibrary.library.WebServices;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.KeyExchangeRequest;
import services.web.myLibrary.library.webservices.Rest.LoginResult;

class RegistrationLoginCallback implements DefaultRequestCallback<LoginResult, String>
{

    final Controller controller;
    final ServerLoginCallback serverLoginCallback;
    final Context context;
    final String baseUrl;
    final DBManager dbManager;
    /**
     * The key exchange step stores this auth code alongside the session.
     */
    final String authcode;
    final WebServices webServices;

    RegistrationLoginCallback(Controller controller, ServerLoginCallback serverLoginCallback, WebServices webServices, String baseUrl, Context context, DBManager dbManager, String authcode)
    {
        this.controller = controller;
        this.serverLoginCallback = serverLoginCallback;
        this.webServices = webServices;
        this.baseUrl = baseUrl;
        this.context = context;
        this.dbManager = dbManager;
        this.authcode = authcode;
    }

    @Override
    public void requestFailed(String error)
    {
        Log.e(Controller.TAG, "FirstTimeRegisterLogin failure");
        // No login result exists on this path, so null is passed along with the server's error
        // text.
        serverLoginCallback.serverLoginComplete(false, error, null);
    }

    @Override
    public void requestSuccess(LoginResult loginResult)
    {
        String keyA;
        KeyExchangeRequest keyExchangeRequest;
        try
        {
            // keyA has to be kept, because the next step combines it with the server's half to
            // derive the stored key.
            keyA = controller.generateKeyA(16);
            keyExchangeRequest = new KeyExchangeRequest(loginResult.getSession(), keyA);
            webServices.getKeyExchangeV1(keyExchangeRequest, baseUrl, new RegistrationKeyExchangeCallback(this, loginResult, keyA));
        }
        catch(Exception e)
        {
            Log.e(Controller.TAG, "Exception getting key exchange");
            serverLoginCallback.serverLoginComplete(false, context.getString(R.string.controller_serverLoginFailed), loginResult);
        }
    }
}
