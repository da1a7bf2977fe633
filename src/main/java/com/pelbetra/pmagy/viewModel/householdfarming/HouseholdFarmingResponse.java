/*
 * Gson wrapper whose response field holds the HouseholdFarming object. A reply without response
 * leaves it null.
 */
package com.pelbetra.pmagy.viewModel.householdfarming;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HouseholdFarmingResponse {

    @SerializedName("response")
    @Expose
    private HouseholdFarming response;

    public HouseholdFarming getResponse() {
        return response;
    }

    public void setResponse(HouseholdFarming response) {
        this.response = response;
    }

}
