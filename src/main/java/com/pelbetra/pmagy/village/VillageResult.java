/*
 * Gson model of one village entry: its code and display name, filled by field name, with plain
 * getters and setters. Either field stays null when the reply omits it.
 */
package com.pelbetra.pmagy.village;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VillageResult {

    @SerializedName("village_code")
    @Expose
    private String village_code;

    @SerializedName("village_name")
    @Expose
    private String village_name;

    public String getVillage_code() {
        return village_code;
    }

    public void setVillage_code(String village_code) {
        this.village_code = village_code;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

}
