/*
 * Format3aYesNoForm does all the work; this subclass only fixes the domain, code and query it
 * uses.
 */
package com.pelbetra.pmagy.Format3a_domain2;

import com.pelbetra.pmagy.main_activities.Format3aYesNoForm;

/**
 * Indicator 2.4 of domain 2: one Yes/No question, saved and uploaded as query 17.
 */
public class Format3a_domain2_4 extends Format3aYesNoForm {
    public Format3a_domain2_4() {
        super(2, "2.4", 17);
    }
}
