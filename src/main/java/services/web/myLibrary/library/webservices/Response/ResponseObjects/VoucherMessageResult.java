/*
 * Maps a voucher message reply that carries only an error code and an error string, read from the
 * JSON keys errorcode and errorstring.
 */
package services.web.myLibrary.library.webservices.Response.ResponseObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoucherMessageResult {
    /**
     * Boxed Integer, so it stays null when the key is absent or the no-arg constructor is used;
     * unboxing it then throws NullPointerException.
     */
    @Expose
    @SerializedName("errorcode")
    private Integer errorcode;
    @Expose
    @SerializedName("errorstring")
    private String errorstring;

    public VoucherMessageResult() {
    }

    public VoucherMessageResult(Integer errorcode, String errorString) {
        this.errorcode = errorcode;
        this.errorstring = errorString;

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
