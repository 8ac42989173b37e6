/*
 * Request body with the session and vid keys, which Gson writes from these two Integers. Under
 * Gson's default settings, a null field is left out of the output.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductRequest
{
    @Expose
    @SerializedName("session")
    private Integer session;
    @Expose
    @SerializedName("vid")
    private Integer vid;

    public ProductRequest()
    {

    }

    public ProductRequest(Integer session, Integer vid)
    {
        this.session = session;
        this.vid = vid;
    }

    public Integer getSession() {
        return session;
    }

    public Integer getVid() {
        return vid;
    }

    public void setSession(Integer session) {
        this.session = session;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }
}
