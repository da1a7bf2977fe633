package com.pelbetra.pmagy.main_activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity

// TEMP placeholder
class Format_1_Activity : AppCompatActivity() {
    fun hideKeyboard(view: View) {}
}
