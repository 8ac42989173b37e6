package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the "stock" POST, which is answered with StockResult.
 */
public class StockRequest {

    /**
     * This is sent under the key "mru" as written.
     */
    @SerializedName("mru")
    @Expose
    private Integer mru;
    /**
     * This uses the same "lastsid" key as StockOnlineCompleteRequest.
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
    public StockRequest() {
    }

    /**
     * 
     * @param mru
     * @param session
     * @param lastsid
     */
    public StockRequest(Integer mru, Integer lastsid, Integer session) {
        // The arguments are mru, lastsid, session, all Integer, so a swap still compiles.
        this.mru = mru;
        this.lastsid = lastsid;
        this.session = session;
    }

    /**
     * 
     * @return
     *     The mru
     */
    public Integer getMru() {
        return mru;
    }

    /**
     * 
     * @param mru
     *     The mru
     */
    public void setMru(Integer mru) {
        this.mru = mru;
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
