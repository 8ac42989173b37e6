package services.web.myLibrary.library.controller;

import services.web.myLibrary.library.R;
import services.web.myLibrary.library.util.SecurityUtils;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.KeyExchangeResult;
import services.web.myLibrary.library.webservices.Rest.LoginResult;

/**
 * Handles the key exchange reply. keyA is the value this client sent in the request.
 */
class Controller$8$1
        implements DefaultRequestCallback<KeyExchangeResult, String>
{

    final Controller$8 outer;
    final LoginResult loginResult;
    final String keyA;

    Controller$8$1(Controller$8 _pcls1, LoginResult loginresult, String s)
    {
        outer = _pcls1;
        loginResult = loginresult;
        keyA = s;
    }

    @Override
    public void requestFailed(String s)
    {
        outer.serverLoginCallback.serverLoginComplete(false, outer.context.getString(R.string.controller_serverLoginFailed), loginResult);
    }

    @Override
    public void requestSuccess(KeyExchangeResult keyexchangeresult)
    {
        // Auth details are replaced before parameters are requested, so every failure after this
        // point must clear them again, as the catch below does.
        outer.dbManager.dropAuthTable();
        outer.dbManager.addAuthDetails(outer.authcode, loginResult.getSession(), loginResult.getParamcrc(), 0, 0, loginResult.getSystemTime().intValue());
        SharedPrefsUtils.setFloatPreference(outer.context, "KEY_BALANCE_VALUE", loginResult.getCreditBalance());
        String keyb = keyexchangeresult.getKeyb();
        // Only the value derived from keyA and keyb is stored. Neither value is stored on its own
        // here.
        outer.dbManager.addEncryptedKey(SecurityUtils.generateKeyX(keyA, keyb));
        try
        {
            outer.webServices.getParams(loginResult.getSession(), outer.controller.getAppVersionNumberWithBundle(outer.context), outer.baseUrl, new Controller$8$1$1( this));
        }
        catch(Exception exception)
        {
            // If the parameters request cannot be started, the auth details just stored are
            // cleared and the login fails.
            outer.dbManager.dropAuthTable();
            outer.serverLoginCallback.serverLoginComplete(false, outer.context.getString(R.string.controller_serverLoginFailed), loginResult);
        }
    }
}
