/*
 * Test helper that lazily starts one PhpServerStandIn per JVM and publishes its address through
 * the pmagy.base_url system property. It also seeds the SharedPreferences, Paper keys and Room
 * rows that a Format 3a screen expects, reads back the Room rows for the chosen household, and
 * pumps Robolectric's main looper until a condition holds. householdRows fails unless the pending
 * row that chooseHousehold inserts into the userdb database is still there, so it only passes
 * after chooseHousehold has run.
 */
package com.pelbetra.pmagy;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.room.Room;

import com.pelbetra.pmagy.Room_Database.Form3aVillageModel;
import com.pelbetra.pmagy.Room_Database.MyAppDatabase;
import com.pelbetra.pmagy.standin.PhpServerStandIn;

import io.paperdb.Paper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server once and points the app's BASE_URL at it. */
public final class StandIn {
    /**
     * Shared by every test in the JVM; it is null until the first server() call and is never reset
     * or stopped here.
     */
    private static PhpServerStandIn server;

    private StandIn() {
    }

    public static synchronized PhpServerStandIn server() {
        // Because the method is synchronized and checks for null, concurrent first calls start
        // only one server. Port 0 lets the OS pick a free port, and baseUrl reports whichever port
        // was bound.
        if (server == null) {
            server = PhpServerStandIn.start(0);
            System.setProperty("pmagy.base_url", server.baseUrl());
        }
        return server;
    }

    /**
     * Writes the keys that login and Format_3a_Activity write for household HH101 of village
     * 16210101 in the stand-in's data, so that a form can be opened on its own, and leaves the
     * 1.5 answer of household HH103 in Room, saved but not yet uploaded.
     */
    /** Household HH103 of the same village, whose 1.5 answer was saved without a connection. */
    private static final String PENDING_HOUSEHOLD = "21, Ward 4, Pond Side";

    public static void chooseHousehold() {
        // Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously, so the keys are present
        // before the code under test reads them.
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pmagy", 0);
        pref.edit().putString("UserId", "surveyor1").putString("StateCode", "09").putString("DistrictCode", "162")
                .putString("form3a_blockcode", "1621").putString("form3a_gpcode", "162101")
                .putString("form3a_villagecode", "16210101").putString("form3a_hh_id", "HH101")
                .putString("form3a_houseHold", "5").putInt("form3a_category", 1).commit();
        Paper.book().write("gpcode", "162101");
        Paper.book().write("villagecode", "16210101");
        Paper.book().write("hh_no_addr", "12, Ward 3, Main Road");
        Paper.book().write("hhid_address", "12, Ward 3, Main Road");
        Paper.book().write("hh_head", "Ramesh Kumar");
        Paper.book().write("hh_members", "5");
        Paper.book().write("hh_mo", "9876500011");
        Paper.book().write("category", "1");
        // Opens the same userdb database that householdRows reads. It is closed right after the
        // insert, so no open instance is carried between calls.
        MyAppDatabase db = database();
        Form3aVillageModel pending = new Form3aVillageModel();
        pending.setGpcode("162101");
        pending.setVillageid("16210101");
        pending.setMonitorableindicator("1.5");
        pending.setVillageQuery(4);
        pending.setVillageQueryAns("Yes");
        // This address differs from the hh_no_addr written to Paper above, so householdRows can
        // tell this row apart from the chosen household's rows.
        pending.setHh_no_addr(PENDING_HOUSEHOLD);
        db.myDao().addForm3aVillage(pending);
        db.close();
    }

    /**
     * The Room rows of the household in Paper's hh_no_addr. Fails when the 1.5 answer that
     * chooseHousehold leaves pending for another household of the village is gone.
     */
    public static List<Form3aVillageModel> householdRows() {
        MyAppDatabase db = database();
        List<Form3aVillageModel> rows = new ArrayList<>();
        boolean pendingKept = false;
        for (Form3aVillageModel row : db.myDao().getForm3aVillageData()) {
            // Rows are matched on address alone, not on village or indicator, so every saved row
            // with that address is returned.
            if (row.getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) rows.add(row);
            pendingKept |= row.getHh_no_addr().equals(PENDING_HOUSEHOLD);
        }
        db.close();
        if (!pendingKept) throw new AssertionError("another household's pending answer was deleted");
        return rows;
    }

    private static MyAppDatabase database() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();
    }

    /** Runs the main looper until the condition holds, as Retrofit's callbacks arrive there. */
    public static void waitFor(BooleanSupplier condition) {
        // Runs at most 1500 rounds of an idle plus a 10 ms sleep, roughly 15 seconds, and stops
        // early once the condition holds. The sleep gives other threads time to finish and post
        // their callbacks before the next idle.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs callbacks posted during the last sleep, so the check below sees a
        // condition those callbacks satisfied.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }
}
