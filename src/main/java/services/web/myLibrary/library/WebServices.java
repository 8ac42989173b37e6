/*
 * Wraps the app's REST calls as asynchronous Retrofit requests behind one shared instance, and
 * turns each reply into a requestSuccess or requestFailed call on a DefaultRequestCallback. Each
 * method builds or takes a request object, gets the service from RestClient.getInstance(baseUrl)
 * for the base URL given on that call, and enqueues it, so results arrive later and never as
 * return values. The methods use three ways of reading replies: some pass any 2xx body straight
 * on; some also require errorcode 0 and report errorstring otherwise; flexyTransfer and
 * sendVoucherMessage judge by the body alone. getAccountBalance and getStockOnline also write the
 * balance under KEY_BALANCE_VALUE in shared preferences, and getStockOnline chains into
 * getStockOnlineComplete before it stores stock through the DBManager.
 */
package services.web.myLibrary.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import services.web.myLibrary.library.controller.AnalyticsHelper;
import services.web.myLibrary.library.controller.Controller;
import services.web.myLibrary.library.controller.LocationHelper;
import services.web.myLibrary.library.util.SharedPrefsUtils;
import services.web.myLibrary.library.webservices.Request.RequestObjects.VoucherMesageRequest;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.OnlineTransaction;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.QRMessageResult;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.VoucherMessageResult;
import services.web.myLibrary.library.webservices.Rest.AccountBalanceRequest;
import services.web.myLibrary.library.webservices.Rest.AccountBalanceResult;
import services.web.myLibrary.library.webservices.Rest.ApplicationFileRequest;
import services.web.myLibrary.library.webservices.Rest.ApplicationFileResult;
import services.web.myLibrary.library.webservices.Rest.GrnRequest;
import services.web.myLibrary.library.webservices.Rest.GrnResult;
import services.web.myLibrary.library.webservices.Rest.KeyExchangeRequest;
import services.web.myLibrary.library.webservices.Rest.KeyExchangeResult;
import services.web.myLibrary.library.webservices.Rest.LoginRequest;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.ParamRequest;
import services.web.myLibrary.library.webservices.Rest.ParamResult;
import services.web.myLibrary.library.webservices.Rest.ReportRequest;
import services.web.myLibrary.library.webservices.Rest.ReportResult;
import services.web.myLibrary.library.webservices.Rest.ReportsTabRequest;
import services.web.myLibrary.library.webservices.Rest.ReportsTabV1Response;
import services.web.myLibrary.library.webservices.Rest.ResetPinRequest;
import services.web.myLibrary.library.webservices.Rest.ResetPinResult;
import services.web.myLibrary.library.webservices.Rest.RestClient;
import services.web.myLibrary.library.webservices.Rest.SalesRequest;
import services.web.myLibrary.library.webservices.Rest.SalesResult;
import services.web.myLibrary.library.webservices.Rest.StockItem;
import services.web.myLibrary.library.webservices.Rest.StockOnlineCompleteRequest;
import services.web.myLibrary.library.webservices.Rest.StockOnlineCompleteResult;
import services.web.myLibrary.library.webservices.Rest.StockOnlineRequest;
import services.web.myLibrary.library.webservices.Rest.StockOnlineResult;
import services.web.myLibrary.library.webservices.Rest.StockRequest;
import services.web.myLibrary.library.webservices.Rest.StockResult;
import services.web.myLibrary.library.webservices.Rest.StockReturnCompleteRequest;
import services.web.myLibrary.library.webservices.Rest.StockReturnCompleteResult;
import services.web.myLibrary.library.webservices.Rest.StockReturnRequest;
import services.web.myLibrary.library.webservices.Rest.StockReturnResult;
import services.web.myLibrary.library.webservices.Rest.VendCompleteRequest;
import services.web.myLibrary.library.webservices.Rest.VendCompleteResult;
import services.web.myLibrary.library.webservices.Rest.VendScriptDatum;
import services.web.myLibrary.library.webservices.Rest.VendScriptRequest;
import services.web.myLibrary.library.webservices.Rest.VendScriptResult;
import services.web.myLibrary.library.webservices.Rest.VendorRequest;
import services.web.myLibrary.library.webservices.Rest.VendorResult;
import services.web.myLibrary.library.webservices.Rest.VerifyAccountRequest;
import services.web.myLibrary.library.webservices.Rest.VerifyAccountResult;

