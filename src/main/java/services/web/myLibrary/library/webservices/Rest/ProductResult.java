/*
 * Response holding a list of Product plus the errorcode and errorstring pair. When the body has no
 * productlist key, or an instance comes from the error-only constructor, getProductlist returns
 * null, so callers must test for null before iterating.
 */
package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductResult
{
	@Expose
	@SerializedName(("productlist"))
	private List<Product> productlist;
	@Expose
	@SerializedName("errorcode")
	private Integer errorcode;
	@Expose
	@SerializedName("errorstring")
	private String errorstring;

	public ProductResult()
	{
		productlist = null;
	}

	public ProductResult(Integer errorcode, String errorstring, List<Product> productlist)
	{
		this.errorcode = errorcode;
		this.errorstring = errorstring;
		this.productlist = productlist;
	}

	/**
	 * Sets only the message: errorcode stays null and the list is null.
	 */
	public ProductResult(String errorstring)
	{
		this.productlist = null;
		this.errorstring = errorstring;
	}

	public Integer getErrorcode() {
		return errorcode;
	}

	public String getErrorstring() {
		return errorstring;
	}

	public List<Product> getProductlist() {
		return productlist;
	}

	public void setErrorcode(Integer errorcode) {
		this.errorcode = errorcode;
	}

	public void setErrorstring(String errorstring) {
		this.errorstring = errorstring;
	}

	public void setProductlist(List<Product> productlist) {
		this.productlist = productlist;
	}
}
