package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of "stocklist" in StockResult and StockOnlineResult.
 */
public class StockItem {

    @SerializedName("sid")
    @Expose
    private Integer sid;
    @SerializedName("did")
    @Expose
    private Integer did;
    /**
     * This is a String, so any leading zeros or non-digit characters survive the round trip.
     */
    @SerializedName("serialnumber")
    @Expose
    private String serialnumber;
    /**
     * This is an Integer, like saledate, and is read as a plain JSON number.
     */
    @SerializedName("expirydate")
    @Expose
    private Integer expirydate;
    /**
     * This is a String rather than a number, so leading zeros are kept.
     */
    @SerializedName("pincode")
    @Expose
    private String pincode;
    @SerializedName("pid")
    @Expose
    private Integer pid;

    /**
     * No args constructor for use in serialization
     * 
     */
    public StockItem() {
    }

    /**
     * 
     * @param expirydate
     * @param pincode
     * @param pid
     * @param serialnumber
     * @param sid
     * @param did
     */
    public StockItem(Integer expirydate, String pincode, Integer pid, String serialnumber, Integer sid, Integer did) {
        // The argument order is expirydate, pincode, pid, serialnumber, sid, did, which differs
        // from the field order. With four Integer and two String arguments, swapping two of the
        // same type compiles without error.
        this.sid = sid;
        this.did = did;
        this.serialnumber = serialnumber;
        this.expirydate = expirydate;
        this.pincode = pincode;
        this.pid = pid;
    }

    /**
     * 
     * @return
     *     The sid
     */
    public Integer getSid() {
        return sid;
    }

    /**
     * 
     * @param sid
     *     The sid
     */
    public void setSid(Integer sid) {
        this.sid = sid;
    }

    /**
     * 
     * @return
     *     The did
     */
    public Integer getDid() {
        return did;
    }

    /**
     * 
     * @param did
     *     The did
     */
    public void setDid(Integer did) {
        this.did = did;
    }

    /**
     * 
     * @return
     *     The serialnumber
     */
    public String getSerialnumber() {
        return serialnumber;
    }

    /**
     * 
     * @param serialnumber
     *     The serialnumber
     */
    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    /**
     * 
     * @return
     *     The expirydate
     */
    public Integer getExpirydate() {
        return expirydate;
    }

    /**
     * 
     * @param expirydate
     *     The expirydate
     */
    public void setExpirydate(Integer expirydate) {
        this.expirydate = expirydate;
    }

    /**
     * 
     * @return
     *     The pincode
     */
    public String getPincode() {
        return pincode;
    }

    /**
     * 
     * @param pincode
     *     The pincode
     */
    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    /**
     * 
     * @return
     *     The pid
     */
    public Integer getPid() {
        return pid;
    }

    /**
     * 
     * @param pid
     *     The pid
     */
    public void setPid(Integer pid) {
        this.pid = pid;
    }

}
