/*
 * Shows the stack trace text passed in the "CrashReport" extra; tapping the close button opens
 * MainActivity and finishes this screen.
 */
package com.pelbetra.pmagy.main_activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R

class CrashReportActivity : AppCompatActivity() {
    private val TAG = "CrashReportActivity"
    private var crash_data: String? = null
    private var MyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash_report)
        val bundle = intent.getExtras()

        // The key must match the one the sender puts; a missing key gives a null string, and the
        // text view then shows nothing.
        crash_data = bundle!!.getString("CrashReport")

        findViewById<TextView>(R.id.error_report).setText(crash_data)

        val btn_ok = findViewById<Button>(R.id.crash_btnclose)
        btn_ok.setOnClickListener {
            val i = Intent(this@CrashReportActivity, MainActivity::class.java)
            startActivity(i)
            finish()
        }
    }
}
