/*
 * Downloads the application files listed by the server, as the step after vendor products are
 * stored, and hands the combined results to AppFilesConsumer. It reads the controller, callback,
 * login result, context and base URL through VendorProductsConsumer and its VendorsCallback
 * (outer.outer), so that callback's flags still decide what follows. A failed list request ends
 * the login as not complete.
 */
package services.web.myLibrary.library.controller;

import android.util.Log;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.ApplicationFileResult;
import services.web.myLibrary.library.webservices.Rest.DownloadFileRequest;
import services.web.myLibrary.library.webservices.Rest.DownloadFileResult;
import services.web.myLibrary.library.webservices.Rest.File;
import services.web.myLibrary.library.webservices.Rest.RestClient;

class AppFileListCallback
        implements DefaultRequestCallback<ApplicationFileResult, String>
{

    final VendorProductsConsumer outer;

    AppFileListCallback(VendorProductsConsumer outer)
    {
        this.outer = outer;
    }

    @Override
    public void requestFailed(String error)
    {
        Log.e(Controller.TAG, "Application files call failure");
        outer.outer.controller.serverLoginNotComplete(outer.outer.callback, outer.outer.loginResult, outer.outer.context);
    }

    @Override
    public void requestSuccess(ApplicationFileResult applicationFileResult)
    {
        List<File> fileList = applicationFileResult.getFilelist();
        List<Observable<DownloadFileResult>> downloads = new ArrayList<>();
        // Each file id becomes its own request that carries the login session. onErrorReturnItem
        // turns a failed download into a result marked "AppGetError", so one bad file does not
        // error the whole zip and the consumer can detect it.
        for (File file : fileList)
            downloads.add(RestClient.getInstance(outer.outer.baseUrl).getRestService().downloadFile(new DownloadFileRequest(file.getFileid(), outer.outer.loginResult.getSession())).onErrorReturnItem(new DownloadFileResult("AppGetError")).subscribeOn(Schedulers.io()));

        // zip emits nothing for an empty list, so defaultIfEmpty supplies an empty array and
        // AppFilesConsumer still runs. With zero files every check passes and the login moves on.
        Observable.zip(downloads, new AppFilesZipper(this)).defaultIfEmpty(new Object[0]).subscribeOn(Schedulers.io()).subscribe(new AppFilesConsumer(this, fileList));
    }
}
