package services.web.myLibrary.library.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.R;
import services.web.myLibrary.library.WebServices;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.OnlineTransaction;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.QRMessageResult;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.VoucherMessageResult;
import services.web.myLibrary.library.webservices.Rest.AccountBalanceResult;
import services.web.myLibrary.library.webservices.Rest.ApplicationFileRequest;
import services.web.myLibrary.library.webservices.Rest.ApplicationFileResult;
import services.web.myLibrary.library.webservices.Rest.DownloadFileRequest;
import services.web.myLibrary.library.webservices.Rest.DownloadFileResult;
import services.web.myLibrary.library.webservices.Rest.File;
import services.web.myLibrary.library.webservices.Rest.GrnRequest;
import services.web.myLibrary.library.webservices.Rest.GrnResult;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.ParamResult;
import services.web.myLibrary.library.webservices.Rest.Product;
import services.web.myLibrary.library.webservices.Rest.ProductRequest;
import services.web.myLibrary.library.webservices.Rest.ProductResult;
import services.web.myLibrary.library.webservices.Rest.Report;
import services.web.myLibrary.library.webservices.Rest.ReportRequest;
import services.web.myLibrary.library.webservices.Rest.ReportResult;
import services.web.myLibrary.library.webservices.Rest.ReportsTabV1Response;
import services.web.myLibrary.library.webservices.Rest.ResetPinResult;
import services.web.myLibrary.library.webservices.Rest.RestClient;
import services.web.myLibrary.library.webservices.Rest.SaleItem;
import services.web.myLibrary.library.webservices.Rest.SalesRequest;
import services.web.myLibrary.library.webservices.Rest.SalesResult;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import services.web.myLibrary.library.webservices.Rest.StockOnlineResult;
import services.web.myLibrary.library.webservices.Rest.StockRequest;
import services.web.myLibrary.library.webservices.Rest.StockResult;
import services.web.myLibrary.library.webservices.Rest.StockReturnCompleteResult;
import services.web.myLibrary.library.webservices.Rest.StockReturnItem;
import services.web.myLibrary.library.webservices.Rest.StockReturnResult;
import services.web.myLibrary.library.webservices.Rest.VendCompleteResult;
import services.web.myLibrary.library.webservices.Rest.VendScriptDatum;
import services.web.myLibrary.library.webservices.Rest.VendScriptResult;
import services.web.myLibrary.library.webservices.Rest.Vendor;
import services.web.myLibrary.library.webservices.Rest.VendorRequest;
import services.web.myLibrary.library.webservices.Rest.VendorResult;
import services.web.myLibrary.library.webservices.Rest.VendorsPlusAppFilesListResult;
import services.web.myLibrary.library.webservices.Rest.VerifyAccountResult;
import services.web.myLibrary.library.webservices.SharedDefinitions.ArchiveStock;
import services.web.myLibrary.library.webservices.SharedDefinitions.ReportsTab;
import services.web.myLibrary.library.webservices.SharedDefinitions.SystemParams;

public class Controller {

    public final static String sFORCEPARAMSUPDATE = "forceParamsUpdate";

    private static final String mTag = "CONTROLLER";

    public static final String TAG = "Controller";

    private static final String RECEIPT_NUMBER = "receiptNum";

    /**
     * These constants represent the possible languages the device can have, they are sent as an integer to the server when logging in
     * <p/>
     * - EENGLISH is English
     * - EFRENCH is French
     * - EOTHER is any other language
     */
    public enum ETLDeviceLanguage {
        EENGLISH(1),
        EFRENCH(2),
        EOTHER(3);

        private int numVal;

        ETLDeviceLanguage(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }

        @Override
        public String toString() {
            return Integer.toString(numVal);
        }
    }

    // encapsulates the result of a login so we can inform the view of how it went
    public enum LoginReturnCode {
        ESUCCESS,
        ENEEDTOAUTHENTICATE,
        EINCORRECTPASSWORD,
        EINCORRECTPASSWORDORUSERNAME,
        EUNKNOWNUSER,
        EUNKOWNERROR

    }

    public static final int s_MRU = 25;

    protected SharedPreferences sharedPreferences;
    protected SharedPreferences.Editor editor;

    /** Only instance of the class that will ever exist **/
    private static Controller sInstance = null;

    public static final String PREFERENCESTORE = "MyPrefs";

    public static final String s_LANG_FRENCH = "fr";

    public static final String s_LANG_ENGLISH = "en";

    private static final String sFIRSTLOGINSTRING = "firstLogin";

    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private List<StockItem> mLastRecievedStockList = null;
    private int mSalesLoopCount = 25;
    public static final String s_TAG = "Controller";

    /**
     * Private constructor, singleton, prevents multiple instances
     */
    private Controller() {
    }

    /**
     * Gets the current instance of the controller for all the application <br>
     * <br>
     * Controller is a singleton
     * 
     * @return The current instance of the controller
     */
    public static Controller getInstance() {
        if (sInstance == null) {
            sInstance = new Controller();
        }
        return sInstance;
    }

    private byte[] Base64Decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
    
