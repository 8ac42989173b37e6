/*
 * Carries a request body that names a script by scriptId, with a pid, a session number and a list
 * of VendScriptDatum entries. Gson builds it through the empty constructor, and code builds it
 * through the four-argument one.
 */
package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VendScriptRequest {

    @Expose
    @SerializedName(value = "scriptId")
    private Integer scriptId;

    @Expose
    @SerializedName(value = "pid")
    private Integer pid;

    /**
     * Starts as null. The constructor and setVendScriptData store the caller's list reference as
     * given, so later changes to that list show up here. With Gson's default settings a null list
     * is left out of the output.
     */
    @Expose
    @SerializedName(value = "vendScriptData")
    private List<VendScriptDatum> vendScriptData = null;

    @Expose
    @SerializedName(value = "session")
    private Integer session;

    public VendScriptRequest(){}

    public VendScriptRequest(Integer scriptId, Integer pid, List<VendScriptDatum> vendScriptData, Integer session)
    {

        this.scriptId = scriptId;
        this.pid = pid;
        this.vendScriptData = vendScriptData;
        this.session = session;
    }

    public Integer getPid() {
        return pid;
    }

    public Integer getScriptId() {
        return scriptId;
    }

    public Integer getSession() {
        return session;
    }

    public List<VendScriptDatum> getVendScriptData() {
        return vendScriptData;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public void setScriptId(Integer scriptId) {
        this.scriptId = scriptId;
    }

    public void setSession(Integer session) {
        this.session = session;
    }

    public void setVendScriptData(List<VendScriptDatum> vendScriptData) {
        this.vendScriptData = vendScriptData;
    }
}
