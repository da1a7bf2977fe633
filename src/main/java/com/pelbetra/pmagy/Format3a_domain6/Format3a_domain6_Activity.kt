/*
 * Inflates the layout and binds the domain 6 text views for 6.2 to 6.4. A tap on one sends this
 * activity and that code to Format3aCheckIndicator.checkFormat3aData. The view references are the
 * only state and are set once in onCreate.
 */
package com.pelbetra.pmagy.Format3a_domain6

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.main_activities.Format3aCheckIndicator

class Format3a_domain6_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain6_2: TextView
    private lateinit var btnFormat3aDomain6_3: TextView
    private lateinit var btnFormat3aDomain6_4: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before findViewById, which finds nothing until a layout is set.
        setContentView(R.layout.activity_format3a_domain6_)

        btnFormat3aDomain6_2 = findViewById(R.id.btn_format3a_domain6_2)
        btnFormat3aDomain6_3 = findViewById(R.id.btn_format3a_domain6_3)
        btnFormat3aDomain6_4 = findViewById(R.id.btn_format3a_domain6_4)


        // The three listeners differ only in the code string they pass.
        btnFormat3aDomain6_2.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain6_Activity,
                "6.2")
        }

        btnFormat3aDomain6_3.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain6_Activity,
                "6.3")
        }

        btnFormat3aDomain6_4.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain6_Activity,
                "6.4")
        }

    }
}
