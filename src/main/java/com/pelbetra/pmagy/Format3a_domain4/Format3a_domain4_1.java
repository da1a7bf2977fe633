/*
 * Format3aYesNoForm does all the work; this subclass only fixes the domain, code and query it
 * uses.
 */
package com.pelbetra.pmagy.Format3a_domain4;

import com.pelbetra.pmagy.main_activities.Format3aYesNoForm;

/**
 * Indicator 4.1 of domain 4: one Yes/No question, saved and uploaded as query 61.
 */
public class Format3a_domain4_1 extends Format3aYesNoForm {
    public Format3a_domain4_1() {
        super(4, "4.1", 61);
    }
}
