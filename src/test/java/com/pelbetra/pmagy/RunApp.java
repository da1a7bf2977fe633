/*
 * Prints what a user would see at startup: the splash activity, the activity it starts after three
 * seconds of main-looper time, and then the activity the login starts. follow builds whichever
 * activity the previous one started, using its intent. print walks the decor view tree and writes
 * each visible TextView's text, or its hint in brackets.
 */
package com.pelbetra.pmagy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as its host would, under Robolectric (README: the start command): the stand-in
 * server, then the launcher from the manifest, a login with a user of the stand-in's data, and
 * each screen reached, printed with its visible texts. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        System.out.println("Stand-in server at " + StandIn.server().baseUrl());
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        print(splash);
        // idleFor moves the looper clock forward three seconds and runs what the splash posted
        // within that time, so its next activity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity login = follow(splash);
        ((EditText) login.findViewById(R.id.edt_user_id)).setText("surveyor1");
        ((EditText) login.findViewById(R.id.edt_password)).setText("pass123");
        System.out.println("Logging in as surveyor1");
        login.findViewById(R.id.btn_login).performClick();
        // Polls until login is finishing before reading the activity it started.
        StandIn.waitFor(login::isFinishing);
        follow(login);
    }

    private static Activity follow(Activity from) throws Exception {
        // Takes the intent the previous activity started and builds that class with it, extras
        // included.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is tested before ViewGroup, so EditText and Button, both TextView subclasses,
        // are printed as text.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over the hint; an empty text with no hint prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("   " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
