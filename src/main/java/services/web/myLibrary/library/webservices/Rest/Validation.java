package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model holding a validationType, a parameters string and an errorMessage.
 */
public class Validation {

    /**
     * The keys here are camelCase, unlike the lower-case keys in the sales and stock classes. They
     * must match the JSON exactly.
     */
    @SerializedName("validationType")
    @Expose
    private Integer validationType;
    /**
     * This is one String, not a list. Any structure inside it is left to whoever reads it.
     */
    @SerializedName("parameters")
    @Expose
    private String parameters;
    @SerializedName("errorMessage")
    @Expose
    private String errorMessage;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Validation() {
    }

    /**
     * 
     * @param validationType
     * @param parameters
     * @param errorMessage
     */
    public Validation(Integer validationType, String parameters, String errorMessage) {
        // The argument order matches the field order.
        this.validationType = validationType;
        this.parameters = parameters;
        this.errorMessage = errorMessage;
    }

    /**
     * 
     * @return
     *     The validationType
     */
    public Integer getValidationType() {
        return validationType;
    }

    /**
     * 
     * @param validationType
     *     The validationType
     */
    public void setValidationType(Integer validationType) {
        this.validationType = validationType;
    }

    /**
     * 
     * @return
     *     The parameters
     */
    public String getParameters() {
        return parameters;
    }

    /**
     * 
     * @param parameters
     *     The parameters
     */
    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    /**
     * 
     * @return
     *     The errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 
     * @param errorMessage
     *     The errorMessage
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
