package com.calbevio.stockclient.app.activities;

import android.widget.Toast;

/**
 * Shows the server's stock message; the reset goes on when the login completes.
 */
class ServerMessageRunnable implements Runnable {
    final ServerLoginHandler handler;
    final String message;

    ServerMessageRunnable(ServerLoginHandler handler, String message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(handler.activity, message, Toast.LENGTH_LONG).show();
    }
}
