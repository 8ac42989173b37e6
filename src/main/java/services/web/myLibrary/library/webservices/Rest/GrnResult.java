/*
 * Maps a reply carrying a text value plus an error code and error string, each readable and
 * replaceable through a getter and setter.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrnResult {

    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("errorcode")
    private Integer errorcode;
    @Expose
    @SerializedName("errorstring")
    private String errorstring;

    public GrnResult() {
    }

    /**
     * Arguments are stored as given; errorcode may be null, and unboxing getErrorcode() to int
     * then throws NullPointerException.
     */
    public GrnResult(String text, Integer errorcode, String errorstring) {
        this.text = text;
        this.errorcode = errorcode;
        this.errorstring = errorstring;
    }

    public Integer getErrorcode() {
        return errorcode;
    }

    public String getErrorstring() {
        return errorstring;
    }

    public String getText() {
        return text;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }

    public void setText(String text) {
        this.text = text;
    }
}
