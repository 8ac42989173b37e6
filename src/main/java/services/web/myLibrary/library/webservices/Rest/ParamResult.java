/*
 * Holds the parameter response as Gson maps it from JSON: each field is bound to the key named in
 * its SerializedName mark, so renaming a Java field leaves the wire format unchanged, while
 * changing a key breaks the mapping. Gson fills an instance through the empty constructor and
 * reflection. Every field is a boxed Integer or a String, so any key absent from the body is left
 * as null. With the default Gson that RestClient's converter factory builds, the Expose marks have
 * no effect. Code can also build a full instance with the 21-argument constructor and change
 * single fields through the setters.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamResult
{
	/**
	 * The errorcode and errorstring pair also appears, under the same keys, in ProductResult,
	 * ReportResult, ReportV1Result, ReportsTabV1Response and ResetPinResult.
	 */
	@SerializedName("errorcode")
	@Expose
	private Integer errorcode;
	@SerializedName("errorstring")
	@Expose
	private String errorstring;
	@SerializedName("devicename")
	@Expose
	private String devicename;
	@SerializedName("merchantname")
	@Expose
	private String merchantname;
	@SerializedName("iid")
	@Expose
	private Integer iid;
	@SerializedName("timeout")
	@Expose
	private Integer timeout;
	@SerializedName("currency")
	@Expose
	private String currency;
	/**
	 * vatper is kept as a String rather than a number, so callers get the value unparsed and must
	 * convert it themselves.
	 */
	@SerializedName("vatper")
	@Expose
	private String vatper;
	@SerializedName("vatnumber")
	@Expose
	private String vatnumber;
	@SerializedName("refnumber")
	@Expose
	private String refnumber;
	/**
	 * The Java names salesFeedback, updateTime, printConfig and orderingConfig differ from their
	 * snake_case keys; only the SerializedName values have to match the body.
	 */
	@SerializedName("sales_feedback")
	@Expose
	private Integer salesFeedback;
	@SerializedName("update_time")
	@Expose
	private Integer updateTime;
	@SerializedName("print_config")
	@Expose
	private Integer printConfig;
	@SerializedName("ordering_config")
	@Expose
	private Integer orderingConfig;
	/**
	 * The five tabver fields are Integers; reading one into an int unboxes it and throws
	 * NullPointerException when its key was absent.
	 */
	@SerializedName("vendortabver")
	@Expose
	private Integer vendortabver;
	@SerializedName("producttabver")
	@Expose
	private Integer producttabver;
	@SerializedName("reporttabver")
	@Expose
	private Integer reporttabver;
	@SerializedName("adverttabver")
	@Expose
	private Integer adverttabver;
	@SerializedName("filetabver")
	@Expose
	private Integer filetabver;
	@SerializedName("baseurl")
	@Expose
	private String baseurl;
	@SerializedName("address")
	@Expose
	private String address;

 	/**
 	 * Gson uses this empty constructor when it creates the object, so every field starts null and
 	 * only keys found in the body are set.
 	 */
 	public ParamResult()
	{

	}

	/**
	 * Arguments are positional and follow the field order. Neighbours of the same type, such as
	 * vatper, vatnumber and refnumber, can be swapped without a compile error, so pass them with
	 * care.
	 */
	public ParamResult(Integer errorcode, String errorstring, String devicename, String merchantname,
					   Integer iid, Integer timeout, String currency, String vatper, String vatnumber,
					   String refnumber, Integer salesFeedback, Integer updateTime, Integer printConfig,
					   Integer orderingConfig, Integer vendortabver, Integer producttabver, Integer reporttabver,
					   Integer adverttabver, Integer filetabver, String baseurl, String address)
	{
		this.errorcode = errorcode;
		this.errorstring = errorstring;
		this.devicename = devicename;
		this.merchantname = merchantname;
		this.iid = iid;
		this.timeout = timeout;
		this.currency = currency;
		this.vatper = vatper;
		this.vatnumber = vatnumber;
		this.refnumber = refnumber;
		this.salesFeedback = salesFeedback;
		this.updateTime = updateTime;
		this.printConfig = printConfig;
		this.orderingConfig = orderingConfig;
		this.vendortabver = vendortabver;
		this.producttabver = producttabver;
		this.reporttabver = reporttabver;
		this.adverttabver = adverttabver;
		this.filetabver = filetabver;
		this.baseurl = baseurl;
		this.address = address;
	}

	/**
	 * Getters and setters are listed alphabetically rather than in field order; each returns or
	 * stores its field as is, nulls included.
	 */
	public String getAddress() {
		return address;
	}

	public Integer getAdverttabver() {
		return adverttabver;
	}

	public String getBaseurl() {
		return baseurl;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDevicename() {
		return devicename;
	}

	public Integer getErrorcode() {
		return errorcode;
	}

	public String getErrorstring() {
		return errorstring;
	}

	public Integer getFiletabver() {
		return filetabver;
	}

	public Integer getIid() {
		return iid;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public Integer getOrderingConfig() {
		return orderingConfig;
	}

	public Integer getPrintConfig() {
		return printConfig;
	}

	public Integer getProducttabver() {
		return producttabver;
	}

	public String getRefnumber() {
		return refnumber;
	}

	public Integer getReporttabver() {
		return reporttabver;
	}

	public Integer getSalesFeedback() {
		return salesFeedback;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public Integer getUpdateTime() {
		return updateTime;
	}

	public String getVatnumber() {
		return vatnumber;
	}

	public String getVatper() {
		return vatper;
	}

	public Integer getVendortabver() {
		return vendortabver;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAdverttabver(Integer adverttabver) {
		this.adverttabver = adverttabver;
	}

	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public void setErrorcode(Integer errorcode) {
		this.errorcode = errorcode;
	}

	public void setErrorstring(String errorstring) {
		this.errorstring = errorstring;
	}

	public void setFiletabver(Integer filetabver) {
		this.filetabver = filetabver;
	}

	public void setIid(Integer iid) {
		this.iid = iid;
	}

	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}

	public void setOrderingConfig(Integer orderingConfig) {
		this.orderingConfig = orderingConfig;
	}

	public void setPrintConfig(Integer printConfig) {
		this.printConfig = printConfig;
	}

	public void setProducttabver(Integer producttabver) {
		this.producttabver = producttabver;
	}

	public void setRefnumber(String refnumber) {
		this.refnumber = refnumber;
	}

	public void setReporttabver(Integer reporttabver) {
		this.reporttabver = reporttabver;
	}

	public void setSalesFeedback(Integer salesFeedback) {
		this.salesFeedback = salesFeedback;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public void setUpdateTime(Integer updateTime) {
		this.updateTime = updateTime;
	}

	public void setVatnumber(String vatnumber) {
		this.vatnumber = vatnumber;
	}

	public void setVatper(String vatper) {
		this.vatper = vatper;
	}

	public void setVendortabver(Integer vendortabver) {
		this.vendortabver = vendortabver;
	}
}
