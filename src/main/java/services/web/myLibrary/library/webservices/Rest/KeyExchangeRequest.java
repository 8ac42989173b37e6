/*
 * Request object sending a session number together with a string under the JSON key keya.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KeyExchangeRequest {
    @Expose
    @SerializedName("session")
    private Integer session;

    @Expose
    @SerializedName("keya")
    private String keya;

    public KeyExchangeRequest() {
    }

    /**
     * Session comes first, then keya; neither is checked, and the no-arg constructor leaves both
     * null.
     */
    public KeyExchangeRequest(Integer session, String keya) {
        this.session = session;
        this.keya = keya;
    }

    public String getKeya() {
        return keya;
    }

    public Integer getSession() {
        return session;
    }

    public void setKeya(String keya) {
        this.keya = keya;
    }

    public void setSession(Integer session) {
        this.session = session;
    }
}
