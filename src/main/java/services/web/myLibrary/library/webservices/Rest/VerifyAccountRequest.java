/*
 * Carries a verification code together with a session number for an account verification call,
 * serialized through Gson.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyAccountRequest {

    /**
     * Written and read under the snake_case key verification_code, unlike the camelCase Java name,
     * while session keeps its own name.
     */
    @Expose
    @SerializedName(value = "verification_code")
    private String verificationCode;

    @Expose
    @SerializedName(value = "session")
    private Integer session;

    public  VerifyAccountRequest(){}

    public VerifyAccountRequest(String verificationCode, Integer session)
    {
        this.verificationCode=verificationCode;
        this.session=session;
    }

    public Integer getSession() {
        return session;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setSession(Integer session) {
        this.session = session;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
