package services.web.myLibrary.library.controller;

import android.util.Base64;
import android.util.Log;

import java.util.List;

import services.web.myLibrary.library.webservices.Rest.DownloadFileResult;
import services.web.myLibrary.library.webservices.Rest.File;

import io.reactivex.functions.Consumer;

/**
 * Receives the zipped file download results on this path. When all of them succeeded, it stores
 * them and then requests the report tabs.
 */
class Controller$17$1
        implements Consumer<Object[]>
{

    final Controller$17 outer;
    final List fileList;

    Controller$17$1(Controller$17 _details, List _list)
    {
        outer = _details;
        fileList = _list;
    }

    @Override
    public void accept(Object aobj[])
    {
        // Any "AppGetError" marker fails the login before the table is dropped, so the stored
        // files are kept.
        boolean flag = true;
        for (Object obj : aobj) {

            DownloadFileResult downloadfileresult = (DownloadFileResult) obj;
            if (downloadfileresult.getErrorstring().equals("AppGetError")) {
                flag = false;
            }

        }

        if (flag) {
            outer.dbManager.dropAppFileTable();
            for (Object obj : aobj) {
                DownloadFileResult downloadfileresult = (DownloadFileResult) obj;
                // Each result is stored against the file entry with the same id. A decode or
                // insert failure skips only that file.
                for (File file : (List<File>) fileList) {
                    if (!file.getFileid().equals(downloadfileresult.getFileId())) {
                        continue;
                    }
                    try {
                        byte[] filedata = Base64.decode(downloadfileresult.getFiledata(), 0);
                        outer.dbManager.addApplicationFilesV1(file, filedata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // Report tabs are requested only after every file has been handled.
            outer.webServices.getReportsTabV1(outer.loginResult.getSession(), outer.baseUrl, new Controller$17$1$1(this));
        } else
        {
            Log.e(Controller.TAG, "error downloading images");
            outer.controller.serverLoginNotComplete(outer.callback, outer.loginResult, outer.context);
        }
    }
}
