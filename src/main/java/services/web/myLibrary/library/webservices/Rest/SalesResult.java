package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the "sales" POST. Only an error code and an error string come back.
 */
public class SalesResult {

    /**
     * This is null when the response has no "errorcode" key. Unboxing it for a comparison then
     * throws NullPointerException.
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
    public SalesResult() {
    }

    /**
     * 
     * @param errorcode
     * @param errorstring
     */
    public SalesResult(Integer errorcode, String errorstring) {
        this.errorcode = errorcode;
        this.errorstring = errorstring;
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
