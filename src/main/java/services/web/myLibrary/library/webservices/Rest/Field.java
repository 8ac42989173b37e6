/*
 * Describes one field: a label, a hint, a list of data strings, a list of Validation entries and
 * an integer field type, each under its own JSON key.
 */
package services.web.myLibrary.library.webservices.Rest;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Field {

    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("hint")
    private String hint;

    @Expose
    @SerializedName("data")
    private List<String> data;

    @Expose
    @SerializedName("validation")
    private List<Validation> validation;

    @Expose
    @SerializedName("fieldType")
    private Integer fieldType;



    public List<Validation> getValidation() {
        return validation;
    }

    public void setValidation(List<Validation> validation) {
        this.validation = validation;
    }

    /**
     * Explicitly nulls both lists, the same as Java's defaults, so getData() and getValidation()
     * return null rather than empty lists until set.
     */
    public Field() {
        this.validation = null;
        this.data = null;
    }



    /**
     * Argument order is label, hint, validation, fieldType, data, not the declaration order; label
     * and hint are both String, so swapping them compiles silently.
     */
    public Field(String label, String hint, List<Validation> validation,
                 Integer fieldType,List<String> data) {
        this.label = label;
        this.hint = hint;
        this.validation = validation;
        this.fieldType = fieldType;
        this.data=data;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public Integer getFieldType() {
        return fieldType;
    }


    public String getHint() {
        return hint;
    }


    public String getLabel() {
        return label;
    }


    public void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setLabel(String label) {
        this.label = label;
    }


}
