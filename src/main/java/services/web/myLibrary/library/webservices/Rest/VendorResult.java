/*
 * Holds a reply with an errorcode, an errorstring and a list of Vendor entries.
 * VendorsPlusAppFilesListResult pairs one of these with an ApplicationFileResult.
 */
package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VendorResult {

    @Expose
    @SerializedName(value = "errorcode")
    private Integer errorcode;

    @Expose
    @SerializedName(value = "errorstring")
    private String errorstring;

    @Expose
    @SerializedName(value = "vendorlist")
    private List<Vendor> vendorlist = null;


    public VendorResult(){}

    public VendorResult(Integer errorcode,  String errorstring, List<Vendor> vendorlist)
    {
        this.errorcode=errorcode;
        this.errorstring=errorstring;
        this.vendorlist=vendorlist;
    }

    /**
     * Builds a result with only errorstring set. errorcode and vendorlist stay null, so code
     * reading such an object must null-check both before unboxing or iterating.
     */
    public VendorResult(String errorstring)
    {
        this.errorstring=errorstring;
     }

    public Integer getErrorcode() {
        return errorcode;
    }

    public String getErrorstring() {
        return errorstring;
    }

    public List<Vendor> getVendorlist() {
        return vendorlist;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }

    public void setVendorlist(List<Vendor> vendorlist) {
        this.vendorlist = vendorlist;
    }
}
