/*
 * Holds one household record that Gson binds from JSON. The keys hh_id, hh_head, hh_members and
 * hh_mo go into the matching string fields, and plain getters and setters read or replace them.
 */
package com.pelbetra.pmagy.household;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataResult {

    /**
     * SerializedName fixes the JSON key even if the field is renamed. Expose matters only when
     * Gson is built to require it, and a missing key leaves the field null.
     */
    @SerializedName("hh_id")
    @Expose
    private String hh_id;
    @SerializedName("hh_head")
    @Expose
    private String hh_head;
    @SerializedName("hh_members")
    @Expose
    private String hh_members;
    @SerializedName("hh_mo")
    @Expose
    private String hh_mo;

    public String getHh_id() {
        return hh_id;
    }

    public void setHh_id(String hh_id) {
        this.hh_id = hh_id;
    }

    public String getHh_head() {
        return hh_head;
    }

    public void setHh_head(String hh_head) {
        this.hh_head = hh_head;
    }

    public String getHh_members() {
        return hh_members;
    }

    public void setHh_members(String hh_members) {
        this.hh_members = hh_members;
    }

    public String getHh_mo() {
        return hh_mo;
    }

    public void setHh_mo(String hh_mo) {
        this.hh_mo = hh_mo;
    }

}
