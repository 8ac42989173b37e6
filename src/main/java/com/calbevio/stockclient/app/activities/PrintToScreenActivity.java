/*
 * Shows either a voucher or, when none is passed, the "REPORT STRING" text from preferences, and
 * can add a QR code and share the voucher as an image. onCreate takes one of two paths: on tablets
 * it fills the voucher views inline from separate intent extras, and on phones
 * populateVoucherLayout reads them from a serializable "details" map. Both paths store the PIN in
 * voucherPin. The QR request callback later strips its spaces and puts it in place of "$PIN" in
 * the server's message. Sharing draws voucherLayout into a bitmap, saves it to the media store and
 * hands it to a send intent. A permission request in between resumes through
 * onRequestPermissionsResult.
 */
package com.calbevio.stockclient.app.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calbevio.stockclient.app.custom.ShadyButton;
import com.calbevio.vend.starbrands.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import qrcode.QrCodeEncoder;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.QRMessageResult;

import androidx.core.app.ActivityCompat;

public class PrintToScreenActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = "PrintToScreenActivity";
    /**
     * Decoded from the intent's byte extras and rescaled by screen density; stays null when the
     * extra is absent.
     */
    private Bitmap productLogo;
    private Bitmap companyLogo;
    /**
     * Set by whichever onCreate path runs and later drawn into the bitmap that shareVoucherImage
     * saves.
     */
    RelativeLayout voucherLayout;
    private ImageView qrCodeView;
    private String reportText;
    private ProgressBarDialog progressBarDialog;
    /**
     * The PIN as displayed, possibly with its groups reversed; the QR callback removes its spaces
     * before use.
     */
    private String voucherPin;

    /**
     * An untitled, transparent dialog that ignores back and cannot be cancelled, so it stays up
     * until dismissProgressDialog runs.
     */
    private class ProgressBarDialog extends Dialog {
        public ProgressBarDialog(Context context) { super(context); }

        @Override
        public void onBackPressed() { }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before content is set, so this order matters.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.progress_bar_dialog);
            setCancelable(false);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void showProgressDialog() {
        // Any exception from showing the dialog is printed and ignored, so the screen carries on
        // without it.
        try {
            progressBarDialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        try {
            progressBarDialog.dismiss();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() { showExitConfirmation(); }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The continue button and back icon share one path, as do the share icon and share
            // button below.
            case R.id.print_report_onscreen_continue_button :
            case R.id.back_icon :

                showExitConfirmation();
                break;

            case R.id.share_icon :
            case R.id.print_report_onscreen_share_button :
                shareVoucherImage();
                break;

            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(logTag, "DPI : " + getResources().getDisplayMetrics().density);
        super.onCreate(savedInstanceState);
        // Loaded before branching because both the tablet and phone paths may read "REPORT STRING"
        // from it.
        preferences = getNamedPreferences("MyPrefs");
        setContentView(R.layout.print_display_layout);
        ShadyButton continueButton = (ShadyButton) findViewById(R.id.print_report_onscreen_continue_button);
        ShadyButton shareButton = (ShadyButton) findViewById(R.id.print_report_onscreen_share_button);
        ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
        ImageView shareIcon = (ImageView) findViewById(R.id.share_icon);

        qrCodeView = (ImageView)findViewById(R.id.qrCode);
        progressBarDialog = new ProgressBarDialog(this);

        continueButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        // Tablets fill the views here from separate extras; phones use populateVoucherLayout,
        // which reads a map and different view ids.
        if(Controller.isTablet(this)) {
            TextView reportDisplay = (TextView) findViewById(R.id.report_display);

            voucherLayout = (RelativeLayout) findViewById(R.id.voucherLayout);
            ImageView productLogoImageView = (ImageView) findViewById(R.id.productLogo);
            TextView merchantNameTextView = (TextView) findViewById(R.id.merchantName);
            TextView voucherText1TextView = (TextView) findViewById(R.id.voucherText1);
            TextView productNameTextView = (TextView) findViewById(R.id.productName);
            TextView voucherText2TextView = (TextView) findViewById(R.id.voucherText2);
            ImageView companyLogoImageView = (ImageView) findViewById(R.id.companyLogo);
            TextView pinSeperatorTextView = (TextView) findViewById(R.id.pinSeperator);
            TextView pinTextView = (TextView) findViewById(R.id.pin);
            TextView voucherText4TextView = (TextView) findViewById(R.id.voucherText4);

            merchantNameTextView.setTypeface(null, Typeface.BOLD);
            productNameTextView.setTypeface(null, Typeface.BOLD);
            pinTextView.setTypeface(null, Typeface.BOLD);

            Intent intent = getIntent();
            // Without an intent or a voucher in it, the voucher is hidden and the stored report
            // text is shown instead.
            if (intent == null || !intent.hasExtra("voucherpin")) {
                voucherLayout.setVisibility(View.GONE);
                String reportString = preferences.getString("REPORT STRING", null);
                String formatedReport = Controller.getInstance().ReportPrintFormat(reportString);
                reportText = formatedReport;
                reportDisplay.setText(formatedReport);
            } else {

                voucherLayout.setVisibility(View.VISIBLE);

                byte[] pl = intent.getByteArrayExtra("PRODUCT LOGO");
                byte[] cl = intent.getByteArrayExtra("COMPANY LOGO");

                    if (pl != null) {
                        productLogo = BitmapFactory.decodeByteArray(pl, 0, pl.length);
                        // The two density tests exclude each other, so exactly one scale applies:
                        // a 200x100 logo becomes 260x130 at density 2 or more and 100x50 below it;
                        // the int cast truncates, so a width of 101 at 1.3 gives 131.
                        if (getResources().getDisplayMetrics().density >= 2) {
                            productLogo = Bitmap.createScaledBitmap(productLogo, (int) (productLogo.getWidth() * 1.3), (int) (productLogo.getHeight() * 1.3), true);
                        }
                        if (getResources().getDisplayMetrics().density < 2) {
                            productLogo = Bitmap.createScaledBitmap(productLogo, (int) (productLogo.getWidth() * 0.5), (int) (productLogo.getHeight() * 0.5), true);
                        }
                    }
                    if (cl != null) {
                        // Same factors as the product logo, tested in the opposite order but still
                        // mutually exclusive.
                        companyLogo = BitmapFactory.decodeByteArray(cl, 0, cl.length);
                        if (getResources().getDisplayMetrics().density < 2) {
                            companyLogo = Bitmap.createScaledBitmap(companyLogo, (int) (companyLogo.getWidth() * 0.5), (int) (companyLogo.getHeight() * 0.5), true);
                        }
                        if (getResources().getDisplayMetrics().density >= 2) {
                            companyLogo = Bitmap.createScaledBitmap(companyLogo, (int) (companyLogo.getWidth() * 1.3), (int) (companyLogo.getHeight() * 1.3), true);
                        }
                    }

                    String merchantName = intent.getStringExtra("merchantName");
                    String productName = intent.getStringExtra("productName");
                    String pinSeperator = intent.getStringExtra("voucherpt3");
                    String pin = intent.getStringExtra("voucherpin");
                    // For an Arabic locale on API 28 or later, the space-separated groups of the
                    // PIN are put in reverse order, so "1234 5678 9012" becomes "9012 5678 1234".
                    if(Locale.getDefault().getLanguage().contains("ar") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                        String[] pinStr13 = pin.split(" ");
                        StringBuilder myNum = new StringBuilder();
                        for (int i = pinStr13.length - 1; i >= 0; i--) myNum.append(pinStr13[i]).append(" ");
                        pin = myNum.toString().trim();
                    }
                    voucherPin = pin;
                    String voucherText1 = intent.getStringExtra("voucherpt1");
                    String voucherText2 = intent.getStringExtra("voucherpt2");
                    String voucherText4 = intent.getStringExtra("voucherpt4");

                    voucherText1TextView.setText(voucherText1);
                    // Logos are first set directly here; the layout flag below may then overwrite
                    // them.
                    if (productLogoImageView != null) {
                        productLogoImageView.setImageBitmap(productLogo);
                    }
                    if (companyLogoImageView != null) {
                        companyLogoImageView.setImageBitmap(companyLogo);
                    }

                    // Flag 1024 keeps each logo in its own view; any other value, including the
                    // default 0 for a missing extra, swaps them. The swap only happens for
                    // non-null logos. With no company logo, productLogoImageView therefore keeps
                    // the product logo set just above.
                    boolean showProductTopLeft = intent.getIntExtra("layoutFlags", 0) == 1024;
                    if (showProductTopLeft) {
                        if (productLogoImageView != null && productLogo != null) {
                            productLogoImageView.setImageBitmap(productLogo);
                        }
                        if (companyLogoImageView != null && companyLogo != null) {
                            companyLogoImageView.setImageBitmap(companyLogo);
                        }
                    } else {
                        if (productLogoImageView != null && companyLogo != null) {
                            productLogoImageView.setImageBitmap(companyLogo);
                        }
                        if (companyLogoImageView != null && productLogo != null) {
                            companyLogoImageView.setImageBitmap(productLogo);
                        }
                    }

                    voucherText2TextView.setText(voucherText2);
                    voucherText4TextView.setText(voucherText4);
                    merchantNameTextView.setText(merchantName);
                    productNameTextView.setText(productName);
                    pinSeperatorTextView.setText(pinSeperator);
                    pinTextView.setText(pin);

            }

        }else {
            populateVoucherLayout();
        }

        try {

            // With no "productId" extra the default -1 skips the QR request entirely; otherwise
            // the progress dialog stays up until one of the callbacks dismisses it.
            int productId = getIntent().getIntExtra("productId", -1);
            if (productId != -1) {
                showProgressDialog();
                Controller.getInstance().getQRMessage(productId, getString(R.string.base_vend_api_url),
                        new DefaultRequestCallback<QRMessageResult, String>() {
                            @Override
                            public void requestFailed(String responseObject) {
                                Log.e("QRMessageResult", "QRMessageResult - " + responseObject);
                                dismissProgressDialog();
                            }

                            @Override
                            public void requestSuccess(QRMessageResult responseObject) {
                                Log.e("QRMessageResult", "QRMessageResult - success");

                                DisplayMetrics displaymetrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                int width = displaymetrics.widthPixels;

                                // The QR side is a third of the screen width on tablets and half
                                // on phones: a 1080 px wide phone gives 540 px, and an 1800 px
                                // tablet gives 600 px.
                                int smallerDimension = Controller.isTablet(PrintToScreenActivity.this) ? width / 3 : width / 2;

                                // Spaces are removed before substitution, so a PIN shown as "1234
                                // 5678" goes into the message as "12345678".
                                voucherPin = voucherPin.replaceAll(" ", "");
                                String s = responseObject.content.replace("$PIN", voucherPin);
                                QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(s, null, "TEXT_TYPE", smallerDimension);
                                try {
                                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                                    qrCodeView.setImageBitmap(bitmap);
                                } catch (Exception e) {
                                    Log.e(logTag, e.toString());
                                }
                                dismissProgressDialog();
                            }
                        });
            }
        } catch (Exception e) {
            // Exceptions raised while reading the extra or starting the request are printed, and
            // the screen stays open without a QR code.
            e.printStackTrace();
        }
    }

    /**
     * Phone version of the voucher fill. All voucher data comes from one "details" map, the logos
     * go into topLogo and bottomLogo, and it also fills date, time, device, version, receipt,
     * serial, expiry and value rows.
     */
    private void populateVoucherLayout() {

    	TextView reportDisplay = (TextView) findViewById(R.id.report_display);

    	voucherLayout = (RelativeLayout) findViewById(R.id.voucherLayout);

    	ImageView productLogoImageView = (ImageView) findViewById(R.id.topLogo);
    	TextView merchantNameTextView = (TextView) findViewById(R.id.merchantName);
    	TextView productNameTextView = (TextView) findViewById(R.id.productName);
    	ImageView companyLogoImageView = (ImageView) findViewById(R.id.bottomLogo);
    	float dpi = getResources().getDisplayMetrics().density;
    	Log.e(logTag, "DPI : " + dpi);
		TextView pinSeperatorTextView = (TextView) findViewById(R.id.pinSeperator);
    	TextView pinTextView = (TextView) findViewById(R.id.pin);
    	TextView voucherText4TextView = (TextView) findViewById(R.id.voucherText4);

    	TextView phoneDateTxtVw = (TextView) findViewById(R.id.phone_date);
    	TextView phoneTimeTxtVw = (TextView) findViewById(R.id.phone_time);
    	TextView phoneTidTxtVw = (TextView) findViewById(R.id.phone_tid);
    	TextView phoneVersionTxtVw = (TextView) findViewById(R.id.phone_version);

    	TextView phoneReceipt = (TextView) findViewById(R.id.phone_receipt_title);
    	TextView phoneReceiptNo = (TextView) findViewById(R.id.phone_receipt_value);
    	TextView phoneSerial = (TextView) findViewById(R.id.phone_serial_title);
    	TextView phoneSerialNo = (TextView) findViewById(R.id.phone_serial_value);
    	TextView phoneExpires = (TextView) findViewById(R.id.phone_expires_title);
    	TextView phoneExpiresNo = (TextView) findViewById(R.id.phone_expires_value);
    	TextView phoneValue = (TextView) findViewById(R.id.phone_value_title);
    	TextView phoneValueNo = (TextView) findViewById(R.id.phone_value_value);

		TextView reprintDeclaration = (TextView) findViewById(R.id.reprintDeclaration);

		merchantNameTextView.setTypeface(null, Typeface.BOLD);
    	productNameTextView.setTypeface(null, Typeface.BOLD);
    	pinTextView.setTypeface(null, Typeface.BOLD);

    	Intent intent = getIntent();
    	// Without an intent or a voucher in it, the stored report is shown.
    	if (intent == null || !intent.hasExtra("details")) {
    		voucherLayout.setVisibility(View.GONE);
    		String reportString = preferences.getString("REPORT STRING", null);
    		String formatedReport = Controller.getInstance().ReportPrintFormat(reportString);
    		reportText = formatedReport;
    		reportDisplay.setText(formatedReport);
    		Log.e(logTag, "report string : " + formatedReport);
    	}else {

    		@SuppressWarnings("unchecked")
			HashMap<String, String> ary = (HashMap<String, String>) intent.getSerializableExtra("details");

        	voucherLayout.setVisibility(View.VISIBLE);

			byte[] pl = intent.getByteArrayExtra("PRODUCT LOGO");
                byte[] cl = intent.getByteArrayExtra("COMPANY LOGO");
                if (pl != null) {
                    productLogo = BitmapFactory.decodeByteArray(pl, 0, pl.length);
                    // Product logo scaling on phones: 0.9x up to density 2 and 1.6x above it, so a
                    // 100 px logo becomes 90 px or 160 px.
                    if (getResources().getDisplayMetrics().density <= 2){
                        productLogo = Bitmap.createScaledBitmap(productLogo, (int)(productLogo.getWidth()*0.9), (int)(productLogo.getHeight()*0.9), true);
                    }
                    if (getResources().getDisplayMetrics().density > 2){
                        productLogo = Bitmap.createScaledBitmap(productLogo, (int)(productLogo.getWidth()*1.6), (int)(productLogo.getHeight()*1.6), true);
                    }

                }
                if (cl != null) {
                    companyLogo = BitmapFactory.decodeByteArray(cl, 0, cl.length);
                    // At exactly density 2 both the 0.9 and the 1.2 steps run on the company logo:
                    // 100 px becomes 90 px, then 108 px.
                    if (getResources().getDisplayMetrics().density <= 2){
                        companyLogo = Bitmap.createScaledBitmap(companyLogo, (int)(companyLogo.getWidth()*0.9), (int)(companyLogo.getHeight()*0.9), true);
                    }
                    if (getResources().getDisplayMetrics().density == 2){
                        companyLogo = Bitmap.createScaledBitmap(companyLogo, (int)(companyLogo.getWidth()*1.2), (int)(companyLogo.getHeight()*1.2), true);
                    }
                    if (getResources().getDisplayMetrics().density > 2){
                        companyLogo = Bitmap.createScaledBitmap(companyLogo, (int)(companyLogo.getWidth()*1.6), (int)(companyLogo.getHeight()*1.6), true);
                    }
                }

                boolean showProductTopLeft = false;
                String tempStr = ary.get("layoutFlags");
                // In the map the layout flag is a string, so only the exact text "1024" keeps the
                // logos in place.
                if (tempStr != null && tempStr.equals("1024")) {
                    showProductTopLeft = true;
                }

                // Unlike the tablet path there are no null checks here, so a missing logo leaves
                // its view without an image.
                if (showProductTopLeft) {
                    productLogoImageView.setImageBitmap(productLogo);
                    companyLogoImageView.setImageBitmap(companyLogo);
                } else {
                    productLogoImageView.setImageBitmap(companyLogo);
                    companyLogoImageView.setImageBitmap(productLogo);
                }

    		merchantNameTextView.setText(ary.get("merchantName"));
    		productNameTextView.setText(ary.get("productName"));

    		// The separator label comes from resources rather than from the voucher data.
    		pinSeperatorTextView.setText(getString(R.string.Pin));
    		String pin = ary.get("voucherpin");
			if(Locale.getDefault().getLanguage().contains("ar") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
				String[] pinStr13 = pin.split(" ");
				StringBuilder myNum = new StringBuilder();
				for (int i = pinStr13.length - 1; i >= 0; i--) myNum.append(pinStr13[i]).append(" ");
				pin = myNum.toString().trim();
			}
			voucherPin = pin;
    		pinTextView.setText(pin);

            String instruction = ary.get("instructions");
            if(instruction != null) {
                // Line breaks are stripped so the instructions form one line; when absent, the
                // view keeps its layout text.
                instruction = instruction.replaceAll("\\r|\\n", "");
                voucherText4TextView.setText(instruction);
            }

    		phoneDateTxtVw.setText(ary.get("currentDate"));
    		phoneTimeTxtVw.setText(ary.get("time"));
    		phoneTidTxtVw.setText(ary.get("deviceId"));
    		phoneVersionTxtVw.setText(ary.get("version"));
    		phoneReceipt.setText(getString(R.string.receipt_for_printer));
    		// The localized label doubles as the map key, so values are found only if the map was
    		// built with the same label text as the current locale's.
    		phoneReceiptNo.setText(ary.get(getString(R.string.receipt_for_printer)));
    		phoneSerial.setText(getString(R.string.serialNo_for_printer));
    		phoneSerialNo.setText(ary.get(getString(R.string.serialNo_for_printer)));
    		phoneExpires.setText(getString(R.string.expiry_for_printer));
    		phoneExpiresNo.setText(ary.get(getString(R.string.expiry_for_printer)));
    		phoneValue.setText(getString(R.string.value_for_printer));
    		phoneValueNo.setText(ary.get(getString(R.string.value_for_printer)));

			// Presence of the "isreprint" key alone shows the declaration, whatever its value.
			if (ary.containsKey("isreprint") && reprintDeclaration != null) {
				reprintDeclaration.setVisibility(View.VISIBLE);
			}
    	}
    }

    private void shareVoucherImage() {
    	// Without permission this returns at once; onRequestPermissionsResult calls back in once
    	// the user grants it.
    	if (checkWriteStoragePermission()) {
			Bitmap b = Bitmap.createBitmap(voucherLayout.getWidth(), voucherLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			// The view is laid out again at its current bounds before being drawn onto the canvas.
			voucherLayout.layout(voucherLayout.getLeft(), voucherLayout.getTop(), voucherLayout.getRight(), voucherLayout.getBottom());
			voucherLayout.draw(c);
			ensureCameraDirectory();
			if (getContentResolver() != null) {
				// insertImage returns null when saving fails, which leads to the error toast
				// instead of a share.
				String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, "title", null);
				if (path != null) {
					Uri screenshotUri = Uri.parse(path);

					if (screenshotUri != null) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						// The share intent is started as a new task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
						intent.setType("image/png");
						startActivity(intent);
					}

				} else {
					Toast.makeText(this, getString(R.string.voucher_sharing_error), Toast.LENGTH_LONG).show();
				}
			}
		}
    }

    /**
     * Creates DCIM/Camera under external storage when it is missing; the result of mkdirs is not
     * checked.
     */
    void ensureCameraDirectory() {
        File externalStorage = Environment.getExternalStorageDirectory();
        if (externalStorage != null) {
            File cameraDir = new File(externalStorage, "DCIM/Camera");
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
        }

	}

    /**
     * The literal 123 in onRequestPermissionsResult must match this value for sharing to resume.
     */
    int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL = 123;

    /**
     * Returns true below API 23 or when already granted. Otherwise it requests the permission and
     * returns false; both rationale branches make the same request.
     */
    public boolean checkWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                boolean should = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (should) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // grantResults is empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareVoucherImage();
                }

        }
    }

    /**
     * "Yes" finishes the screen and "No" cancels the dialog; being cancelable, back also dismisses
     * it.
     */
    private void showExitConfirmation() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(PrintToScreenActivity.this);

		alertDialog.setTitle(getString(R.string.close_printed_voucher_message))
			    	.setCancelable(true)
			    	.setPositiveButton(getString(R.string.exit_yes), new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int id) {
							finish();
			    		}
			    	})
			    	.setNegativeButton(getString(R.string.exit_no),new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int id) {
			    			dialog.cancel();
			    		}
			    	});
		 
				// The dialog from create() is discarded; show() on the builder creates and shows
				// another one.
				alertDialog.create();
				alertDialog.show();
		
	}
}
