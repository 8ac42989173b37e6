/*
 * Shows a voucher receipt on screen by filling an HTML template, loading it into a WebView, and
 * then reporting the vend as complete. renderPinDataToScreen reads the session id, push-settle
 * value and JSON PinData from the intent, decodes the product's Base64 template, and runs
 * buildTemplate, which replaces placeholders and then adds one row per voucher. The HTML and the
 * product and distributor images are written to a dynVend folder under the files directory and
 * loaded as file URLs. When the page finishes, the progress dialog closes and the controller is
 * notified; failures show a dialog that closes the screen.
 */
package com.calbevio.stockclient.app.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.calbevio.stockclient.app.custom.ShadyButton;
import com.calbevio.vend.starbrands.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import org.jsoup.parser.Tag;

import androidx.core.app.ActivityCompat;

import pindata.PinData;
import pindata.Voucher;

import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import services.web.myLibrary.library.webservices.Rest.VendCompleteResult;

public class DynVendToScreenActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = DynVendToScreenActivity.class.getSimpleName();
    private WebView webView;
    /**
     * Both values are set in renderPinDataToScreen and read in onPageFinished, where
     * pushSettleData is parsed as an integer for the vend-complete call.
     */
    private int sessionId;
    private String pushSettleData;


    /**
     * Created by setProgressVisible(true) only when null and set back to null when hidden, so each
     * later show builds a new dialog.
     */
    private ProgressDialog loadingDialog;


    /**
     * Placeholders are replaced in the raw string before Jsoup parses it for the voucher rows. Any
     * top-level marker inside a voucher group is therefore already filled when the group's HTML is
     * captured.
     */
    private String buildTemplate(String template, PinData pin, Product product, Controller controller){
        //parse/replace elements as per tags in template document

        String replacedTemplate = replacePlaceholders(template, pin, product, controller);
        String assembledTemplate = populateVouchers(replacedTemplate, pin);


        return assembledTemplate;
    }

    /**
     * The distributor id is wrapped in a StockItem because the controller lookup takes one.
     * Returns null when the controller gives no bytes, and decodeByteArray also returns null for
     * bytes it cannot decode.
     */
    private Bitmap loadDistributorImage(int did, Controller controller){

        Bitmap bitmap = null;
        StockItem stockItem = new StockItem();
        stockItem.setDid(did);
        byte[] blob = controller.getDistributorImageForPrint(stockItem, this);

        if (blob != null) {
            bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
        }

        return bitmap;
    }

    /**
     * Same as loadDistributorImage but looked up directly by id; null when there are no bytes or
     * they cannot be decoded.
     */
    private Bitmap loadProductImage(int vid, Controller controller){

        Bitmap bitmap = null;
        byte[] blob = controller.getProductImageForPrint(vid, this);

        if (blob != null) {
            bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
        }

        return bitmap;
    }

    /**
     * Each voucher's template class names the element used as its group. The first voucher of a
     * class appends its filled row to that element. Later ones insert into the first element of
     * that class under the "Voucher" element. Every row is filled from the group's content as it
     * was before any row was added.
     */
    private String populateVouchers(String template, PinData pin){

        Document htmlDoc = Jsoup.parse(template);

        List<Voucher>vouchers = pin.getVouchers();

        // processed records the template classes already seen, and groupTemplates keeps each
        // group's inner HTML keyed by its element.
        List<String> processed = new ArrayList<>();
        List<Element> voucherGroups = new ArrayList<>();
        Map<Element, String> groupTemplates = new HashMap<>();
        // First element with class Voucher; used only when placing rows for the second and later
        // vouchers of a class.
        Element vouchersElement = htmlDoc.getElementsByClass("Voucher").first();
        Element group;

        for (int i = 0; i < vouchers.size(); i++){
            Voucher v = vouchers.get(i );

            boolean newGroup = false;
            group = null;
            String groupClass = v.getTemplateClass();

            if (!processed.contains(groupClass)){
                processed.add(groupClass);
                // The first element in the document with the class becomes the group.
                group = htmlDoc.getElementsByClass(groupClass).first();
                groupTemplates.put(group, group.html());

                newGroup = true;
                voucherGroups.add(group);
            }else{

                // If several recorded groups carry the class, the last one in the list is used.
                for (Element g : voucherGroups){

                    // Matches a group carrying the template class among its classes.
                    if (g.hasClass(groupClass)){

                        group = g;
                    }
                }
            }

            // Each row starts from the group's captured HTML. For example, if the group holds a
            // cell containing ##_PINCODE## and the voucher's PIN is 1234, the row's cell reads
            // 1234.
            String triplet = groupTemplates.get(group);

            String pincode = v.getPinCode();
            // A null PIN leaves the ##_PINCODE## marker in the row, whereas a null serial is
            // replaced with an empty string.
            if (pincode != null) {
                triplet = triplet.replace("##_PINCODE##", pincode);
            }
            String serial = v.getSerialNumber();

            if (serial != null) {
                triplet = triplet.replace("##_SERIALNUMBER##", serial);
            }else{
                triplet = triplet.replace("##_SERIALNUMBER##", "");
            }

            long expiryDate = v.getExpiryDate();
            java.text.DateFormat df = null;
            java.text.DateFormat f = null;
            // When the default locale's display language is the Arabic name, dates are formatted
            // with the French locale; otherwise the default locale is used. The pattern pads the
            // day to two digits but not the month, and the time is appended after a space.
            if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
                df = new SimpleDateFormat("dd/M/yyyy", Locale.FRANCE);
                f = new SimpleDateFormat("HH:mm", Locale.FRANCE);
            } else {
                df = new SimpleDateFormat("dd/M/yyyy");
                f = new SimpleDateFormat("HH:mm");
            }
            Date expiry = new Date(expiryDate);
            String expDate = df.format(expiry);
            String expTime = f.format(expiry);
            triplet = triplet.replace("##_EXPIRYDATE##", expDate + " " + expTime);

            // The face value passes through float, so a value of 50 is written as 50.0.
            float value = v.getFaceValue().floatValue();
            triplet = triplet.replace("##_FACEVALUE##", String.valueOf(value));


            // The new tr row carries the group class, so a later lookup by that class under the
            // Voucher element can find it or its group.
            Element tripletElement = new Element(Tag.valueOf("tr"), "").addClass(groupClass).html(triplet);

            if (newGroup) {
                group.appendChild(tripletElement);
            } else {
                // Later rows are prepended, while the first row was appended. When the first match
                // under the Voucher element is the group itself, rows for the second and later
                // vouchers therefore appear before the first voucher's row.
                vouchersElement.getElementsByClass(groupClass).first().prependChild(tripletElement);
            }
        }


        // outerHtml serialises the whole document, including the html, head and body wrappers
        // Jsoup adds when parsing.
        String html = htmlDoc.outerHtml();

        return html;
    }

 /**
  * Uses plain String.replace, so every occurrence of each marker is replaced, and markers must
  * match exactly, including combined forms such as ##CURRENCY####_VAT##. The images are saved to
  * files first, and their markers are replaced with file URLs into the dynVend folder. Because
  * saveBitmapToFile only logs failures, a null image leaves whatever file is already at that path.
  */
 private String replacePlaceholders(String htmlTemplate, PinData pin, Product product, Controller controller){

     int vid = product.getVid();
     Bitmap newProdBm = loadProductImage(vid, controller);
     saveBitmapToFile(newProdBm, "vid.bmp");
     htmlTemplate = htmlTemplate.replace( "##FILETYPE_2##|##VID##", "file:///" + this.getFilesDir() + "/dynVend/vid.bmp");

     int did = pin.getDid();
     Bitmap newDistBm = loadDistributorImage(did, controller);
     saveBitmapToFile(newDistBm, "did.bmp");
     htmlTemplate = htmlTemplate.replace( "##FILETYPE_3##|##_DID##", "file:///" + this.getFilesDir() + "/dynVend/did.bmp");

     htmlTemplate = htmlTemplate.replace("##MERCHANTNAME##", controller.getMerchantName(this));
     htmlTemplate = htmlTemplate.replace( "##INSTRUCTIONS##", controller.getProductInstructions(this, pin.getProductId().intValue()));
     htmlTemplate = htmlTemplate.replace( "##DEVICENAME##", controller.getDeviceName(this));
     // Stays empty when the version lookup throws, so ##VERSION## is replaced with nothing.
     String appVersion = "";
     try {
         appVersion = controller.getAppVersionNumber(this);
     } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
     }
     htmlTemplate = htmlTemplate.replace("##VERSION##", appVersion);
     long dateTime = pin.getDate();
     String date = "";
     java.text.DateFormat df = null;
     java.text.DateFormat f = null;

     Date d = new Date(dateTime);

     // Same locale choice and patterns as the expiry date in populateVouchers.
     if (Locale.getDefault().getDisplayLanguage().equals("العربية")) {
         df = new SimpleDateFormat("dd/M/yyyy", Locale.FRANCE);
         f = new SimpleDateFormat("HH:mm", Locale.FRANCE);
     } else {
         df = new SimpleDateFormat("dd/M/yyyy");
         f = new SimpleDateFormat("HH:mm");
     }

     date = df.format(d);
     String time = f.format(d);

     htmlTemplate = htmlTemplate.replace("##_DATE##", date);
     htmlTemplate = htmlTemplate.replace("##_TIME##", time);

     htmlTemplate = htmlTemplate.replace("##VENDORNAME##", controller.getVendorFromId(vid, this).getName());
     htmlTemplate = htmlTemplate.replace("##PRODUCTNAME##", product.getName());

     // VAT and total are cut to whole units by intValue; a total of 49.99 is written as the
     // currency symbol followed by 49.
     String vat = String.valueOf(pin.getVat().intValue());
     String currencySymbol = controller.getCurrencySymbol(this);
     htmlTemplate = htmlTemplate.replace("##CURRENCY####_VAT##", currencySymbol + vat);

     htmlTemplate = htmlTemplate.replace("##CURRENCY####_TOTAL##", currencySymbol + String.valueOf(pin.getTotal().intValue()));

     // A null reference or receipt number clears its marker instead of leaving it in the page.
     String refNo = pin.getReferenceNumber();
     if (refNo != null) {
         htmlTemplate = htmlTemplate.replace("##_REFERENCENUMBER##", refNo);
     }else{
         htmlTemplate = htmlTemplate.replace("##_REFERENCENUMBER##", "");
     }
     String receiptNo = pin.getReceiptNumber();
     if (receiptNo != null) {
         htmlTemplate = htmlTemplate.replace("##_RECEIPTNO##", receiptNo);
     }else{
         htmlTemplate = htmlTemplate.replace("##_RECEIPTNO##", "");
     }

  return htmlTemplate;
 }

    /**
     * The progress dialog is shown first and hidden only by the WebView callbacks. On the error
     * paths it stays up behind the error dialog until the activity finishes.
     */
    private void renderPinDataToScreen(){

        setProgressVisible(true);

        Bundle bundle = getIntent().getExtras();

        try {
            // A missing extras bundle throws here and is caught by the outer catch, which shows
            // the error dialog.
            sessionId = bundle.getInt("BUNDLE_KEY_SESSION_ID");
            pushSettleData = bundle.getString("BUNDLE_KEY_PUSH_SETTLE");

            String pinData  = bundle.getString("BUNDLE_KEY_PIN");
            PinData pin = new Gson().fromJson(pinData, PinData.class);

            // The PIN's product id selects the product whose template is used.
            int vid = pin.getProductId();
            Controller controller = Controller.getInstance();
            Product product = controller.getProductById(vid, this);
            String template = product.getTemplate();

            //decode the template from base64
            byte[] decodedTemplate;
            try{

                // Input that is not valid Base64 throws, ending the render with the error dialog.
                decodedTemplate = Base64.decode(template, Base64.DEFAULT);

            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG, "could not decode template while attempting to print to screen!");
                showErrorDialog();
                return;
            }

            String templateString;
            try {
                templateString = new String(decodedTemplate, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e(TAG, "could not create string template while attempting to print to screen!");
                showErrorDialog();
                return;
            }

            // An empty decoded template shows the error dialog instead of loading a blank page.
            if (!TextUtils.isEmpty(templateString)){

                Log.e(TAG, "template is - " + templateString);

                String html = buildTemplate(templateString, pin, product, controller);

                writeTemplateHtml(html);
                Log.e(TAG, "template populated");

                // Must match the folder and file name used by writeTemplateHtml.
                String htmlToLoad = "file:///" + this.getFilesDir() + "/dynVend/template.html";

                webView.loadUrl(htmlToLoad);


            }else{
                Log.e(TAG, "could not extract template while attempting to print to screen!");
                showErrorDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "could not parse pinData while attempting to print to screen!");
            showErrorDialog();
        }
    }


    /**
     * Returns without sharing while storage permission is missing; onRequestPermissionsResult
     * calls it again once the permission is granted.
     */
    private void shareScreenshot(){

        //request storage permission if not already allowed
        if (ensureStoragePermission()) {

            //create a bitmap from the webview
            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The WebView is laid out again at its current bounds before being drawn into a bitmap
            // of its on-screen width and height.
            webView.layout(webView.getLeft(), webView.getTop(), webView.getRight(), webView.getBottom());
            webView.draw(canvas);

            //insert into gallery
            ensureCameraDirectory();
            ContentResolver cr = this.getContentResolver();
            if (cr == null) {
                return;
            }

            // Stores the bitmap in the system image gallery and returns its content URL as a
            // string, or null when the insert fails.
            String url = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "title", null);

            Uri imageUri = null;
            if (url != null) {
                imageUri = Uri.parse(url);
            } else {
                String errorMessage = getString(R.string.voucher_sharing_error);
                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                return;
            }

            if (imageUri == null) {
                return;
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The share chooser starts in a new task.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/png");
            this.startActivity(shareIntent);
        }
    }

    /**
     * The dialog cannot be cancelled. Its only button closes it and finishes the activity, so
     * every error path ends this screen.
     */
    private void showErrorDialog() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(getString(R.string.errorHeading))
                .setMessage(getString(R.string.general_error))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.dialogOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * setContentView runs after show(), so it replaces the layout the ProgressDialog installs when
     * first shown with the spinner-only layout.
     */
    private void setProgressVisible(boolean visible)
    {

        if (visible) {

            if (loadingDialog == null) {

                loadingDialog = new ProgressDialog(this);
                loadingDialog.setCancelable(false);
                loadingDialog.setIndeterminate(true);
            }

            loadingDialog.show();
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setContentView(R.layout.progress_spinner_no_text);

        } else {
            if (loadingDialog != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }
    }

    /**
     * Returns true only when the permission is already granted or the API level is below 23.
     * Otherwise it requests the permission with code 123 and returns false; the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean ensureStoragePermission() {

        // Ensure that storage access is approved by the user before proceeding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // WRITE_EXTERNAL_STORAGE
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                boolean hasWriteExternalPermPreviously = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (hasWriteExternalPermPreviously) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                }

                return false;

            } else {

                return true;
            }

        } else {

            // the device is a lower version api, no need to check the perm
            return true;
        }
    }

    /**
     * Creates DCIM/Camera under external storage if it does not exist. The result of mkdirs is not
     * checked.
     */
    void ensureCameraDirectory() {

        File directory = Environment.getExternalStorageDirectory();
        if (directory == null) {
            return;
        }

        File cameraPictures = new File(directory, "DCIM/Camera");
        if (!cameraPictures.exists()) {
            cameraPictures.mkdirs();
        }
    }

    /**
     * Overwrites dynVend/template.html in the files directory. mkdir creates only the last folder,
     * which is enough because the files directory itself exists. Write failures are only logged.
     */
    public void writeTemplateHtml(String html){

        File sd = new File( this.getFilesDir(), "dynVend");
        String fileName =  "template.html";

            if(!sd.exists()){
                sd.mkdir();
            }

            try {

                File dest = new File(sd, fileName);
                FileWriter writer = new FileWriter(dest);
                writer.append(html);
                writer.flush();
                writer.close();

            }catch (Exception e){
                e.printStackTrace();
            }
    }

    /**
     * Always writes JPEG at quality 90. Any failure, including a null bitmap, is only logged, and
     * the file is closed either way.
     */
    public void saveBitmapToFile(Bitmap image, String fileName){


        try{

            File dir = new File(this.getFilesDir(), "dynVend");
            // mkdirs does nothing when the folder already exists.
            dir.mkdirs();
            File file = new File(dir, fileName);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Closes without other action; the vend-complete call is made only from onPageFinished.
        finish();
    }

    @Override
    public void onClick(View v){
        // The back icon and the continue button both just close the screen; the share icon starts
        // the screenshot share.
        switch (v.getId()) {

            case R.id.share_icon:

                shareScreenshot();
                break;

            case R.id.back_icon:
            case R.id.print_report_onscreen_continue_button:
            finish();
            break;



        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        preferences = getNamedPreferences("MyPrefs");

        setContentView(R.layout.activity_dyn_to_screen);

        ShadyButton continueButton = (ShadyButton) findViewById(R.id.print_report_onscreen_continue_button);
        continueButton.setOnClickListener(this);

        ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);

        ImageView shareIcon = (ImageView) findViewById(R.id.share_icon);
        shareIcon.setOnClickListener(this);


        webView = (WebView) findViewById(R.id.webView_dyn_to_screen);
        // JavaScript is enabled for the loaded template.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);

                // Skips hiding the dialog and notifying the controller once the activity is
                // finishing.
                if (!DynVendToScreenActivity.this.isFinishing()) {

                    setProgressVisible(false);

                    //report the vend as complete once the voucher is shown
                    Controller controller = Controller.getInstance();
                    // Both callbacks only log, so a failed vend-complete report does not change
                    // what the user sees.
                    controller.vendScriptComplete(getResources().getString(R.string.base_vend_api_url), Integer.valueOf(pushSettleData), sessionId, new DefaultRequestCallback<VendCompleteResult, String>()
                    {
                        @Override
                        public void requestFailed(String errorMessage)
                        {
                            Log.e(TAG, errorMessage);
                        }

                        @Override
                        public void requestSuccess(VendCompleteResult result)
                        {
                            Log.d(TAG, "VendComplete");
                        }
                    });


                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);

                // This overload is called for subresources as well as the page, so a failed image
                // load also shows the error dialog.
                if (!DynVendToScreenActivity.this.isFinishing()) {
                    setProgressVisible(false);
                    //display error UI hint if error
                    showErrorDialog();

                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
            {
                super.onReceivedHttpError(view, request, errorResponse);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                // Returning true blocks every navigation away from the loaded template, including
                // link taps.
                return true;
            }
        });

        renderPinDataToScreen();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            // Code 123 matches the request made in ensureStoragePermission; the share is retried
            // only when the first result is granted.
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareScreenshot();
                }
                break;
        }
    }
}
