/*
 * Login request object holding a device reference, token, software version, an Integer failconnect
 * value, the imsi string, a language code, push token, latitude and longitude, each mapped to a
 * lowercase or snake_case JSON key.
 */
package services.web.myLibrary.library.webservices.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @Expose
    @SerializedName("devref")
    private String devref;
    @Expose
    @SerializedName("token")
    private String token;
    /**
     * Java name softwareVersion maps to the JSON key software_version; the annotation, not the
     * field name, decides the key.
     */
    @Expose
    @SerializedName("software_version")
    private String softwareVersion;

    @Expose
    @SerializedName("failconnect")
    private Integer failconnect;

    @Expose
    @SerializedName("imsi")
    private String imsi;
    @Expose
    @SerializedName("lang")
    private Integer lang;

    @Expose
    @SerializedName("push_token")
    private String pushToken;

    @Expose
    @SerializedName("latitude")
    private Double latitude;

    @Expose
    @SerializedName("longitude")
    private Double longitude;

    /**
     * Nine positional arguments with five Strings among them, so devref, token, softwareVersion,
     * imsi and pushToken can be swapped without a compile error; latitude and longitude arrive as
     * primitive doubles and are autoboxed, so this constructor never leaves them null.
     */
    public LoginRequest(String devref, String token, String softwareVersion, Integer failconnect, String imsi, Integer lang, String pushToken, double latitude, double longitude) {
        this.devref = devref;
        this.token = token;
        this.softwareVersion = softwareVersion;
        this.failconnect = failconnect;
        this.imsi = imsi;
        this.lang = lang;
        this.pushToken = pushToken;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The no-arg constructor leaves all nine fields null, so every getter returns null until the
     * matching setter runs.
     */
    public LoginRequest() {
    }

    public String getDevref() {
        return devref;
    }

    public Integer getFailconnect() {
        return failconnect;
    }

    public String getImsi() {
        return imsi;
    }

    public Integer getLang() {
        return lang;
    }

    /**
     * Returns a boxed Double that is null whenever latitude was never set.
     */
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getToken() {
        return token;
    }

    public void setDevref(String devref) {
        this.devref = devref;
    }

    public void setFailconnect(Integer failconnect) {
        this.failconnect = failconnect;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLang(Integer lang) {
        this.lang = lang;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
