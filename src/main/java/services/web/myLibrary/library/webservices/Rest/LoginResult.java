/*
 * Maps a login reply: error code and string, session, paramcrc, system time, account balance, a
 * return-stock flag, an auth token, a server, a pin and the needtoauth flag.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResult {

    @Expose
    @SerializedName("errorcode")
    private Integer errorcode;

    @Expose
    @SerializedName("errorstring")
    private String errorstring;

    @Expose
    @SerializedName("session")
    private Integer session;

    @Expose
    @SerializedName("paramcrc")
    private Integer paramcrc;

    @Expose
    @SerializedName("system_time")
    private Integer systemTime;
    /**
     * Primitive float bound to account_balance, so a reply without that key reads as 0.0f rather
     * than null, unlike the Float field in AccountBalanceResult.
     */
    @Expose
    @SerializedName("account_balance")
    private float creditBalance;


    /**
     * Primitive boolean, so an absent returnstock key reads as false.
     */
    @Expose
    @SerializedName("returnstock")
    private boolean returnStock;


    /**
     * Leaves the boxed fields null, creditBalance at 0.0f and both booleans false.
     */
    public LoginResult(){

    }

    @Expose
    @SerializedName("auth_token")
    private String authToken;

    /** Base URL of the API the follow-up calls of this login go to. */
    @Expose
    @SerializedName("server")
    private String server;

    @Expose
    @SerializedName("pin")
    private String pin;

    /** True when the device must download everything again (first registration or re-authentication). */
    @Expose
    @SerializedName("needtoauth")
    private boolean needtoauth;

    /**
     * Sets eight values; server, pin and needtoauth are not parameters, so here they stay null,
     * null and false.
     */
    public LoginResult(Integer errorcode, String errorstring, Integer session, Integer paramcrc, Integer systemTime, float creditBalance, boolean returnStock,String authToken){
        this.errorcode=errorcode;
        this.errorstring=errorstring;
        this.session=session;
        this.paramcrc=paramcrc;
        this.systemTime=systemTime;
        this.creditBalance=creditBalance;
        this.returnStock=returnStock;
        this.authToken=authToken;
    }

    /**
     * No setter exists for server, pin or needtoauth; only code assigning the private fields
     * directly, such as Gson's reflective deserialization, changes them.
     */
    public String getServer() {
        return server;
    }

    public String getPin() {
        return pin;
    }

    public boolean getNeedtoauth() {
        return needtoauth;
    }

    public String getAuthToken() {
        return authToken;
    }

    public float getCreditBalance() {
        return creditBalance;
    }

    public Integer getErrorcode() {
        return errorcode;
    }

    public String getErrorstring() {
        return errorstring;
    }

    public Integer getParamcrc() {
        return paramcrc;
    }

    /**
     * Boxed Integer, so it is null on a reply lacking the session key.
     */
    public Integer getSession() {
        return session;
    }

    public Integer getSystemTime() {
        return systemTime;
    }

    public boolean isReturnStock() {
        return returnStock;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCreditBalance(float creditBalance) {
        this.creditBalance = creditBalance;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }

    public void setParamcrc(Integer paramcrc) {
        this.paramcrc = paramcrc;
    }

    public void setReturnStock(boolean returnStock) {
        this.returnStock = returnStock;
    }

    public void setSession(Integer session) {
        this.session = session;
    }

    public void setSystemTime(Integer systemTime) {
        this.systemTime = systemTime;
    }
}
