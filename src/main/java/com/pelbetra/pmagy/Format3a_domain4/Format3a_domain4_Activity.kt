/*
 * Inflates the layout and binds the domain 4 text views for 4.1 to 4.3. A tap on one sends this
 * activity and that code to Format3aCheckIndicator.checkFormat3aData. The view references are the
 * only state and are set once in onCreate.
 */
package com.pelbetra.pmagy.Format3a_domain4

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.main_activities.Format3aCheckIndicator

class Format3a_domain4_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain4_1: TextView
    private lateinit var btnFormat3aDomain4_2: TextView
    private lateinit var btnFormat3aDomain4_3: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before findViewById, which finds nothing until a layout is set.
        setContentView(R.layout.activity_format3a_domain4_)

        btnFormat3aDomain4_1 = findViewById(R.id.btn_format3a_domain4_1)
        btnFormat3aDomain4_2 = findViewById(R.id.btn_format3a_domain4_2)
        btnFormat3aDomain4_3 = findViewById(R.id.btn_format3a_domain4_3)


        // The listeners differ only in the code, spelled as the form classes pass it: "4.1"
        // matches Format3a_domain4_1.
        btnFormat3aDomain4_1.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain4_Activity,
                "4.1")
        }

        btnFormat3aDomain4_2.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain4_Activity,
                "4.2")
        }

        btnFormat3aDomain4_3.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain4_Activity,
                "4.3")
        }

    }
}
