/*
 * Gson turns the reply's response array into a list of GpResult, one entry per GP code and name.
 */
package com.pelbetra.pmagy.format1.gramPanchayat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class GpResponse {

    @SerializedName("response")
    @Expose
    private List<GpResult> response;

    public List<GpResult> getResponse() {
        return response;
    }

    public void setResponse(List<GpResult> response) {
        this.response = response;
    }

}
