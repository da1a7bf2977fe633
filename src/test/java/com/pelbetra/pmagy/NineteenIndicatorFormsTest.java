/*
 * Runs one test per row of codes(). Each row's indicator, such as "3.10", is split at the dot into
 * a domain number and an item number, which are pieced together into the menu activity's class
 * name, the menu button's id and the form's class name. The test clicks through the menu and
 * builds the form from the intent the menu started. It submits once with no answer and once with
 * Yes, then clicks the same menu button again and expects the menu to show a message instead of
 * starting the form.
 */
package com.pelbetra.pmagy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;


import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Each of the 19 one-question indicators, reached from its domain menu through
 * Format3aCheckIndicator: the form opens while the stand-in has no upload, refuses a submit
 * without an answer, uploads its domain, code and query number, and the check then shows the
 * stand-in's message instead of the form.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NineteenIndicatorFormsTest {

    /**
     * name = "{0}" labels each run by its code. Each row pairs an indicator with the query number
     * its single answer must be uploaded under; "3.10", for example, must arrive as villageQuery
     * 58.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> codes() {
        return Arrays.asList(new Object[][]{
                {"2.1", 5}, {"2.3", 13}, {"2.4", 17}, {"2.6", 25}, {"2.7", 29}, {"3.3", 37}, {"3.4", 40},
                {"3.5", 43}, {"3.6", 46}, {"3.7", 49}, {"3.8", 52}, {"3.9", 55}, {"3.10", 58}, {"4.1", 61},
                {"4.2", 65}, {"8.1", 99}, {"8.2", 103}, {"9.3", 113}, {"10.1", 117}});
    }

    private final String code;
    private final int query;

    public NineteenIndicatorFormsTest(String code, int query) {
        this.code = code;
        this.query = query;
    }

    @Before
    public void setUp() {
        StandIn.server();
        StandIn.chooseHousehold();
    }

    @Test
    public void checkOpensTheFormWhichUploadsItsAnswerThenTheCheckShowsTheMessage() throws Exception {
        // split takes a regex, hence the escaped dot; "3.10" gives "3" and "10", so the menu is
        // Format3a_domain3_Activity and the form is Format3a_domain3_10, both in package
        // Format3a_domain3.
        String[] parts = code.split("\\.");
        String pkg = "com.pelbetra.pmagy.Format3a_domain" + parts[0] + ".Format3a_domain" + parts[0];
        Activity menu = Robolectric.setupActivity(Class.forName(pkg + "_Activity").asSubclass(Activity.class));
        // The button is looked up by name, for example btn_format3a_domain3_10, since its id
        // differs from row to row.
        TextView button = menu.findViewById(menu.getResources().getIdentifier(
                "btn_format3a_domain" + parts[0] + "_" + parts[1], "id", menu.getPackageName()));

        button.performClick();
        // Waits until the menu has started an activity before reading that intent.
        StandIn.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(pkg + "_" + parts[1], next.getComponent().getClassName());
        // The form is built from the menu's own intent, so any extras the menu put in it reach the
        // form.
        Activity form = Robolectric.buildActivity(Class.forName(pkg + "_" + parts[1]).asSubclass(Activity.class), next).setup().get();
        assertTrue(((TextView) form.findViewById(R.id.txt_format3a_question)).getText().toString().contains(code));

        form.findViewById(R.id.format3a_question_submit_btn).performClick();
        assertEquals("Please Select Yes or No...", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        form.findViewById(R.id.rb_yes_format3a_question).performClick();
        form.findViewById(R.id.format3a_question_submit_btn).performClick();
        StandIn.waitFor(form::isFinishing);
        List<JsonObject> uploads = StandIn.server().uploads("upload_form3a_data.php");
        // The newest upload is the last one in the list.
        JsonObject upload = uploads.get(uploads.size() - 1);
        assertEquals(code, upload.get("monitorableindicator").getAsString());
        assertEquals(parts[0], upload.get("domain").getAsString());
        assertEquals("12, Ward 3, Main Road", upload.get("hh_no_addr").getAsString());
        JsonObject answer = upload.getAsJsonArray("format_3_details").get(0).getAsJsonObject();
        assertEquals(String.valueOf(query), answer.get("villageQuery").getAsString());
        assertEquals("Yes", answer.get("villageQueryAns").getAsString());
        assertTrue(StandIn.householdRows().isEmpty());

        button.performClick();
        // Waits until the latest alert is no longer a ProgressDialog, so the dialog read next is
        // the check's result.
        StandIn.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Indicator " + code + " is already submitted for this household",
                shadowOf(shown).getMessage().toString());
        // Nothing is started this time.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
