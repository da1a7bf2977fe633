/*
 * Gson model of a household farming reply: a status flag and the housefarming text, filled by
 * field name, with plain getters and setters. status is a boxed Boolean, so a reply without it
 * leaves null rather than false.
 */
package com.pelbetra.pmagy.viewModel.householdfarming;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * status is false when the server has no farming status for the household.
 */
public class HouseholdFarming {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("housefarming")
    @Expose
    private String housefarming;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getHousefarming() {
        return housefarming;
    }

    public void setHousefarming(String housefarming) {
        this.housefarming = housefarming;
    }

}
