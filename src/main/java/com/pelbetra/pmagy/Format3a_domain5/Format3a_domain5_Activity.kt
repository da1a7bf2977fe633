/*
 * Shows one domain 5 text view. A tap on it sends this activity and the code "5.3" to
 * Format3aCheckIndicator.checkFormat3aData.
 */
package com.pelbetra.pmagy.Format3a_domain5

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.main_activities.Format3aCheckIndicator

class Format3a_domain5_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain5_3: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before findViewById, which only finds views in the layout already set.
        setContentView(R.layout.activity_format3a_domain5_)

        btnFormat3aDomain5_3 = findViewById(R.id.btn_format3a_domain5_3)


        btnFormat3aDomain5_3.setOnClickListener{
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain5_Activity,
                "5.3")
        }

    }
}
