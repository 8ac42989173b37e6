package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the "stockreturn" POST, which is answered with StockReturnResult.
 */
public class StockReturnRequest {

    @SerializedName("pid")
    @Expose
    private Integer pid;
    @SerializedName("session")
    @Expose
    private Integer session;

    /**
     * No args constructor for use in serialization
     * 
     */
    public StockReturnRequest() {
    }

    /**
     * 
     * @param session
     * @param pid
     */
    public StockReturnRequest(Integer pid, Integer session) {
        // The arguments are pid then session, both Integer.
        this.pid = pid;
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
