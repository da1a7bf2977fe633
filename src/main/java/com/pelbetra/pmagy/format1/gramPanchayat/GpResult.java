/*
 * One entry of the GP list. Gson fills both fields from the snake_case keys, and the getters keep
 * those names.
 */
package com.pelbetra.pmagy.format1.gramPanchayat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GpResult {

    /**
     * Held as a String, so a code sent as text keeps any leading zeros.
     */
    @SerializedName("gp_code")
    @Expose
    private String gp_code;

    @SerializedName("gp_name")
    @Expose
    private String gp_name;

    public String getGp_code() {
        return gp_code;
    }

    public void setGp_code(String gp_code) {
        this.gp_code = gp_code;
    }

    public String getGp_name() {
        return gp_name;
    }

    public void setGp_name(String gp_name) {
        this.gp_name = gp_name;
    }

}
