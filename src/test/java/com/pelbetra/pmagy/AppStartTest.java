/*
 * Robolectric tests of the app's entry flows: splash routing, login success, refusal and input
 * checks, main menu navigation, the crash handler, the domain menus and the no-connection alert.
 * setUp calls StandIn.server() before each test. Asynchronous work is awaited by idling the main
 * looper or by StandIn.waitFor on a condition. The tests read and write the same "pmagy"
 * preferences file the screens open.
 */
package com.pelbetra.pmagy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbetra.pmagy.Format3a_domain1.Format3a_domain1_Activity;
import com.pelbetra.pmagy.login.LoginActivity;
import com.pelbetra.pmagy.main_activities.CrashReportActivity;
import com.pelbetra.pmagy.main_activities.Format_1_Activity;
import com.pelbetra.pmagy.main_activities.Format_3a_Activity;
import com.pelbetra.pmagy.main_activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    /**
     * The same name and mode as AppConstants.PREF_NAME and PRIVATE_MODE, written as literals.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pmagy", 0);
    }

    /**
     * Starts a splash and advances the main looper three seconds so its delayed start runs.
     * Returns the intent it launched, or null if none.
     */
    private Intent splashNext() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWithoutTheKeyAndMainWithIt() {
        // Without login_screen the splash must open LoginActivity. commit writes the flag
        // synchronously before the second splash reads it.
        assertEquals(LoginActivity.class.getName(), splashNext().getComponent().getClassName());
        prefs().edit().putBoolean("login_screen", true).commit();
        assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    /** Left before its delay ends, the splash opens no screen. */
    @Test
    public void splashLeftEarlyOpensNothing() {
        // Tearing down before the looper advances checks that the delayed start is dropped once
        // the splash is gone.
        org.robolectric.android.controller.ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /**
     * Fills both fields and clicks login; the returned activity may still be waiting on the
     * server.
     */
    private static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void goodLoginSavesTheCodesAndOpensMain() {
        LoginActivity login = login("surveyor1", "pass123");
        // Waits until login is finishing, then checks the three saved keys and the screen it
        // started.
        StandIn.waitFor(login::isFinishing);
        assertEquals("162", prefs().getString("DistrictCode", null));
        assertEquals("09", prefs().getString("StateCode", null));
        assertEquals("surveyor1", prefs().getString("UserId", null));
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndSavesNothing() {
        LoginActivity login = login("surveyor1", "wrong");
        // Waits for any toast, then expects the server's refusal text verbatim, an unfinished
        // login and no saved keys.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid User Id or Password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(prefs().contains("login_screen"));
        assertFalse(prefs().contains("UserId"));
    }

    @Test
    public void emptyFieldsAreRefusedAndNoConnectionShowsTheAlert() {
        // Blank fields are rejected before any connection check, so no alert may appear for them.
        LoginActivity login = login("", "pass123");
        assertEquals("Please fill out this field", ((EditText) login.findViewById(R.id.edt_user_id)).getError());
        login = login("surveyor1", "");
        assertEquals("Please fill out this field", ((EditText) login.findViewById(R.id.edt_password)).getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Removing the active network makes the next valid login show the no-internet alert and
        // save nothing.
        shadowOf(login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login = login("surveyor1", "pass123");
        assertEquals(login.getString(R.string.msg_alert_no_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(prefs().contains("UserId"));
    }

    @Test
    public void mainOpensFormat1AndFormat3a() {
        // Both clicks are read in order from the same activity's queue of started intents.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_format_1).performClick();
        assertEquals(Format_1_Activity.class.getName(), next(main));
        main.findViewById(R.id.btn_format_3a).performClick();
        assertEquals(Format_3a_Activity.class.getName(), next(main));
    }

    @Test
    public void anUncaughtExceptionOpensTheCrashReportWhichLeadsToMain() {
        // Calls the installed default handler directly on the test thread; it must start
        // CrashReportActivity from the application.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashReportActivity.class.getName(), report.getComponent().getClassName());

        // The crash screen is built from the started intent, so the exception text it shows must
        // have travelled in that intent.
        CrashReportActivity crash = Robolectric.buildActivity(CrashReportActivity.class, report).setup().get();
        String shown = ((TextView) crash.findViewById(R.id.error_report)).getText().toString();
        assertTrue(shown.contains("IllegalStateException: boom"));
        crash.findViewById(R.id.crash_btnclose).performClick();
        assertEquals(MainActivity.class.getName(), next(crash));
        assertTrue(crash.isFinishing());
    }

    @Test
    public void everyDomainMenuOffersItsIndicators() throws Exception {
        // menus[d - 1] lists the indicator codes present in domain d. For example, domain 1 must
        // have btn_format3a_domain1_3 and btn_format3a_domain1_5, whose text starts with "1.3" and
        // "1.5".
        String[][] menus = {{"3", "5"}, {"1", "2", "3", "4", "5", "6", "7"}, {"1", "3", "4", "5", "6", "7", "8", "9", "10"},
                {"1", "2", "3"}, {"3"}, {"2", "3", "4"}, {"1", "2", "3"}, {"1", "2", "3", "4"}, {"3"}, {"1", "2", "3"}};
        for (int domain = 1; domain <= 10; domain++) {
            // Classes are loaded by name, so every domain screen must follow the
            // Format3a_domainN.Format3a_domainN_Activity pattern.
            String name = "com.pelbetra.pmagy.Format3a_domain" + domain + ".Format3a_domain" + domain + "_Activity";
            Activity menu = Robolectric.setupActivity(Class.forName(name).asSubclass(Activity.class));
            for (String code : menus[domain - 1]) {
                TextView button = menu.findViewById(menu.getResources().getIdentifier(
                        "btn_format3a_domain" + domain + "_" + code, "id", menu.getPackageName()));
                assertTrue(button.getText().toString().startsWith(domain + "." + code));
                assertTrue(button.hasOnClickListeners());
            }
        }
    }

    @Test
    public void indicatorCheckWithoutConnectionShowsTheAlertAndOpensNothing() {
        StandIn.chooseHousehold();
        Format3a_domain1_Activity menu = Robolectric.setupActivity(Format3a_domain1_Activity.class);
        // The network is removed after setup, so only the click meets the missing connection. idle
        // then runs posted work before the alert is read.
        shadowOf(menu.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.btn_format3a_domain1_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.getString(R.string.msg_alert_no_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With no connection, the indicator screen must not be started.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
