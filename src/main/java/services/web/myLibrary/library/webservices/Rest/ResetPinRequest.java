/*
 * Request body that Gson writes as the cashier and session keys; cashier is a String and session
 * an Integer. Under Gson's defaults, either one left null is dropped from the output.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResetPinRequest
{
	@SerializedName("cashier")
	@Expose
	private String cashier;
	@SerializedName("session")
	@Expose
	private Integer session;

	public ResetPinRequest()
	{

	}

	public ResetPinRequest(String cashier, Integer session)
	{
		this.cashier = cashier;
		this.session = session;
	}

	public String getCashier() {
		return cashier;
	}

	public Integer getSession() {
		return session;
	}

	public void setCashier(String cashier) {
		this.cashier = cashier;
	}

	public void setSession(Integer session) {
		this.session = session;
	}
}