/**
 * Holds no per-request state: everything a call needs travels in its arguments, so one instance
 * serves all callers and all base URLs.
 */
public class WebServices {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WebServices m_Instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private WebServices() {

    }

    /**
     * Synchronized so that two threads calling this for the first time at once cannot both see
     * null and create two instances.
     */
    public static synchronized WebServices getInstance() {
        if (m_Instance == null) {
            m_Instance = new WebServices();
        }
        return m_Instance;
    }

    /**
     * Requests an online transaction for a product and phone number. Unlike most methods here, it
     * rejects a null callback at call time instead of silently dropping the reply.
     */
    public void flexyTransfer(String session, String productId, String referenceId, String phoneNumber, String amount,
                              String baseUrl, final DefaultRequestCallback<OnlineTransaction.OnlineTransactionResult,
            String> callback) {
        // Fails before any request is built, so nothing reaches the server when no callback is
        // given.
        if (callback == null)
            throw new NullPointerException("A callback must be supplied");

        // String concatenation turns a null phoneNumber or amount into the text "null" rather
        // than sending null. The two trailing "0" values are the same for every call.
        Call<OnlineTransaction> call = RestClient.getInstance(baseUrl).getRestService().getOnlineTransaction(
                session, productId, referenceId, "" + phoneNumber, "" + amount, "0", "0");
        // The request runs in the background. Any exception a response handler below throws is not
        // caught here and does not reach the caller of flexyTransfer.
        call.enqueue(new Callback<OnlineTransaction>() {
            @Override
            public void onResponse(Call<OnlineTransaction> call, Response<OnlineTransaction> response) {
                // The HTTP status is not checked here; the outcome depends on the parsed body and
                // its errorCode. With no body (an HTTP error) the failure carries the status code.
                OnlineTransaction result = response.body();

                // Worked cases: a body with errorCode 0 gives requestSuccess; a body with
                // errorCode 3 gives requestFailed with that body's errorMessage; an HTTP 500 with
                // no body gives requestFailed("500").
                if(result != null && result.OnlineTransactionResult.errorCode ==  0)
                {
                    callback.requestSuccess(result.OnlineTransactionResult);
                }
                else
                {
                    // The errorMessage is passed on as the server sent it, so it may be null when
                    // the server leaves it out.
                    callback.requestFailed(result != null ? result.OnlineTransactionResult.errorMessage : String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<OnlineTransaction> call, Throwable t) {

                // Reached when no response arrived at all, for example on a network or parse
                // error. The message of the Throwable can be null.
                callback.requestFailed(t.getMessage());
            }

        });
    }

    /**
     * Fetches the balance for a session and stores it in shared preferences before telling the
     * caller, so screens that read KEY_BALANCE_VALUE see the new value by the time requestSuccess
     * runs.
     */
    public void getAccountBalance(int sessionId, String baseUrl,
                                  DefaultRequestCallback<AccountBalanceResult, String> callback, Context context) {
        Call<AccountBalanceResult> call = RestClient.getInstance(baseUrl).getRestService()
                .getAccountBalance( new AccountBalanceRequest(sessionId));
        call.enqueue(new Callback<AccountBalanceResult>() {
            @Override
            public void onResponse(Call<AccountBalanceResult> call, Response<AccountBalanceResult> response) {
                // With a null callback the reply is dropped, and the balance is not written to
                // preferences either, because the write sits inside this check.
                if (callback != null) {
                    if (response.isSuccessful()) {
                        AccountBalanceResult result = response.body();
                        // A NullPointerException here, for example from a 2xx reply with no body,
                        // is caught so the stored balance becomes -1.0. Readers of the preference
                        // can treat that value as "unknown".
                        try {
                            SharedPrefsUtils.setFloatPreference(context, "KEY_BALANCE_VALUE", result.getAccountBalance());
                        } catch (NullPointerException e)
                        {
                            SharedPrefsUtils.setFloatPreference(context, "KEY_BALANCE_VALUE", -1.0F);

                        }
                        // Success is reported even when the balance could not be read, with the
                        // same result object the body gave, which may be null.
                        callback.requestSuccess(result);
                    } else {
                        // On a non-2xx reply the preference keeps its old value and only the
                        // status code is reported, e.g. "401".
                        callback.requestFailed(String.valueOf(response.code()));
                    }
                }


            }

            @Override
            public void onFailure(Call<AccountBalanceResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Plain pass-through: on any 2xx reply the body goes to requestSuccess as it is, even if null
     * and with no errorcode check. Any other status fails with the code as text, e.g. 404 gives
     * "404".
     */
    public void getApplicationFilesV1Call(int sessionId, String baseUrl,
                                          final DefaultRequestCallback<ApplicationFileResult, String> callback) {
        Call<ApplicationFileResult> call = RestClient.getInstance(baseUrl).getRestService()
                .getApplicationFilesCall(new ApplicationFileRequest(sessionId));
        call.enqueue(new Callback<ApplicationFileResult>() {
            @Override
            public void onResponse(Call<ApplicationFileResult> call, Response<ApplicationFileResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        ApplicationFileResult result = response.body();
                        // No field of the result is checked, so the caller must inspect it for
                        // server-side errors.
                        callback.requestSuccess(result);
                    } else {
                        callback.requestFailed(String.valueOf(response.code()));
                    }
                }


            }

            @Override
            public void onFailure(Call<ApplicationFileResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });


    }

    /**
     * Errorcode check: a 2xx body with errorcode 0 succeeds; a nonzero errorcode fails with the
     * body's errorstring; a non-2xx reply fails with a fixed message that does not include the
     * status code.
     */
    public void getGRN(String baseUrl, GrnRequest grnRequest, final DefaultRequestCallback<GrnResult,
            String> callback) {
        Call<GrnResult> call = RestClient.getInstance(baseUrl).getRestService().getGrn(grnRequest);
        call.enqueue(new Callback<GrnResult>() {
            @Override
            public void onResponse(Call<GrnResult> call, Response<GrnResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        GrnResult result = response.body();
                        // Worked case: errorcode 7 with errorstring "No stock" reaches
                        // requestFailed("No stock"), while errorcode 0 hands over the whole
                        // result.
                        if (result.getErrorcode() == 0) {

                            callback.requestSuccess(result);
                        }
                        else
                            callback.requestFailed(result.getErrorstring());
                    } else {
                        // Callers cannot tell one HTTP status from another on this path, because
                        // every non-2xx reply gives the same text.
                        callback.requestFailed("unknown error getting grn");
                    }
                }


            }

            @Override
            public void onFailure(Call<GrnResult> call, Throwable t) {
                if (callback != null) {
                    // Transport failures keep the Throwable's message, unlike the fixed text
                    // above, so the two kinds of failure read differently.
                    callback.requestFailed(t.getMessage());
                }
            }
        });


    }

    /**
     * Sends a key exchange request that the caller builds, and passes the reply on in the same way
     * as getApplicationFilesV1Call.
     */
    public void getKeyExchangeV1(KeyExchangeRequest request,
                                 String baseUrl, final DefaultRequestCallback<KeyExchangeResult, String> callback) {
        Call<KeyExchangeResult> call = RestClient.getInstance(baseUrl).getRestService().getKeyExchange(request);
        call.enqueue(new Callback<KeyExchangeResult>() {
            @Override
            public void onResponse(Call<KeyExchangeResult> call, Response<KeyExchangeResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        KeyExchangeResult result = response.body();
                        callback.requestSuccess(result);
                    } else {
                        callback.requestFailed(String.valueOf(response.code()));
                    }
                }
            }

            @Override
            public void onFailure(Call<KeyExchangeResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });

    }

    /**
     * Wraps the session and the version string in a ParamRequest. The reply is passed through
     * unchecked, in the same way as getApplicationFilesV1Call.
     */
    public void getParams(int sessionId, String version, String baseUrl,
                          final DefaultRequestCallback<ParamResult, String> callback) {
        Call<ParamResult> call = RestClient.getInstance(baseUrl).getRestService()
                .getParams(new ParamRequest(sessionId, version));
        call.enqueue(new Callback<ParamResult>() {
            @Override
            public void onResponse(Call<ParamResult> call, Response<ParamResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        ParamResult result = response.body();
                        callback.requestSuccess(result);
                    } else {
                        callback.requestFailed(String.valueOf(response.code()));
                    }
                }


            }

            @Override
            public void onFailure(Call<ParamResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });

    }

    /**
     * The product ID goes straight to the service method instead of into a request object. The
     * reply is handled in the same way as getApplicationFilesV1Call.
     */
    public void getQRMessage(int productId, String baseUrl,
                             final DefaultRequestCallback<QRMessageResult, String> callback) {
        Call<QRMessageResult> call = RestClient.getInstance(baseUrl).getRestService().getQrMessage(productId);
        call.enqueue(new Callback<QRMessageResult>() {
            @Override
            public void onResponse(Call<QRMessageResult> call, Response<QRMessageResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        QRMessageResult result = response.body();
                        callback.requestSuccess(result);
                    } else {
                        callback.requestFailed(String.valueOf(response.code()));
                    }
                }
            }

            @Override
            public void onFailure(Call<QRMessageResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Sends the caller's ReportRequest unchanged and checks the reply in the same way as getGRN,
     * with its own fixed message for non-2xx replies.
     */
    public void getReport(String baseUrl, ReportRequest request, final DefaultRequestCallback<ReportResult,
            String> callback) {
        Call<ReportResult> call = RestClient.getInstance(baseUrl).getRestService().getReport(request);
        call.enqueue(new Callback<ReportResult>() {
            @Override
            public void onResponse(Call<ReportResult> call, Response<ReportResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        ReportResult result = response.body();
                        // A report refused by the server with a nonzero errorcode is not passed on
                        // as data, so requestSuccess only ever sees errorcode 0.
                        if (result.getErrorcode() == 0)
                            callback.requestSuccess(result);
                        else
                            callback.requestFailed(result.getErrorstring());
                    } else {
                        callback.requestFailed("unknown error getting report");
                    }
                }


            }

            @Override
            public void onFailure(Call<ReportResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });


    }

    /**
     * Asks which report tabs apply to the session. The reply is handled in the same way as
     * getApplicationFilesV1Call, with no errorcode check.
     */
    public void getReportsTabV1(int sessionId, String baseUrl,
                                final DefaultRequestCallback<ReportsTabV1Response, String> callback) {
        Call<ReportsTabV1Response> call = RestClient.getInstance(baseUrl).getRestService()
                .getReportsTab(new ReportsTabRequest(sessionId));
        call.enqueue(new Callback<ReportsTabV1Response>() {
            @Override
            public void onResponse(Call<ReportsTabV1Response> call, Response<ReportsTabV1Response> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        ReportsTabV1Response result = response.body();
                        callback.requestSuccess(result);
                    } else {
                        callback.requestFailed(String.valueOf(response.code()));
                    }
                }


            }

            @Override
            public void onFailure(Call<ReportsTabV1Response> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Sends the caller's StockRequest unchanged and checks the reply in the same way as getGRN.
     */
    public void getStock(String baseUrl, StockRequest stockRequest, final DefaultRequestCallback<StockResult,
            String> callback) {
        Call<StockResult> call = RestClient.getInstance(baseUrl).getRestService().getStock(stockRequest);
        call.enqueue(new Callback<StockResult>() {
            @Override
            public void onResponse(Call<StockResult> call, Response<StockResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        StockResult result = response.body();
                        if (result.getErrorcode() == 0)
                            callback.requestSuccess(result);
                        else
                            callback.requestFailed(result.getErrorstring());
                    } else {
                        // The status code is dropped here as well, so every non-2xx reply gives
                        // this one text.
                        callback.requestFailed("unknown error getting stock");
                    }
                }
            }

            @Override
            public void onFailure(Call<StockResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Two-step stock download: ask the server for stock, confirm the receipt with
     * getStockOnlineComplete, and only then store the items and the new balance locally. The
     * caller hears of success once, after both server replies have errorcode 0 and the items have
     * been handed to dbManager.
     */
    public void getStockOnline(final FirebaseAnalytics firebaseAnalytics, final Context context, final DBManager dbManager,
                               int productId, int quantity,
                               final int sessionId, final String baseUrl,
                               final DefaultRequestCallback<StockOnlineResult, String> callback) {
        Call<StockOnlineResult> call = RestClient.getInstance(baseUrl).getRestService()
                .getStockOnline(new StockOnlineRequest(productId, quantity, sessionId));
        call.enqueue(new Callback<StockOnlineResult>() {
            @Override
            public void onResponse(Call<StockOnlineResult> call, Response<StockOnlineResult> response) {
                // With a null callback the reply is ignored, so no confirmation is sent and
                // nothing is stored.
                if (callback != null) {
                    if (response.isSuccessful()) {
                        final StockOnlineResult stockOnlineResult = response.body();
                        // Catches a NullPointerException raised while this block runs, such as a
                        // missing body, error code or stock list. The nested callback below runs
                        // later, outside this try.
                        try {
                            if (stockOnlineResult.getErrorcode() == 0) {
                                final List<StockItem> stockItems = stockOnlineResult.getStocklist();
                                // sid of the last item in the list
                                int sid = 0;
                                // Keeps overwriting sid, so the value sent is that of the list's
                                // final entry. Example: items with sids 11, 12 and 15 send 15; an
                                // empty list sends 0.
                                for (StockItem item : stockItems) {
                                    sid = item.getSid();
                                }

                                // The download is confirmed with the server before anything is
                                // stored locally, with the same session and base URL as the first
                                // request.
                                getStockOnlineComplete(sid, sessionId, baseUrl,
                                        new DefaultRequestCallback<StockOnlineCompleteResult, String>() {
                                            @Override
                                            public void requestFailed(String error) {
                                                // Covers transport failures and non-2xx replies of
                                                // the confirmation step. In that case nothing has
                                                // been stored and the balance preference is
                                                // unchanged.
                                                callback.requestFailed(error);
                                            }

                                            @Override
                                            public void requestSuccess(StockOnlineCompleteResult result) {
                                                // The confirmation reply is checked here rather than
                                                // in getStockOnlineComplete, which passes its body
                                                // through unchecked.
                                                if (result.getErrorcode() == 0) {
                                                    // Items are stored in list order, one addStock call
                                                    // each, with the expiry date turned into text by
                                                    // String.valueOf before it is passed.
                                                    for (StockItem item : stockItems) {
                                                        dbManager.addStock(String.valueOf(item.getExpirydate()),
                                                                item.getPincode(), item.getPid(),
                                                                item.getSerialnumber(), item.getSid(), item.getDid());
                                                    }
                                                    // The balance comes from the confirmation reply, not
                                                    // the first one, and replaces KEY_BALANCE_VALUE.
                                                    float balance = result.getAccountBalance();
                                                    SharedPrefsUtils.setFloatPreference(context, "KEY_BALANCE_VALUE",
                                                            balance);

                                                    // Analytics are sent only after the items have been
                                                    // handed to dbManager, and only on this success
                                                    // path.
                                                    AnalyticsHelper.sendDownloadStockAnalytics(firebaseAnalytics, stockItems, context);
                                                    // The caller receives the first reply with the stock
                                                    // list, not the confirmation result, so it can show
                                                    // what was downloaded.
                                                    callback.requestSuccess(stockOnlineResult);
                                                } else
                                                    callback.requestFailed(result.getErrorstring());
                                            }
                                        });
                            } else
                            {
                                // A refusal on the first step ends the flow: no confirmation is
                                // sent and nothing is stored.
                                callback.requestFailed(stockOnlineResult.getErrorstring());

                            }

                        }
                        catch (NullPointerException e)
                        {
                            // Returns this fixed text, whatever the reference was null, so the
                            // caller cannot tell which value was missing.
                            callback.requestFailed("Stock list or error code was null");
                        }

                    } else {
                        // A non-2xx reply to the first request fails with the status code as text,
                        // e.g. "503".
                        callback.requestFailed(String.valueOf(response.code()));
                    }
                }


            }

            @Override
            public void onFailure(Call<StockOnlineResult> call, Throwable t) {

                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });

    }

    /**
     * Confirms a stock download up to lastSid for the session. The body is passed through
     * unchecked, in the same way as getApplicationFilesV1Call, so a caller using this on its own
     * must check its errorcode itself.
     */
    public void getStockOnlineComplete(int lastSid, int sessionId, final String baseUrl,
                                       final DefaultRequestCallback<StockOnlineCompleteResult, String> callback) {
        Call<StockOnlineCompleteResult> call = RestClient.getInstance(baseUrl).getRestService().getStockComplete(
                new StockOnlineCompleteRequest(lastSid, sessionId));
        call.enqueue(new Callback<StockOnlineCompleteResult>() {
            @Override
            public void onResponse(Call<StockOnlineCompleteResult> call, Response<StockOnlineCompleteResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        StockOnlineCompleteResult result = response.body();
                        callback.requestSuccess(result);
                    } else {
                        callback.requestFailed(String.valueOf(response.code()));
                    }
                }
            }

            @Override
            public void onFailure(Call<StockOnlineCompleteResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the vendor list for a session, handled in the same way as getApplicationFilesV1Call.
     */
    public void getVendorsV1Call(int sessionId, String baseUrl,
                                 final DefaultRequestCallback<VendorResult, String> callback) {
        Call<VendorResult> call = RestClient.getInstance(baseUrl).getRestService()
                .getVendorsCall(new VendorRequest(sessionId));
        call.enqueue(new Callback<VendorResult>() {
            @Override
            public void onResponse(Call<VendorResult> call, Response<VendorResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        VendorResult result = response.body();
                        callback.requestSuccess(result);
                    } else {
                        callback.requestFailed(String.valueOf(response.code()));
                    }
                }

            }

            @Override
            public void onFailure(Call<VendorResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Sends the credentials together with the subscriber ID and the current location. Every reply
     * body, a refusal (nonzero errorcode) included, goes to requestSuccess. A null body fails with a
     * fixed message, and a non-2xx response fails with the status code as text.
     */
    public void login(String devref, String token, String softwareVersion, int lang, String baseUrl,
                      Context context, String pushToken, final DefaultRequestCallback<LoginResult, String> callback) {
        // The lint warning is suppressed for this local. The manager is only asked for the
        // subscriber ID after the permission check below.
        @SuppressLint("MissingPermission") TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Sent as the subscriber ID whenever the ID cannot be read, so the server always gets a
        // non-empty value.
        String psn = "No_Permission";
        // Both conditions must hold: READ_PHONE_STATE is granted and the API level is below 29. On
        // API 29 and above the placeholder is sent even when the permission is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < 29) {
            psn = tMgr.getSubscriberId();
        }
        // The location is read when login is called, not when the request is sent. The pair's
        // first and second values go into the request in that order.
        LocationHelper locationHelper = new LocationHelper(context);
        Pair<Double, Double> latLongPair = locationHelper.getLatLongPair();
        // The fourth request argument is fixed at 0 for every login; lang and pushToken come from
        // the caller.
        Call<LoginResult> call = RestClient.getInstance(baseUrl).getRestService().login(new LoginRequest(devref,
                token,
                softwareVersion,
                0,
                psn,
                lang,
                pushToken,
                latLongPair.first,
                latLongPair.second));
        call.enqueue(new Callback<LoginResult>() {
            @Override
            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        LoginResult result = response.body();
                        if (result != null) {
                            // A refused login is handed on as well: the caller reads its
                            // errorstring and errorcode.
                            callback.requestSuccess(result);
                        } else {
                            callback.requestFailed("Unknown error on login");
                        }
                    } else {
                        callback.requestFailed(String.valueOf(response.code()));
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResult> call, Throwable t) {
                // Logs a fixed tag and text without the Throwable, and does so even when no
                // callback was supplied.
                Log.e("login", "error");
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Login of a registered device: the same call and checks as login, with the device reference
     * (the IMEI the app keeps), the language and the push token filled in here.
     */
    public void loginWithPassword(String token, String softwareVersion, String baseUrl,
                                  final DefaultRequestCallback<LoginResult, String> callback, Context context) {
        // Upper-cases the IMEI that Controller returns, so the device reference always reaches
        // login in capitals.
        String devref = Controller.getInstance().getIMEI(context).toUpperCase();
        String pushToken = Controller.getInstance().getFCMToken(context);
        // The language is sent as the numeric value of the current system language, not as a
        // locale string.
        login(devref, token, softwareVersion, Controller.getCurrentSystemLanguage(context).getNumVal(), baseUrl, context, pushToken, callback);
    }

    /**
     * Posts the caller's SalesRequest as given and checks the reply in the same way as getGRN.
     */
    public void postSales(String baseUrl, SalesRequest salesList,
                          final DefaultRequestCallback<SalesResult, String> callback) {
        Call<SalesResult> call = RestClient.getInstance(baseUrl).getRestService().postSales(salesList);
        call.enqueue(new Callback<SalesResult>() {
            @Override
            public void onResponse(Call<SalesResult> call, Response<SalesResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        SalesResult result = response.body();
                        // Only errorcode 0 counts as accepted. Any other code fails with the
                        // server's errorstring, so the caller must handle the sale as not posted.
                        if (result.getErrorcode() == 0)
                            callback.requestSuccess(result);
                        else
                            callback.requestFailed(result.getErrorstring());
                    } else {
                        callback.requestFailed("unknown error posting sale");
                    }
                }
            }

            @Override
            public void onFailure(Call<SalesResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Same checks as getGRN. The cashier and sessionId are sent in ResetPinRequest in that order.
     */
    public void resetPin(String baseUrl, int sessionId, String cashier, final DefaultRequestCallback<ResetPinResult,
            String> callback) {
        // Argument order matters: ResetPinRequest takes the cashier first, while this method takes
        // the session first.
        ResetPinRequest resetPinRequest = new ResetPinRequest(cashier, sessionId);
        Call<ResetPinResult> call = RestClient.getInstance(baseUrl).getRestService().resetPin(resetPinRequest);
        call.enqueue(new Callback<ResetPinResult>() {
            @Override
            public void onResponse(Call<ResetPinResult> call, Response<ResetPinResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        ResetPinResult result = response.body();
                        if (result.getErrorcode() == 0)
                            callback.requestSuccess(result);
                        else
                            callback.requestFailed(result.getErrorstring());
                    } else {
                        callback.requestFailed("unknown error on reset passcode");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResetPinResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Sends a voucher by message to a destination. Like flexyTransfer, it requires a callback and
     * judges the outcome by the body alone, without checking the HTTP status.
     */
    public void sendVoucherMessage(int sessionId, String destination, int productId, int reference, String messageType,
                                   String baseUrl, final DefaultRequestCallback<VoucherMessageResult, String> callback) {
        if (callback == null)
            throw new NullPointerException("A callback must be supplied");

        // The five values go into the request in the order the method receives them.
        VoucherMesageRequest mesageRequest =
                new VoucherMesageRequest(sessionId, destination, productId, reference, messageType);

        Call<VoucherMessageResult> call = RestClient.getInstance(baseUrl).getRestService()
                .postVoucherMessage(mesageRequest);

        call.enqueue(new Callback<VoucherMessageResult>() {
            @Override
            public void onResponse(Call<VoucherMessageResult> call, Response<VoucherMessageResult> response) {
                // May be null on an HTTP error or an empty reply. The checks below test for null
                // before any field is read.
                VoucherMessageResult result = response.body();

                // Worked cases: errorcode 0 succeeds; errorcode 5 with errorstring "Invalid
                // number" fails with that text; a null body, or a nonzero code with a null
                // errorstring, fails with the fixed retry message.
                if (result != null && result.getErrorcode() == 0) {
                    callback.requestSuccess(result);
                } else if (result != null && result.getErrorstring() != null) {
                    callback.requestFailed(result.getErrorstring());
                }
                else
                {
                    callback.requestFailed("Error try again.");
                }
            }

            @Override
            public void onFailure(Call<VoucherMessageResult> call, Throwable t) {
                // A transport failure passes the Throwable's message, which can be null, instead
                // of the fixed retry text.
                callback.requestFailed(t.getMessage());
            }
        });
    }

    /**
     * Starts a stock return for the session and checks the reply in the same way as getGRN.
     */
    public void stockReturn(String baseUrl, int sessionId, final DefaultRequestCallback<StockReturnResult,
            String> callback) {
        // The first request value is fixed at 0 for every call; only the session varies.
        StockReturnRequest stockReturnRequest = new StockReturnRequest(0, sessionId);
        Call<StockReturnResult> call = RestClient.getInstance(baseUrl).getRestService().stockReturn(stockReturnRequest);
        call.enqueue(new Callback<StockReturnResult>() {
            @Override
            public void onResponse(Call<StockReturnResult> call, Response<StockReturnResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        StockReturnResult result = response.body();
                        if (result.getErrorcode() == 0)
                            callback.requestSuccess(result);
                        else
                            callback.requestFailed(result.getErrorstring());
                    } else {
                        callback.requestFailed("unknown error on stock return");
                    }
                }
            }

            @Override
            public void onFailure(Call<StockReturnResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Completes a stock return with only the session ID, checked in the same way as getGRN. The
     * caller decides when to call it after stockReturn.
     */
    public void stockReturnComplete(String baseUrl, int sessionId,
                                    final DefaultRequestCallback<StockReturnCompleteResult, String> callback) {
        StockReturnCompleteRequest stockReturnCompleteRequest = new StockReturnCompleteRequest(sessionId);
        Call<StockReturnCompleteResult> call = RestClient.getInstance(baseUrl).getRestService()
                .stockReturnComplete(stockReturnCompleteRequest);
        call.enqueue(new Callback<StockReturnCompleteResult>() {
            @Override
            public void onResponse(Call<StockReturnCompleteResult> call, Response<StockReturnCompleteResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        StockReturnCompleteResult result = response.body();

                        // Only errorcode 0 counts as completed; any other code fails with the
                        // server's errorstring.
                        if (result.getErrorcode() == 0)
                            callback.requestSuccess(result);
                        else
                            callback.requestFailed(result.getErrorstring());
                    } else {
                        callback.requestFailed("unknown error on stock return complete");
                    }
                }
            }

            @Override
            public void onFailure(Call<StockReturnCompleteResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Completes a vend: vendSession and sessionId go into VendCompleteRequest in that order. The
     * reply is checked in the same way as getGRN.
     */
    public void vendComplete(String baseUrl, int vendSession, int sessionId,
                             final DefaultRequestCallback<VendCompleteResult, String> callback) {
        VendCompleteRequest vendCompleteRequest = new VendCompleteRequest(vendSession, sessionId);
        Call<VendCompleteResult> call = RestClient.getInstance(baseUrl).getRestService()
                .vendComplete(vendCompleteRequest);
        call.enqueue(new Callback<VendCompleteResult>() {
            @Override
            public void onResponse(Call<VendCompleteResult> call, Response<VendCompleteResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {

                        VendCompleteResult result = response.body();
                        if (result.getErrorcode() == 0)
                            callback.requestSuccess(result);
                        else
                            callback.requestFailed(result.getErrorstring());
                    } else {
                        callback.requestFailed("unknown error on vend complete");
                    }
                }
            }

            @Override
            public void onFailure(Call<VendCompleteResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Same checks as getGRN. The script data list is sent as given.
     */
    public void vendScript(String baseUrl, int scriptId, int productId, List<VendScriptDatum> vendScriptData,
                           int sessionId, final DefaultRequestCallback<VendScriptResult, String> callback) {
        // Arguments are reordered here: the session ID, taken before the callback, goes last in
        // the request.
        VendScriptRequest vendScriptRequest = new VendScriptRequest(scriptId, productId, vendScriptData, sessionId);
        Call<VendScriptResult> call = RestClient.getInstance(baseUrl).getRestService().vendScript(vendScriptRequest);
        call.enqueue(new Callback<VendScriptResult>() {
            @Override
            public void onResponse(Call<VendScriptResult> call, Response<VendScriptResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        VendScriptResult result = response.body();
                        if (result.getErrorcode() == 0)
                            callback.requestSuccess(result);
                        else
                            callback.requestFailed(result.getErrorstring());
                    } else {
                        callback.requestFailed("unknown error on vend script");
                    }
                }
            }

            @Override
            public void onFailure(Call<VendScriptResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

    /**
     * Same checks as getGRN. The verificationCode and sessionId are sent in VerifyAccountRequest in that order.
     */
    public void verifyAccount(String baseUrl, int sessionId, String verificationCode,
                              final DefaultRequestCallback<VerifyAccountResult, String> callback) {
        // The built request is sent once; a failed verification has to be sent again by the
        // caller.
        VerifyAccountRequest verifyAccountRequest = new VerifyAccountRequest(verificationCode, sessionId);
        Call<VerifyAccountResult> call = RestClient.getInstance(baseUrl).getRestService()
                .verifyAccount(verifyAccountRequest);
        call.enqueue(new Callback<VerifyAccountResult>() {
            @Override
            public void onResponse(Call<VerifyAccountResult> call, Response<VerifyAccountResult> response) {
                if (callback != null) {
                    if (response.isSuccessful()) {
                        VerifyAccountResult result = response.body();
                        if (result.getErrorcode() == 0)
                            callback.requestSuccess(result);
                        else
                            callback.requestFailed(result.getErrorstring());
                    } else {
                        callback.requestFailed("unknown error on verify account");
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifyAccountResult> call, Throwable t) {
                if (callback != null) {
                    callback.requestFailed(t.getMessage());
                }
            }
        });
    }

}
