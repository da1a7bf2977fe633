/*
 * Shows a fullscreen splash for three seconds, then opens MainActivity if the AppConstants
 * preferences hold the login_screen key, or LoginActivity otherwise. It then finishes itself, so
 * Back does not return here.
 */
package com.pelbetra.pmagy

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.login.LoginActivity
import com.pelbetra.pmagy.main_activities.MainActivity
import com.thyne.thyne.apputils.AppConstants

class SplashActivity : AppCompatActivity() {

    private val TAG = "SplashActivity"

    // 3 seconds delay
    private val SPLASH_DELAY: Int = 3000

    /**
     * Bound to the main looper, so the delayed Runnable runs on the UI thread and can be cancelled
     * in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)


        handler.postDelayed(object : Runnable {
            override fun run() {
                val sharedPref = getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE)
                // Only the key's presence is tested, not its value, so whatever is stored under it
                // still leads to MainActivity.
                if (sharedPref.contains(AppConstants.login_screen)) {
                    val i = Intent(this@SplashActivity, MainActivity::class.java)
                    startActivity(i)
                } else {
                    val i = Intent(this@SplashActivity, LoginActivity::class.java)
                    startActivity(i)
                }
                finish()
            }
        }, SPLASH_DELAY.toLong())
    }

    // A screen left before the delay ends opens no next screen.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
