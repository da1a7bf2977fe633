/*
 * One entry of the block list. Gson fills both fields from the snake_case keys, and the getters
 * keep those names.
 */
package com.pelbetra.pmagy.format1.block;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockResult {

    /**
     * Held as a String, so a code sent as text keeps any leading zeros.
     */
    @SerializedName("block_code")
    @Expose
    private String block_code;

    @SerializedName("block_name")
    @Expose
    private String block_name;

    public String getBlock_code() {
        return block_code;
    }

    public void setBlock_code(String block_code) {
        this.block_code = block_code;
    }

    public String getBlock_name() {
        return block_name;
    }

    public void setBlock_name(String block_name) {
        this.block_name = block_name;
    }

}
