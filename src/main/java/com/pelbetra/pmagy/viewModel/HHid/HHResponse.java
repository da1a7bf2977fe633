/*
 * Gson model of the getHHid reply's response object. hh_list holds the village's households, and a
 * reply without it leaves the field null.
 */
package com.pelbetra.pmagy.viewModel.HHid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HHResponse {

    @SerializedName("hh_list")
    @Expose
    private List<HHidResult> hh_list;

    public List<HHidResult> getHh_list() {
        return hh_list;
    }

    public void setHh_list(List<HHidResult> hh_list) {
        this.hh_list = hh_list;
    }

}
