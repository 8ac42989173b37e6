/*
 * Holds one entry of a vendor list as read through Gson: a name and the integer values vid, gid,
 * iid and addrprint. Each value is stored under a JSON key equal to its field name.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Vendor {

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "vid")
    private Integer vid;

    @Expose
    @SerializedName(value = "gid")
    private Integer gid;

    @Expose
    @SerializedName(value = "iid")
    private Integer iid;

    /**
     * Kept as an Integer like the other numbers here, so a reply without addrprint leaves it null
     * rather than zero.
     */
    @Expose
    @SerializedName(value = "addrprint")
    private Integer addrprint;


    public Vendor(){}

    /**
     * Sets all five fields at once and stores each argument as passed, nulls included.
     */
    public Vendor(String name, Integer vid, Integer gid, Integer iid, Integer addrprint)
    {
        this.name=name;
        this.vid=vid;
        this.gid=gid;
        this.iid=iid;
        this.addrprint=addrprint;
    }

    public Integer getAddrprint() {
        return addrprint;
    }

    public Integer getGid() {
        return gid;
    }

    public Integer getIid() {
        return iid;
    }

    public String getName() {
        return name;
    }

    public Integer getVid() {
        return vid;
    }

    public void setAddrprint(Integer addrprint) {
        this.addrprint = addrprint;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public void setIid(Integer iid) {
        this.iid = iid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }
}
