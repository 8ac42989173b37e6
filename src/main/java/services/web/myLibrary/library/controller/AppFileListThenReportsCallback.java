/*
 * Downloads every file in the application file list in parallel with the stored login session,
 * then passes the zipped results to AppFilesThenReportsConsumer, which stores them and requests
 * report tabs. This class holds all the login state itself, so the consumer and ReportTabsCallback
 * read it through this object rather than through a vendor step. A failed list request ends the
 * login as not complete.
 */
package services.web.myLibrary.library.controller;

import android.content.Context;
import android.util.Log;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import services.web.myLibrary.library.DBManager;
import services.web.myLibrary.library.WebServices;
import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.ApplicationFileResult;
import services.web.myLibrary.library.webservices.Rest.DownloadFileRequest;
import services.web.myLibrary.library.webservices.Rest.DownloadFileResult;
import services.web.myLibrary.library.webservices.Rest.File;
import services.web.myLibrary.library.webservices.Rest.LoginResult;
import services.web.myLibrary.library.webservices.Rest.ParamResult;
import services.web.myLibrary.library.webservices.Rest.RestClient;

/**
 * Handles the application file list on a path that always fetches report tabs afterwards. In
 * VendorsCallback the report step is optional.
 */
class AppFileListThenReportsCallback implements DefaultRequestCallback<ApplicationFileResult, String>
{

    /**
     * This login state is carried unchanged to the consumer and to ReportTabsCallback, and none of
     * it is changed here.
     */
    final Controller controller;
    final ServerLoginCallback callback;
    final Context context;
    final String baseUrl;
    final DBManager dbManager;
    final LoginResult loginResult;
    final ParamResult paramResult;
    final WebServices webServices;

    AppFileListThenReportsCallback(Controller controller, ServerLoginCallback callback, LoginResult loginResult, Context context, String baseUrl, DBManager dbManager, WebServices webServices, ParamResult paramResult)
    {
        this.controller = controller;
        this.callback = callback;
        this.loginResult = loginResult;
        this.context=context;
        this.baseUrl = baseUrl;
        this.dbManager = dbManager;
        this.webServices = webServices;
        this.paramResult = paramResult;
    }

    @Override
    public void requestFailed(String error)
    {
        Log.e(Controller.TAG, "Application files call failure");
        controller.serverLoginNotComplete(callback, loginResult, context);
    }

    @Override
    public void requestSuccess(ApplicationFileResult applicationFileResult)
    {
        List<File> fileList = applicationFileResult.getFilelist();
        List<Observable<DownloadFileResult>> downloads = new ArrayList<>();

        // onErrorReturnItem swaps a failed download for a result marked "AppGetError", so zip
        // still produces one array covering every listed file.
        for(File file : fileList)
            downloads.add(RestClient.getInstance(baseUrl).getRestService().downloadFile(new DownloadFileRequest(file.getFileid(), loginResult.getSession())).onErrorReturnItem(new DownloadFileResult("AppGetError")).subscribeOn(Schedulers.io()));

        // The sources run on io threads and no observeOn is applied, so
        // AppFilesThenReportsConsumer runs off the calling thread. The array from zip follows the
        // order of downloads, but the consumer pairs results by file id in any case.
        Observable.zip(downloads, new AppFilesThenReportsZipper(this)).subscribeOn(Schedulers.io()).subscribe(new AppFilesThenReportsConsumer(this, fileList));
    }
}
