package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the "stockonlinecomplete" POST.
 */
public class StockOnlineCompleteResult {

    /**
     * This is a primitive float, unlike the Integer balance in VendCompleteResult and
     * StockReturnCompleteResult. A missing or null "account_balance" leaves 0, not null. Float
     * keeps about seven significant digits, so 123456.78 reads back as 123456.78125.
     */
    @SerializedName("account_balance")
    @Expose
    private float accountBalance;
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
    public StockOnlineCompleteResult() {
    }

    /**
     * 
     * @param accountBalance
     * @param errorcode
     * @param errorstring
     */
    public StockOnlineCompleteResult(Integer errorcode, String errorstring, float accountBalance) {
        // The balance is the last argument here, although it is the first field declared.
        this.accountBalance = accountBalance;
        this.errorcode = errorcode;
        this.errorstring = errorstring;
    }

    /**
     * 
     * @return
     *     The accountBalance
     */
    public float getAccountBalance() {
        return accountBalance;
    }

    /**
     * 
     * @param accountBalance
     *     The account_balance
     */
    public void setAccountBalance(float accountBalance) {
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
