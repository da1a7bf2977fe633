/*
 * Shows the domain 2 screen with seven tappable text views, each calling
 * Format3aCheckIndicator.checkFormat3aData with this activity and a fixed code from "2.1" to
 * "2.7". Before the listeners are set, it reads the integer "form3a_category" from the private
 * "pmagy" preferences, and when that value is 3 the views for 2.6 and 2.7 are hidden. The
 * preference is read once in onCreate, so a change made while this screen is open takes effect
 * only when the screen is created again.
 */
package com.pelbetra.pmagy.Format3a_domain2

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.main_activities.Format3aCheckIndicator

class Format3a_domain2_Activity : AppCompatActivity() {

    /**
     * All seven are assigned in onCreate, and this must happen before the visibility check and the
     * listeners touch them.
     */
    private lateinit var btnFormat3aDomain2_1: TextView
    private lateinit var btnFormat3aDomain2_2: TextView
    private lateinit var btnFormat3aDomain2_3: TextView
    private lateinit var btnFormat3aDomain2_4: TextView
    private lateinit var btnFormat3aDomain2_5: TextView
    private lateinit var btnFormat3aDomain2_6: TextView
    private lateinit var btnFormat3aDomain2_7: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain2_)

        btnFormat3aDomain2_1 = findViewById(R.id.btn_format3a_domain2_1)
        btnFormat3aDomain2_2 = findViewById(R.id.btn_format3a_domain2_2)
        btnFormat3aDomain2_3 = findViewById(R.id.btn_format3a_domain2_3)
        btnFormat3aDomain2_4 = findViewById(R.id.btn_format3a_domain2_4)
        btnFormat3aDomain2_5 = findViewById(R.id.btn_format3a_domain2_5)
        btnFormat3aDomain2_6 = findViewById(R.id.btn_format3a_domain2_6)
        btnFormat3aDomain2_7 = findViewById(R.id.btn_format3a_domain2_7)

        // A missing "form3a_category" reads as 0, so every button stays visible.
        val sharedPref : SharedPreferences = this.getSharedPreferences("pmagy", MODE_PRIVATE)

        // Only the exact value 3 hides the views; for example, 0, 1, 2 or 4 leave all seven shown.
        if(sharedPref.getInt("form3a_category",0)==3){
            // GONE, unlike INVISIBLE, removes the views from layout, so they take no space and
            // cannot be tapped, even though their listeners are still attached below.
            btnFormat3aDomain2_6.visibility = View.GONE
            btnFormat3aDomain2_7.visibility = View.GONE
        }


        btnFormat3aDomain2_1.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain2_Activity,
                "2.1")
        }

        btnFormat3aDomain2_2.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain2_Activity,
                "2.2")
        }

        btnFormat3aDomain2_3.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain2_Activity,
                "2.3")
        }

        btnFormat3aDomain2_4.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain2_Activity,
                "2.4")
        }

        btnFormat3aDomain2_5.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain2_Activity,
                "2.5")
        }

        btnFormat3aDomain2_6.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain2_Activity,
                "2.6")
        }

        btnFormat3aDomain2_7.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain2_Activity,
                "2.7")
        }
    }
}
