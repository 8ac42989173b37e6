/*
 * Response carrying disp and text together with the errorcode and errorstring pair, mapped by Gson
 * from those four keys.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportResult
{
	@SerializedName("disp")
	@Expose
	private Integer disp;
	@SerializedName("text")
	@Expose
	private String text;
	@SerializedName("errorcode")
	@Expose
	private Integer errorcode;
	@SerializedName("errorstring")
	@Expose
	private String errorstring;

	public ReportResult()
	{

	}

	/**
	 * Argument order is disp, text, errorcode, errorstring, unlike ReportV1Result, which takes the
	 * error pair first. Both pairs are Integer then String, so passing values in the other class's
	 * order compiles and silently puts the error pair in disp and text.
	 */
	public ReportResult(Integer disp, String text, Integer errorcode, String errorstring)
	{
		this.disp = disp;
		this.text = text;
		this.errorcode = errorcode;
		this.errorstring = errorstring;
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
