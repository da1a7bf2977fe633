/*
 * Inflates the layout and binds the domain 7 text views for 7.1 to 7.3. A tap on one sends this
 * activity and that code to Format3aCheckIndicator.checkFormat3aData. The view references are the
 * only state and are set once in onCreate.
 */
package com.pelbetra.pmagy.Format3a_domain7

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.main_activities.Format3aCheckIndicator

class Format3a_domain7_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain7_1: TextView
    private lateinit var btnFormat3aDomain7_2: TextView
    private lateinit var btnFormat3aDomain7_3: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before findViewById, which finds nothing until a layout is set.
        setContentView(R.layout.activity_format3a_domain7_)

        btnFormat3aDomain7_1 = findViewById(R.id.btn_format3a_domain7_1)
        btnFormat3aDomain7_2 = findViewById(R.id.btn_format3a_domain7_2)
        btnFormat3aDomain7_3 = findViewById(R.id.btn_format3a_domain7_3)


        // The three listeners differ only in the code string they pass.
        btnFormat3aDomain7_1.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain7_Activity,
                "7.1")
        }

        btnFormat3aDomain7_2.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain7_Activity,
                "7.2")
        }

        btnFormat3aDomain7_3.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain7_Activity,
                "7.3")
        }

    }
}
