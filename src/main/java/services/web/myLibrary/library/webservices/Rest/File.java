/*
 * Describes one file entry: id, name, type id, title, version and a reference id, each bound to a
 * lowercase JSON key, with a getter and setter per field.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Shares its simple name with java.io.File, so code that imports both must qualify one of them.
 */
public class File {

    @Expose
    @SerializedName("fileid")
    private Integer fileid;

    @Expose
    @SerializedName("filename")
    private String filename;

    @Expose
    @SerializedName("filetypeid")
    private Integer filetypeid;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("version")
    private Integer version;

    @Expose
    @SerializedName("refid")
    private Integer refid;

    /**
     * The no-arg constructor leaves every field null.
     */
    public File() {
    }

    /**
     * Takes all six values in declaration order and stores them unchecked; four are Integer, so
     * mixing up fileid, filetypeid, version and refid still compiles.
     */
    public File(Integer fileid, String filename, Integer filetypeid, String title, Integer version, Integer refid) {
        this.fileid = fileid;
        this.filename = filename;
        this.filetypeid = filetypeid;
        this.title = title;
        this.version = version;
        this.refid = refid;
    }

    public Integer getFileid() {
        return fileid;
    }

    public String getFilename() {
        return filename;
    }

    public Integer getFiletypeid() {
        return filetypeid;
    }

    public Integer getRefid() {
        return refid;
    }

    public String getTitle() {
        return title;
    }

    public Integer getVersion() {
        return version;
    }

    public void setFileid(Integer fileid) {
        this.fileid = fileid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFiletypeid(Integer filetypeid) {
        this.filetypeid = filetypeid;
    }

    public void setRefid(Integer refid) {
        this.refid = refid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
