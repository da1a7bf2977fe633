/*
 * Robolectric tests for the Format 3a forms that end in a table of names. Each form derives how
 * many name rows to show from its count fields, SL No 1 and SL No 2, through text watchers, so the
 * helpers type one field at a time and idle the main looper after each. A test then either submits
 * and reads back the upload whose monitorableindicator matches the form code, or reads the
 * household's Room rows from StandIn.householdRows(). The upload joins names with commas and the
 * Room rows with "@_#"; forms 2.2 and 2.5 keep their rows after an upload, the others clear them.
 */
package com.pelbetra.pmagy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelbetra.pmagy.Format3a_domain10.Format3a_domain10_2;
import com.pelbetra.pmagy.Format3a_domain10.Format3a_domain10_3;
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_2;
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_5;
import com.pelbetra.pmagy.Format3a_domain4.Format3a_domain4_3;
import com.pelbetra.pmagy.Format3a_domain8.Format3a_domain8_3;
import com.pelbetra.pmagy.Format3a_domain8.Format3a_domain8_4;
import com.pelbetra.pmagy.Room_Database.Form3aVillageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The seven Format 3a forms whose last answer is a table of names (J7). */
@RunWith(RobolectricTestRunner.class)
public class Format3aNameTableFormsTest {
    /**
     * The error each empty field shows when submit refuses.
     */
    private static final String FILL = "Please fill out this field";
    /**
     * Table id shared by forms 4.3, 8.3, 8.4, 10.2 and 10.3; 2.2 and 2.5 each have their own
     * table.
     */
    private static final int TABLE = R.id.tbl_edt_name_childrens_6_10_yrs;

