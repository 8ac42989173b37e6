package services.web.myLibrary.library.controller;

import android.content.Context;
import android.util.Log;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.R;
import services.web.myLibrary.library.WebServices;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.KeyExchangeRequest;
import services.web.myLibrary.library.webservices.Rest.LoginResult;

/**
 * Handles the reply to the first-time registration login and starts the key exchange.
 */
class Controller$8 implements DefaultRequestCallback<LoginResult, String>
{

    final Controller controller;
    final ServerLoginCallback serverLoginCallback;
    final Context context;
    final String baseUrl;
    final DBManager dbManager;
    final String authcode;
    final WebServices webServices;

    Controller$8(Controller controller1, ServerLoginCallback serverlogincallback, WebServices webservices, String s, Context context1, DBManager dbmanager, String s1)
    {
        controller = controller1;
        serverLoginCallback=serverlogincallback;
        webServices=webservices;
        baseUrl=s;
        context=context1;
        dbManager=dbmanager;
        authcode=s1;
    }

    @Override
    public void requestFailed(String s)
    {
        Log.e(Controller.TAG, "FirstTimeRegisterLogin failure");
        // No login result exists on failure, so null is passed, and the server's error text
        // becomes the message.
        serverLoginCallback.serverLoginComplete(false, s, null);
    }

    @Override
    public void requestSuccess(LoginResult loginresult)
    {
        String s;
        KeyExchangeRequest keyexchangerequest;
        try
        {
            // keyA is kept and passed on so it can be combined with the key-exchange reply.
            s = controller.generateKeyA(16);
            keyexchangerequest = new KeyExchangeRequest(loginresult.getSession(), s);
            webServices.getKeyExchangeV1(keyexchangerequest, baseUrl, new Controller$8$1( this, loginresult, s));
        }
        catch(Exception exception)
        {
            // Any exception while creating keyA or sending the request fails the login with the
            // generic message. No auth details have been stored at this point.
            Log.e(Controller.TAG, "Exception getting key exchange");
            serverLoginCallback.serverLoginComplete(false, context.getString(R.string.controller_serverLoginFailed), loginresult);
        }
    }
}
