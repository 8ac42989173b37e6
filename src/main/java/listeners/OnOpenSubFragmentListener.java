package listeners;

import androidx.fragment.app.Fragment;

import services.web.myLibrary.library.webservices.Rest.Product;

/**
 * What a screen inside the main screen asks of its host (FragmentHolderActivity).
 */
public interface OnOpenSubFragmentListener {
    /** Shows f with the given title; back restores tagTitle. */
    void showFragmentWithTitle(String tagTitle, Fragment f, String title, String subtitle);

    String getTitleText();

    /** Opens the stock tab and orders stock of the product. */
    void onProductSelected(Product product);

    /** Shows the balance stored on the device. */
    void refreshBalance();

    /** Asks the server for the balance, then shows it. */
    void onBalanceUpdateRequested();
}
