/*
 * Stores downloaded application files on the same all-or-nothing rule as AppFilesConsumer, taking
 * its state directly from AppFileListThenReportsCallback. After a successful batch it always
 * requests report tabs, and ReportTabsCallback then finishes the login.
 */
package services.web.myLibrary.library.controller;

import android.util.Base64;
import android.util.Log;

import java.util.List;

import services.web.myLibrary.library.webservices.Rest.DownloadFileResult;
import services.web.myLibrary.library.webservices.Rest.File;

import io.reactivex.functions.Consumer;

class AppFilesThenReportsConsumer
        implements Consumer<Object[]>
{

    final AppFileListThenReportsCallback outer;
    final List<File> fileList;

    AppFilesThenReportsConsumer(AppFileListThenReportsCallback outer, List<File> fileList)
    {
        this.outer = outer;
        this.fileList = fileList;
    }

    @Override
    public void accept(Object[] results)
    {
        // Any result carrying the "AppGetError" marker fails the batch, while an empty array
        // leaves the flag true.
        boolean allDownloaded = true;
        for (Object item : results) {

            DownloadFileResult downloadFileResult = (DownloadFileResult) item;
            if (downloadFileResult.getErrorstring().equals("AppGetError")) {
                allDownloaded = false;
            }

        }

        if (allDownloaded) {
            outer.dbManager.dropAppFileTable();
            for (Object item : results) {
                DownloadFileResult downloadFileResult = (DownloadFileResult) item;
                // Matching by file id lets results arrive in any order. A decode or insert failure
                // skips only that file, after the old table is already gone.
                for (File file : fileList) {
                    if (!file.getFileid().equals(downloadFileResult.getFileId())) {
                        continue;
                    }
                    try {
                        byte[] fileData = Base64.decode(downloadFileResult.getFiledata(), Base64.DEFAULT);
                        outer.dbManager.addApplicationFilesV1(file, fileData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // This consumer is passed along so that ReportTabsCallback can reach the login state
            // through outer.outer.
            outer.webServices.getReportsTabV1(outer.loginResult.getSession(), outer.baseUrl, new ReportTabsCallback(this));
        } else
        {
            Log.e(Controller.TAG, "error downloading images");
            outer.controller.serverLoginNotComplete(outer.callback, outer.loginResult, outer.context);
        }
    }
}
