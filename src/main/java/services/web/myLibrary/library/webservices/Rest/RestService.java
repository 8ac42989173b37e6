/*
 * Declares the HTTP endpoints of a remote sales and stock service for Retrofit, which builds an
 * implementation at runtime that turns each method call into a request. Most methods POST a
 * request object, which the configured converter serializes into the JSON body, and return a Call
 * that the caller runs with execute or enqueue. A few return an RxJava Observable instead, which
 * needs an RxJava call adapter registered on the Retrofit builder. Each path is relative to the
 * Retrofit base URL.
 */
package services.web.myLibrary.library.webservices.Rest;

import services.web.myLibrary.library.webservices.Request.RequestObjects.VoucherMesageRequest;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.OnlineTransaction;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.QRMessageResult;
import services.web.myLibrary.library.webservices.Response.ResponseObjects.VoucherMessageResult;

import io.reactivex.Observable;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RestService
{
    /**
     * Posts to the same "vendor" endpoint as getVendors, but returns a Call for code that runs the
     * request directly instead of subscribing.
     */
    @POST("vendor")
    Call<VendorResult> getVendorsCall(@Body VendorRequest body);

    @POST("vendor")
    Observable<VendorResult> getVendors(@Body VendorRequest body);

    @POST("product")
    Observable<ProductResult> getProducts(@Body ProductRequest body);

    @POST("resetpasscode")
    Call<ResetPinResult> resetPin(@Body ResetPinRequest body);

    @POST("login")
    Call<LoginResult> login(@Body LoginRequest body);

    @POST("sales")
    Call<SalesResult> postSales(@Body SalesRequest body);

    // with RxJava
    @POST("applicationfiles")
    Observable<ApplicationFileResult> getApplicationFiles(@Body ApplicationFileRequest body);

    /**
     * Blocking or callback twin of getApplicationFiles, posting to the same endpoint.
     */
    @POST("applicationfiles")
    Call<ApplicationFileResult> getApplicationFilesCall(@Body ApplicationFileRequest body);

    @POST("downloadfile")
    Observable<DownloadFileResult> downloadFile(@Body DownloadFileRequest body);

    @POST("GRN")
    Call<GrnResult> getGrn(@Body GrnRequest body);

    @POST("keyex")
    Call<KeyExchangeResult> getKeyExchange(@Body KeyExchangeRequest body);

    @GET("onlinetransaction/{sesionId}/{productId}/{confirmationCode}/{param1}/{param2}/{param3}/{param4}")
    Call<OnlineTransaction> getOnlineTransaction(@Path("sesionId") String session, @Path("productId") String product, @Path("confirmationCode") String confirmationCode, @Path("param1") String param1, @Path("param2") String param2, @Path("param3") String param3, @Path("param4") String param4);

    @POST("parameter")
    Call<ParamResult> getParams(@Body ParamRequest body);

    @POST("report")
    Call<ReportResult> getReport(@Body ReportRequest body);

    @POST("reportstab")
    Call<ReportsTabV1Response> getReportsTab(@Body ReportsTabRequest body);

    @POST("stock")
    Call<StockResult> getStock(@Body StockRequest body);

    @POST("stockonlinecomplete")
    Call<StockOnlineCompleteResult> getStockComplete(@Body StockOnlineCompleteRequest body);

    @POST("stockonline")
    Call<StockOnlineResult> getStockOnline(@Body StockOnlineRequest body);

    @POST("getaccountbalance")
    Call<AccountBalanceResult> getAccountBalance(@Body AccountBalanceRequest body);

    @POST("stockreturn")
    Call<StockReturnResult> stockReturn(@Body StockReturnRequest body);

    @POST("stockreturncomplete")
    Call<StockReturnCompleteResult> stockReturnComplete(@Body StockReturnCompleteRequest body);

    @POST("vendscript")
    Call<VendScriptResult> vendScript(@Body VendScriptRequest body);

    @POST("vendcomplete")
    Call<VendCompleteResult> vendComplete(@Body VendCompleteRequest body);

    @POST("verifyaccount")
    Call<VerifyAccountResult> verifyAccount(@Body VerifyAccountRequest body);

    @POST("vouchermessage")
    Call<VoucherMessageResult> postVoucherMessage(@Body VoucherMesageRequest body);

    /**
     * The int is turned into its string form as the single path segment, so 7 becomes QRMessage/7.
     */
    @GET("QRMessage/{productId}")
    Call<QRMessageResult> getQrMessage(@Path("productId") int productId);
}
