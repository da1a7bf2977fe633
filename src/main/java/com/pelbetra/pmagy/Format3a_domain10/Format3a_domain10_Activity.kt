/*
 * Shows the domain 10 screen, where three tappable text views each call
 * Format3aCheckIndicator.checkFormat3aData with this activity and a fixed code, "10.1", "10.2" or
 * "10.3". The views are looked up right after setContentView and then given their listeners; no
 * other state is kept.
 */
package com.pelbetra.pmagy.Format3a_domain10

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.main_activities.Format3aCheckIndicator

class Format3a_domain10_Activity : AppCompatActivity() {

    /**
     * These lateinit fields must be assigned in onCreate before any use; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var btnFormat3aDomain10_1: TextView
    private lateinit var btnFormat3aDomain10_2: TextView
    private lateinit var btnFormat3aDomain10_3: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain10_)

        btnFormat3aDomain10_1 = findViewById(R.id.btn_format3a_domain10_1)
        btnFormat3aDomain10_2 = findViewById(R.id.btn_format3a_domain10_2)
        btnFormat3aDomain10_3 = findViewById(R.id.btn_format3a_domain10_3)


        // The code string passed is the only thing that differs between the three listeners.
        btnFormat3aDomain10_1.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain10_Activity,
                "10.1")
        }

        btnFormat3aDomain10_2.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain10_Activity,
                "10.2")
        }

        btnFormat3aDomain10_3.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain10_Activity,
                "10.3")
        }

    }
}
