package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of the "stock" POST. It has the same shape as StockOnlineResult.
 */
public class StockResult {

    /**
     * This stays null when "stocklist" is absent. Check errorcode and null before iterating.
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
    public StockResult() {
    }

    /**
     * 
     * @param errorcode
     * @param errorstring
     * @param stocklist
     */
    public StockResult(List<StockItem> stocklist, Integer errorcode, String errorstring) {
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
