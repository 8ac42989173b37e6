/*
 * Stores the report tabs returned by the server and finishes the login, as the last step of the
 * app-files-then-reports path. It reaches the login state through AppFilesThenReportsConsumer and
 * its AppFileListThenReportsCallback (outer.outer). A failed request or a non-zero error code ends
 * the login as not complete.
 */
package services.web.myLibrary.library.controller;

import android.util.Log;

import java.util.List;

import services.web.myLibrary.library.webservices.Response.Callbacks.DefaultRequestCallback;
import services.web.myLibrary.library.webservices.Rest.Report;
import services.web.myLibrary.library.webservices.Rest.ReportsTabV1Response;

class ReportTabsCallback implements DefaultRequestCallback<ReportsTabV1Response, String>
{

    final AppFilesThenReportsConsumer outer;

    ReportTabsCallback(AppFilesThenReportsConsumer outer)
    {
        this.outer = outer;
    }

    @Override
    public void requestFailed(String error)
    {
        Log.e(Controller.TAG, "error getting reportsTab, request failed.");
        outer.outer.controller.serverLoginNotComplete(outer.outer.callback, outer.outer.loginResult, outer.outer.context);
    }

    @Override
    public void requestSuccess(ReportsTabV1Response reportsTabResponse)
    {
        if(reportsTabResponse.getErrorcode().intValue() == 0)
        {
            List<Report> reportList = reportsTabResponse.getReportlist();
            // A successful reply with no report list still finishes the login, with no tabs added.
            if(reportList != null)
            {
                // Each tab is written field by field, with four name and type pairs.
                for(Report report : reportList)
                    outer.outer.dbManager.addReportTab(report.getRid(), report.getName(), report.getF1name(), report.getF1type(), report.getF2name(), report.getF2type(), report.getF3name(), report.getF3type(), report.getF4name(), report.getF4type());
            }

            outer.outer.controller.serverLoginComplete(outer.outer.callback, outer.outer.loginResult, outer.outer.context, outer.outer.paramResult, outer.outer.baseUrl);
        } else
        {
            Log.e(Controller.TAG, "error getting reportsTab, non zero error code.");
            outer.outer.controller.serverLoginNotComplete(outer.outer.callback, outer.outer.loginResult, outer.outer.context);
        }
    }
}
