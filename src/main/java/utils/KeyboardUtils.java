package utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calbevio.stockclient.app.Printer.PrinterType;

import java.util.Locale;

import services.web.myLibrary.library.controller.Controller;

/**
 * Small screen, keyboard, network and text helpers shared by the screens and the printers.
 */
public class KeyboardUtils {

    /** Only tablets may rotate; phones keep the orientation the manifest locks. */
    public static boolean allowsAnyOrientation(Context context) {
        return isTablet(context);
    }

    public static boolean isTablet(Context context) {
        return Controller.isTablet(context);
    }

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A tablet in landscape shows the order page beside the list. */
    public static boolean isDualPane(Context context) {
        return isTablet(context) && isLandscape(context);
    }

    /** True while the host can still take a callback: an activity that is not finishing. */
    public static boolean shouldNotifyListener(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** "1234.5" becomes "1,234.50"; text that is not a number is returned as it is. */
    public static String formatAmount(String amount) {
        try {
            return String.format(Locale.US, "%,.2f", Double.parseDouble(amount));
        } catch (NumberFormatException | NullPointerException e) {
            return amount;
        }
    }

    /** Groups a clear PIN in fours for display and print: "123456789012" becomes "1234 5678 9012". */
    public static String formatPin(String pin) {
        if (pin == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String digits = pin.trim();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /** Breaks text into lines of at most width characters, at spaces where it can. */
    public static String wrapText(String text, int width) {
        if (text == null || text.isEmpty() || width <= 0) {
            return text == null ? "" : text;
        }
        StringBuilder out = new StringBuilder();
        for (String paragraph : text.split("\n", -1)) {
            if (out.length() > 0) {
                out.append('\n');
            }
            int lineLength = 0;
            for (String word : paragraph.split(" ")) {
                while (word.length() > width) {
                    if (lineLength > 0) {
                        out.append('\n');
                    }
                    out.append(word, 0, width);
                    word = word.substring(width);
                    out.append('\n');
                    lineLength = 0;
                }
                if (lineLength > 0 && lineLength + 1 + word.length() > width) {
                    out.append('\n');
                    lineLength = 0;
                } else if (lineLength > 0) {
                    out.append(' ');
                    lineLength++;
                }
                out.append(word);
                lineLength += word.length();
            }
        }
        return out.toString();
    }

    /** The printer kind as analytics reports it. */
    public static String printerTypeName(PrinterType type) {
        if (type == null) {
            return "None";
        }
        switch (type) {
            case USB_PRINTER:
                return "USB";
            case NETWORK_PRINTER:
                return "Network";
            case BLUETOOTH_PRINTER:
                return "Bluetooth";
            case STANDARD_A4_PRINTER:
                return "A4";
            default:
                return "None";
        }
    }

    /** The A4 printer prints through Android's print framework, which must be present. */
    public static boolean getConnectResult(Context context) {
        return context != null && context.getSystemService(Context.PRINT_SERVICE) != null;
    }
}
