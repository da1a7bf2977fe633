/*
 * Robolectric tests for choosing a household in Format 3a. The helper choose waits for a spinner
 * to list a name and then selects it, so block, gram panchayat, village and household are picked
 * in that order, each choice loading the next list. The chosen household's codes and details are
 * written both to the "pmagy" preferences and to the Paper book, where the domain activities read
 * them. The tests also cover a server check that fails and an activity started without a
 * connection.
 */
package com.pelbetra.pmagy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.pelbetra.pmagy.Format3a_domain1.Format3a_domain1_Activity;
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_Activity;
import com.pelbetra.pmagy.main_activities.Format_3a_Activity;

import io.paperdb.Paper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Format3aHouseholdChoiceTest {

    @Before
    public void setUp() {
        StandIn.server();
        // commit() is synchronous, so the activity created in each test sees the user and location
        // codes.
        prefs().edit().putString("UserId", "surveyor1").putString("StateCode", "09")
                .putString("DistrictCode", "162").commit();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pmagy", 0);
    }

    /** Waits for the spinner to list the name, then selects it. */
    private void choose(Format_3a_Activity activity, int spinnerId, String name) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Only a match above index 0 counts, so an entry at index 0 is never chosen; the wait also
        // covers a list that has not arrived yet.
        StandIn.waitFor(() -> position(spinner, name) > 0);
        spinner.setSelection(position(spinner, name));
        // Runs the selection listener now, which starts loading the next spinner.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int position(Spinner spinner, String name) {
        // Compared with equals on getItem, so the adapter's items must be the same strings;
        // returns -1 when there is no adapter or no match.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    @Test
    public void choosingAHouseholdWritesItsKeysAndOpensTheDomains() {
        Format_3a_Activity activity = Robolectric.setupActivity(Format_3a_Activity.class);
        View domains = activity.findViewById(R.id.linear_domains);
        // The domain buttons stay hidden until a household is chosen.
        assertEquals(View.GONE, domains.getVisibility());
        choose(activity, R.id.spinner_block, "Rampur");
        choose(activity, R.id.spinner_gram_panchayat, "Sonpur");
        choose(activity, R.id.spinner_village, "Sonpur Khurd");
        choose(activity, R.id.spinner_household, "21, Ward 4, Pond Side");
        StandIn.waitFor(() -> domains.getVisibility() == View.VISIBLE);

        // The codes nest: block 1621, gram panchayat 162101 and village 16210101 each extend the
        // one before.
        assertEquals("1621", prefs().getString("form3a_blockcode", null));
        assertEquals("162101", prefs().getString("form3a_gpcode", null));
        assertEquals("16210101", prefs().getString("form3a_villagecode", null));
        assertEquals("HH103", prefs().getString("form3a_hh_id", null));
        assertEquals("6", prefs().getString("form3a_houseHold", null));
        assertEquals(3, prefs().getInt("form3a_category", 0));
        assertEquals("162101", Paper.book().read("gpcode"));
        assertEquals("16210101", Paper.book().read("villagecode"));
        assertEquals("21, Ward 4, Pond Side", Paper.book().read("hh_no_addr"));
        // The displayed household label is stored under both keys.
        assertEquals("21, Ward 4, Pond Side", Paper.book().read("hhid_address"));
        assertEquals("Mohan Lal", Paper.book().read("hh_head"));
        assertEquals("6", Paper.book().read("hh_members"));
        assertEquals("9876500013", Paper.book().read("hh_mo"));
        // Category is kept as the int 3 in preferences but as the string "3" in Paper.
        assertEquals("3", Paper.book().read("category"));

        activity.findViewById(R.id.btn_domain_2).performClick();
        // The click only records the intent; the next line creates domain 2 separately, so its
        // buttons reflect the values just stored.
        assertEquals(Format3a_domain2_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Format3a_domain2_Activity domain2 = Robolectric.setupActivity(Format3a_domain2_Activity.class);
        assertEquals(View.GONE, domain2.findViewById(R.id.btn_format3a_domain2_6).getVisibility());
        assertEquals(View.GONE, domain2.findViewById(R.id.btn_format3a_domain2_7).getVisibility());
        assertEquals(View.VISIBLE, domain2.findViewById(R.id.btn_format3a_domain2_5).getVisibility());

        // Another village hides the domains and lists its own households.
        choose(activity, R.id.spinner_village, "Sonpur Kalan");
        // The village change hides the domains at once, before the new household list arrives.
        assertEquals(View.GONE, domains.getVisibility());
        StandIn.waitFor(() -> position(activity.findViewById(R.id.spinner_household), "3, Ward 1, School Road") > 0);
        // The old village's household is gone from the new list.
        assertEquals(-1, position(activity.findViewById(R.id.spinner_household), "21, Ward 4, Pond Side"));
    }

    /** A check that the server answers with an error status shows the error and opens no form. */
    @Test
    public void aCheckTheServerRefusesShowsTheErrorAndOpensNoForm() {
        // chooseHousehold sets the stored household; its address is then replaced with one the
        // server refuses.
        StandIn.chooseHousehold();
        Paper.book().write("hh_no_addr", "99, Ward 9, Unlisted Lane");
        Format3a_domain1_Activity menu = Robolectric.setupActivity(Format3a_domain1_Activity.class);
        menu.findViewById(R.id.btn_format3a_domain1_5).performClick();
        // Only the something_problem toast shows, and no form is started.
        StandIn.waitFor(() -> menu.getString(R.string.something_problem).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void withoutAConnectionTheAlertShowsAndNothingIsListed() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Set before the activity is created, so its first load sees no network.
        shadowOf(manager).setActiveNetworkInfo(null);
        Format_3a_Activity activity = Robolectric.setupActivity(Format_3a_Activity.class);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.title_alert_no_intenet), shadowOf(alert).getTitle().toString());
        // Nothing was loaded, so the block spinner has no adapter and no household key was
        // written.
        assertNull(((Spinner) activity.findViewById(R.id.spinner_block)).getAdapter());
        assertFalse(prefs().contains("form3a_blockcode"));
    }
}
