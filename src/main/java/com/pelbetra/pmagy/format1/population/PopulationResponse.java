/*
 * Gson fills all three figures as strings from their lower-case keys. A missing key leaves its
 * field null.
 */
package com.pelbetra.pmagy.format1.population;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Census figures of one village, as getPopulation.php gives them.
 */
public class PopulationResponse {

    /**
     * This is text, not a number, so a caller needing arithmetic must parse it. A value such as
     * "1,204" would not parse with Integer.parseInt.
     */
    @SerializedName("populationofvillage")
    @Expose
    private String populationofvillage;

    @SerializedName("scpopulation")
    @Expose
    private String scpopulation;

    @SerializedName("noofhouseholds")
    @Expose
    private String noofhouseholds;

    public String getPopulationofvillage() {
        return populationofvillage;
    }

    public void setPopulationofvillage(String populationofvillage) {
        this.populationofvillage = populationofvillage;
    }

    public String getScpopulation() {
        return scpopulation;
    }

    public void setScpopulation(String scpopulation) {
        this.scpopulation = scpopulation;
    }

    public String getNoofhouseholds() {
        return noofhouseholds;
    }

    public void setNoofhouseholds(String noofhouseholds) {
        this.noofhouseholds = noofhouseholds;
    }

}
