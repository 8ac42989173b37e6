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
 * Controller$14 the report step is optional.
 */
class Controller$17 implements DefaultRequestCallback<ApplicationFileResult, String>
{

    final Controller controller;
    final ServerLoginCallback callback;
    final Context context;
    final String baseUrl;
    final DBManager dbManager;
    final LoginResult loginResult;
    final ParamResult paramResult;
    final WebServices webServices;

    Controller$17(Controller controller, ServerLoginCallback serverlogincallback, LoginResult loginresult, Context context, String s, DBManager dbmanager, WebServices webservices, ParamResult paramresult)
    {
        this.controller = controller;
        callback=serverlogincallback;
        loginResult=loginresult;
        this.context=context;
        baseUrl=s;
        dbManager=dbmanager;
        webServices=webservices;
        paramResult=paramresult;
    }

    @Override
    public void requestFailed(String s)
    {
        Log.e(Controller.TAG, "Application files call failure");
        controller.serverLoginNotComplete(callback, loginResult, context);
    }

    @Override
    public void requestSuccess(ApplicationFileResult applicationfileresult)
    {
        List<File> filelist = applicationfileresult.getFilelist();
        List list = new ArrayList();

        // One download per file. A failed download becomes a result with the "AppGetError" marker,
        // so the zip still emits and the consumer can reject the whole batch.
        for(File file : filelist)
            list.add(RestClient.getInstance(baseUrl).getRestService().downloadFile(new DownloadFileRequest(file.getFileid(), loginResult.getSession())).onErrorReturnItem(new DownloadFileResult("AppGetError")).subscribeOn( Schedulers.io()));

        // filelist goes to the consumer so downloaded data can be matched to file entries by id.
        Observable.zip(list, new Controller$17$2( this)).subscribeOn( Schedulers.io()).subscribe(new Controller$17$1(this, filelist));
    }
}
