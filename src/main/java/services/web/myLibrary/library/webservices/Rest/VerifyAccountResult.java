/*
 * Holds the reply to an account verification request, which carries only an errorcode and an
 * errorstring.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyAccountResult {

    /**
     * Boxed, so a reply without errorcode leaves it null; compare it with equals or check for null
     * rather than unboxing directly.
     */
    @Expose
    @SerializedName(value = "errorcode")
    private Integer errorcode;

    @Expose
    @SerializedName(value = "errorstring")
    private String errorstring;


    public VerifyAccountResult(){}

    public VerifyAccountResult(Integer errorcode, String errorstring)
    {
        this.errorcode=errorcode;
        this.errorstring=errorstring;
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
