/*
 * Format3aYesNoForm shows response in a toast after an HTTP 200 reply and never reads status.
 */
package com.pelbetra.pmagy.common_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the upload and check endpoints: a status and the server's message.
 */
public class CommonResponse {

    /**
     * This is a boxed Boolean, so it stays null when the reply has no status key.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("response")
    @Expose
    private String response;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
