/*
 * Handles the key exchange reply during first-time registration. It stores the session details,
 * the credit balance and a key derived from both key halves, then requests parameters. Its state
 * comes from the RegistrationLoginCallback that started the exchange, together with the login
 * result and the locally generated keyA. Every failure reports an unsuccessful login with the
 * login result attached.
 */
package services.web.myLibrary.library.controller;

import services.web.myLibrary.library.R;
import services.web.myLibrary.library.util.SecurityUtils;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.KeyExchangeResult;
import services.web.myLibrary.library.webservices.Rest.LoginResult;

class RegistrationKeyExchangeCallback
        implements DefaultRequestCallback<KeyExchangeResult, String>
{

    final RegistrationLoginCallback outer;
    final LoginResult loginResult;
    final String keyA;

    RegistrationKeyExchangeCallback(RegistrationLoginCallback outer, LoginResult loginResult, String keyA)
    {
        this.outer = outer;
        this.loginResult = loginResult;
        this.keyA = keyA;
    }

    @Override
    public void requestFailed(String error)
    {
        outer.serverLoginCallback.serverLoginComplete(false, outer.context.getString(R.string.controller_serverLoginFailed), loginResult);
    }

    @Override
    public void requestSuccess(KeyExchangeResult keyExchangeResult)
    {
        // Dropping the table first replaces any previously stored auth details with this login's
        // details. The two literal zeros are written as given.
        outer.dbManager.dropAuthTable();
        outer.dbManager.addAuthDetails(outer.authcode, loginResult.getSession(), loginResult.getParamcrc(), 0, 0, loginResult.getSystemTime().intValue());
        SharedPrefsUtils.setFloatPreference(outer.context, "KEY_BALANCE_VALUE", loginResult.getCreditBalance());
        String keyb = keyExchangeResult.getKeyb();
        // keyA was generated locally by the previous step and keyb comes from the server;
        // generateKeyX combines the two before the result is stored.
        outer.dbManager.addEncryptedKey(SecurityUtils.generateKeyX(keyA, keyb));
        try
        {
            outer.webServices.getParams(loginResult.getSession(), outer.controller.getAppVersionNumberWithBundle(outer.context), outer.baseUrl, new RegistrationParamsCallback(this));
        }
        catch(Exception exception)
        {
            // If the params request cannot be issued, the auth details just stored are removed so
            // that no half-finished session remains.
            outer.dbManager.dropAuthTable();
            outer.serverLoginCallback.serverLoginComplete(false, outer.context.getString(R.string.controller_serverLoginFailed), loginResult);
        }
    }
}
