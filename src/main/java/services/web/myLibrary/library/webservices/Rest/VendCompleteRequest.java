package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the "vendcomplete" POST, which is answered with VendCompleteResult.
 */
public class VendCompleteRequest {

    /**
     * "vendSession" and "session" are separate keys, and both are sent.
     */
    @SerializedName("vendSession")
    @Expose
    private Integer vendSession;
    @SerializedName("session")
    @Expose
    private Integer session;

    /**
     * No args constructor for use in serialization
     * 
     */
    public VendCompleteRequest() {
    }

    /**
     * 
     * @param session
     * @param vendSession
     */
    public VendCompleteRequest(Integer vendSession, Integer session) {
        // vendSession comes first. Both arguments are Integer, so a swap still compiles.
        this.vendSession = vendSession;
        this.session = session;
    }

    /**
     * 
     * @return
     *     The vendSession
     */
    public Integer getVendSession() {
        return vendSession;
    }

    /**
     * 
     * @param vendSession
     *     The vendSession
     */
    public void setVendSession(Integer vendSession) {
        this.vendSession = vendSession;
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
