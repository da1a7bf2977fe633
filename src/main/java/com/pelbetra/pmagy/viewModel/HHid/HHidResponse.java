/*
 * Wraps the top-level JSON key response, which Gson binds into an HHResponse; getResponse returns
 * null when that key is absent.
 */
package com.pelbetra.pmagy.viewModel.HHid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HHidResponse {

    @SerializedName("response")
    @Expose
    private HHResponse response;

    public HHResponse getResponse() {
        return response;
    }

    public void setResponse(HHResponse response) {
        this.response = response;
    }

}
