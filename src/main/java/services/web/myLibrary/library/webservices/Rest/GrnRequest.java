/*
 * Request object carrying a grnnumber and a session, both boxed Integers serialized under those
 * same JSON keys.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrnRequest {
    @Expose
    @SerializedName("grnnumber")
    private Integer grnnumber;
    @Expose
    @SerializedName("session")
    private Integer session;

    public GrnRequest() {

    }

    /**
     * Both arguments are Integer, so passing them in swapped order compiles without warning.
     */
    public GrnRequest(Integer grnnumber, Integer session) {
        this.grnnumber = grnnumber;
        this.session = session;
    }

    public Integer getGrnnumber() {
        return grnnumber;
    }

    public Integer getSession() {
        return session;
    }

    public void setGrnnumber(Integer grnnumber) {
        this.grnnumber = grnnumber;
    }

    public void setSession(Integer session) {
        this.session = session;
    }
}
