package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the "vendcomplete" POST.
 */
public class VendCompleteResult {

    /**
     * This is an Integer, unlike the float in StockOnlineCompleteResult. It is null when missing,
     * and a fractional JSON value such as 12.5 fails to parse.
     */
    @SerializedName("account_balance")
    @Expose
    private Integer accountBalance;
    /**
     * This is null when the key is missing, and unboxing it then throws.
     */
    @SerializedName("errorcode")
    @Expose
    private Integer errorcode;
    @SerializedName("errorstring")
    @Expose
    private String errorstring;

    /**
     * No args constructor for use in serialization
     * 
     */
    public VendCompleteResult() {
    }

    /**
     * 
     * @param accountBalance
     * @param errorcode
     * @param errorstring
     */
    public VendCompleteResult(Integer accountBalance, Integer errorcode, String errorstring) {
        // The balance is the first argument, matching the field order.
        this.accountBalance = accountBalance;
        this.errorcode = errorcode;
        this.errorstring = errorstring;
    }

    /**
     * 
     * @return
     *     The accountBalance
     */
    public Integer getAccountBalance() {
        return accountBalance;
    }

    /**
     * 
     * @param accountBalance
     *     The account_balance
     */
    public void setAccountBalance(Integer accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * 
     * @return
     *     The errorcode
     */
    public Integer getErrorcode() {
        return errorcode;
    }

    /**
     * 
     * @param errorcode
     *     The errorcode
     */
    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    /**
     * 
     * @return
     *     The errorstring
     */
    public String getErrorstring() {
        return errorstring;
    }

    /**
     * 
     * @param errorstring
     *     The errorstring
     */
    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }

}
