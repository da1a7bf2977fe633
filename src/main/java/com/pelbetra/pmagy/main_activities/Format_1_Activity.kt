/*
 * Collects one village's census, period, GPS and committee figures and sends them to the server.
 * onCreate binds each EditText to the UserModel column it fills, wires the two date pickers and
 * starts VillageChooser. The chooser's callback stores the block, gram panchayat and village codes
 * and then calls chooseVillage. chooseVillage restores any kept row and asks checkFormatOneData
 * about the village; only a non-true status shows the submit button and fetches population. submit
 * checks every field, writes the row to Room, then uploads it, and on an HTTP 200 body deletes the
 * row and closes the screen.
 */
package com.pelbetra.pmagy.main_activities

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room

import com.google.gson.Gson
import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.Room_Database.MyAppDatabase
import com.pelbetra.pmagy.Room_Database.MyDao
import com.pelbetra.pmagy.Room_Database.UserModel
import com.thyne.thyne.apputils.AppConstants

import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.reflect.KMutableProperty1

/**
 * Format 1, the village record (UserModel). A chosen village that the server already has
 * (checkFormatOneData) shows the server's message and offers no submit; otherwise its census
 * figures come from getPopulation. The record is kept in Room, one row per village, until
 * upload_form1_data takes it.
 */
class Format_1_Activity : AppCompatActivity() {

