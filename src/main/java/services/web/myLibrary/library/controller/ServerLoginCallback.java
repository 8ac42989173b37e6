package services.web.myLibrary.library.controller;

import services.web.myLibrary.library.webservices.Rest.LoginResult;

/**
 * Progress of a server login started through Controller. The calls may arrive on a worker thread.
 */
public interface ServerLoginCallback {
    void startingServerLogin();

    /** ok is true only when the login and the downloads it started all succeeded. */
    void serverLoginComplete(boolean ok, String message, LoginResult result);

    /** The server asked for stock back; message tells whether returning it worked. */
    void serverLoginReturnStock(String message);
}
