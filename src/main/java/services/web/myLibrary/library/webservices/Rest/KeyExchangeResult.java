/*
 * Maps a reply holding an error code, an error string and a string under the JSON key keyb.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyExchangeResult {

    /**
     * Boxed, so a reply without errorcode leaves it null instead of 0.
     */
    @Expose
    @SerializedName("errorcode")
    private Integer errorcode;

    @Expose
    @SerializedName("errorstring")
    private String errorstring;

    @Expose
    @SerializedName("keyb")
    private String keyb;

    public KeyExchangeResult() {
    }

    /**
     * Argument order is errorcode, errorstring, keyb; the two strings can be swapped without a
     * compile error.
     */
    public KeyExchangeResult(Integer errorcode, String errorstring, String keyb) {
        this.errorcode = errorcode;
        this.errorstring = errorstring;
        this.keyb = keyb;
    }

    public Integer getErrorcode() {
        return errorcode;
    }

    public String getErrorstring() {
        return errorstring;
    }

    public String getKeyb() {
        return keyb;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }

    public void setKeyb(String keyb) {
        this.keyb = keyb;
    }
}
