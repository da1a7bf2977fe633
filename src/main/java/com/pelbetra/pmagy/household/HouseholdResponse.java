/*
 * Unlike the block and GP replies, response here is a single DataResult object, not a list. Gson
 * leaves it null when the key is absent.
 */
package com.pelbetra.pmagy.household;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getHousehold3a.php: the chosen household's details.
 */
public class HouseholdResponse {

    @SerializedName("response")
    @Expose
    private DataResult response;

    public DataResult getResponse() {
        return response;
    }

    public void setResponse(DataResult response) {
        this.response = response;
    }

}
