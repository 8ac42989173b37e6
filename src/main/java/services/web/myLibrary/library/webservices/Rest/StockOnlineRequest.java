package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the "stockonline" POST, which is answered with StockOnlineResult.
 */
public class StockOnlineRequest {

    @SerializedName("pid")
    @Expose
    private Integer pid;
    /**
     * When qty is null, Gson's default settings leave out the "qty" key instead of sending 0.
     */
    @SerializedName("qty")
    @Expose
    private Integer qty;
    @SerializedName("session")
    @Expose
    private Integer session;

    /**
     * No args constructor for use in serialization
     * 
     */
    public StockOnlineRequest() {
    }

    /**
     * 
     * @param session
     * @param pid
     * @param qty
     */
    public StockOnlineRequest(Integer pid, Integer qty, Integer session) {
        // The three Integer arguments come in the order pid, qty, session. The compiler does not
        // catch a swap.
        this.pid = pid;
        this.qty = qty;
        this.session = session;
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

    /**
     * 
     * @return
     *     The session
     */
    public Integer getSession() {
        return session;
    }

    /**
     * 
     * @param session
     *     The session
     */
    public void setSession(Integer session) {
        this.session = session;
    }

}
