/*
 * Maps an account balance reply: balance, credit terms, error code and error string, each bound to
 * its JSON key by @SerializedName and readable and writable through getters and setters.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountBalanceResult {

   /**
    * Float rather than float, so a reply without account_balance leaves null here; assigning
    * getAccountBalance() to a float then throws NullPointerException, whereas LoginResult stores
    * the same key in a primitive that defaults to 0.
    */
   @Expose
   @SerializedName("account_balance")
    private Float accountBalance;

    @Expose
    @SerializedName("credit_terms")
    private Integer creditTerms;

    @Expose
    @SerializedName("errorcode")
    private Integer errorcode;

    @Expose
    @SerializedName("errorstring")
    private String errorstring;

    public AccountBalanceResult() {
    }

    public AccountBalanceResult(Float accountBalance, Integer creditTerms, Integer errorcode, String errorstring) {
        this.accountBalance = accountBalance;
        this.creditTerms = creditTerms;
        this.errorcode = errorcode;
        this.errorstring = errorstring;
    }

    public Float getAccountBalance() {
        return accountBalance;
    }

    public Integer getCreditTerms() {
        return creditTerms;
    }

    public Integer getErrorcode() {
        return errorcode;
    }

    public String getErrorstring() {
        return errorstring;
    }

    public void setAccountBalance(Float accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setCreditTerms(Integer creditTerms) {
        this.creditTerms = creditTerms;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }
}
