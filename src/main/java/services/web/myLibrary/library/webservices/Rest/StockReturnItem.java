package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of "stockreturnlist" in StockReturnResult, pairing a pid with a qty.
 */
public class StockReturnItem {

    @SerializedName("pid")
    @Expose
    private Integer pid;
    @SerializedName("qty")
    @Expose
    private Integer qty;

    /**
     * No args constructor for use in serialization
     * 
     */
    public StockReturnItem() {
    }

    /**
     * 
     * @param qty
     * @param pid
     */
    public StockReturnItem(Integer pid, Integer qty) {
        // Both arguments are Integer, pid then qty, so a swap compiles.
        this.pid = pid;
        this.qty = qty;
    }

    /**
     * 
     * @return
     *     The pid
     */
    public Integer getPid() {
        return pid;
    }

    /**
     * 
     * @param pid
     *     The pid
     */
    public void setPid(Integer pid) {
        this.pid = pid;
    }

    /**
     * 
     * @return
     *     The qty
     */
    public Integer getQty() {
        return qty;
    }

    /**
     * 
     * @param qty
     *     The qty
     */
    public void setQty(Integer qty) {
        this.qty = qty;
    }

}
