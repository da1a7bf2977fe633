/*
 * Format3aYesNoForm does all the work; this subclass only fixes the domain, code and query it
 * uses.
 */
package com.pelbetra.pmagy.Format3a_domain9;

import com.pelbetra.pmagy.main_activities.Format3aYesNoForm;

/**
 * Indicator 9.3 of domain 9: one Yes/No question, saved and uploaded as query 113.
 */
public class Format3a_domain9_3 extends Format3aYesNoForm {
    public Format3a_domain9_3() {
        super(9, "9.3", 113);
    }
}
