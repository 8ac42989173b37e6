package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the "stockonline" POST. It has the same shape as StockResult.
 */
public class StockOnlineResult {

    /**
     * This is null, not an empty list, when the response has no "stocklist". Check errorcode and
     * null before iterating.
     */
    @SerializedName("stocklist")
    @Expose
    private List<StockItem> stocklist = null;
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
    public StockOnlineResult() {
    }

    /**
     * 
     * @param errorcode
     * @param errorstring
     * @param stocklist
     */
    public StockOnlineResult(List<StockItem> stocklist, Integer errorcode, String errorstring) {
        // The list is stored by reference.
        this.stocklist = stocklist;
        this.errorcode = errorcode;
        this.errorstring = errorstring;
    }

    /**
     * 
     * @return
     *     The stocklist
     */
    public List<StockItem> getStocklist() {
        return stocklist;
    }

    /**
     * 
     * @param stocklist
     *     The stocklist
     */
    public void setStocklist(List<StockItem> stocklist) {
        this.stocklist = stocklist;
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
