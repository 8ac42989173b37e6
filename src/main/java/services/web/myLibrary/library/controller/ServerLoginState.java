/*
 * Fixed bundle of the objects a later server login needs. It is built once and read by the
 * parameters step through ServerLoginReply's outer reference, so that step reaches the controller,
 * callback, context, base URL, database and web services without passing them again.
 */
package services.web.myLibrary.library.controller;

import android.content.Context;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.WebServices;

/**
 * State of a later server login that the parameters step (ServerLoginParamsCallback) reads through its
 * outer references.
 */
class ServerLoginState
{

    final Controller controller;
    final ServerLoginCallback callback;
    final Context context;
    final String baseUrl;
    final DBManager dbManager;
    final WebServices webServices;

    /**
     * Every field is final and set only here, and no field is checked for null.
     */
    ServerLoginState(Controller controller, ServerLoginCallback callback, Context context, String baseUrl, DBManager dbManager, WebServices webServices)
    {
        this.controller = controller;
        this.callback = callback;
        this.context = context;
        this.baseUrl = baseUrl;
        this.dbManager = dbManager;
        this.webServices = webServices;
    }
}