    @Before
    public void setUp() {
        StandIn.server();
        // Every form reads the household chosen here; submit checks its address 12, Ward 3, Main
        // Road and village 16210101 in each upload.
        StandIn.chooseHousehold();
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Opens the form and types the given (id, text) pairs in order, each firing its watcher. */
    private static Activity open(Class<? extends Activity> form, Object... idText) {
        Activity a = Robolectric.setupActivity(form);
        // Arguments alternate id then text, so their count must be even; the order matters because
        // each typed value re-runs the watchers against the current state of the other fields.
        for (int i = 0; i < idText.length; i += 2) type(a, (Integer) idText[i], (String) idText[i + 1]);
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Idling lets the main looper finish the work the text change started before the next
        // field is typed.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The name fields the table shows, in row order; each must have the row text size. */
    private static List<EditText> names(Activity a, int tableId) {
        ViewGroup table = a.findViewById(tableId);
        List<EditText> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Each table child is a group whose first child is a TableRow; the name field is that
            // row's second view, so a changed row layout breaks this chain of casts.
            EditText name = (EditText) ((TableRow) ((ViewGroup) table.getChildAt(i)).getChildAt(0)).getChildAt(1);
            // Row fields must use the _12ssp text size, within half a pixel.
            assertEquals(a.getResources().getDimensionPixelSize(R.dimen._12ssp), name.getTextSize(), 0.5f);
            out.add(name);
        }
        return out;
    }

    private static void fill(List<EditText> names) {
        // Every test sets the counts so that exactly two name rows appear.
        assertEquals(2, names.size());
        names.get(0).setText("Asha");
        names.get(1).setText("Ravi");
    }

    private static List<JsonObject> uploads(String code) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : StandIn.server().uploads("upload_form3a_data.php")) {
            // Uploads of all forms are recorded together, so they are filtered by form code,
            // keeping arrival order.
            if (code.equals(u.get("monitorableindicator").getAsString())) out.add(u);
        }
        return out;
    }

    /** Clicks submit, waits until the upload has arrived and the form closed, returns its answers. */
    private static String submit(Activity a, int submitId, String code) {
        // Counting first means an upload from a form submitted earlier in the same test cannot
        // satisfy the wait.
        int before = uploads(code).size();
        a.findViewById(submitId).performClick();
        // Both must hold: the new upload has arrived and the form has closed after success.
        StandIn.waitFor(() -> uploads(code).size() > before && a.isFinishing());
        List<JsonObject> all = uploads(code);
        JsonObject up = all.get(all.size() - 1);
        assertEquals("12, Ward 3, Main Road", up.get("hh_no_addr").getAsString());
        assertEquals("16210101", up.get("villagecode").getAsString());
        StringBuilder s = new StringBuilder();
        // Each detail becomes query=answer joined by spaces, e.g. 9=3 10=1 11=2 12=Asha,Ravi for
        // form 2.2.
        for (JsonElement e : up.getAsJsonArray("format_3_details")) {
            JsonObject d = e.getAsJsonObject();
            s.append(s.length() == 0 ? "" : " ").append(d.get("villageQuery").getAsString())
                    .append('=').append(d.get("villageQueryAns").getAsString());
        }
        return s.toString();
    }

    /** The household's Room rows of the indicator as "query=answer", in order. */
    private static String rows(String code) {
        StringBuilder s = new StringBuilder();
        for (Form3aVillageModel m : StandIn.householdRows()) {
            // Only rows of this form code; an empty result means nothing was kept.
            if (code.equals(m.getMonitorableindicator())) {
                s.append(s.length() == 0 ? "" : " ").append(m.getVillageQuery()).append('=').append(m.getVillageQueryAns());
            }
        }
        return s.toString();
    }

    /**
     * Fills the first of the two name rows only, sees submit refuse the second (nothing saved or
     * sent), fills it and submits; returns the upload's answers.
     */
    private static String refuseThenSubmit(Activity a, int tableId, int submitId, String code) {
        List<EditText> names = names(a, tableId);
        assertEquals(2, names.size());
        names.get(0).setText("Asha");
        // Row 2 is still empty, so the click must set its error, leave the form open and keep no
        // Room row.
        a.findViewById(submitId).performClick();
        idle();
        assertEquals(FILL, String.valueOf(names.get(1).getError()));
        assertFalse(a.isFinishing());
        assertEquals("", rows(code));
        names.get(1).setText("Ravi");
        // With both names filled, submit goes through as usual.
        return submit(a, submitId, code);
    }

    private static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    // ---- one test a form -----------------------------------------------------------------

    @Test
    public void form2_2UploadsAndKeepsItsRows() {
        Activity a = open(Format3a_domain2_2.class, R.id.edt_format3a_domain2_2_status_1, "3", R.id.edt_format3a_domain2_2_status_2, "1");
        // Counts 3 and 1 give 11=2, SL No 1 minus SL No 2, and so two name rows, whose names are
        // answer 12.
        assertEquals("9=3 10=1 11=2 12=Asha,Ravi",
                refuseThenSubmit(a, R.id.tbl_edt_name_childrens_11_13_yrs, R.id.format3a_domain_2_2_submit_btn, "2.2"));
        // After an upload 2.2 keeps its Room rows, with the names joined by @_#.
        assertEquals("9=3 10=1 11=2 12=Asha@_#Ravi", rows("2.2"));
    }

    @Test
    public void form2_5UploadsAndKeepsItsRows() {
        Activity a = open(Format3a_domain2_5.class, R.id.edt_format3b_domain2_5_status_1, "4", R.id.edt_format3b_domain2_5_status_2, "2");
        // 4 minus 2 gives the two rows here.
        assertEquals("21=4 22=2 23=2 24=Asha,Ravi",
                refuseThenSubmit(a, R.id.tbl_edt_name_childrens_18_23_yrs, R.id.format3b_domain_2_5_submit_btn, "2.5"));
        assertEquals("21=4 22=2 23=2 24=Asha@_#Ravi", rows("2.5"));
    }

    @Test
    public void form4_3UploadsAndClearsItsRows() {
        Activity a = open(Format3a_domain4_3.class, R.id.edt_format3a_domain_4_3_status_1, "3", R.id.edt_format3a_domain_4_3_status_2, "1");
        assertEquals("70=3 71=1 72=2 73=Asha,Ravi", refuseThenSubmit(a, TABLE, R.id.format3a_domain_4_3_submit_btn, "4.3"));
        // 4.3 clears its Room rows once the upload succeeds, as 8.3, 8.4, 10.2 and 10.3 do.
        assertEquals("", rows("4.3"));
    }

    @Test
    public void form8_3UploadsAndClearsItsRows() {
        Activity a = open(Format3a_domain8_3.class, R.id.edt_format3a_domain_8_3_status_1, "3", R.id.edt_format3a_domain_8_3_status_2, "2");
        // 8.3 has no difference answer: SL No 2, here 2, is itself the number of name rows.
        assertEquals("107=3 108=2 109=Asha,Ravi", refuseThenSubmit(a, TABLE, R.id.format3a_domain_8_3_submit_btn, "8.3"));
        assertEquals("", rows("8.3"));
    }

    @Test
    public void form8_4UploadsAndClearsItsRows() {
        Activity a = open(Format3a_domain8_4.class, R.id.edt_format3a_domain_8_4_status_1, "4", R.id.edt_format3a_domain_8_4_status_2, "2");
        // Same for 8.4: SL No 2 of 2 gives two rows out of 4.
        assertEquals("110=4 111=2 112=Asha,Ravi", refuseThenSubmit(a, TABLE, R.id.format3a_domain_8_4_submit_btn, "8.4"));
        assertEquals("", rows("8.4"));
    }

    @Test
    public void form10_2UploadsAndClearsItsRows() {
        Activity a = open(Format3a_domain10_2.class, R.id.edt_format3a_domain_10_2_status_1, "5", R.id.edt_format3a_domain_10_2_status_2, "3");
        // 5 minus 3 gives 123=2 and two name rows.
        assertEquals("121=5 122=3 123=2 124=Asha,Ravi", refuseThenSubmit(a, TABLE, R.id.format3a_domain_10_2_submit_btn, "10.2"));
        assertEquals("", rows("10.2"));
    }

    @Test
    public void form10_3UploadsAndClearsItsRows() {
        Activity a = open(Format3a_domain10_3.class);
        // 10.3 starts with a Yes/No radio; No asks for the count typed next, 2, which sets the
        // rows.
        a.findViewById(R.id.rb_no_domain_10_3_2_particulars_ans).performClick();
        type(a, R.id.edt_format3a_domain_10_3_status_2, "2");
        assertEquals("125=No 126=2 127=Asha,Ravi", refuseThenSubmit(a, TABLE, R.id.format3a_domain_10_3_submit_btn, "10.3"));
        assertEquals("", rows("10.3"));
    }

    // ---- the table's rules ---------------------------------------------------------------

    /** In 8.3 and 8.4 SL No 2 counts the names, so equal counts keep the rows when SL No 1 is retyped. */
    @Test
    public void equalCountsKeepTheNameRowsInTheForms_8_3And8_4() {
        // SL No 1 is typed again with the same value after SL No 2, so the watcher runs with equal
        // counts 2 and 2; the two rows must stay.
        Activity a = open(Format3a_domain8_3.class, R.id.edt_format3a_domain_8_3_status_1, "2",
                R.id.edt_format3a_domain_8_3_status_2, "2", R.id.edt_format3a_domain_8_3_status_1, "2");
        fill(names(a, TABLE));
        assertEquals("107=2 108=2 109=Asha,Ravi", submit(a, R.id.format3a_domain_8_3_submit_btn, "8.3"));

        a = open(Format3a_domain8_4.class, R.id.edt_format3a_domain_8_4_status_1, "2",
                R.id.edt_format3a_domain_8_4_status_2, "2", R.id.edt_format3a_domain_8_4_status_1, "2");
        fill(names(a, TABLE));
        assertEquals("110=2 111=2 112=Asha,Ravi", submit(a, R.id.format3a_domain_8_4_submit_btn, "8.4"));
    }

    /** Names asked for, then SL No 1 lowered to 0: the vanished name fields no longer stop submit. */
    @Test
    public void aCountLoweredToZeroDropsTheNameFields() {
        Activity a = open(Format3a_domain10_2.class, R.id.edt_format3a_domain_10_2_status_1, "3", R.id.edt_format3a_domain_10_2_status_2, "1");
        assertEquals(2, names(a, TABLE).size());
        // Lowering SL No 1 to 0 removes the rows; the upload then shows SL No 2 and the difference
        // as 0 too, with an empty name answer.
        type(a, R.id.edt_format3a_domain_10_2_status_1, "0");
        assertEquals(0, names(a, TABLE).size());
        assertEquals("121=0 122=0 123=0 124=", submit(a, R.id.format3a_domain_10_2_submit_btn, "10.2"));
    }

    /** 4.3: names asked for, then SL No 2 set equal to SL No 1: the vanished name fields no longer stop submit. */
    @Test
    public void form4_3EqualCountsDropTheNameFields() {
        Activity a = open(Format3a_domain4_3.class, R.id.edt_format3a_domain_4_3_status_1, "3", R.id.edt_format3a_domain_4_3_status_2, "1");
        assertEquals(2, names(a, TABLE).size());
        // With 3 and 3 the difference is 0, so the rows go and 72=0 is sent.
        type(a, R.id.edt_format3a_domain_4_3_status_2, "3");
        assertEquals(0, names(a, TABLE).size());
        assertEquals("70=3 71=3 72=0 73=", submit(a, R.id.format3a_domain_4_3_submit_btn, "4.3"));
    }

    /** 8.3 and 8.4: SL No 1 cleared and typed again while SL No 2 stays filled brings the name rows back. */
    @Test
    public void slNo1ClearedAndRetypedRebuildsTheNameRowsInTheForms_8_3And8_4() {
        // Typed in the order 3, 2, blank, 2: the blank must not leave the table empty once SL No 1
        // is typed again.
        Activity a = open(Format3a_domain8_3.class, R.id.edt_format3a_domain_8_3_status_1, "3",
                R.id.edt_format3a_domain_8_3_status_2, "2", R.id.edt_format3a_domain_8_3_status_1, "",
                R.id.edt_format3a_domain_8_3_status_1, "2");
        fill(names(a, TABLE));
        assertEquals("107=2 108=2 109=Asha,Ravi", submit(a, R.id.format3a_domain_8_3_submit_btn, "8.3"));

        a = open(Format3a_domain8_4.class, R.id.edt_format3a_domain_8_4_status_1, "3",
                R.id.edt_format3a_domain_8_4_status_2, "2", R.id.edt_format3a_domain_8_4_status_1, "",
                R.id.edt_format3a_domain_8_4_status_1, "2");
        fill(names(a, TABLE));
        assertEquals("110=2 111=2 112=Asha,Ravi", submit(a, R.id.format3a_domain_8_4_submit_btn, "8.4"));
    }

    /** 8.4: SL No 1 lowered below SL No 2 names the SL No 2 check, and empties SL No 2 and the names. */
    @Test
    public void form8_4LoweringSlNo1BelowSlNo2SaysSoAndEmptiesIt() {
        Activity a = open(Format3a_domain8_4.class, R.id.edt_format3a_domain_8_4_status_1, "3",
                R.id.edt_format3a_domain_8_4_status_2, "2", R.id.edt_format3a_domain_8_4_status_1, "1");
        // 1 is below SL No 2 of 2, so the toast names the SL No 2 rule.
        assertEquals("Total of SL No 2 can not be greater than SL No 1", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) a.findViewById(R.id.edt_format3a_domain_8_4_status_2)).getText().toString());
        assertEquals(0, names(a, TABLE).size());
    }

    // ---- saved without a connection, restored on reopening (10.3: radio, count and names) --

    @Test
    public void form10_3RestoresAnswersSavedWithoutAConnection() {
        // Offline from the start, so each submit keeps the answers in Room instead of sending
        // them.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Activity a = open(Format3a_domain10_3.class);
        a.findViewById(R.id.rb_no_domain_10_3_2_particulars_ans).performClick();
        type(a, R.id.edt_format3a_domain_10_3_status_2, "2");
        fill(names(a, TABLE));
        a.findViewById(R.id.format3a_domain_10_3_submit_btn).performClick();
        idle();
        // An offline submit shows an alert and leaves the form open for another try.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(a.isFinishing());
        assertEquals("125=No 126=2 127=Asha@_#Ravi", rows("10.3"));
        // A second offline submit replaces the kept names rather than adding rows: Usha now comes
        // first.
        names(a, TABLE).get(0).setText("Usha");
        a.findViewById(R.id.format3a_domain_10_3_submit_btn).performClick();
        idle();
        assertEquals("125=No 126=2 127=Usha@_#Ravi", rows("10.3"));

        // A fresh activity restores the radio, the count and the names from the kept rows.
        Activity b = open(Format3a_domain10_3.class);
        assertTrue(((RadioButton) b.findViewById(R.id.rb_no_domain_10_3_2_particulars_ans)).isChecked());
        assertEquals("2", ((EditText) b.findViewById(R.id.edt_format3a_domain_10_3_status_2)).getText().toString());
        List<EditText> names = names(b, TABLE);
        assertEquals("Usha", names.get(0).getText().toString());
        assertEquals("Ravi", names.get(1).getText().toString());
    }

    /** Without a connection, a second submit with a changed name replaces the names saved first. */
    @Test
    @SuppressWarnings("unchecked")
    public void aSecondSubmitWithoutAConnectionReplacesTheSavedNames() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        // Each row holds the form class, two id/text pairs for SL No 1 and 2, the table id, the
        // submit id and the form code.
        Object[][] forms = {
                {Format3a_domain2_2.class, R.id.edt_format3a_domain2_2_status_1, "3", R.id.edt_format3a_domain2_2_status_2, "1",
                        R.id.tbl_edt_name_childrens_11_13_yrs, R.id.format3a_domain_2_2_submit_btn, "2.2"},
                {Format3a_domain2_5.class, R.id.edt_format3b_domain2_5_status_1, "4", R.id.edt_format3b_domain2_5_status_2, "2",
                        R.id.tbl_edt_name_childrens_18_23_yrs, R.id.format3b_domain_2_5_submit_btn, "2.5"},
                {Format3a_domain4_3.class, R.id.edt_format3a_domain_4_3_status_1, "3", R.id.edt_format3a_domain_4_3_status_2, "1",
                        TABLE, R.id.format3a_domain_4_3_submit_btn, "4.3"},
                {Format3a_domain8_3.class, R.id.edt_format3a_domain_8_3_status_1, "3", R.id.edt_format3a_domain_8_3_status_2, "2",
                        TABLE, R.id.format3a_domain_8_3_submit_btn, "8.3"},
                {Format3a_domain8_4.class, R.id.edt_format3a_domain_8_4_status_1, "4", R.id.edt_format3a_domain_8_4_status_2, "2",
                        TABLE, R.id.format3a_domain_8_4_submit_btn, "8.4"},
                {Format3a_domain10_2.class, R.id.edt_format3a_domain_10_2_status_1, "5", R.id.edt_format3a_domain_10_2_status_2, "3",
                        TABLE, R.id.format3a_domain_10_2_submit_btn, "10.2"}};
        for (Object[] f : forms) {
            // The four values after the class are passed on as the id/text pairs open expects.
            Activity a = open((Class<? extends Activity>) f[0], f[1], f[2], f[3], f[4]);
            fill(names(a, (Integer) f[5]));
            a.findViewById((Integer) f[6]).performClick();
            idle();
            names(a, (Integer) f[5]).get(0).setText("Usha");
            a.findViewById((Integer) f[6]).performClick();
            idle();
            // The message names the form and its rows, so a failure shows which form kept the old
            // names.
            assertTrue(f[7] + ": " + rows((String) f[7]), rows((String) f[7]).endsWith("=Usha@_#Ravi"));
        }
    }

    /** The Yes flag is set by the RadioGroup listener: a restored Yes must still be sent as Yes. */
    @Test
    public void form10_3SendsARestoredYesAsYes() {
        // Kept so the second half can go back online.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        Activity a = open(Format3a_domain10_3.class);
        a.findViewById(R.id.rb_yes_domain_10_3_2_particulars_ans).performClick();
        a.findViewById(R.id.format3a_domain_10_3_submit_btn).performClick();
        idle();
        // Yes needs no count, so 126 is empty and no name row is kept.
        assertEquals("125=Yes 126=", rows("10.3"));

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        Activity b = open(Format3a_domain10_3.class);
        // The same two answers reach the upload from the restored form.
        assertEquals("125=Yes 126=", submit(b, R.id.format3a_domain_10_3_submit_btn, "10.3"));
    }
}
