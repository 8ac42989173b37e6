/*
 * Holds the JSON reply of the "stockreturn" endpoint, which Gson maps through the SerializedName
 * keys. Expose marks every field, so all three fields are read and written even when Gson is set
 * to skip fields without it.
 */
package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StockReturnResult {

    /**
     * Stays null when the reply has no "stockreturnlist" key, so callers must check it before
     * iterating. The explicit null matches the default.
     */
    @SerializedName("stockreturnlist")
    @Expose
    private List<StockReturnItem> stockreturnlist = null;
    /**
     * Boxed Integer, so a missing "errorcode" key leaves it null rather than zero.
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
    public StockReturnResult() {
    }

    /**
     * 
     * @param errorcode
     * @param errorstring
     * @param stockreturnlist
     */
    public StockReturnResult(List<StockReturnItem> stockreturnlist, Integer errorcode, String errorstring) {
        // The list is stored as given, not copied, so later changes to the caller's list show
        // through the getter.
        this.stockreturnlist = stockreturnlist;
        this.errorcode = errorcode;
        this.errorstring = errorstring;
    }

    /**
     * 
     * @return
     *     The stockreturnlist
     */
    public List<StockReturnItem> getStockreturnlist() {
        return stockreturnlist;
    }

    /**
     * 
     * @param stockreturnlist
     *     The stockreturnlist
     */
    public void setStockreturnlist(List<StockReturnItem> stockreturnlist) {
        this.stockreturnlist = stockreturnlist;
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
