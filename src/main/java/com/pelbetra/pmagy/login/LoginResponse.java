/*
 * Gson fills this from the login reply using the @SerializedName keys, so the capitalised keys
 * UserId, StateCode and DistrictCode map onto lower-case fields.
 */
package com.pelbetra.pmagy.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of login.php. The codes are present only when status is true.
 */
public class LoginResponse {

    /**
     * This is boxed, so a missing status stays null. LoginActivity treats anything but true as a
     * failed login.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;

    /**
     * LoginActivity shows this text as a toast when the login fails.
     */
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * On success this is stored under the preference key UserId.
     */
    @SerializedName("UserId")
    @Expose
    private String userId;

    @SerializedName("StateCode")
    @Expose
    private String stateCode;

    @SerializedName("DistrictCode")
    @Expose
    private String districtCode;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

}
