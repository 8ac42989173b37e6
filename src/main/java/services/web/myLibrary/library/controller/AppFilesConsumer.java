/*
 * Stores downloaded application files only when every download in the batch has succeeded. It then
 * asks for report tabs or finishes the login, according to the flags on the VendorsCallback
 * reached through outer.outer.outer. The work runs in two passes: it first scans all results for
 * the "AppGetError" marker, then replaces the stored files. A single failed download leaves the
 * old file table untouched and ends the login as not complete.
 */
package services.web.myLibrary.library.controller;

import android.util.Base64;
import android.util.Log;

import java.util.List;

import services.web.myLibrary.library.webservices.Rest.DownloadFileResult;
import services.web.myLibrary.library.webservices.Rest.File;

import io.reactivex.functions.Consumer;

class AppFilesConsumer implements Consumer<Object[]> {
    final AppFileListCallback outer;
    final List<File> fileList;

    AppFilesConsumer(AppFileListCallback outer, List<File> fileList)
    {
        this.outer = outer;
        this.fileList = fileList;
    }

    @Override
    public void accept(Object[] results)
    {
        // For example, three downloads with one failure leave this false, so the table is not
        // dropped and nothing is written.
        boolean allDownloaded = true;
        for (Object item : results) {
            DownloadFileResult downloadFileResult = (DownloadFileResult) item;
            if (downloadFileResult.getErrorstring().equals("AppGetError")) {
                allDownloaded = false;
            }
        }

        if (allDownloaded) {
            // The table is dropped only after the whole batch has succeeded, so it is replaced as
            // a whole.
            outer.outer.outer.dbManager.dropAppFileTable();
            for (Object item : results) {
                DownloadFileResult downloadFileResult = (DownloadFileResult) item;
                // Results are paired to list entries by file id, not by position. A file id listed
                // twice is stored once for each entry.
                for (File file : fileList) {
                    if (!file.getFileid().equals(downloadFileResult.getFileId())) {
                        continue;
                    }
                    // A decode or insert failure skips only that file. Because the table has
                    // already been dropped, that file is then simply absent.
                    try {
                        byte[] fileData = Base64.decode(downloadFileResult.getFiledata(), Base64.DEFAULT);
                        outer.outer.outer.dbManager.addApplicationFilesV1(file, fileData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            VendorsCallback vendorsCallback = outer.outer.outer;
            if (vendorsCallback.getReports) {
                // As on the product path in VendorProductsConsumer, false is passed as the first
                // argument.
                vendorsCallback.controller.serverLoginGetReportsAndFinish(false, vendorsCallback.paramResult, vendorsCallback.webServices, vendorsCallback.loginResult, vendorsCallback.baseUrl, vendorsCallback.dbManager, vendorsCallback.callback, vendorsCallback.context);
            } else {
                vendorsCallback.controller.serverLoginComplete(vendorsCallback.callback, vendorsCallback.loginResult, vendorsCallback.context, vendorsCallback.paramResult, vendorsCallback.baseUrl);
            }

        } else

        {
            Log.e(Controller.TAG, "error downloading images");
            VendorsCallback vendorsCallback = outer.outer.outer;
            vendorsCallback.controller.serverLoginNotComplete(vendorsCallback.callback, vendorsCallback.loginResult, vendorsCallback.context);
        }
    }
}
