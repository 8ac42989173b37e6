package services.web.myLibrary.library.controller;

import java.util.Currency;
import java.util.Locale;

/**
 * Display symbol of an ISO 4217 currency code.
 */
public class CurrencyToSymbol {

    /**
     * @return the symbol of the currency (e.g. "$" for "USD"), or the code itself when the platform
     * has no symbol for it or it is not an ISO code (e.g. "" when no params are stored yet)
     */
    public static String getSymbolForCurrencyISO(String iso) {
        try {
            return Currency.getInstance(iso.trim()).getSymbol(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return iso;
        }
    }
}
