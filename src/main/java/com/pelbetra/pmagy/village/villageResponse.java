/*
 * Gson wrapper whose response field holds a list of VillageResult entries. A reply without
 * response leaves the list null rather than empty.
 */
package com.pelbetra.pmagy.village;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class villageResponse {

    @SerializedName("response")
    @Expose
    private List<VillageResult> response;

    public List<VillageResult> getResponse() {
        return response;
    }

    public void setResponse(List<VillageResult> response) {
        this.response = response;
    }

}
