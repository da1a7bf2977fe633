package com.pelbetra.pmagy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.pelbetra.pmagy.login.LoginActivity;
import com.pelbetra.pmagy.main_activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Before
    public void setUp() {
        StandIn.server();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pmagy", 0);
    }

    private Intent splashNext() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensLoginWithoutTheKeyAndMainWithIt() {
        assertEquals(LoginActivity.class.getName(), splashNext().getComponent().getClassName());
        prefs().edit().putBoolean("login_screen", true).commit();
        assertEquals(MainActivity.class.getName(), splashNext().getComponent().getClassName());
    }

    @Test
    public void goodLoginSavesTheCodesAndOpensMain() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_user_id)).setText("surveyor1");
        ((EditText) login.findViewById(R.id.edt_password)).setText("pass123");
        login.findViewById(R.id.btn_login).performClick();
        StandIn.waitFor(login::isFinishing);
        assertEquals("162", prefs().getString("DistrictCode", null));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
