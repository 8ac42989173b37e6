/*
 * Response carrying only the errorcode and errorstring pair, mapped by Gson from those keys. Both
 * stay null when the body omits them, so a check on the code must allow for null before unboxing.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResetPinResult
{
	@SerializedName("errorcode")
	@Expose
	private Integer errorcode;
	@SerializedName("errorstring")
	@Expose
	private String errorstring;

	public ResetPinResult()
	{

	}

	public ResetPinResult(Integer errorcode, String errorstring)
	{
		this.errorcode = errorcode;
		this.errorstring = errorstring;
	}

	public Integer getErrorcode() {
		return errorcode;
	}

	public String getErrorstring() {
		return errorstring;
	}

	public void setErrorcode(Integer errorcode) {
		this.errorcode = errorcode;
	}

	public void setErrorstring(String errorstring) {
		this.errorstring = errorstring;
	}
}
