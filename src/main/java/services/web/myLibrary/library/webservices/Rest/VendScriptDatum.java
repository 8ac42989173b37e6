package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model holding a scriptId, a funcIndex and a Field list.
 */
public class VendScriptDatum {

    /**
     * The keys here are camelCase and must match the JSON exactly.
     */
    @SerializedName("scriptId")
    @Expose
    private Integer scriptId;
    @SerializedName("funcIndex")
    @Expose
    private Integer funcIndex;
    /**
     * This stays null, not empty, when "fields" is missing.
     */
    @SerializedName("fields")
    @Expose
    private List<Field> fields = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public VendScriptDatum() {
    }

    /**
     * 
     * @param scriptId
     * @param fields
     * @param funcIndex
     */
    public VendScriptDatum(Integer scriptId, Integer funcIndex, List<Field> fields) {
        // The Field list is stored by reference. The two Integer arguments, scriptId then
        // funcIndex, still compile if swapped.
        this.scriptId = scriptId;
        this.funcIndex = funcIndex;
        this.fields = fields;
    }

    /**
     * 
     * @return
     *     The scriptId
     */
    public Integer getScriptId() {
        return scriptId;
    }

    /**
     * 
     * @param scriptId
     *     The scriptId
     */
    public void setScriptId(Integer scriptId) {
        this.scriptId = scriptId;
    }

    /**
     * 
     * @return
     *     The funcIndex
     */
    public Integer getFuncIndex() {
        return funcIndex;
    }

    /**
     * 
     * @param funcIndex
     *     The funcIndex
     */
    public void setFuncIndex(Integer funcIndex) {
        this.funcIndex = funcIndex;
    }

    /**
     * 
     * @return
     *     The fields
     */
    public List<Field> getFields() {
        return fields;
    }

    /**
     * 
     * @param fields
     *     The fields
     */
    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

}
