package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson request body with the single key session.
 */
public class VendorRequest {
    @Expose
    @SerializedName("session")
    private Integer session;

    public VendorRequest(Integer session) {
        this.session = session;
    }
}
