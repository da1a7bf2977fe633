/*
 * Inflates the layout and binds the domain 8 text views for 8.1 to 8.4. A tap on one sends this
 * activity and that code to Format3aCheckIndicator.checkFormat3aData. The view references are the
 * only state and are set once in onCreate.
 */
package com.pelbetra.pmagy.Format3a_domain8

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.main_activities.Format3aCheckIndicator

class Format3a_domain8_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain8_1: TextView
    private lateinit var btnFormat3aDomain8_2: TextView
    private lateinit var btnFormat3aDomain8_3: TextView
    private lateinit var btnFormat3aDomain8_4: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before findViewById, which finds nothing until a layout is set.
        setContentView(R.layout.activity_format3a_domain8_)

        btnFormat3aDomain8_1 = findViewById(R.id.btn_format3a_domain8_1)
        btnFormat3aDomain8_2 = findViewById(R.id.btn_format3a_domain8_2)
        btnFormat3aDomain8_3 = findViewById(R.id.btn_format3a_domain8_3)
        btnFormat3aDomain8_4 = findViewById(R.id.btn_format3a_domain8_4)


        // The listeners differ only in the code, spelled as the form classes pass it: "8.1"
        // matches Format3a_domain8_1's indicator.
        btnFormat3aDomain8_1.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain8_Activity,
                "8.1")
        }

        btnFormat3aDomain8_2.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain8_Activity,
                "8.2")
        }

        btnFormat3aDomain8_3.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain8_Activity,
                "8.3")
        }

        btnFormat3aDomain8_4.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain8_Activity,
                "8.4")
        }

    }
}
