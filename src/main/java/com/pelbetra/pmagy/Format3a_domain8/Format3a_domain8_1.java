/*
 * Format3aYesNoForm does all the work; this subclass only fixes the domain, code and query it
 * uses.
 */
package com.pelbetra.pmagy.Format3a_domain8;

import com.pelbetra.pmagy.main_activities.Format3aYesNoForm;

/**
 * Indicator 8.1 of domain 8: one Yes/No question, saved and uploaded as query 99.
 */
public class Format3a_domain8_1 extends Format3aYesNoForm {
    public Format3a_domain8_1() {
        super(8, "8.1", 99);
    }
}
