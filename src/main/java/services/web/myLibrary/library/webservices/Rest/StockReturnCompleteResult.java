package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the "stockreturncomplete" POST.
 */
public class StockReturnCompleteResult {

    /**
     * This is null when "ordernumber" is missing.
     */
    @SerializedName("ordernumber")
    @Expose
    private Integer ordernumber;
    /**
     * Free text. It stays null when the key is missing.
     */
    @SerializedName("text")
    @Expose
    private String text;
    /**
     * The same key is a float in StockOnlineCompleteResult but an Integer here. A JSON value such
     * as 12.5 fails to parse into Integer and the whole response fails. A missing key gives null,
     * not 0.
     */
    @SerializedName("account_balance")
    @Expose
    private Integer accountBalance;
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
    public StockReturnCompleteResult() {
    }

    /**
     * 
     * @param accountBalance
     * @param text
     * @param errorcode
     * @param errorstring
     * @param ordernumber
     */
    public StockReturnCompleteResult(Integer ordernumber, String text, Integer accountBalance, Integer errorcode, String errorstring) {
        // The argument order is ordernumber, text, accountBalance, errorcode, errorstring.
        // Swapping two of the three Integer arguments compiles without error.
        this.ordernumber = ordernumber;
        this.text = text;
        this.accountBalance = accountBalance;
        this.errorcode = errorcode;
        this.errorstring = errorstring;
    }

    /**
     * 
     * @return
     *     The ordernumber
     */
    public Integer getOrdernumber() {
        return ordernumber;
    }

    /**
     * 
     * @param ordernumber
     *     The ordernumber
     */
    public void setOrdernumber(Integer ordernumber) {
        this.ordernumber = ordernumber;
    }

    /**
     * 
     * @return
     *     The text
     */
    public String getText() {
        return text;
    }

    /**
     * 
     * @param text
     *     The text
     */
    public void setText(String text) {
        this.text = text;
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
