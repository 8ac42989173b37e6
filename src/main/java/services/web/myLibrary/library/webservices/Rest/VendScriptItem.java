/*
 * Holds one scripted field description that Gson exchanges as JSON: a function type, a field type,
 * a label, a data string, min and max bounds, and a validation type. When reading, Gson fills the
 * fields through the no-argument constructor. The seven-argument constructor builds a complete
 * item in code in one step.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VendScriptItem {

    /**
     * Every field is boxed, so any key missing from the JSON stays null and must be checked before
     * unboxing.
     */
    @Expose
    @SerializedName(value = "funcType")
    private Integer funcType;

    @Expose
    @SerializedName(value = "fieldType")
    private Integer fieldType;

    @Expose
    @SerializedName(value = "label")
    private String label;

    @Expose
    @SerializedName(value = "data")
    private String data;

    @Expose
    @SerializedName(value = "min")
    private Integer min;

    @Expose
    @SerializedName(value = "max")
    private Integer max;

    /**
     * The JSON key here is directType, not validateType. Raw JSON and any other mapping must use
     * directType for this value, while Java code uses getValidateType and setValidateType.
     */
    @Expose
    @SerializedName(value = "directType")
    private Integer validateType;

    public VendScriptItem()
    {}

    public VendScriptItem( Integer funcType, Integer fieldType, String label, String data, Integer min, Integer max, Integer validateType)
    {
        this.funcType=funcType;
        this.fieldType=fieldType;
        this.label=label;
        this.data=data;
        this.min=min;
        this.max=max;
        this.validateType=validateType;
    }

    public String getData() {
        return data;
    }

    public Integer getFieldType() {
        return fieldType;
    }

    public Integer getFuncType() {
        return funcType;
    }

    public String getLabel() {
        return label;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }

    public Integer getValidateType() {
        return validateType;
    }

    public void setData(String data) {
        this.data = data;
    }


    public void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }

    public void setFuncType(Integer funcType) {
        this.funcType = funcType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setMin(Integer min) {
        this.min = min;
    }


    public void setValidateType(Integer validateType) {
        this.validateType = validateType;
    }
}
