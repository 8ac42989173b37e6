/*
 * Request object naming a file by id for a given session, serialized under the keys fileid and
 * session.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadFileRequest {

    @Expose
    @SerializedName("fileid")
    private Integer fileid;

    @Expose
    @SerializedName("session")
    private Integer session;

    public DownloadFileRequest() {}

    /**
     * Either value may be null, since both are boxed and nothing here checks them.
     */
    public DownloadFileRequest(Integer fileid, Integer session) {
        this.fileid = fileid;
        this.session = session;
    }

    public Integer getFileid() {
        return fileid;
    }

    public Integer getSession() {
        return session;
    }

    public void setFileid(Integer fileid) {
        this.fileid = fileid;
    }

    public void setSession(Integer session) {
        this.session = session;
    }
}
