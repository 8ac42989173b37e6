package services.web.myLibrary.library.controller;

import android.util.Base64;
import android.util.Log;

import java.util.List;

import services.web.myLibrary.library.webservices.Rest.DownloadFileResult;
import services.web.myLibrary.library.webservices.Rest.File;

import io.reactivex.functions.Consumer;

/**
 * Last step of the app-file download: takes the zipped download results and either stores them and
 * carries on with the login, or fails the login.
 */
class Controller$14$1$1$1 implements Consumer<Object[]> {
    final Controller$14$1$1 outer;
    final List fileList;

    Controller$14$1$1$1(Controller$14$1$1 _details, List _list)
    {
        outer = _details;
        fileList = _list;
    }

    @Override
    public void accept(Object aobj[])
    {
        // A failed download was replaced by a result carrying the "AppGetError" marker, so one
        // marker rejects the whole batch before any table is touched.
        boolean flag = true;
        for (Object obj : aobj) {
            DownloadFileResult downloadfileresult = (DownloadFileResult) obj;
            if (downloadfileresult.getErrorstring().equals("AppGetError")) {
                flag = false;
            }
        }

        if (flag) {
            // The table is dropped only once every download has succeeded, so a failed batch
            // leaves the previously stored files in place.
            outer.outer.outer.dbManager.dropAppFileTable();
            for (Object obj : aobj) {
                DownloadFileResult downloadfileresult = (DownloadFileResult) obj;
                // Results are matched to file entries by file id. A result whose id matches no
                // entry is not stored.
                for (File file : (List<File>) fileList) {
                    if (!file.getFileid().equals(downloadfileresult.getFileId())) {
                        continue;
                    }
                    try {
                        byte[] filedata = Base64.decode(downloadfileresult.getFiledata(), 0);
                        outer.outer.outer.dbManager.addApplicationFilesV1(file, filedata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            Controller$14 vendorsCallback = outer.outer.outer;
            if (vendorsCallback.getReports) {
                vendorsCallback.controller.serverLoginGetReportsAndFinish(false, vendorsCallback.paramResult, vendorsCallback.webServices, vendorsCallback.loginResult, vendorsCallback.baseUrl, vendorsCallback.dbManager, vendorsCallback.callback, vendorsCallback.context);
            } else {
                vendorsCallback.controller.serverLoginComplete(vendorsCallback.callback, vendorsCallback.loginResult, vendorsCallback.context, vendorsCallback.paramResult, vendorsCallback.baseUrl);
            }

        } else

        {
            Log.e(Controller.TAG, "error downloading images");
            Controller$14 vendorsCallback = outer.outer.outer;
            vendorsCallback.controller.serverLoginNotComplete(vendorsCallback.callback, vendorsCallback.loginResult, vendorsCallback.context);
        }
    }
}