    private static String ByteToHexStr(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Generates a random key of the given number of bytes as a hex string
     *
     * @param length number of random bytes
     * @return the random bytes as a hex string
     * @throws NoSuchAlgorithmException
     */
    final String generateKeyA(int length) throws NoSuchAlgorithmException {
        byte[] keyBytes = new byte[length];
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
        synchronized (keyBytes) {
            random.nextBytes(keyBytes);
        }
        return ByteToHexStr(keyBytes).replace("-", "");
    }

    /**
     * 
     * @param serverLoginCallback
     * @param result
     * @param context
     */
    private void callbackLoginComplete(ServerLoginCallback serverLoginCallback, LoginResult result, Context context, ParamResult params) {
        /* Call back to the monitor */
        // If we got new params, replace the current ones on the DB
        if (params != null) {
            DBManager dbManager = DBManager.getInstance(context);
            dbManager.dropParamsTable();
            dbManager.addParametersV1(params);
        }

        // Make sure that we set the forceParams flag to false
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESTORE, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(sFORCEPARAMSUPDATE, false).apply();
        SharedPrefsUtils.setBooleanPreference(context, "BLOCKING_LOGIN", false);

        serverLoginCallback.serverLoginComplete(true, "", result);
    }


    private void commitStockToDb(Context context, FirebaseAnalytics mFirebaseAnalytics) {
        DBManager dbManager = DBManager.getInstance(context);
        for (StockItem item : mLastRecievedStockList) {
            if (item != null)
                dbManager.addStock(String.valueOf(item.getExpirydate()), item.getPincode(), item.getPid(), item.getSerialnumber(), item.getSid(), item.getDid());
        }
        ArrayList<StockItem> items = new ArrayList<>(mLastRecievedStockList);

        AnalyticsHelper.sendDownloadStockAnalytics(mFirebaseAnalytics, items,context);
    }


    /**
     * delegate method to decide whether stock return is necessary or not, either calls recordSales() or returnStockAndCompleteLogin()
     *
     * @param loginResult
     * @param webService
     * @param serverBaseURL
     * @param listener
     * @param context
     */
    final void handleReturnStock(LoginResult loginResult, final WebServices webService, final String serverBaseURL, final ServerLoginCallback listener, final Context context, final DBManager dbManager,final FirebaseAnalytics mFirebaseAnalytics) {
        if (salesToReturn(context)) {
            recordSales(context, serverBaseURL, new DefaultRequestCallback<SalesResult, String>() {
                @Override
                public void requestFailed(String errorMessage) {
                    listener.serverLoginComplete(false, "Error returning sales prior to returning stock", loginResult);
                }

                @Override
                public void requestSuccess(SalesResult result) {
                    returnStockAndCompleteLogin(webService, serverBaseURL, loginResult, listener, context, dbManager,mFirebaseAnalytics);
                }
            });
        }
        else {
            returnStockAndCompleteLogin(webService, serverBaseURL, loginResult, listener, context, dbManager,mFirebaseAnalytics);
        }
    }


    private static byte[] hexStringtoByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Checks if the tablet or phone that the application is installed on is OTG supported
     * 
     * @param context
     *            A valid context for determining native properties
     * @return True if the device supports USB host mode
     */
    public static boolean isOTGSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_USB_HOST);
    }

    public static boolean isLandscape(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (metrics.widthPixels > metrics.heightPixels);
    }

    /**
     * Determines if we are running on a tablet
     * 
     * @param context
     *            Context
     * @return boolean - True if detected a tablet, false if it is not a tablet
     */
    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }

        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Pads the string on the left with spaces up to the given length.
     *
     * @param inputString The string to be padded
     * @param length      The desired length of the output string
     * @return The resulting string.
     */
    public static String padLeft(String inputString, int length) {
        return String.format("%1$" + length + "s", inputString);
    }
    public static String padRight(String inputString, int length) {
        return String.format("%1$-" + length + "s", inputString);
    }


    /**
     * @param context use to access database etc
     * @return the device name stored in the database
     */
    public String getDeviceName(Context context) {
        return DBManager.getInstance(context).getDeviceName();
    }


    /**
     * sends the sales in the sales table to the server via HTTP POST in batches, each batch is deleted from the sales table once the server accepts it
     *
     * @param context  use to access database etc.
     */
    private void recordSales(final Context context, final String serverAddress, final DefaultRequestCallback<SalesResult, String> callback) {
        final DBManager dbManager = DBManager.getInstance(context);
        final WebServices webServices = WebServices.getInstance();
        final int sessionId = dbManager.getSessionId();
        final ArrayList<SaleItem> salesList = dbManager.getSalesList();
        if (salesList.size() > 0) {
            final ArrayList<SaleItem> subSales = new ArrayList<>();
            int i = 0;
            while (i < mSalesLoopCount) {
                if (salesList.size() > i)
                    subSales.add(salesList.get(i));
                i++;
            }

            webServices.postSales(serverAddress, new SalesRequest(subSales, sessionId), new DefaultRequestCallback<SalesResult, String>() {
                @Override
                public void requestFailed(String errorMessage) {
                    callback.requestFailed(errorMessage);
                }

                @Override
                public void requestSuccess(SalesResult result) {
                    for (int i = 0; i < subSales.size(); i++) {  //always going to be the smaller list of sales which is sent to the server
                        dbManager.deleteSales(subSales.get(i).getSid());
                        dbManager.deleteSales(salesList.get(i).getSid());
                    }

                    if (dbManager.getSalesList().size() > 0) {
                        recordSales(context, serverAddress, callback);
                    }
                    else  {
                        callback.requestSuccess(result);
                    }
                }
            });
        }
    }



    /**
     * returns the remaining stock
     */
    private void returnStockAndCompleteLogin(final WebServices webService, final String serverBaseURL, final LoginResult loginResult, final ServerLoginCallback listener,
                                             final Context context, final DBManager dbManager, final FirebaseAnalytics mFirebaseAnalytics) {
        webService.stockReturn(serverBaseURL, loginResult.getSession(), new DefaultRequestCallback<StockReturnResult, String>() {
            @Override
            public void requestFailed(String errorMessage) {
                String message = context.getString(R.string.stock_return_failed);
                listener.serverLoginReturnStock(message);
                callbackLoginComplete(listener, loginResult, context, null);
            }

            @Override
            public void requestSuccess(StockReturnResult result) {
                List<StockReturnItem> stockReturnItemList = result.getStockreturnlist();
                if (stockReturnItemList != null) {

                    boolean allStockItemsPresent = true;
                    for (StockReturnItem stockReturnItem : stockReturnItemList) {
                        int pid = stockReturnItem.getPid();
                        int qty = stockReturnItem.getQty();
                        int stockCount = dbManager.getStockListCount(pid);
                        if (stockCount < qty) {
                            allStockItemsPresent = false;
                            break;
                        }
                    }

                    if (allStockItemsPresent) {
                        webService.stockReturnComplete(serverBaseURL, loginResult.getSession(), new DefaultRequestCallback<StockReturnCompleteResult, String>() {
                            @Override
                            public void requestFailed(String errorMessage) {
                                String message = context.getString(R.string.stock_return_failed);
                                listener.serverLoginReturnStock(message);
                                callbackLoginComplete(listener, loginResult, context, null);
                            }

                            @Override
                            public void requestSuccess(StockReturnCompleteResult result) {
                                int errorCode = result.getErrorcode();
                                if (errorCode == 0) {
                                    for (StockReturnItem stockReturnItem : stockReturnItemList) {
                                        int pid = stockReturnItem.getPid();
                                        int qty = stockReturnItem.getQty();
                                        dbManager.removeStockReturned(pid, qty);


                                        Bundle stockReturnedParams = new Bundle();
                                        stockReturnedParams.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(pid));
                                        stockReturnedParams.putLong(FirebaseAnalytics.Param.QUANTITY, qty);

                                        mFirebaseAnalytics.logEvent("stock_returned", stockReturnedParams);

                                    }
                                    SharedPrefsUtils.setFloatPreference(context, "KEY_BALANCE_VALUE", result.getAccountBalance().intValue());

                                    String message = context.getString(R.string.stock_return_success);
                                    listener.serverLoginReturnStock(message);
                                    callbackLoginComplete(listener, loginResult, context, null);
                                }
                                else {
                                    String message = context.getString(R.string.stock_return_failed);
                                    listener.serverLoginReturnStock(message);
                                    callbackLoginComplete(listener, loginResult, context, null);
                                }
                            }
                        });

                    }
                    else {
                        Log.e(TAG, "Stock return failed due to the device not having all stock listed");
                        String message = context.getString(R.string.stock_return_failed);
                        listener.serverLoginReturnStock(message);
                        callbackLoginComplete(listener, loginResult, context, null);
                    }
                }
                else {
                    String message = context.getString(R.string.stock_return_failed);
                    listener.serverLoginReturnStock(message);
                    callbackLoginComplete(listener, loginResult, context, null);
                }
            }
        });
    }

    private void sendStockAnalytics(FirebaseAnalytics mFirebaseAnalytics, List<StockItem> mLastRecievedStockList,Context context) {
        HashMap<Integer, Integer> stockTypeCountMap = new HashMap<>();
        DBManager dbManager = DBManager.getInstance(context);

        for (StockItem stockItem: mLastRecievedStockList) {
            int ecode = dbManager.getEcodeForProductId(stockItem.getPid());

            if (stockTypeCountMap.containsKey(ecode)) {
                Integer oldVal = stockTypeCountMap.get(ecode);
                oldVal++;
                stockTypeCountMap.put(ecode,oldVal);
            }
            else {
                stockTypeCountMap.put(ecode,1);
            }
        }

        ArrayList<Bundle> itemsArrayList = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : stockTypeCountMap.entrySet()) {
            int itemId = entry.getKey();
            int quantity = entry.getValue();
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(itemId));
            bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);
            itemsArrayList.add(bundle);
        }

        Bundle params = new Bundle();
        params.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, itemsArrayList);
        mFirebaseAnalytics.logEvent("stock_received", params);
    }

    /**
     * Method that has common code in the event of a successful login where the device is not yet authenticated
     * 
     * @param serverLoginListener
     *            Listener to reply on
     * @param loginResult
     *            The result of the login
     * @param context
     *            A valid context for transactions
     * @param params
     */
    final void firstTimeGetAll(final ServerLoginCallback serverLoginListener, final LoginResult loginResult, final ParamResult params,
           final WebServices webService, final String serverBaseURL, final DBManager dbManager, final Context context) {
        /* Get vendors and application files list */
        VendorRequest vendorRequest = new VendorRequest(loginResult.getSession());
        Observable<VendorResult> vendorResponseObservable = RestClient.getInstance(serverBaseURL).getRestService().getVendors(vendorRequest);
        final ApplicationFileRequest appFileRequest = new ApplicationFileRequest(loginResult.getSession());
        Observable<ApplicationFileResult> appFileObservableResponse = RestClient.getInstance(serverBaseURL).getRestService().getApplicationFiles(appFileRequest);

        Observable<VendorsPlusAppFilesListResult> combinedObservable = Observable.zip(vendorResponseObservable, appFileObservableResponse,
                new BiFunction<VendorResult, ApplicationFileResult, VendorsPlusAppFilesListResult>() {
                    @Override
                    public VendorsPlusAppFilesListResult apply(VendorResult vendorResult, ApplicationFileResult appFileResult) {
                        // Check returned results. If errors occurred, return a result so we know to ignore the results
                        if (vendorResult == null || appFileResult == null) {
                            // Take results parameters off shared preferences
                            dbManager.dropAuthTable();
                            serverLoginListener.serverLoginComplete(false, "Failed to get app files, null result", loginResult);
                        }
                        else if (appFileResult.getErrorcode() != 0 || vendorResult.getErrorcode() != 0) {
                            // Take results parameters off shared preferences
                            dbManager.dropAuthTable();
                            serverLoginListener.serverLoginComplete(false, "Failed to get app files. Bad error code", loginResult);
                        }
                        else {
                            Log.d(Controller.TAG, "firstTimeGetAll got app file list plus vendors");

                            List<Vendor> vendors = vendorResult.getVendorlist();
                            for (Vendor vendor : vendors) {
                                dbManager.addVendors(vendor.getName(), vendor.getVid(), vendor.getIid(), vendor.getAddrprint());
                            }

                            getProductsAndImagesFirstTime(vendorResult, appFileResult, serverBaseURL, loginResult, dbManager, serverLoginListener, context, params);
                        }

                        // Return new parameters
                        return new VendorsPlusAppFilesListResult(vendorResult, appFileResult);
                    }
                });

        combinedObservable.onErrorReturn(new Function<Throwable, VendorsPlusAppFilesListResult>() {
            @Override
            public VendorsPlusAppFilesListResult apply(Throwable throwable) {
                Log.e(TAG, throwable.getMessage());
                VendorsPlusAppFilesListResult result = new VendorsPlusAppFilesListResult(null, null);
                result.setErrorMsg(throwable.getMessage());
                return result;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<VendorsPlusAppFilesListResult>() {
            @Override
            public void accept(VendorsPlusAppFilesListResult vendorsPlusAppFilesListResult) {
                VendorResult vendorResult = vendorsPlusAppFilesListResult.getVendorResult();
                ApplicationFileResult applicationFileResult = vendorsPlusAppFilesListResult.getApplicationFileResult();

                // Check returned results. If errors occurred, return a result so we know to ignore the results
                if (vendorResult == null || applicationFileResult == null) {
                    // Take results parameters off shared preferences
                    dbManager.dropAuthTable();
                    serverLoginListener.serverLoginComplete(false, vendorsPlusAppFilesListResult.getErrorMsg(), loginResult);
                }
            }
        });
    }

    /**
     * Helper function for firstTimeGetAll() which gets all products and images using the app file result and vendor result
     *
     * @param vendorResult
     * @param applicationFileResult
     * @param serverBaseURL
     * @param loginResult
     * @param dbManager
     * @param serverLoginListener
     * @param context
     */
    private void getProductsAndImagesFirstTime(VendorResult vendorResult, ApplicationFileResult applicationFileResult, final String serverBaseURL,
                                               final LoginResult loginResult, final DBManager dbManager, final ServerLoginCallback serverLoginListener, final Context context, final ParamResult params) {
        List<Vendor> vendorList = vendorResult.getVendorlist();
        final List<File> fileList = applicationFileResult.getFilelist();
        List<Observable<ProductResult>> productObservableList = new ArrayList<>();
        List<Observable<DownloadFileResult>> imageObservableList = new ArrayList<>();

        if (vendorList != null && vendorList.size() > 0) {
            for (Vendor vendor : vendorList) {
                Observable<ProductResult> productObservableResponse = RestClient.getInstance(serverBaseURL).getRestService()
                        .getProducts(new ProductRequest(loginResult.getSession(), vendor.getVid())).subscribeOn(Schedulers.io()).onErrorReturnItem(new ProductResult("AppGetError"));

                productObservableList.add(productObservableResponse);
            }

            if (fileList != null && fileList.size() > 0) {
                for (File file : fileList) {
                    Observable<DownloadFileResult> imageObservableResponse = RestClient.getInstance(serverBaseURL).getRestService()
                            .downloadFile(new DownloadFileRequest(file.getFileid(), loginResult.getSession())).onErrorReturnItem(new DownloadFileResult("AppGetError"))
                            .subscribeOn(Schedulers.io());
                    imageObservableList.add(imageObservableResponse);
                }
            }
            final List<Observable<DownloadFileResult>> imageObservables = imageObservableList;

            Observable
                    .zip(productObservableList, new Function<Object[], Object[]>() {
                        @Override
                        public Object[] apply(Object[] objects) {
                            return objects;
                        }
                    })
                    .subscribe(new Consumer<Object[]>() {
                        @Override
                        public void accept(Object[] objects) {
                            // Check returned results. If errors occurred, return a result so we know to ignore the results
                            boolean errorOccurred = false;

                            for (Object object : objects) {
                                ProductResult productResult = (ProductResult) object;
                                if (productResult.getErrorstring() != null && productResult.getErrorstring().equals("AppGetError")) {
                                    errorOccurred = true;
                                    break;
                                }
                            }

                            if (!errorOccurred) {

                                for (Object object1 : objects) {
                                    ProductResult productResult = (ProductResult) object1;
                                    List<Product> productList = productResult.getProductlist();

                                    for (Product product : productList) {
                                        dbManager.addProducts(product.getName(), product.getFacevalue(), product.getPid(), product.getVid(), product.getType(), product.getFlags(), product.getInstructions(), product.getEcode(), product.getTemplate());
                                    }
                                }
                                getImagesFirstTime(imageObservables, serverLoginListener, loginResult, fileList, serverBaseURL, dbManager, context, params);
                            } else {
                                dbManager.dropAuthTable();
                                serverLoginListener.serverLoginComplete(false, "error getting products", loginResult);
                            }
                        }
                    });
        }
    }


    private void getImagesFirstTime(List<Observable<DownloadFileResult>> imageObservables, final ServerLoginCallback serverLoginListener, final LoginResult loginResult, final List<File> fileList,
                                    final String serverBaseURL, final DBManager dbManager, final Context context, final ParamResult params) {
        Observable.zip(imageObservables, new Function<Object[], Object[]>() {
            @Override
            public Object[] apply(Object[] objects) {
                return objects;
            }
        }).defaultIfEmpty(new Object[0]).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object[]>() {
            @Override
            public void accept(Object[] objects) {
                // Check returned results. If errors occurred, return a result so we know to ignore the results
                boolean allImagesDownloaded = true;
                try {
                    for (Object object : objects) {
                        DownloadFileResult downloadFileResult = (DownloadFileResult) object;
                        if (downloadFileResult.getErrorstring().equals("AppGetError")) {
                            allImagesDownloaded = false;
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    allImagesDownloaded = false;
                }

                if (allImagesDownloaded) {
                    WebServices webServices = WebServices.getInstance();
                    serverLoginGetReportsAndFinish(true, params, webServices, loginResult, serverBaseURL, dbManager, serverLoginListener, context);

                    for (Object object : objects) {
                        DownloadFileResult downloadFileResult = (DownloadFileResult) object;
                        for (File file : fileList) {
                            if (file.getFileid().equals(downloadFileResult.getFileId())) {
                                try {
                                    byte[] decodedBytes = android.util.Base64.decode(downloadFileResult.getFiledata(), android.util.Base64.DEFAULT);
                                    dbManager.addApplicationFilesV1(file, decodedBytes);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(Controller.TAG, "Error decoding base64 image for downloadFile");
                                }
                            }
                        }
                    }
                }
                else {
                    // Take results parameters off shared preferences
                    dbManager.dropAuthTable();
                    serverLoginListener.serverLoginComplete(false, "error downloading images", loginResult);
                }
            }
        });
    }

    final void serverLoginGetReportsAndFinish(final boolean isFirstTime,final ParamResult params, final WebServices webServices, final LoginResult loginResult, final String serverBaseURL, final DBManager dbManager, final ServerLoginCallback serverLoginCallback, final Context context) {
        webServices.getReportsTabV1(loginResult.getSession(), serverBaseURL, new DefaultRequestCallback<ReportsTabV1Response, String>() {
            @Override
            public void requestFailed(String errorMessage) {
                Log.e(TAG, "error getting reportsTab, request failed.");
                if (isFirstTime){
                    // Take results parameters off shared preferences
                    dbManager.dropAuthTable();
                }
                serverLoginNotComplete(serverLoginCallback, loginResult, context);            }

            @Override
            public void requestSuccess(ReportsTabV1Response result) {
                if (result.getErrorcode() == 0) {
                    List<Report> reports = result.getReportlist();
                    if (reports != null) {
                        dbManager.dropReportsTable();
                        for (Report report : reports) {
                            dbManager.addReportTab(report.getRid(), report.getName(), report.getF1name(),
                                    report.getF1type(), report.getF2name(), report.getF2type(), report.getF3name(),
                                    report.getF3type(), report.getF4name(), report.getF4type());
                        }
                    }
                    serverLoginComplete(serverLoginCallback, loginResult, context, params, serverBaseURL);
                }
                else{
                    Log.e(TAG, "error getting reportsTab, got a non zero error code.");
                    if (isFirstTime){
                        // Take results parameters off shared preferences
                        dbManager.dropAuthTable();
                    }
                    serverLoginNotComplete(serverLoginCallback, loginResult, context);
                }
            }
        });
    }

    /**
     * Finishes a successful login, first sending any outstanding sales to the server
     *
     * @param serverLoginCallback
     * @param loginResult
     * @param context
     * @param params new params to store, or null
     * @param serverBaseURL
     */
    final void serverLoginComplete(final ServerLoginCallback serverLoginCallback, final LoginResult loginResult, final Context context, final ParamResult params, String serverBaseURL) {
        if (salesToReturn(context)) {
            recordSales(context, serverBaseURL, new DefaultRequestCallback<SalesResult, String>() {
                @Override
                public void requestFailed(String errorMessage) {
                    serverLoginCallback.serverLoginComplete(false, "Error returning sales", loginResult);
                }

                @Override
                public void requestSuccess(SalesResult result) {
                    callbackLoginComplete(serverLoginCallback, loginResult, context, params);
                }
            });
        }
        else {
            callbackLoginComplete(serverLoginCallback, loginResult, context, params);
        }
    }

    /**
     * Helper function for handleNewParams()
     *
     * @param params
     * @param context
     * @param dbManager
     * @param needToDownloadVendorsAndProds
     * @param webService
     * @param loginResult
     * @param serverBaseURL
     * @param serverLoginListener
     */
    final void handleNewParams(ParamResult params, Context context, DBManager dbManager, boolean needToDownloadVendorsAndProds,
                         WebServices webService, LoginResult loginResult, String serverBaseURL, ServerLoginCallback serverLoginListener) {
        SharedPrefsUtils.setBooleanPreference(context, "BLOCKING_LOGIN", false);
        if (params.getTimeout() != 0) {
            Log.d("bug", "Controller logout timeout - " + params.getTimeout());
            SharedPrefsUtils.setIntegerPreference(context, "AUTO_LOGOUT_TIME", params.getTimeout());
        }


        int currentVendorTabVer = dbManager.getVendorTabVer();
        boolean isVendorChanged, isProductChanged, isFileTabChanged, isReportTabChanged;
        if ((currentVendorTabVer != -1 && params.getVendortabver() != currentVendorTabVer) || needToDownloadVendorsAndProds) {
            isVendorChanged = true;
        }
        else {
            isVendorChanged = false;
        }

        int currentProductTabVer = dbManager.getProductTabVer();
        if ((currentProductTabVer != -1 && params.getProducttabver() != currentProductTabVer) || needToDownloadVendorsAndProds) {
            isProductChanged = true;
        }
        else {
            isProductChanged = false;
        }

        int currentFileTabVer = dbManager.getFileTabVer();
        if ((currentFileTabVer != -1 && params.getFiletabver() != currentFileTabVer) || needToDownloadVendorsAndProds) {
            isFileTabChanged = true;
        }
        else {
            isFileTabChanged = false;
        }

        int currentReportTabVer = dbManager.getReportTabVer();
        if ((currentReportTabVer != -1 && params.getReporttabver() != currentReportTabVer) || needToDownloadVendorsAndProds) {
            isReportTabChanged = true;
        }
        else {
            isReportTabChanged = false;
        }

        if (isVendorChanged || isProductChanged) {
            // We need to regrab all vendors and products, followed by any changed app files and reports
            serverLoginGetVendorsAndProducts(params, isFileTabChanged, isReportTabChanged, webService, loginResult, serverBaseURL, context, serverLoginListener, dbManager);
        }
        else if (isFileTabChanged && isReportTabChanged) {
            // In this case we did not need to regrab vendors and product and that we need to refetch app files and reports
            serverLoginGetAppFilesAndReports(params, webService, loginResult, serverBaseURL, context, serverLoginListener, dbManager);
        }
        else if (isFileTabChanged) {
            // In this case we did not need to regrab vendors and product or reports but we need to regrab the file tab
            serverLoginGetAppFilesOnly(params, webService, loginResult, serverBaseURL, context, serverLoginListener, dbManager);
        }
        else if (isReportTabChanged) {
            // In this case we did not need to regrab vendors and products or app files but we do have to regrab reports
            serverLoginGetReportsOnly(params, webService, loginResult, serverBaseURL, context, serverLoginListener, dbManager);
        }
        else {
            // Everything is completed, we can continue
            serverLoginComplete(serverLoginListener, loginResult, context, params, serverBaseURL);
        }
    }

    /**
     * Helper function for handleNewParams() for when VendorTab and/or ProductTab has changed
     *
     * @param params
     * @param isFileTabChanged
     * @param isReportTabChanged
     * @param webService
     * @param loginResult
     * @param serverBaseURL
     * @param listener
     * @param dbManager
     */
    private void serverLoginGetVendorsAndProducts(final ParamResult params, final boolean isFileTabChanged, final boolean isReportTabChanged, final WebServices webService, final LoginResult loginResult,
                                                  final String serverBaseURL, final Context context, final ServerLoginCallback listener, final DBManager dbManager) {
        // Vendors, then the products of every vendor, then the changed app files and reports (VendorsCallback and its steps)
        webService.getVendorsV1Call(loginResult.getSession(), serverBaseURL, new VendorsCallback(this, listener, loginResult, context, serverBaseURL, dbManager, isFileTabChanged, webService, isReportTabChanged, params));
    }

    /**
     * Helper function for handleNewParams() for when FileTab and ReportTab has changed
     *
     * @param params
     * @param webService
     * @param loginResult
     * @param serverBaseURL
     * @param context
     * @param listener
     * @param manager
     */
    private void serverLoginGetAppFilesAndReports(final ParamResult params, WebServices webService, final LoginResult loginResult,
                                                  final String serverBaseURL, final Context context, final ServerLoginCallback listener, final DBManager manager) {
        webService.getApplicationFilesV1Call(loginResult.getSession(), serverBaseURL, new DefaultRequestCallback<ApplicationFileResult, String>() {
            @Override
            public void requestFailed(String errorMessage) {
                Log.e(TAG, "Application files call failure");
                serverLoginNotComplete(listener, loginResult, context);
            }

            @Override
            public void requestSuccess(ApplicationFileResult result) {
                final List<File> mFileList = result.getFilelist();

                List<Observable<DownloadFileResult>> imageObservableList = new ArrayList<>();

                for (File file : mFileList) {
                    Observable<DownloadFileResult> imageObservableResponse = RestClient.getInstance(serverBaseURL).getRestService()
                            .downloadFile(new DownloadFileRequest(file.getFileid(), loginResult.getSession())).onErrorReturnItem(new DownloadFileResult("AppGetError")).subscribeOn(Schedulers.io());
                    imageObservableList.add(imageObservableResponse);
                }
                Observable.zip(imageObservableList, new Function<Object[], Object[]>() {
                    @Override
                    public Object[] apply(Object[] objects) {
                        return objects;
                    }
                }).defaultIfEmpty(new Object[0]).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object[]>() {
                    @Override
                    public void accept(Object[] objects) {
                        // Check returned results. If errors occurred, return a result so we know to ignore the results
                        boolean isSuccess = true;
                        for (Object object: objects) {
                            DownloadFileResult downloadFileResult = (DownloadFileResult) object;
                            if (downloadFileResult.getErrorstring().equals("AppGetError")) {
                                isSuccess = false;
                            }
                        }
                        if (isSuccess) {
                            // Replace the stored application files
                            manager.dropAppFileTable();

                            // All images were downloaded
                            for (Object object: objects) {
                                DownloadFileResult downloadFileResult = (DownloadFileResult) object;
                                for (File file : mFileList) {
                                    if (file.getFileid().equals(downloadFileResult.getFileId())) {
                                        try {
                                            byte[] decodedBytes = android.util.Base64.decode(downloadFileResult.getFiledata(), android.util.Base64.DEFAULT);
                                            manager.addApplicationFilesV1(file, decodedBytes);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Then refetch the reports and finish the login
                            serverLoginGetReportsAndFinish(false, params, webService, loginResult, serverBaseURL, manager, listener, context);
                        }
                        else {
                            Log.e(TAG, "error downloading images");
                            serverLoginNotComplete(listener, loginResult, context);
                        }
                    }
                });
            }
        });
    }

    /**
     * Helper function for handleNewParams() for when FileTab has changed
     *
     * @param params
     * @param webService
     * @param loginResult
     * @param serverBaseURL
     * @param context
     * @param listener
     * @param manager
     */
    private void serverLoginGetAppFilesOnly(final ParamResult params, final WebServices webService, final LoginResult loginResult,
                                            final String serverBaseURL, final Context context, final ServerLoginCallback listener, final DBManager manager) {
        webService.getApplicationFilesV1Call(loginResult.getSession(), serverBaseURL, new DefaultRequestCallback<ApplicationFileResult, String>() {
            @Override
            public void requestFailed(String errorMessage) {
                Log.e(TAG, "Application files call failure");
                serverLoginNotComplete(listener, loginResult, context);
            }

            @Override
            public void requestSuccess(ApplicationFileResult result) {
                final List<File> mFileList = result.getFilelist();

                List<Observable<DownloadFileResult>> imageObservableList = new ArrayList<>();

                for (File file : mFileList) {
                    Observable<DownloadFileResult> imageObservableResponse = RestClient.getInstance(serverBaseURL).getRestService()
                            .downloadFile(new DownloadFileRequest(file.getFileid(), loginResult.getSession())).onErrorReturnItem(new DownloadFileResult("AppGetError")).subscribeOn(Schedulers.io());
                    imageObservableList.add(imageObservableResponse);
                }
                Observable.zip(imageObservableList, new Function<Object[], Object[]>() {
                    @Override
                    public Object[] apply(Object[] objects) {
                        return objects;
                    }
                }).defaultIfEmpty(new Object[0]).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object[]>() {
                    @Override
                    public void accept(Object[] objects) {
                        // Check returned results. If errors occurred, return a result so we know to ignore the results
                        boolean isSuccess = true;
                        for (Object object: objects) {
                            DownloadFileResult downloadFileResult = (DownloadFileResult) object;
                            if (downloadFileResult.getErrorstring().equals("AppGetError")) {
                                isSuccess = false;
                            }
                        }
                        if (isSuccess) {
                            // Replace the stored application files
                            manager.dropAppFileTable();

                            // All images were downloaded
                            for (Object object: objects) {
                                DownloadFileResult downloadFileResult = (DownloadFileResult) object;
                                for (File file : mFileList) {
                                    if (file.getFileid().equals(downloadFileResult.getFileId())) {
                                        try {
                                            byte[] decodedBytes = android.util.Base64.decode(downloadFileResult.getFiledata(), android.util.Base64.DEFAULT);
                                            manager.addApplicationFilesV1(file, decodedBytes);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            serverLoginComplete(listener, loginResult, context, params, serverBaseURL);
                        }
                        else {
                            Log.e(TAG, "error downloading images");
                            serverLoginNotComplete(listener, loginResult, context);
                        }
                    }
                });
            }
        });
    }

    /**
     * Helper function for handleNewParams() for when ReportTab has changed
     *
     * @param params
     * @param webService
     * @param loginResult
     * @param serverBaseURL
     * @param context
     * @param listener
     * @param manager
     */
    private void serverLoginGetReportsOnly(final ParamResult params, WebServices webService, final LoginResult loginResult,
                                           final String serverBaseURL, final Context context, final ServerLoginCallback listener, final DBManager manager) {
        webService.getReportsTabV1(loginResult.getSession(), serverBaseURL, new DefaultRequestCallback<ReportsTabV1Response, String>() {
            @Override
            public void requestFailed(String errorMessage) {
                Log.e(TAG, "error getting reportsTab, request failed");
                serverLoginNotComplete(listener, loginResult, context);
            }

            @Override
            public void requestSuccess(ReportsTabV1Response result) {
                if (result.getErrorcode() == 0) {
                    List<Report> reports = result.getReportlist();
                    if (reports != null) {
                        manager.dropReportsTable();
                        for (Report report : reports) {
                            manager.addReportTab(report.getRid(), report.getName(), report.getF1name(),
                                    report.getF1type(), report.getF2name(), report.getF2type(), report.getF3name(),
                                    report.getF3type(), report.getF4name(), report.getF4type());
                        }
                    }
                    serverLoginComplete(listener, loginResult, context, params, serverBaseURL);
                }
                else {
                    Log.e(TAG, "error getting reportsTab");
                    serverLoginNotComplete(listener, loginResult, context);
                }
            }
        });
    }

    /**
     * Method that has common code in the event of a failed login
     * 
     * @param serverLoginListener
     *            Listener to reply on
     * @param loginResult
     *            The result of the login, may be null
     * @param context
     *            A valid context for transactions
     */
    final void serverLoginNotComplete(ServerLoginCallback serverLoginListener, LoginResult loginResult, Context context) {
        // On a non zero error code we want to constantly block DA requests
        if (loginResult != null && loginResult.getErrorcode() != 0) {
            SharedPrefsUtils.setBooleanPreference(context, "BLOCKING_LOGIN", true);
        }

        String errorMessage = loginResult != null ? loginResult.getErrorstring() : null;
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "Login failed, please try again.";
        }
        serverLoginListener.serverLoginComplete(false, errorMessage, loginResult);
    }

    /**
     * Encrypts the first 8 characters of the string parameter with DES, using them as the key too, and returns a hex string
     * 
     * @param password
     *            A valid password to attempt to encrypt
     * @return A hex string with the password encrypted using the DES algorithm
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    final String setLoginToken(String password) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        KeyGenerator generator;
        generator = KeyGenerator.getInstance("DES");
        byte[] arrayBytes = password.substring(0, 8).getBytes(StandardCharsets.US_ASCII);
        byte[] plainText = password.substring(0, 8).getBytes(StandardCharsets.US_ASCII);
        byte[] cipherText = new byte[0];
        Cipher c;
        c = Cipher.getInstance("DES/ECB/NoPadding");
        DESKeySpec keySpec = new DESKeySpec(arrayBytes);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = null;
        try {
            secretKey = factory.generateSecret(keySpec);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        c.init(Cipher.ENCRYPT_MODE, secretKey);

        try {
            cipherText = c.doFinal(plainText);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        String finalResult = ByteToHexStr(cipherText);
        return finalResult;
    }

    /**
     * Strips the special print commands out of the print string.
     *
     * @param incomingString Print string with ESC printer commands.
     * @return A newline appended print string.
     */
    public String ReportPrintFormat(String incomingString) {
        StringBuilder stringBuilder = new StringBuilder();
        String[] strings = incomingString.split("\r");

        // For every line, the carriage return being the delimiter
        for (int i = 0; i < strings.length; i++) {
            // Trim the line
            String myLine = strings[i].trim();
            // Calculate the length of the line
            int linelen = myLine.length();
            // Initialize the output line
            String retval = "";

            // Run through each character in the string
            for (int j = 0; j < linelen; j++) {
                if (myLine.charAt(j) == 0x1b) { // Escape code.
                    // Only a space is added for these codes, the padded string is not used
                    switch (myLine.charAt(++j)) {
                    case 0x18:
                        try {
                            retval += " ";
                            Controller.padLeft(retval, 32 - linelen);
                        }
                        catch (Exception e) {
                            retval += " ";
                            Controller.padLeft(retval, 1);
                        }
                        break;
                    case 0x17:
                        retval += " ";
                        Controller.padLeft(retval, (32 - linelen) >> 1);
                        break;
                    case 0x1a: // Backspace.
                        retval += (char) 0x08;
                        break;
                    default: // Ignore unknown esc codes.
                        break;
                    }
                }
                else {
                    retval += myLine.charAt(j);
                }
            }

            stringBuilder.append(retval);
            stringBuilder.append(System.getProperty("line.separator"));
            stringBuilder.append(System.getProperty("line.separator"));
        }

        // Return the newline delimited string
        return stringBuilder.toString();
    }

    /**
     * Logs in to the server on a background thread if the device is registered, storing the received data in the database and
     * reporting the result to the listener
     * 
     * 
     * @param context
     *            use to access db and internet etc
     * @param password
     *            used as the password to connect to the web server, should be the same as the password used when logging in to the pos.
     */
    public void ServerLogin(final Context context, final String password, final ServerLoginCallback serverLoginListener, final String language, final FirebaseAnalytics mFirebaseAnalytics) {
        if ((context == null) || (serverLoginListener == null)) {
            throw new NullPointerException("All parameters passed to this method must not be null");
        }
        DBManager dbManager = DBManager.getInstance(context);
        if (dbManager != null) {
            if (dbManager.IsDeviceAlreadyRegistered()) {
                final WebServices webServices = WebServices.getInstance();
                serverLoginListener.startingServerLogin();


                    new Thread(){
                        @Override
                        public void run() {
                            String versionNum = null;
                            try {
                                versionNum = getAppVersionNumberWithBundle(context);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            final String version = versionNum;
                            final DefaultRequestCallback<LoginResult, String> callback = new DefaultRequestCallback<LoginResult, String>(){

                                @Override
                                public void requestFailed(String errorMessage) {
                                    Log.e(mTag,"loginWithPassword call failure");
                                    serverLoginNotComplete(serverLoginListener, null, context);
                                }

                                @Override
                                public void requestSuccess(LoginResult loginResult) {
                                    if(loginResult.getErrorstring() == null)
                                        loginResult.setErrorstring("");
                                    if(loginResult.getErrorstring().equals("")) { // should arrive here on success and fail
                                        /* Login was successful */
                                        if (loginResult.getNeedtoauth()) {
                                            // save session id
                                            updateSessionId(loginResult.getSession(), context);
                                            /* The device is not yet authenticated */
                                            /* First attempt to grab the params in case there is something different in there that we should deal with */
                                            final String serverBaseURL = loginResult.getServer();
                                            webServices.getParams(loginResult.getSession(), version, serverBaseURL, new DefaultRequestCallback<ParamResult, String>() {
                                                @Override
                                                public void requestFailed(String errorMessage) {
                                                    Log.e(mTag, "getParams call failure");
                                                    serverLoginNotComplete(serverLoginListener, loginResult, context);
                                                }

                                                @Override
                                                public void requestSuccess(ParamResult paramsResult) {
                                                    // Params returns the error code 0 when it appears to have returned successfully
                                                    if (paramsResult.getErrorcode() == 0) {
                                                        // return the stock when the server asks for it, otherwise get everything again
                                                        if (loginResult.isReturnStock()) handleReturnStock(loginResult, webServices, serverBaseURL, serverLoginListener, context, dbManager,mFirebaseAnalytics);
                                                        // get first batch of stock
                                                        else requestStockDownloadV1(context, serverBaseURL, mFirebaseAnalytics, new DefaultRequestCallback<StockResult, String>() {
                                                            @Override
                                                            public void requestFailed(final String errorMessage1) {
                                                                serverLoginNotComplete(serverLoginListener, loginResult, context);
                                                            }

                                                            @Override
                                                            public void requestSuccess(final StockResult result) {
                                                                firstTimeGetAll(serverLoginListener, loginResult, paramsResult, webServices, serverBaseURL, dbManager, context);
                                                                dbManager.updateLoginTransactionDB(true, loginResult);
                                                            }
                                                        });

                                                        dbManager.updatePasswordAndPin(loginResult.getPin(), password);
                                                        dbManager.updateSessionId(loginResult.getSession());
                                                    }
                                                    else {
                                                        Log.e(mTag,"getParams non-zero error code");
                                                        serverLoginNotComplete(serverLoginListener, loginResult, context);
                                                    }
                                                }
                                            });
                                        }
                                        else {
                                            // save session id
                                            updateSessionId(loginResult.getSession(), context);
                                            /* Device is already authenticated */
                                            final String serverBaseURL = loginResult.getServer();
                                            webServices.getParams(loginResult.getSession(), version, serverBaseURL, new DefaultRequestCallback<ParamResult, String>() {
                                                @Override
                                                public void requestFailed(String errorMessage) {
                                                    Log.e(mTag,"getParams call failure");
                                                    serverLoginNotComplete(serverLoginListener, loginResult, context);
                                                }

                                                @Override
                                                public void requestSuccess(ParamResult params) {
                                                    // Params returns the error code 0 when it appears to have returned successfully
                                                    if (params.getErrorcode() == 0){
                                                        dbManager.updatePasswordAndPin(loginResult.getPin(), password);
                                                        dbManager.updateSessionId(loginResult.getSession());
                                                        handleNewParams(params, context, dbManager, context.getSharedPreferences(PREFERENCESTORE, Context.MODE_PRIVATE).getBoolean(sFORCEPARAMSUPDATE, false), webServices, loginResult, serverBaseURL, serverLoginListener);
                                                    }
                                                    else{
                                                        Log.e(mTag,"getParams non-zero error code");
                                                        serverLoginNotComplete(serverLoginListener, loginResult, context);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    else {
                                        serverLoginNotComplete(serverLoginListener, loginResult, context);
                                    }
                                }
                            };
                            try {
                                webServices.loginWithPassword(setLoginToken(password), versionNum, language, callback, context);
                            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
                                e.printStackTrace();
                                serverLoginNotComplete(serverLoginListener, null, context);
                            }
                        }
                    }.start();

            }
            else {
                Log.e(TAG, "device was not registered on serverLogin");
                serverLoginNotComplete(serverLoginListener, null, context);
            }
        }
        else {
            Log.e(TAG, "serverLogin unknown error");
            serverLoginNotComplete(serverLoginListener, null, context);
        }

    }

    /**
     * Creates a new user account
     * 
     * @param incomingUserName
     *            The incoming user name
     * @param incomingPassword
     *            The incoming password
     * @param context
     *            A valid context for transactions
     * @return Boolean - True if we managed to create a new user, false otherwise. All exceptions are trapped as false cases
     */
    public boolean addNewUser(Context context, String incomingUserName, String incomingPassword) {
        boolean retVal;

        try {
            final DBManager dbManager = DBManager.getInstance(context);
            retVal = dbManager.createNewUser(incomingUserName, incomingPassword);

        }
        catch (Exception e) {
            Log.e(s_TAG, e.getMessage());
            retVal = false;
        }

        return retVal;
    }

    /**
     * Deletes all of the contents from the database tables of the POS
     */
    public void clearDB(Context context) {
        DBManager dbManager = DBManager.getInstance(context);
        dbManager.clearTables();
    }

    /** deletes all the records from the sales table, should only be used if there is a known duplication of this information in the archives table **/
    public void clearSalesTable(Context context) {
        final DBManager dbManager = DBManager.getInstance(context);
        dbManager.clearSalesTable();
    }

    /**
     * given all the required information this method will perform a voucher deletion.
     * 
     * @param incomingStock
     *            the ArchiveStock item
     * @param context
     *            a valid context
     */
    public void deleteArchiveItem(ArchiveStock incomingStock, Context context) {
        final DBManager dbManager = DBManager.getInstance(context);
        dbManager.deleteArchivedVoucher(incomingStock);
    }

    /**
     * deletes the stock item at the position of the incoming index parameter
     * 
     * @param context
     *            - A valid context so we can get access to the db as appropriate
     * @param index
     *            - The index of the stock that we want to remove
     */
    public void deleteStockItem(Context context, int index) {
        final DBManager dbManager = DBManager.getInstance(context);
        dbManager.deleteStock(index);
    }

    /**
     * Attempts to log in and register the device with the server
     * 
     * @param context
     *            android context for this app.
     * @param username
     *            used as the username to connect to the web server
     * @param loginOrPin
     *            PIN or password that user is attempting to login with
     * @param serverLoginListener
     *            listener to report the result to
     * @param versionNum
     *            passed on to the login call
     * @param mFirebaseAnalytics
     *            analytics instance
     */

    public void firstTimeRegisterServerLogin(final Context context, String username, final String loginOrPin, final ServerLoginCallback serverLoginListener, final String versionNum, final FirebaseAnalytics mFirebaseAnalytics)
            throws PackageManager.NameNotFoundException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {

        if ((context == null) || (serverLoginListener == null)) {
            String errorMessage = context.getString(R.string.controller_UnknownError);
            serverLoginListener.serverLoginComplete(false, errorMessage, null);
        }
        else {
            DBManager dbManager = DBManager.getInstance(context);
            if (dbManager != null) {
                // Do registration
                serverLoginListener.startingServerLogin();

                /* Create new web service object and new connection info map */
                final WebServices webService = WebServices.getInstance();
                SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                String fcmToken = sharedPrefs.getString("FCM_TOKEN", "");
                final String version = getAppVersionNumberWithBundle(context);
                webService.login(username, setLoginToken(loginOrPin), getAppVersionNumberWithBundle(context),
                        getCurrentSystemLanguage(context).getNumVal(), versionNum, context, fcmToken, new DefaultRequestCallback<LoginResult, String>(){
                            @Override
                            public void requestFailed(String errorMessage) {
                                Log.e(mTag,"loginWithPassword call failure");
                                serverLoginNotComplete(serverLoginListener, null, context);
                            }

                            @Override
                            public void requestSuccess(LoginResult loginResult) {
                                if(loginResult.getErrorstring() == null)
                                    loginResult.setErrorstring("");
                                if(loginResult.getErrorstring().equals("")) { // should arrive here on success and fail
                                    /* Login was successful */
                                    if (loginResult.getNeedtoauth()) {
                                        // save session id
                                        updateSessionId(loginResult.getSession(), context);
                                        /* The device is not yet authenticated */
                                        /* Exchange keys, store the auth details and params, then get the stock and everything else */
                                        final String serverBaseURL = loginResult.getServer();
                                        new RegistrationLoginCallback(Controller.this, serverLoginListener, webService, serverBaseURL, context, dbManager, loginOrPin).requestSuccess(loginResult);
                                    }
                                    else {
                                        // save session id
                                        updateSessionId(loginResult.getSession(), context);
                                        /* Device is already authenticated */
                                        final String serverBaseURL = loginResult.getServer();
                                        webService.getParams(loginResult.getSession(), version, serverBaseURL, new DefaultRequestCallback<ParamResult, String>() {
                                            @Override
                                            public void requestFailed(String errorMessage) {
                                                Log.e(mTag,"getParams call failure");
                                                serverLoginNotComplete(serverLoginListener, loginResult, context);
                                            }

                                            @Override
                                            public void requestSuccess(ParamResult params) {
                                                // Params returns the error code 0 when it appears to have returned successfully
                                                if (params.getErrorcode() == 0 ){
                                                    dbManager.updatePasswordAndPin(loginResult.getPin(), loginOrPin);
                                                    dbManager.updateSessionId(loginResult.getSession());
                                                    handleNewParams(params, context, dbManager, false, webService, loginResult, serverBaseURL, serverLoginListener);
                                                }
                                                else{
                                                    Log.e(mTag,"getParams non-zero error code");
                                                    serverLoginNotComplete(serverLoginListener, loginResult, context);
                                                }
                                            }
                                        });
                                    }
                                }
                                else {
                                    serverLoginNotComplete(serverLoginListener, loginResult, context);
                                }
                            }
                        });
            }
            else {
                String errorMessage = context.getString(R.string.controller_deviceNotRegistered);
                serverLoginListener.serverLoginComplete(false, errorMessage, null);
            }
        }

    }


    public void getAccountBalanceV1(Context ctx, final String serverAddress, final DefaultRequestCallback<AccountBalanceResult, String> callback) {
        DBManager manager = DBManager.getInstance(ctx);
        WebServices.getInstance().getAccountBalance(manager.getSessionId(), serverAddress, callback, ctx);
    }

    /** @return the string representation of the current pos' stored address */
    public String getAddress(Context context) {
        return DBManager.getInstance(context).getAddress();
    }

    /**
     * @param context
     *            android context for this app
     * 
     * @return a list containing all of the user names in the user table of the db.
     */
    public List<String> getAllRegisteredUserNames(Context context) {
        return DBManager.getInstance(context).getAllRegisteredUsers();
    }

    /**
     * Gets a list of the stock objects that are on the device
     * 
     * @param context
     *            A valid context to get access to the database
     * @param start
     *            The beginning of the pagination
     * @param size
     *            The size of the page
     * @return A list of the stock that the POS currently has
     */
    public ArrayList<StockItem> getAllStock(Context context, int start, int size) {
        return DBManager.getInstance(context).getStockList(start, size);
    }

    /** @return the string representation of the current application's version number */
    public String getAppVersionNumber(Context context)
            throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
        return pInfo.versionName + "";
    }

    /** @return the package name without any ".debug" part and the application version, separated by "|" */
    public String getAppVersionNumberWithBundle(Context context)
            throws PackageManager.NameNotFoundException {
        StringBuilder appversion = new StringBuilder();
        PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        String versionnumber = pInfo.versionName;
        String packageName = context.getPackageName();
        String packageNamefixed;
        if(packageName.contains(".debug"))
        {
            packageNamefixed = packageName.replace(".debug", "");
        }else{
            packageNamefixed = packageName;
        }
        return appversion.append(packageNamefixed).append("|").append(versionnumber).toString();
    }

    /** @return a list of all the archived vouchers in the archiveStock table in the db */
    public ArrayList<ArchiveStock> getArchiveList(Context context) {
        return DBManager.getInstance(context).getArchiveList();
    }
    /**
     * returns the archiveStock list up to the amount of archive stock items passed in
     * @param context
     * @param amount
     * @return
     */
    public ArrayList<ArchiveStock> getArchiveListAmount(Context context, int amount) {
        return DBManager.getInstance(context).getArchiveListAmount(amount);
    }


    /** @return the current daily authentication key */
    public String getAuthCode(Context context) {
        return DBManager.getInstance(context).getAuthCode();
    }

    /**
     * Gets the 3 letter code for the currency supported by the hand held terminal. e.g. USD for US Dollars
     * 
     * @param context
     *            The context of the current activty
     * @return A String representing the 3 letter currency code for the Hand Held Terminal, or an empty string
     */
    public String getCurrency(Context context) {
        ArrayList<SystemParams> system_params = getParams(context, Controller.getInstance().getIMEI(context));
        for (int k = 0; k < system_params.size(); k++) {
            if (system_params.get(k).getCurrency() != null) {
                return system_params.get(k).getCurrency();
            }
        }

        return "";
    }

    /**
     * Gets the currency symbol currently being used by the system
     * @param context
     * @return
     */
    public String getCurrencySymbol(Context context) {
        return CurrencyToSymbol.getSymbolForCurrencyISO(getCurrency(context));
    }

    /**
     * gets the device's language, French if the locale contains "fr", English otherwise
     */
    public static ETLDeviceLanguage getCurrentSystemLanguage(Context context) {
        String currentLanguage = context.getResources().getConfiguration().locale.toString();
        ETLDeviceLanguage finalProduct;
        if (currentLanguage.contains("fr")) {
            finalProduct = ETLDeviceLanguage.EFRENCH;
        }
        else {
            finalProduct = ETLDeviceLanguage.EENGLISH;
        }
        return finalProduct;
    }

    /**
     * Gets the distributor image for printing the given stock item
     */
    public byte[] getDistributorImageForPrint(StockItem stockItem, Context context) { 
        DBManager dbManager = DBManager.getInstance(context);
        return dbManager.getDistributorImageForPrint(stockItem);
    }

    /**
     * retrieves the FCM token from the shared preferences file
     *
     * @param context android context for this app.
     * @return the FCM token for this device as a string
     */
    public String getFCMToken(Context context) {
        SharedPreferences sharedPrefs = context.getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String fCMToken = sharedPrefs.getString("FCM_TOKEN", "");
        return fCMToken;
    }

    /**
     * retrieves the iid stored in the db and returns it
     */
    public int getIId(Context context) {
        return DBManager.getInstance(context).getIID();
    }

    /**
     * gets the IMEI saved in the db; if none is saved yet, it uses the telephony manager's device id on SDK versions below 29,
     * otherwise (or if that is null) the android_id, and saves the value in the db
     */
    public String getIMEI(Context context) {
        final DBManager dbManager = DBManager.getInstance(context);

        String IMEI = null;

        if (dbManager != null) {
            IMEI = dbManager.getSavedIMEI();
            
            // IMEI is null so we need to write it to the DB
            if (IMEI == null) {
                int sdkVer = Build.VERSION.SDK_INT;
                // Below SDK 29 the device id can be read from the telephony manager
                if (sdkVer < 29) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String checkforimei = telephonyManager.getDeviceId();
                    
                    // We use the IMEI only when we have found a valid value, otherwise we fall through to write (and return) the android ID
                    if (checkforimei != null) {
                        IMEI = telephonyManager.getDeviceId();
                    }
                }
                if (IMEI == null) {
                    IMEI = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                
                // At this point IMEI will be either the standard IMEI uid or the android device ID. Either way we write it to the DB for future access
                dbManager.updateSavedIMEI(IMEI);
            }
        }

        // Return the IMEI
        return IMEI;
    }

    /**
     * gets the merchant name stored in the db
     */
    public String getMerchantName(Context context) {
        return DBManager.getInstance(context).getMerchantName();
    }

    /**
     * Gets a list of all the system parameter settings from the database
     * 
     * @param context
     *            A valid context for database access
     * @param msisdn
     *            A valid MSISDN for string replacement in the parameters
     * @return A well formed ArrayList of all the systems parameters known to the system
     */
    public ArrayList<SystemParams> getParams(Context context, String msisdn) {
        ArrayList<SystemParams> systemSettings = DBManager.getInstance(context).getParamsList(msisdn);
        return systemSettings;
    }

    /**
     * goes into params table of the db to get the icon id & returns it
     */
    public int getParamsIconId(Context context) {
        return DBManager.getInstance(context).getParamsIid();
    }

    /**
     * Gets a product object from the database given a valid product id
     * 
     * @param nProductID
     *            A valid product id that is in the database
     * @param context
     *            A valid context for database access
     * @return A well formed Product object that is represented by the product id
     */
    public Product getProductById(int nProductID, Context context) {
        return DBManager.getInstance(context).getProductForId(nProductID);
    }

    /**
     * Given an iid get the associated image for display
     * @param iid of the product that the image is needed
     * @param context of the calling activity
     * @return a byte array of the image
     */
    public byte[] getProductImageForDisplay(int iid, Context context) {
        return DBManager.getInstance(context).getMainImageFile(iid);
    }

    /**
     * Given an iid get the associated image for printing
     * @param iid of the product that the image is needed
     * @param context of the calling activity
     * @return a byte array of the image
     */
    public byte[] getProductImageForPrint(int iid, Context context) {
        return DBManager.getInstance(context).getProductLogoForPrint(iid);
    }

    /*
     * returns the instructions
     */
    public String getProductInstructions(Context context, int pId) {
        return DBManager.getInstance(context).getProductInstructions(pId);
    }

    /**
     * Gets a list of all of the products that are enabled on the device
     * 
     * @param context
     *            A valid context for database access to enumerate the products
     * @return A well formed list of all of the products that are enabled on the device
     */
    public List<Product> getProductList(Context context) {
        return DBManager.getInstance(context).getProducts();
    }

    /**
     * Gets a list of all of the products that are enabled on the device
     * 
     * @param context
     *            A valid context for database access to enumerate the products.
     * @param nVendorID
     *            The vendor id to filter the products by.
     * @return A well formed list of all of the products that are enabled on the device given a vendor.
     */
    public List<Product> getProductListByVendorId(Context context, int nVendorID) {
        return DBManager.getInstance(context).getProductsByVendorId(String.valueOf(nVendorID));
    }

    public void getQRMessage(int productId, String baseUrl, DefaultRequestCallback<QRMessageResult,String> callback) {
        WebServices.getInstance().getQRMessage(productId,baseUrl,callback);
    }

    /**
     * runs the "get report" service, stores the decoded report text in the shared preferences and returns the result
     * 
     * @param context - the activity context 'this'
     * @param reportId
     *            the report to run
     * @param startDate
     *            start of the report period
     * @param endDate
     *            end of the report period
     * @param serverAddress - server address to use.
     * @param callback - the response
     */

    public void getReportV1(final Context context,final int reportId, String startDate, String endDate,final String serverAddress,final DefaultRequestCallback<ReportResult,String> callback) {
        DBManager mDbManager = DBManager.getInstance(context);
        int  iSessionID = mDbManager.getSessionId();
        String f1 = "", f2 = "";
        // creates a new instance of the report request class to be carried out later.
        ReportRequest reportRequest = new ReportRequest(reportId, startDate, endDate, f1, f2, iSessionID);
        WebServices.getInstance().getReport(serverAddress,reportRequest,new DefaultRequestCallback<ReportResult, String>() {

            @Override
            public void requestFailed(String errorMessage) {
                callback.requestFailed(errorMessage);
            }

            @Override
            public void requestSuccess(ReportResult result) { // this is the response from the server.
                sharedPreferences = context.getSharedPreferences(PREFERENCESTORE, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                byte[] reportString;
                try {
                    reportString = android.util.Base64.decode(result.getText(), android.util.Base64.DEFAULT);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    callback.requestFailed(e.getMessage());
                    return;
                }
                String decodedString = "";

                try {
                     decodedString = new String(reportString, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    callback.requestFailed(e.getMessage());
                    return;

                }
                editor.putString("REPORT STRING", decodedString).commit();
                Log.i("DECODED Report: ", decodedString);
                callback.requestSuccess(result);
            }
        });

    }

    /** @return reportsTab list from db */
    public ArrayList<ReportsTab> getReportsTab(Context context) {
        return DBManager.getInstance(context).getReportTabs();
    }

    /** returns the list of all the sales in the generic Sales Table in the db **/
    public ArrayList<SaleItem> getSalesList(Context context) {
        return DBManager.getInstance(context).getSalesList();
    }

    /**
     * access the POS table in the db and gets the session id, then returns it
     */
    public int getSessionId(Context context) {
        return DBManager.getInstance(context).getSessionId();
    }

    /** returns the stock quantity associated with the specified product for this POS */
    public int getStockCount(Context context, int pid) {
        return DBManager.getInstance(context).getStockQty(pid);
    }

    /**
     * retrieves the largest stock id on the device if there is a stock list already, otherwise 0.
     */
    public int getStockId(Context context) {
        ArrayList<Integer> stockIDs = DBManager.getInstance(context).getStockIdList();

        int stockIdReturn = 0;
        if (stockIDs.size() > 0) {
            stockIdReturn = Collections.max(stockIDs);
            Log.i(mTag, "Max stock id: " + String.valueOf(stockIdReturn));
        }

        return stockIdReturn;
    }

    // gets the stock for this POS online
    public void getStockOnline(FirebaseAnalytics mFirebaseAnalytics, int productId, int quantity, String baseUrl, Context pContext, DefaultRequestCallback<StockOnlineResult,String> callback) {
        DBManager dbManager = DBManager.getInstance(pContext);
        int sessionID = dbManager.getSessionId();
        WebServices.getInstance().getStockOnline(mFirebaseAnalytics,pContext,dbManager,productId,quantity,sessionID,baseUrl,callback);
    }

    /** returns the quantity of a specific product in stock list of the pos database */
    public int getStockQuantity(int id, Context context) {
        return DBManager.getInstance(context).getStockQty(id);
    }

    /** gets all the users names from the db and stores them in a collection and returns that collection */
    public ArrayList<String> getUserNames(Context context) {
        return DBManager.getInstance(context).getAllRegisteredUsers();
    }

    /**
     * given a certain username, the db is accessed and the user's pin is retrieved and then returned
     * 
     * @param userName
     *            : the username of the user to retrieve the pin for.
     */
    public String getUserPin(Context context, String userName) {
        return DBManager.getInstance(context).getUserPin(userName);
    }

    /** @return the number of vendors currently stored on the db */
    public int getVendorAmount(Context context) {
        return DBManager.getInstance(context).getAllVendors();
    }

    /**
     * Gets a vendor object from the database
     * 
     * @param nVendorID
     *            A vendor id that is known to the system
     * @param context
     *            A valid context for database access
     * @return The vendor object that is associated with a vendor id
     */
    public Vendor getVendorFromId(int nVendorID, Context context) {
        return DBManager.getInstance(context).getVendorFromId(nVendorID);
    }

    /**
     * Gets a list of all of the vendors that are enabled on the device
     * 
     * @param context
     *            A valid context for database access to enumerate the vendors
     * @return A well formed list of all of the vendors that are enabled on the device
     */
    public ArrayList<Vendor> getVendorList(Context context) {
        return DBManager.getInstance(context).getVendorList();
    }

    /**
     * Returns whether the app has been run for the first time after a user has logged in.
     * 
     * @param context
     *            A valid string context
     * @return Boolean - True if this is the first time running this app after login false if this is not the first time running this app since logging in
     */
    public Boolean isFirstTimeLoggedIn(Context context) {
        final SharedPreferences previousSessionPreferences = context.getSharedPreferences(PREFERENCESTORE, Context.MODE_PRIVATE);
        return previousSessionPreferences.getBoolean(sFIRSTLOGINSTRING, true);
    }

    /**
     * checks the db to see if the app has been run before
     */
    public boolean isFirstTimeRun(Context context) {
        if (context == null) {
            throw new NullPointerException("Context must not be null");
        }

        final DBManager dbManager = DBManager.getInstance(context);
        return (!(dbManager.FirstTimeRun() == 1));
    }

    /**
     * Attempts to log the user in using the provided credentials. DESIGN NOTE: This calls loginWithPassword to do all the heavy lifting.
     * 
     * @param incomingUserName
     *            The incoming users name
     * @param incomingPassword
     *            The incoming users password
     * @param context
     *            A valid context that we can access the database with
     * @return ELoginReturnCode EINCORRECTPASSWORDORUSERNAME on failure. ESUCCESS on success.
     */
    public LoginReturnCode loginWithPassword(Context context, String incomingUserName,
            String incomingPassword) {
        LoginReturnCode retVal = LoginReturnCode.EINCORRECTPASSWORDORUSERNAME;

        // if login with password is successful, return ESUCCESS otherwise leave the returned
        // value at its default which is EINCORRECTPASSWORDORUSERNAME
        if (DBManager.getInstance(context).LoginWithPassword(incomingUserName, incomingPassword)) {
            retVal = LoginReturnCode.ESUCCESS;
        }

        return retVal;
    }

    /**
     * Function that allows the user to quickly log in with a pin
     * 
     * @param incomingUserName
     *            The incoming users name
     * @param incomingPin
     *            The incoming users pin
     * @param context
     *            A valid context that we can access the database with
     * @return ELoginReturnCode EINCORRECTPASSWORDORUSERNAME on failure. ESUCCESS on success.
     */
    public LoginReturnCode loginWithPin(Context context, String incomingUserName, String incomingPin) {
        LoginReturnCode retVal = LoginReturnCode.EINCORRECTPASSWORDORUSERNAME;

        // if login with pin is successful, return ESUCCESS otherwise leave the return
        // value at its default, which is EINCORRECTPASSWORDORUSERNAME
        if (DBManager.getInstance(context).LoginWithPin(incomingUserName, incomingPin)) {
            retVal = LoginReturnCode.ESUCCESS;
        }

        return retVal;

    }

    /**
     * compares the params crc stored in the db to the incoming int value, returning true if they are the same and false otherwise
     * 
     * @param context
     *            use to access database etc.
     * @param binaryCrc
     *            int representation of the binary crc from the getParams response message.
     */
    public boolean paramsCRCMatch(Context context, int binaryCrc) {
        return (DBManager.getInstance(context).getParamsCRC() == binaryCrc);
    }

    /**
     * Sends the voucher text to the printer at the IP address saved in the shared preferences, port 9100
     *
     * @param voucherString
     * @param context
     */
    public void print(final String voucherString, Context context, Bitmap productLogo) {
        sharedPreferences = context.getSharedPreferences(PREFERENCESTORE,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        final String ipAddress = sharedPreferences.getString("ipAddress", "null");

        Thread printerThread = new Thread() {
            @Override
            public void run() {
                try {
                    byte[] voucher = voucherString.getBytes(Charset.forName("UTF-8"));

                    Log.i("VOUCHER: ", voucherString);
                    Socket socket = new Socket(ipAddress, 9100);
                    PrintWriter printWriter = new PrintWriter(socket.getOutputStream());
                    printWriter.print(voucherString);
                    printWriter.flush();
                    printWriter.close();
                    socket.close();
                }
                catch (UnknownHostException e) {
                    e.printStackTrace();
                    Log.i("Error: ", String.valueOf(e));
                }
                catch (IOException e) {
                    e.printStackTrace();
                    Log.i("IO Exception Error: ", String.valueOf(e));
                }
            }
        };
        if (ipAddress != null) {
            printerThread.start();
        }

    }

    public void processSaleItem(StockItem stockItem, String username, Context context, String pos_id, byte[] distributorLogo, byte[] productLogo, int imageFlag, int num, FirebaseAnalytics mFirebaseAnalytics, PrintDetails printDetails) {
        List<Product> productList = getProductList(context);
        ArrayList<SystemParams> systemParams = getParams(context, "");
        AnalyticsHelper.sendSaleItemAnalytics(productList, systemParams, stockItem, username, context,pos_id,num,mFirebaseAnalytics);
        AnalyticsHelper.sendPrintItemAnalytics(printDetails, mFirebaseAnalytics,context);

        final DBManager dbManager = DBManager.getInstance(context);
        sharedPreferences = context.getSharedPreferences(PREFERENCESTORE,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        dbManager.addSales(stockItem.getSid(), num, pos_id);
        dbManager.deleteStock(stockItem.getSid());
        dbManager.addToArchives(stockItem.getSid(), stockItem.getDid(), num, stockItem.getPid(), username, stockItem.getPincode(), pos_id, stockItem.getSerialnumber(), String.valueOf(stockItem.getExpirydate()), distributorLogo, productLogo, imageFlag);
        editor.putInt(RECEIPT_NUMBER, num).commit();
        int i = 0;

        // Removes older archive items to keep the amount to a managable 1000
        while(getArchiveList(context).size() > 1000){
            deleteArchiveItem(getArchiveList(context).get(i++),context);
        }

    }

    /**
     * iterates through the list of stocks that are being sold, adds each sale to the Sales Table, deletes the stock from the stock table,
     * adds it to the archives, then increments the receiptNum and saves it in the sharedPreferences.
     * 
     * @param selectedStockObjArray
     */
    public void processSales(List<StockItem> selectedStockObjArray, String username, Context context, String pos_id, byte[] distributorLogo, byte[] productLogo, int imageFlag) {
        final DBManager dbManager = DBManager.getInstance(context);
        sharedPreferences = context.getSharedPreferences(PREFERENCESTORE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        int num = sharedPreferences.getInt(RECEIPT_NUMBER, 1);
        for (int i = 0; i < selectedStockObjArray.size(); i++) {
            StockItem stock = selectedStockObjArray.get(i);
            dbManager.addSales(stock.getSid(), num, pos_id);

            dbManager.deleteStock(selectedStockObjArray.get(i).getSid());
            dbManager.addToArchives(stock.getSid(), stock.getDid(), num, stock.getPid(), username, stock.getPincode(), pos_id, stock.getSerialnumber(), String.valueOf(stock.getExpirydate()), distributorLogo, productLogo, imageFlag);
            num++;
            editor.putInt(RECEIPT_NUMBER, num).commit();
        }

    }

    public void requestFlexy(final Context context, final String productId, final String phoneNumber, final String amount, final String referenceId, final String serverAddress, final DefaultRequestCallback<OnlineTransaction.OnlineTransactionResult, String> callback) {
        if (context != null && callback != null) {
            DBManager dbManager = DBManager.getInstance(context);
            int sessionID = dbManager.getSessionId();
            WebServices webServices = WebServices.getInstance();
            webServices.flexyTransfer(String.valueOf(sessionID), productId, referenceId, phoneNumber, amount, serverAddress, new DefaultRequestCallback<OnlineTransaction.OnlineTransactionResult, String>() {
                @Override
                public void requestFailed(String errorMessage) {
                    callback.requestFailed(errorMessage);
                }

                @Override
                public void requestSuccess(OnlineTransaction.OnlineTransactionResult result) {
                    if (result.transactionId == 0 && result.ConfirmationCode != 0) {
                        int references = result.ConfirmationCode;
                        requestFlexy(context, productId, phoneNumber, amount, String.valueOf(references), serverAddress, callback);
                    }
                    else if (result.transactionId == 0) {
                        String errorMsg = "something went wrong!";
                        callback.requestFailed(errorMsg);
                    }
                    else {
                        callback.requestSuccess(result);
                    }
                }
            });
        }
    }

    /**
     * runs the "get grn" service and returns the string representation of the GRN for this POS
     *
     * @param serverAddress    e.g. "127.0.0.1"
     */
    public void requestGrnV1(Context context, final String serverAddress, final DefaultRequestCallback<GrnResult,String> callback) {

        if(context != null && callback != null) {
            DBManager mDbManager = DBManager.getInstance(context);
            int iSessionID = mDbManager.getSessionId();

            GrnRequest grnRequest = new GrnRequest(0, iSessionID);
            WebServices.getInstance().getGRN(serverAddress,grnRequest,new DefaultRequestCallback<GrnResult, String>() {

                @Override
                public void requestFailed(String errorMessage) {
                    callback.requestFailed(errorMessage);
                }

                @Override
                public void requestSuccess(GrnResult result) { // this is the response from the server.

                    Log.i("GRN TEXT: ",result.getText());

                    byte[] grnBytes;
                    try {
                        grnBytes = android.util.Base64.decode(result.getText(), android.util.Base64.DEFAULT);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        callback.requestFailed(e.getMessage());
                        return;
                    }
                    String decodedString = "";
                    try {
                        decodedString = new String(grnBytes, "UTF-8");
                        decodedString = ReportPrintFormat(decodedString);
                        Log.i("DECODED STRING: ", decodedString);
                        result.setText(decodedString);
                        callback.requestSuccess(result);

                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        callback.requestFailed(e.getMessage());
                        return;
                    }

                }
            });
        }
    }

    public void requestSendVoucherMessage(Context context, int voucherId, String cellNumber, int messageType, String message, String serverAddress, final DefaultRequestCallback<VoucherMessageResult, String> callback) {
        if (context != null && callback != null) {
            DBManager mDbManager = DBManager.getInstance(context);
            int iSessionID = mDbManager.getSessionId();
            WebServices.getInstance().sendVoucherMessage(iSessionID, cellNumber, voucherId, messageType, message, serverAddress, new DefaultRequestCallback<VoucherMessageResult, String>() {
                @Override
                public void requestFailed(String errorMessage) {
                    callback.requestFailed(errorMessage);
                }

                @Override
                public void requestSuccess(VoucherMessageResult result) {
                    if (result.getErrorcode() == 0) {
                        callback.requestSuccess(result);
                    }
                    else {
                        String errorMessage = result.getErrorstring();
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "Something goes wrong";
                        }
                        callback.requestFailed(errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Requests any stock that has ids above the given stock id. If the response from the server has an errorCode of zero then the stock that was received from the server
     * is inserted into the stock table
     */

    public void requestStockDownloadV1(Context context, final String serverBaseURL, final FirebaseAnalytics mFirebaseAnalytics, int lastStockId, int iSessionID,final DefaultRequestCallback<StockResult, String> callback) {
        // pass in the current biggest stock id
        StockRequest stockRequest = new StockRequest(25,lastStockId,iSessionID);

        /* Initial request for stock */
        WebServices.getInstance().getStock(serverBaseURL, stockRequest, new DefaultRequestCallback<StockResult, String>() {

            @Override
            public void requestFailed(String errorMessage) {
                callback.requestFailed(errorMessage);
            }

            @Override
            public void requestSuccess(StockResult result) {
                int errorCode = result.getErrorcode();
                if(errorCode == 0) {
                    List<StockItem> stockItemList = result.getStocklist();
                    // An empty list ends the download like a missing one.
                    if(stockItemList!=null && !stockItemList.isEmpty()) {
                        if(mLastRecievedStockList == null) {
                            if (stockItemList.size() == 0) {
                                callback.requestFailed(context.getString(R.string.noStock));
                                return;
                            }
                        }
                        else {
                            commitStockToDb(context, mFirebaseAnalytics);
                        }
                        // update the lastRecievedStockList
                        mLastRecievedStockList = stockItemList;

                        int lastStockItemId = stockItemList.get(stockItemList.size()-1).getSid();
                        // run this again
                        requestStockDownloadV1(context, serverBaseURL, mFirebaseAnalytics, lastStockItemId, iSessionID, callback);
                    }
                    else {
                        if(mLastRecievedStockList != null) {
                            commitStockToDb(context, mFirebaseAnalytics);
                            callback.requestSuccess(result);
                        }
                        else{
                            callback.requestFailed(context.getString(R.string.noStock));
                            Log.d("GetStock", "requestStockDownloadV1 Stocklist was null");
                        }
                    }
                }
                else {
                    callback.requestFailed(result.getErrorstring());
                }
            }
        });
    }

    /**
     * Requests any stock that has ids above the current max ID on the device. If the response from the server has an errorCode of zero then the stock that was received from the server
     * is inserted into the stock table
     */

    public void requestStockDownloadV1(Context context, String serverBaseURL, FirebaseAnalytics mFirebaseAnalytics,DefaultRequestCallback<StockResult,String> callback) {
        mLastRecievedStockList = null;

        int stockId = getStockId(context); // get the current largest stock ID in the pos database

        DBManager mDbManager = DBManager.getInstance(context);
        int iSessionID = mDbManager.getSessionId();
        requestStockDownloadV1(context, serverBaseURL, mFirebaseAnalytics, stockId, iSessionID, callback);

    }

    public void resetUserPin(String username, String serverBaseURL, int sessionID, DefaultRequestCallback<ResetPinResult,String> resetPinCall){
        WebServices.getInstance().resetPin(serverBaseURL, sessionID, username,resetPinCall);
    }

    /**
     * Checks to see if there are new sales which have not been sent to the server, returns true if there are sales to be sent to the server
     */
    public boolean salesToReturn(Context context) {

        DBManager dbManager = DBManager.getInstance(context);
        return (dbManager.salesToReturn());

    }

    public void setNewDailyAuth(String incomingDailyAuth, Context context) {
        // Throws if dailyAuth is null
        incomingDailyAuth.getClass();

        final DBManager theDB = DBManager.getInstance(context);
        theDB.updateDailyAuth(incomingDailyAuth);
    }

    public void updateFirstTimeLogin(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCESTORE,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(sFIRSTLOGINSTRING, false);
        editor.commit();
    }

    public void updateFirstTimeRun(Context context) {
        DBManager db = DBManager.getInstance(context);
        String dailyAuth = db.getAuthCode();
        db.updateFirstTime(dailyAuth);
    }

    /**
     * Updates the print count of a given archivedStock item in the archives table of the db
     * 
     * @param item
     *            The archiveStock item to update the reprint count of
     * @param context
     *            A valid context to access the database
     */
    public void updateReprintCount(ArchiveStock item, Context context) {
        final DBManager dbManager = DBManager.getInstance(context);
        dbManager.updateArchives(item);
    }

    public void updateSessionId(int iSessionId, Context context) {
        DBManager db = DBManager.getInstance(context);
        db.updateSessionId(iSessionId);
    }

    /**
     * updates the stored password for the PIN of the user with the given username
     */
    public boolean updateUserPasswordForPin(String userName, String userPin, Context context) {
        return DBManager.getInstance(context).updatePasswordForPin(userName, userPin);
    }

    /**
     * given a username this method will retrieve the user from the db, then returns whether they have a PIN
     */
    public boolean userHasPin(String username, Context context) {
        return DBManager.getInstance(context).userHasPin(username);
    }

    /**
     * vends of an pin online
     * @param vendScriptData - The VendScriptData to be vended
     */
    public void vendScript(String serverUrl, int scriptId, int productId, List<VendScriptDatum> vendScriptData, int session, DefaultRequestCallback<VendScriptResult,String> callback){
        WebServices.getInstance().vendScript(serverUrl, scriptId, productId,vendScriptData, session,callback);
    }

    /**
     * completes the vend of an pin online
     * @param vendSession - The vend to be completed
     * @param callback - the response
     */
    public void vendScriptComplete(String serverUrl, int vendSession, int session, DefaultRequestCallback<VendCompleteResult, String> callback) {
        WebServices.getInstance().vendComplete(serverUrl, vendSession, session, callback);
    }

    /**
     * Verifies an account online
     * @param serverAddress - The server to use
     * @param sessionID - The session id
     * @param verificationCode - The code sent to the user
     * @param verifyResult - The result of the operation
     */
    public void verifyAccount(String serverAddress, int sessionID, String verificationCode, DefaultRequestCallback<VerifyAccountResult, String> verifyResult) {
        WebServices.getInstance().verifyAccount(serverAddress,sessionID,verificationCode,verifyResult);
    }
}
