/*
 * Prints a voucher to the screen from the voucher dialog and checks the stock taken, the PIN shown
 * and the QR code decoded with ZXing. It then shares the picture through MediaStore and leaves
 * after confirming. A second test fills the stored report preference and opens the same activity
 * with no voucher, first with default and then with large-screen resources. decode turns a bitmap
 * into the text of the QR code it holds.
 */
package vending;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevio.stockclient.app.activities.PrintToScreenActivity;
import com.calbevio.stockclient.app.activities.ScreenTestBase;
import com.calbevio.vend.starbrands.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A voucher printed to the screen shows its PIN and a QR code of the product's QR text, and shares as a picture. */
public class VoucherOnScreenTest extends ScreenTestBase {

    @Test
    public void printToScreenShowsThePinAndItsQrCode() throws Exception {
        loginWithPin();
        click(voucherDialog(), R.id.buttonPrintScreen);

        Intent shown = next(PrintToScreenActivity.class);
        // Printing takes the voucher from stock, so the 30 of product 101 on the device become 29.
        assertEquals(29, controller.getStockQuantity(101, main));
        PrintToScreenActivity screen = open(shown);
        ImageView qr = screen.findViewById(R.id.qrCode);
        // The QR bitmap is set after the activity starts, so it is awaited.
        await(() -> qr.getDrawable() != null);
        String pin = ((TextView) screen.findViewById(R.id.pin)).getText().toString();
        // The QR text is the PIN with its spaces removed, placed between "*111*" and "#". A PIN
        // shown as "1234 5678" gives "*111*12345678#".
        assertEquals("*111*" + pin.replace(" ", "") + "#", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        // The gallery keeps the picture where the share intent points.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The first image inserted into the gallery is expected at id 1. The stream registered
        // there captures what the share writes.
        Uri saved = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        shadowOf(app.getContentResolver()).registerOutputStream(saved, picture);
        screen.findViewById(R.id.print_report_onscreen_share_button).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(saved, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(picture.size() > 0);
        // Continue asks for confirmation, and its positive button finishes the activity.
        screen.findViewById(R.id.print_report_onscreen_continue_button).performClick();
        tap(ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNoVoucherTheStoredReportIsShownOnPhonesAndTablets() {
        // The report is stored as "|"-separated fields in the MyPrefs preferences; mode 0 means
        // private.
        app.getSharedPreferences("MyPrefs", 0).edit().putString("REPORT STRING", "Sales today|2|DZD200.00").commit();
        PrintToScreenActivity phone = open(PrintToScreenActivity.class);
        assertTrue(((TextView) phone.findViewById(R.id.report_display)).getText().toString().contains("DZD200.00"));
        // The "large" qualifier switches resource selection to large screens, so the second
        // activity gets the tablet layout.
        RuntimeEnvironment.setQualifiers("large");
        PrintToScreenActivity tablet = open(PrintToScreenActivity.class);
        assertTrue(((TextView) tablet.findViewById(R.id.report_display)).getText().toString().contains("DZD200.00"));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Pixels are copied row by row with the bitmap width as stride, then binarised and read.
        // decode throws if no QR code is found.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
