package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of the report tab list, with the single key session.
 */
public class ReportsTabRequest
{
    @Expose
    @SerializedName("session")
    private Integer session;

    public ReportsTabRequest(Integer session) {
        this.session = session;
    }
}
