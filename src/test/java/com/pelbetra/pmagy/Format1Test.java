/*
 * Robolectric tests for the Format 1 village form. Each test picks block, gram panchayat and
 * village through three chained spinners by position, fills every field and clicks submit. It then
 * checks whether the activity finished, the last upload recorded for that village code, and the
 * rows read back through dao(). The preferences written in setUp must exist before any activity is
 * created, since the user id comes back as createdby.
 */
package com.pelbetra.pmagy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.room.Room;

import com.google.gson.JsonObject;
import com.pelbetra.pmagy.Room_Database.MyAppDatabase;
import com.pelbetra.pmagy.Room_Database.MyDao;
import com.pelbetra.pmagy.Room_Database.UserModel;
import com.pelbetra.pmagy.main_activities.Format_1_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Format1Test {

    private static final String UPLOAD = "upload_form1_data.php";

    @Before
    public void setUp() {
        StandIn.server();
        // commit() writes synchronously, so activities created later in the test read these
        // values; mode 0 is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("pmagy", 0).edit().putString("UserId", "surveyor1")
                .putString("StateCode", "09").putString("DistrictCode", "162").commit();
    }

    private MyDao dao() {
        // A new builder on the "userdb" file for each call; the tests expect getUsers() to list
        // the rows the activity kept after an offline submit. allowMainThreadQueries lets the test
        // query on the main thread.
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build().myDao();
    }

    private static EditText edit(Format_1_Activity a, int id) {
        return a.findViewById(id);
    }

    private static EditText committee(Format_1_Activity a, int n) {
        // Found by resource name, edt_committee_1 to edt_committee_15; an unknown name gives id 0
        // and no view.
        return a.findViewById(a.getResources().getIdentifier("edt_committee_" + n, "id", a.getPackageName()));
    }

    private static void choose(Format_1_Activity a, int spinnerId, int position) {
        Spinner spinner = a.findViewById(spinnerId);
        // The list fills only after the previous choice's answer arrives; position 2 waits for at
        // least three entries.
        StandIn.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
        spinner.setSelection(position);
    }

    /** Opens Format 1 and chooses the village at these spinner positions, then waits for the server's answers. */
    private static Format_1_Activity open(int block, int gp, int village) {
        Format_1_Activity a = Robolectric.setupActivity(Format_1_Activity.class);
        choose(a, R.id.spinner_block_format_1, block);
        choose(a, R.id.spinner_gp_format_1, gp);
        choose(a, R.id.spinner_village_format_1, village);
        // Done when no dialog shows and submit is visible, or when the showing dialog is not a
        // progress dialog, such as the already-submitted alert.
        StandIn.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !d.isShowing() ? a.findViewById(R.id.btn_submit_format_1).getVisibility() == View.VISIBLE
                    : !(d instanceof ProgressDialog);
        });
        return a;
    }

    private static void fill(Format_1_Activity a) {
        // Dates use yyyy-MM-dd, the form the upload carries in fromperiod and toperiod.
        edit(a, R.id.edt_current_total_population).setText("1300");
        edit(a, R.id.edt_current_sc_population).setText("700");
        edit(a, R.id.edt_from_date_gps_data).setText("2024-01-15");
        edit(a, R.id.edt_to_date_gps_data).setText("2024-06-30");
        edit(a, R.id.edt_gps_latitude).setText("25.61");
        edit(a, R.id.edt_gps_longitude).setText("82.95");
        for (int n = 1; n <= 15; n++) committee(a, n).setText("Member " + n);
    }

    private static void submit(Format_1_Activity a) {
        a.findViewById(R.id.btn_submit_format_1).performClick();
        // Finished once no progress dialog is showing: after an upload, after the no-internet
        // alert, or after a refusal.
        StandIn.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static JsonObject lastUpload(String village) {
        JsonObject last = null;
        // Keeps the last match, so a resubmission returns the newest upload; null when the village
        // was never sent.
        for (JsonObject u : StandIn.server().uploads(UPLOAD)) {
            if (village.equals(u.get("village").getAsString())) last = u;
        }
        return last;
    }

    @Test
    public void submitSendsTheRecordAndThatVillageIsThenRefused() {
        Format_1_Activity a = open(2, 2, 1); // block 1622, gp 162202, village 16220201
        assertEquals("1320", edit(a, R.id.edt_population_of_village).getText().toString());
        fill(a);
        submit(a);
        assertTrue(a.isFinishing());
        JsonObject up = lastUpload("16220201");
        // 1320, 680 and 230 are the figures loaded with the village, not the 1300 and 700 that
        // fill typed into the current-population fields.
        assertEquals("1320", up.get("populationofvillage").getAsString());
        assertEquals("680", up.get("scpopulation").getAsString());
        assertEquals("230", up.get("noofhouseholds").getAsString());
        assertEquals("2024-01-15", up.get("fromperiod").getAsString());
        assertEquals("2024-06-30", up.get("toperiod").getAsString());
        assertEquals("162202", up.get("grampanchayat").getAsString());
        assertEquals("Member 15", up.get("committee15").getAsString());
        assertEquals("surveyor1", up.get("createdby").getAsString());
        assertTrue(dao().getUsers().isEmpty());

        // Same village again: open returns on the alert, which is not a progress dialog, and
        // submit stays hidden.
        Format_1_Activity again = open(2, 2, 1);
        assertEquals("Format 1 is already submitted for this village",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, again.findViewById(R.id.btn_submit_format_1).getVisibility());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        Format_1_Activity a = open(2, 1, 2); // village 16220102
        fill(a);
        // One committee row and the to date are blanked; each gets its own error while committee 6
        // gets none, and nothing is kept or sent.
        committee(a, 7).setText("");
        edit(a, R.id.edt_to_date_gps_data).setText("");
        submit(a);
        assertEquals("Please fill out this field", committee(a, 7).getError().toString());
        assertEquals("Please fill out this field", edit(a, R.id.edt_to_date_gps_data).getError().toString());
        assertNull(committee(a, 6).getError());
        assertFalse(a.isFinishing());
        assertTrue(dao().getUsers().isEmpty());
        assertNull(lastUpload("16220102"));
    }

    @Test
    public void aRecordSavedWithoutConnectionComesBackAndIsUpdated() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Format_1_Activity a = open(1, 2, 2); // block 1621, gp 162102, village 16210202
        fill(a);
        // Dropped only after open, so the spinners have already loaded.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(a);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_alert_no_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(a.isFinishing());
        // Offline, the record is kept in Room under its village code.
        List<UserModel> rows = dao().getUsers();
        assertEquals(1, rows.size());
        assertEquals("16210202", rows.get(0).getVillage());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Reopening the same village fills the form from that kept row.
        Format_1_Activity again = open(1, 2, 2);
        assertEquals("2024-01-15", edit(again, R.id.edt_from_date_gps_data).getText().toString());
        assertEquals("Member 3", committee(again, 3).getText().toString());
        committee(again, 3).setText("Member three");
        submit(again);
        assertTrue(again.isFinishing());
        // The edited value is what is sent, and the kept row is deleted after the upload succeeds.
        assertEquals("Member three", lastUpload("16210202").get("committee3").getAsString());
        assertTrue(dao().getUsers().isEmpty());
    }

    @Test
    public void toDatePickerIsBoundedByTheFromDateAndAYearAhead() throws Exception {
        Format_1_Activity a = Robolectric.setupActivity(Format_1_Activity.class);
        EditText to = edit(a, R.id.edt_to_date_gps_data);
        // With the from date empty this only shows a toast and opens no picker.
        to.performClick();
        assertEquals("From Date empty..", ShadowToast.getTextOfLatestToast());

        edit(a, R.id.edt_from_date_gps_data).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        from.updateDate(2024, Calendar.JANUARY, 15);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set listener so the field gets the chosen date.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-01-15", edit(a, R.id.edt_from_date_gps_data).getText().toString());

        to.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The minimum is the from date at local midnight, the same instant SimpleDateFormat parses
        // it to in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-15").getTime(), picker.getDatePicker().getMinDate());
        Calendar yearAhead = Calendar.getInstance();
        yearAhead.add(Calendar.YEAR, 1);
        // The maximum is a year from now; the picker and this Calendar read the clock at different
        // moments, so a minute's difference is allowed.
        assertTrue(Math.abs(yearAhead.getTimeInMillis() - picker.getDatePicker().getMaxDate()) < 60_000);
    }
}
