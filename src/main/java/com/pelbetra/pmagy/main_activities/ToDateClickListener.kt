/*
 * Checks that a from-date exists, then opens a DatePickerDialog on newCalendar's day, bounded
 * below by the parsed from-date and above by one year after now. The chosen day is written back as
 * yyyy-MM-dd. It reads and writes the owner's two date fields directly, so it depends on
 * Format_1_Activity's layout.
 */
package com.pelbetra.pmagy.main_activities

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Toast

import com.pelbetra.pmagy.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Opens the to-date picker for Format_1_Activity, limited by the from-date already entered.
 */
class ToDateClickListener(private val owner: Format_1_Activity, private val newCalendar: Calendar) : View.OnClickListener {


    /**
     * The lint suppression covers the parsing SimpleDateFormat, which uses the default locale.
     */
    @SuppressLint("SimpleDateFormat")
    override fun onClick(v: View) {

        // The keyboard is hidden first so it does not cover the picker dialog.
        owner.hideKeyboard(v)


        // Only empty or whitespace text counts as missing; any other text goes on to the parse.
        val chkEmptyFromDate = owner.findViewById<EditText>(R.id.edt_from_date_gps_data).text.toString()

        // A blank from-date stops here with a toast, because the picker's lower bound comes from
        // it.
        if (chkEmptyFromDate.trim().length > 0) {
            val sdf = SimpleDateFormat("yyyy-MM-dd")

            // The from-date text must be in yyyy-MM-dd form for this parse to succeed.
            val fromDate = sdf.parse(owner.findViewById<EditText>(R.id.edt_from_date_gps_data).text.toString())


            // The upper bound is one year from now. If today is the 10th of a month, the last day
            // that can be picked is the 10th of that month next year.
            val c = Calendar.getInstance()
            c.add(Calendar.YEAR, 1)

            val toDatePickerDialog1 = DatePickerDialog(owner, object : DatePickerDialog.OnDateSetListener {

                override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    val newDate = Calendar.getInstance()
                    // Month arrives zero-based from the picker and Calendar.set takes it the same
                    // way, so no adjustment is needed.
                    newDate.set(year, monthOfYear, dayOfMonth)

                    // Written in Locale.US so the digits stay ASCII in the same yyyy-MM-dd form
                    // the from-date parse expects.
                    owner.findViewById<EditText>(R.id.edt_to_date_gps_data).setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(newDate.time))
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH))

            // The picker cannot go earlier than the from-date or later than a year ahead.
            toDatePickerDialog1.datePicker.minDate = fromDate.time
            // minDate is midnight at the start of the parsed from-date, so the from-date itself
            // can be chosen. maxDate is the current moment one year on.
            toDatePickerDialog1.datePicker.maxDate = c.timeInMillis


            toDatePickerDialog1.show()
        } else {
            // The picker does not open until a from-date is entered.
            Toast.makeText(owner, "From Date empty..", Toast.LENGTH_LONG).show()

        }

    }
}
