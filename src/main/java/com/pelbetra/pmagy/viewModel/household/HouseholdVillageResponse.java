package com.pelbetra.pmagy.viewModel.household;

/**
 * Reply of a Format 2 lookup that no screen of this app reads.
 */
public class HouseholdVillageResponse {

}
