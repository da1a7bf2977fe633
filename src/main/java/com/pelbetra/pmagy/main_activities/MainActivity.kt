/*
 * Shows the main screen and starts Format_1_Activity or Format_3a_Activity from its two buttons.
 * No extras are passed, since both screens read their codes from shared preferences.
 */
package com.pelbetra.pmagy.main_activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R

/**
 * The main screen: opens Format 1 and Format 3a.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<Button>(R.id.btn_format_1).setOnClickListener {
            startActivity(Intent(this, Format_1_Activity::class.java))
        }
        findViewById<Button>(R.id.btn_format_3a).setOnClickListener {
            startActivity(Intent(this, Format_3a_Activity::class.java))
        }
    }
}
