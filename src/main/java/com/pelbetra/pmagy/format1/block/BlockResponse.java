/*
 * Gson turns the reply's response array into a list of BlockResult, one entry per block code and
 * name.
 */
package com.pelbetra.pmagy.format1.block;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BlockResponse {

    @SerializedName("response")
    @Expose
    private List<BlockResult> response;

    public List<BlockResult> getResponse() {
        return response;
    }

    public void setResponse(List<BlockResult> response) {
        this.response = response;
    }

}
