package com.pelbetra.pmagy.viewModel.childoneyear;

/**
 * Reply of a Format 2 lookup that no screen of this app reads.
 */
public class ChildOneYearResponse {

}
