/*
 * Maps a reply listing application files along with an error code and string; the list holds this
 * package's File type, not java.io.File, since nothing imports the latter.
 */
package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicationFileResult {

    /**
     * Gson fills this from the filelist JSON array, one File per element.
     */
    @Expose
    @SerializedName("filelist")
    private List<File> filelist;

    @Expose
    @SerializedName("errorcode")
    private Integer errorcode;

    @Expose
    @SerializedName("errorstring")
    private String errorstring;

    public ApplicationFileResult() {
        this.filelist = null;
    }

    public ApplicationFileResult(List<File> filelist, Integer errorcode, String errorstring) {
        this.filelist = filelist;
        this.errorcode = errorcode;
        this.errorstring = errorstring;
    }

    /**
     * Error-only form: filelist and errorcode both stay null, so getFilelist() and getErrorcode()
     * return null.
     */
    public ApplicationFileResult(String errorstring) {
        this.filelist = null;
        this.errorstring = errorstring;
    }

    public Integer getErrorcode() {
        return errorcode;
    }

    public String getErrorstring() {
        return errorstring;
    }

    public List<File> getFilelist() {
        return filelist;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }

    public void setFilelist(List<File> filelist) {
        this.filelist = filelist;
    }
}
