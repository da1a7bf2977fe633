/*
 * Gson wrapper whose response field holds the HouseholdElectricity object. A reply without
 * response leaves it null.
 */
package com.pelbetra.pmagy.viewModel.householdelectricity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HouseholdElectricityResponse {

    @SerializedName("response")
    @Expose
    private HouseholdElectricity response;

    public HouseholdElectricity getResponse() {
        return response;
    }

    public void setResponse(HouseholdElectricity response) {
        this.response = response;
    }

}
