/*
 * Format3aYesNoForm does all the work; this subclass only fixes the domain, code and query it
 * uses.
 */
package com.pelbetra.pmagy.Format3a_domain10;

import com.pelbetra.pmagy.main_activities.Format3aYesNoForm;

/**
 * Indicator 10.1 of domain 10: one Yes/No question, saved and uploaded as query 117.
 */
public class Format3a_domain10_1 extends Format3aYesNoForm {
    public Format3a_domain10_1() {
        super(10, "10.1", 117);
    }
}
