/*
 * Receives the server login that serverLoginForReset starts. It keeps the activity, Controller and
 * username, which the rest of the reset chain reaches through it. Completion is posted with
 * runOnUiThread to ServerLoginResultRunnable, and the stock message to ServerMessageRunnable. The
 * start notice is ignored.
 */
package com.calbevio.stockclient.app.activities;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.ServerLoginCallback;
import services.web.myLibrary.library.webservices.Rest.LoginResult;

class ServerLoginHandler implements ServerLoginCallback {
    final LoginWithPinActivity activity;
    final Controller controller;
    final String username;

    ServerLoginHandler(LoginWithPinActivity activity, Controller controller, String username) {
        this.activity = activity;
        this.controller = controller;
        this.username = username;
    }

    @Override
    public void startingServerLogin() {

    }

    @Override
    public void serverLoginComplete(final boolean success, final String message, final LoginResult result) {
        activity.runOnUiThread(new ServerLoginResultRunnable(this, success, message, result));
    }

    @Override
    public void serverLoginReturnStock(String message) {
        activity.runOnUiThread(new ServerMessageRunnable(this, message));
    }
}
