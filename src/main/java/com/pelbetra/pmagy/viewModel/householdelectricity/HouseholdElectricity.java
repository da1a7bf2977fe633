/*
 * Gson model of a household electricity reply: a status flag and the houseelectricity text, filled
 * by field name, with plain getters and setters. status is a boxed Boolean, so a reply without it
 * leaves null rather than false, and callers must tell the two apart.
 */
package com.pelbetra.pmagy.viewModel.householdelectricity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * status is false when the server has no electricity status for the household.
 */
public class HouseholdElectricity {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("houseelectricity")
    @Expose
    private String houseelectricity;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getHouseelectricity() {
        return houseelectricity;
    }

    public void setHouseelectricity(String houseelectricity) {
        this.houseelectricity = houseelectricity;
    }

}
