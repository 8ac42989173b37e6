package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the "sales" POST, which is answered with SalesResult.
 */
public class SalesRequest {

    /**
     * This is null until set. Gson skips null fields by default, so an unset list sends no
     * "salelist" key at all.
     */
    @SerializedName("salelist")
    @Expose
    private List<SaleItem> salelist = null;
    @SerializedName("session")
    @Expose
    private Integer session;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SalesRequest() {
    }

    /**
     * 
     * @param session
     * @param salelist
     */
    public SalesRequest(List<SaleItem> salelist, Integer session) {
        // The list is stored, not copied, so later changes to the caller's list appear in this
        // request.
        this.salelist = salelist;
        this.session = session;
    }

    /**
     * 
     * @return
     *     The salelist
     */
    public List<SaleItem> getSalelist() {
        return salelist;
    }

    /**
     * 
     * @param salelist
     *     The salelist
     */
    public void setSalelist(List<SaleItem> salelist) {
        this.salelist = salelist;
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
