package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson request body for one server report: the report id, the period and the two free fields the
 * report tab asks for.
 */
public class ReportRequest {
    @Expose
    @SerializedName("rid")
    private Integer reportId;
    @Expose
    @SerializedName("startdate")
    private String startDate;
    @Expose
    @SerializedName("enddate")
    private String endDate;
    @Expose
    @SerializedName("f1")
    private String f1;
    @Expose
    @SerializedName("f2")
    private String f2;
    @Expose
    @SerializedName("session")
    private Integer session;

    public ReportRequest(Integer reportId, String startDate, String endDate, String f1, String f2, Integer session) {
        this.reportId = reportId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.f1 = f1;
        this.f2 = f2;
        this.session = session;
    }
}
