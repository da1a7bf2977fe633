/*
 * Gson model of one household entry, filled by field name, with getters and setters that only read
 * and write the fields. Format_3a_Activity shows hh_no_addr in its spinner and sends hh_id to
 * getHouseholdFormat3a. It stores category as text and also as an integer, 0 when absent or
 * non-numeric.
 */
package com.pelbetra.pmagy.viewModel.HHid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One household of a village as getHHid.php lists it: its id, number and address, and category.
 */
public class HHidResult {

    @SerializedName("hh_id")
    @Expose
    private String hh_id;

    @SerializedName("hh_no_addr")
    @Expose
    private String hh_no_addr;

    @SerializedName("category")
    @Expose
    private String category;

    public String getHh_id() {
        return hh_id;
    }

    public void setHh_id(String hh_id) {
        this.hh_id = hh_id;
    }

    public String getHh_no_addr() {
        return hh_no_addr;
    }

    public void setHh_no_addr(String hh_no_addr) {
        this.hh_no_addr = hh_no_addr;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
