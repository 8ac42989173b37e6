/*
 * Holds a reply with a list of Script entries plus an errorcode and an errorstring. These are the
 * same error fields that VendorResult and VerifyAccountResult use.
 */
package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VendScriptResult {

    /**
     * Stays null when the reply has no script key, so callers must check for null before iterating
     * rather than expect an empty list.
     */
    @Expose
    @SerializedName(value = "script")
    private List<Script> script = null;

    @Expose
    @SerializedName(value = "errorcode")
    private Integer errorcode;

    @Expose
    @SerializedName(value = "errorstring")
    private String errorstring;

    public VendScriptResult(){}

    public VendScriptResult(List<Script> script, Integer errorcode, String errorstring)
    {
        this.script=script;
        this.errorcode=errorcode;
        this.errorstring=errorstring;
    }

    public Integer getErrorcode() {
        return errorcode;
    }

    public String getErrorstring() {
        return errorstring;
    }

    public List<Script> getScript() {
        return script;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }

    public void setScript(List<Script> script) {
        this.script = script;
    }
}
