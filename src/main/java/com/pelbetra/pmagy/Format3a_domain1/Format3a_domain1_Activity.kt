/*
 * Shows the domain 1 screen and wires two tappable text views so that each passes this activity
 * and its own fixed code, "1.3" or "1.5", to Format3aCheckIndicator.checkFormat3aData.
 */
package com.pelbetra.pmagy.Format3a_domain1

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.main_activities.Format3aCheckIndicator

class Format3a_domain1_Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain1)

        // The layout must be set before theview runs, because findViewById looks the views up in
        // it.
        theview()
    }


    private fun theview() {
        val btnFormat3aDomain1_3 : TextView = findViewById(R.id.btn_format3a_domain1_3)
        val btnFormat3aDomain1_5 : TextView = findViewById(R.id.btn_format3a_domain1_5)

        btnFormat3aDomain1_3.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain1_Activity,"1.3")

        }

        btnFormat3aDomain1_5.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain1_Activity,"1.5")

        }

    }
}
