/*
 * Format3aYesNoForm does all the work; this subclass only fixes the domain, code and query it
 * uses.
 */
package com.pelbetra.pmagy.Format3a_domain8;

import com.pelbetra.pmagy.main_activities.Format3aYesNoForm;

/**
 * Indicator 8.2 of domain 8: one Yes/No question, saved and uploaded as query 103.
 */
public class Format3a_domain8_2 extends Format3aYesNoForm {
    public Format3a_domain8_2() {
        super(8, "8.2", 103);
    }
}
