package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the "stockonlinecomplete" POST, which is answered with StockOnlineCompleteResult.
 */
public class StockOnlineCompleteRequest {

    /**
     * This uses the same "lastsid" key as StockRequest.
     */
    @SerializedName("lastsid")
    @Expose
    private Integer lastsid;
    @SerializedName("session")
    @Expose
    private Integer session;

    /**
     * No args constructor for use in serialization
     * 
     */
    public StockOnlineCompleteRequest() {
    }

    /**
     * 
     * @param session
     * @param lastsid
     */
    public StockOnlineCompleteRequest(Integer lastsid, Integer session) {
        // The arguments are lastsid then session. Both are Integer, so swapping them still
        // compiles.
        this.lastsid = lastsid;
        this.session = session;
    }

    /**
     * 
     * @return
     *     The lastsid
     */
    public Integer getLastsid() {
        return lastsid;
    }

    /**
     * 
     * @param lastsid
     *     The lastsid
     */
    public void setLastsid(Integer lastsid) {
        this.lastsid = lastsid;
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
