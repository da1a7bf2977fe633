/*
 * Lists the domain 3 indicators as tappable text views. A tap hands this activity and that
 * indicator's code to Format3aCheckIndicator.checkFormat3aData, and nothing more happens here. The
 * codes offered are 3.1 and 3.3 through 3.10. Each is spelled the way the form classes pass their
 * indicator, so "3.4" here is the same string Format3a_domain3_4 uses. The only state is the view
 * references, which are set once in onCreate.
 */
package com.pelbetra.pmagy.Format3a_domain3

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.main_activities.Format3aCheckIndicator

class Format3a_domain3_Activity : AppCompatActivity() {

    /**
     * Assigned once in onCreate and never changed. As lateinit requires, reading one before that
     * assignment throws.
     */
    private lateinit var btnFormat3aDomain3_1: TextView
    private lateinit var btnFormat3aDomain3_3: TextView
    private lateinit var btnFormat3aDomain3_4: TextView
    private lateinit var btnFormat3aDomain3_5: TextView
    private lateinit var btnFormat3aDomain3_6: TextView
    private lateinit var btnFormat3aDomain3_7: TextView
    private lateinit var btnFormat3aDomain3_8: TextView
    private lateinit var btnFormat3aDomain3_9: TextView
    private lateinit var btnFormat3aDomain3_10: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before the findViewById calls, which only find views in the layout
        // already set.
        setContentView(R.layout.activity_format3a_domain3_)

        // Each id must exist in this layout. The view type is taken from the declared TextView
        // field.
        btnFormat3aDomain3_1 = findViewById(R.id.btn_format3a_domain3_1)
        btnFormat3aDomain3_3 = findViewById(R.id.btn_format3a_domain3_3)
        btnFormat3aDomain3_4 = findViewById(R.id.btn_format3a_domain3_4)
        btnFormat3aDomain3_5 = findViewById(R.id.btn_format3a_domain3_5)
        btnFormat3aDomain3_6 = findViewById(R.id.btn_format3a_domain3_6)
        btnFormat3aDomain3_7 = findViewById(R.id.btn_format3a_domain3_7)
        btnFormat3aDomain3_8 = findViewById(R.id.btn_format3a_domain3_8)
        btnFormat3aDomain3_9 = findViewById(R.id.btn_format3a_domain3_9)
        btnFormat3aDomain3_10 = findViewById(R.id.btn_format3a_domain3_10)


        // The qualified this passes the activity, not the clicked view, as the context argument.
        // The code string is the only thing that differs between the listeners.
        btnFormat3aDomain3_1.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity,
                "3.1")
        }

        btnFormat3aDomain3_3.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity,
                "3.3")
        }

        btnFormat3aDomain3_4.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity,
                "3.4")
        }

        btnFormat3aDomain3_5.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity,
                "3.5")
        }

        btnFormat3aDomain3_6.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity,
                "3.6")
        }

        btnFormat3aDomain3_7.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity,
                "3.7")
        }

        btnFormat3aDomain3_8.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity,
                "3.8")
        }

        btnFormat3aDomain3_9.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity,
                "3.9")
        }

        // The code is a string, so "3.10" stays distinct from "3.1". As a decimal number the two
        // would be equal.
        btnFormat3aDomain3_10.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity,
                "3.10")
        }

    }
}