    private lateinit var chooser: VillageChooser
    private lateinit var dao: MyDao
    /**
     * One list drives three jobs: restoring a row (get), marking blanks and saving (set). That way
     * a new column only needs adding here to be restored, checked and saved.
     */
    private lateinit var fields: List<Pair<EditText, KMutableProperty1<UserModel, String>>>
    private lateinit var btnSubmit: Button
    private var userId = ""
    private var stateCode = ""
    private var districtCode = ""
    /**
     * blockCode, gpCode and villageCode are written only by the chooser's callback, just before
     * chooseVillage, and are read by chooseVillage and submit.
     */
    private var blockCode = ""
    private var gpCode = ""
    private var villageCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_1)

        // The DAO permits main-thread queries, so savedRow, addUser, updateUser and deleteUser all
        // run synchronously on the UI thread here.
        dao = Room.databaseBuilder(this, MyAppDatabase::class.java, "userdb").allowMainThreadQueries().build().myDao()
        val pref = getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE)
        // getString returns a nullable String in Kotlin; a missing key and the Elvis both end in
        // an empty string.
        userId = pref.getString("UserId", "") ?: ""
        stateCode = pref.getString("StateCode", "") ?: ""
        districtCode = pref.getString("DistrictCode", "") ?: ""

        // Each field with the UserModel column it fills and is restored from.
        val committees = listOf(UserModel::committee1, UserModel::committee2, UserModel::committee3, UserModel::committee4,
            UserModel::committee5, UserModel::committee6, UserModel::committee7, UserModel::committee8, UserModel::committee9,
            UserModel::committee10, UserModel::committee11, UserModel::committee12, UserModel::committee13,
            UserModel::committee14, UserModel::committee15)
        // There are 24 pairs in all: the nine fixed fields, then edt_committee_1 to
        // edt_committee_15 looked up by resource name. Index i is paired with committee(i+1), so i
        // = 0 gives edt_committee_1 with committee1.
        fields = listOf(
            R.id.edt_population_of_village to UserModel::populationofvillage,
            R.id.edt_sc_population to UserModel::scpopulation,
            R.id.edt_no_of_households to UserModel::noofhouseholds,
            R.id.edt_current_total_population to UserModel::currentTotalPopulation,
            R.id.edt_current_sc_population to UserModel::currentSCPopulation,
            R.id.edt_from_date_gps_data to UserModel::fromperiod,
            R.id.edt_to_date_gps_data to UserModel::toperiod,
            R.id.edt_gps_latitude to UserModel::gpslatitude,
            R.id.edt_gps_longitude to UserModel::gpslongitude
        ).map { findViewById<EditText>(it.first) to it.second } + committees.mapIndexed { i, column ->
            findViewById<EditText>(resources.getIdentifier("edt_committee_${i + 1}", "id", packageName)) to column
        }

        findViewById<EditText>(R.id.edt_from_date_gps_data).setOnClickListener { pickFromDate(it) }
        // The to-date listener reads the from-date field, so a to-date can be picked only after a
        // from-date. Its Calendar is taken once here, so the picker opens on the day this screen
        // was created.
        findViewById<EditText>(R.id.edt_to_date_gps_data).setOnClickListener(ToDateClickListener(this, Calendar.getInstance()))
        btnSubmit = findViewById(R.id.btn_submit_format_1)
        btnSubmit.setOnClickListener { submit() }

        // This callback runs each time a village entry is newly chosen, not on every spinner
        // report.
        chooser = VillageChooser(this, findViewById(R.id.spinner_block_format_1), findViewById(R.id.spinner_gp_format_1),
            findViewById(R.id.spinner_village_format_1)) { block, gp, village ->
            blockCode = block
            gpCode = gp
            villageCode = village
            chooseVillage()
        }
        chooser.start(districtCode)
    }

    /** Hides the soft keyboard, so that it does not cover a picker. */
    fun hideKeyboard(view: View) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Opens on today with no limits. Picking 5 March arrives as month 2, which Calendar.set also
     * takes zero-based, and is written as "…-03-05" in Locale.US, the yyyy-MM-dd form
     * ToDateClickListener parses.
     */
    private fun pickFromDate(view: View) {
        hideKeyboard(view)
        val today = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            val date = Calendar.getInstance()
            date.set(year, month, day)
            findViewById<EditText>(R.id.edt_from_date_gps_data).setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.time))
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show()
    }

    /** The row kept for the chosen village, if any. */
    private fun savedRow(): UserModel? = dao.getUsers().firstOrNull { it.village == villageCode }

    private fun chooseVillage() {
        // Hidden until checkFormatOneData answers, so the previous village's state cannot be
        // submitted while the check is pending.
        btnSubmit.visibility = View.GONE
        // A kept row refills every bound field, dates and committees included. With no row, the
        // fields keep whatever they already show.
        savedRow()?.let { row -> fields.forEach { (edit, column) -> edit.setText(column.get(row)) } }
        val check = JSONObject().put("grampanchayat", gpCode).put("village", villageCode)
        // Only status == true counts as already filed: the response text goes to
        // Format3aCheckIndicator.showDialog and the button stays hidden. A false or null status
        // shows the button and loads the population.
        enqueue(chooser.service.checkFormatOneData(jsonBody(check.toString()))) { body ->
            if (body.status == true) {
                Format3aCheckIndicator.showDialog(this, body.response)
            } else {
                btnSubmit.visibility = View.VISIBLE
                enqueue(chooser.service.getPopulation(gpCode, villageCode)) { population ->
                    findViewById<EditText>(R.id.edt_population_of_village).setText(population.populationofvillage)
                    findViewById<EditText>(R.id.edt_sc_population).setText(population.scpopulation)
                    findViewById<EditText>(R.id.edt_no_of_households).setText(population.noofhouseholds)
                }
            }
        }
    }

    /** Saves the record to Room (one row per village), then uploads it; the row goes on HTTP 200. */
    private fun submit() {
        // Every bound field must be non-blank after trimming. All blank ones get the error
        // together before returning, so the user sees each missing field at once.
        val empty = fields.filter { it.first.text.toString().trim().isEmpty() }
        empty.forEach { it.first.setError("Please fill out this field") }
        if (empty.isNotEmpty()) return

        // Reusing an existing row for the village updates it in place, keeping one row per village
        // across repeated saves.
        val saved = savedRow()
        val row = saved ?: UserModel()
        row.statecode = stateCode
        row.districtcode = districtCode
        row.blockcode = blockCode
        row.grampanchayat = gpCode
        row.village = villageCode
        row.createdby = userId
        // Values are stored trimmed, so " 12 " is saved as "12".
        fields.forEach { (edit, column) -> column.set(row, edit.text.toString().trim()) }
        if (saved == null) dao.addUser(row) else dao.updateUser(row)

        val json = Gson().toJsonTree(row).asJsonObject
        // The row's id field is dropped from the uploaded JSON; every other column goes as Gson
        // names it.
        json.remove("id")
        enqueue(chooser.service.upload_form1_data(jsonBody(json.toString()))) { body ->
            Toast.makeText(this, body.response, Toast.LENGTH_SHORT).show()
            // The row is looked up again and deleted only after an HTTP 200 body. On any failure
            // it stays in Room, so its fields come back the next time this village is chosen.
            savedRow()?.let { dao.deleteUser(it) }
            finish()
        }
    }
}
