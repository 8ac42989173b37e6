/*
 * Response listing Report entries under the reportlist key, beside the errorcode and errorstring
 * pair. The empty constructor, which Gson uses, leaves reportlist null, and it stays null when the
 * body has no reportlist key, so callers must check for null before iterating.
 */
package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportsTabV1Response
{
	@Expose
	@SerializedName("reportlist")
	private List<Report> reportlist;
	@Expose
	@SerializedName("errorcode")
	private Integer errorcode;
	@Expose
	@SerializedName("errorstring")
	private String errorstring;

	public ReportsTabV1Response()
	{
		reportlist = null;
	}

	/**
	 * Takes the error pair first, then the list, which is stored by reference.
	 */
	public ReportsTabV1Response(Integer errorcode, String errorstring, List<Report> reportlist)
	{
		this.errorcode = errorcode;
		this.errorstring = errorstring;
		this.reportlist = reportlist;
	}

	public Integer getErrorcode() {
		return errorcode;
	}

	public String getErrorstring() {
		return errorstring;
	}

	public List<Report> getReportlist() {
		return reportlist;
	}

	public void setErrorcode(Integer errorcode) {
		this.errorcode = errorcode;
	}

	public void setErrorstring(String errorstring) {
		this.errorstring = errorstring;
	}

	public void setReportlist(List<Report> reportlist) {
		this.reportlist = reportlist;
	}
}
