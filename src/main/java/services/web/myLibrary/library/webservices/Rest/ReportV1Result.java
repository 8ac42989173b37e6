/*
 * Response with the same four keys as ReportResult (disp, text, errorcode and errorstring), so
 * Gson reads the same body into either class.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportV1Result
{
	@SerializedName("errorcode")
	@Expose
	private Integer errorcode;
	@SerializedName("errorstring")
	@Expose
	private String errorstring;
	@SerializedName("disp")
	@Expose
	private Integer disp;
	@SerializedName("text")
	@Expose
	private String text;

	public ReportV1Result()
	{

	}

	/**
	 * Takes the error pair first, then disp and text. Because both pairs are Integer then String,
	 * a call written in ReportResult's order compiles here and swaps the two pairs.
	 */
	public ReportV1Result(Integer errorcode, String errorstring, Integer disp, String text)
	{
		this.errorcode = errorcode;
		this.errorstring = errorstring;
		this.disp = disp;
		this.text = text;
	}

	public Integer getDisp() {
		return disp;
	}

	public Integer getErrorcode() {
		return errorcode;
	}

	public String getErrorstring() {
		return errorstring;
	}

	public String getText() {
		return text;
	}

	public void setDisp(Integer disp) {
		this.disp = disp;
	}

	public void setErrorcode(Integer errorcode) {
		this.errorcode = errorcode;
	}

	public void setErrorstring(String errorstring) {
		this.errorstring = errorstring;
	}

	public void setText(String text) {
		this.text = text;
	}
}
