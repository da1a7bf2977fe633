/*
 * Format3aYesNoForm does all the work; this subclass only fixes the domain, code and query it
 * uses.
 */
package com.pelbetra.pmagy.Format3a_domain3;

import com.pelbetra.pmagy.main_activities.Format3aYesNoForm;

/**
 * Indicator 3.6 of domain 3: one Yes/No question, saved and uploaded as query 46.
 */
public class Format3a_domain3_6 extends Format3aYesNoForm {
    public Format3a_domain3_6() {
        super(3, "3.6", 46);
    }
}
