package services.web.myLibrary.library.webservices.Rest;

import annotations.BaseFragment;
import annotations.JsonName;

/**
 * Both members are boxed, so a response missing a key leaves it null instead of 0.
 */
public class VerifyAccountResult {

    @BaseFragment
    @JsonName(value = "errorcode")
    private Integer errorcode;

    @BaseFragment
    @JsonName(value = "errorstring")
    private String errorstring;


    public VerifyAccountResult(){}

    public VerifyAccountResult(Integer errorcode, String errorstring)
    {
        this.errorcode=errorcode;
        this.errorstring=errorstring;
    }

    public Integer getErrorcode() {
        return errorcode;
    }

    public String getErrorstring() {
        return errorstring;
    }

    public void setErrorcode(Integer errorcode) {
        this.errorcode = errorcode;
    }

    public void setErrorstring(String errorstring) {
        this.errorstring = errorstring;
    }
}
