package com.calbevio.stockclient.app.fragments;

/**
 * Shows login complete stock message from login
 */
class StockMessageRunnable implements Runnable
{
    final StockDownloadLoginCallback loginCallback;
    final String message;

    StockMessageRunnable(StockDownloadLoginCallback loginCallback, String message) {
        this.loginCallback = loginCallback;
        this.message = message;
    }

    @Override
    public void run() {
        // Skips the toast and the stock-change notice when getActivity() gives null.
        if(loginCallback.fragment.getActivity() == null)//is not attached.
            return;

        BasePrintFragment.showToast(loginCallback.fragment.getActivity(), message);
        if (loginCallback.fragment.subFragmentListener != null)
            loginCallback.fragment.subFragmentListener.refreshBalance();
    }
}
