/*
 * Request object carrying a session number and a version string under the JSON keys session and
 * version.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParamRequest {

    @Expose
    @SerializedName("session")
    private Integer session;
    @Expose
    @SerializedName("version")
    private String version;

    public ParamRequest() {
    }

    /**
     * Stores both values unchecked; the no-arg constructor leaves them null instead.
     */
    public ParamRequest(Integer session, String version) {
        this.session = session;
        this.version = version;
    }

    public Integer getSession() {
        return session;
    }

    public String getVersion() {
        return version;
    }

    public void setSession(Integer session) {
        this.session = session;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
