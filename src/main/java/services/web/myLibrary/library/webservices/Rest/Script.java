package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model that pairs a funcType with its data strings and Field list.
 */
public class Script {

    /**
     * Both lists stay null, not empty, when the JSON lacks the key. Check for null before
     * iterating.
     */
    @SerializedName("data")
    @Expose
    private List<String> data = null;
    @SerializedName("fields")
    @Expose
    private List<Field> fields = null;
    /**
     * This is an Integer, so it is null when "funcType" is missing.
     */
    @SerializedName("funcType")
    @Expose
    private Integer funcType;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Script() {
    }

    /**
     * 
     * @param funcType
     * @param data
     * @param fields
     */
    public Script(Integer funcType, List<String> data, List<Field> fields) {
        // The lists are kept by reference, not copied.
        this.funcType = funcType;
        this.data = data;
        this.fields = fields;
    }

    /**
     * 
     * @return
     *     The data
     */
    public List<String> getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(List<String> data) {
        this.data = data;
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

    /**
     * 
     * @return
     *     The funcType
     */
    public Integer getFuncType() {
        return funcType;
    }

    /**
     * 
     * @param funcType
     *     The funcType
     */
    public void setFuncType(Integer funcType) {
        this.funcType = funcType;
    }

}
