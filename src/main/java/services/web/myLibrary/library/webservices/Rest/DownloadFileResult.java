/*
 * Maps a file download reply: the file id, its data held as a String, and an error code and
 * string, with a getter and setter for each; no field is validated.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadFileResult {

    @Expose
    @SerializedName("fileid")
    private Integer fileId;

    @Expose
    @SerializedName("filedata")
    private String filedata;

    @Expose
    @SerializedName("errorcode")
    private Integer errorcode;

    @Expose
    @SerializedName("errorstring")
    private String errorstring;

    public DownloadFileResult() {
    }

    public DownloadFileResult(Integer fileId, String filedata, Integer errorcode, String errorstring) {
        this.fileId = fileId;
        this.filedata = filedata;
        this.errorcode = errorcode;
        this.errorstring = errorstring;
    }

    /**
     * Error-only form: fileId, filedata and errorcode stay null.
     */
    public DownloadFileResult(String errorstring) {
        this.errorstring = errorstring;
    }

    public Integer getErrorcode() {
        return errorcode;
    }

    public String getErrorstring() {
        return errorstring;
    }

    public Integer getFileId() {
        return fileId;
    }

    public String getFiledata() {
        return filedata;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public void setFiledata(String filedata) {
        this.filedata = filedata;
    }
}
