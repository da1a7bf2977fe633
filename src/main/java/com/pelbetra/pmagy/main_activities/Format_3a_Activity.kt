/*
 * Leads the surveyor from village to household and prepares the keys the Format 3a domain screens
 * read. VillageChooser reports a village; loadHouseholds then fills the household spinner from
 * getHHid and sets the household listener. A chosen household triggers getHouseholdFormat3a, whose
 * details are written to shared preferences and Paper before the domain buttons are shown. The
 * order matters: the buttons are hidden on every village change and shown again only after the
 * writes.
 */
package com.pelbetra.pmagy.main_activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.pelbetra.pmagy.Format3a_domain1.Format3a_domain1_Activity
import com.pelbetra.pmagy.Format3a_domain10.Format3a_domain10_Activity
import com.pelbetra.pmagy.Format3a_domain2.Format3a_domain2_Activity
import com.pelbetra.pmagy.Format3a_domain3.Format3a_domain3_Activity
import com.pelbetra.pmagy.Format3a_domain4.Format3a_domain4_Activity
import com.pelbetra.pmagy.Format3a_domain5.Format3a_domain5_Activity
import com.pelbetra.pmagy.Format3a_domain6.Format3a_domain6_Activity
import com.pelbetra.pmagy.Format3a_domain7.Format3a_domain7_Activity
import com.pelbetra.pmagy.Format3a_domain8.Format3a_domain8_Activity
import com.pelbetra.pmagy.Format3a_domain9.Format3a_domain9_Activity
import com.pelbetra.pmagy.R
import com.pelbetra.pmagy.viewModel.HHid.HHidResult
import com.thyne.thyne.apputils.AppConstants

import io.paperdb.Paper

import org.json.JSONObject

/**
 * The Format 3a household choice: block, gram panchayat, village (VillageChooser) and household
 * (getHHid), then the household's details (getHouseholdFormat3a). Once they arrive the keys that
 * the domain menus and indicator forms read are written and the ten domain buttons show.
 */
class Format_3a_Activity : AppCompatActivity() {

    private lateinit var householdSpinner: Spinner
    private lateinit var domainButtons: LinearLayout
    private lateinit var chooser: VillageChooser

    /** The households of the chosen village, as the household spinner lists them under its prompt. */
    private var households = listOf<HHidResult>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_3a)

        householdSpinner = findViewById(R.id.spinner_household)
        domainButtons = findViewById(R.id.linear_domains)

        // The button ids are paired with their domain screens; none of them is started with
        // extras, as those screens rely on the stored keys.
        val domains = listOf(
            R.id.btn_domain_1 to Format3a_domain1_Activity::class.java,
            R.id.btn_domain_2 to Format3a_domain2_Activity::class.java,
            R.id.btn_domain_3 to Format3a_domain3_Activity::class.java,
            R.id.btn_domain_4 to Format3a_domain4_Activity::class.java,
            R.id.btn_domain_5 to Format3a_domain5_Activity::class.java,
            R.id.btn_domain_6 to Format3a_domain6_Activity::class.java,
            R.id.btn_domain_7 to Format3a_domain7_Activity::class.java,
            R.id.btn_domain_8 to Format3a_domain8_Activity::class.java,
            R.id.btn_domain_9 to Format3a_domain9_Activity::class.java,
            R.id.btn_domain_10 to Format3a_domain10_Activity::class.java
        )
        for ((id, domain) in domains) {
            findViewById<Button>(id).setOnClickListener { startActivity(Intent(this, domain)) }
        }

        val sharedPref = getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE)
        chooser = VillageChooser(this, findViewById(R.id.spinner_block), findViewById(R.id.spinner_gram_panchayat),
            findViewById(R.id.spinner_village)) { blockCode, gpCode, villageCode ->
            domainButtons.visibility = View.GONE
            loadHouseholds(blockCode, gpCode, villageCode)
        }
        // A missing district gives an empty code, which is still sent to getBlock.
        chooser.start(sharedPref.getString("DistrictCode", "").orEmpty())
    }

    /** Lists the village's households (getHHid) in the household spinner. */
    private fun loadHouseholds(blockCode: String, gpCode: String, villageCode: String) {
        // Both the list and the spinner are cleared before the request, so a stale household
        // cannot be picked while getHHid is pending.
        households = listOf()
        chooser.fill(householdSpinner, "Select Household", listOf())
        enqueue(chooser.service.getHHid(jsonBody(JSONObject(mapOf("blockcode" to blockCode, "gpcode" to gpCode, "villagecode" to villageCode)).toString()))) { body ->
            households = body.response?.hh_list.orEmpty()
            chooser.fill(householdSpinner, "Select Household", households.map { it.hh_id to it.hh_no_addr })
        }
        // The listener is replaced on each village change, so the closure always holds the current
        // village's codes. Position 1 maps to households[0].
        chooser.onChosen(householdSpinner) { position ->
            val household = households[position - 1]
            enqueue(chooser.service.getHouseholdFormat3a(jsonBody(JSONObject(mapOf("gpcode" to gpCode, "villagecode" to villageCode, "hh_id" to household.hh_id)).toString()))) { body ->
                val details = body.response
                // Missing details give a toast. Nothing is written and the buttons stay hidden.
                if (details == null) {
                    Toast.makeText(this, R.string.something_problem, Toast.LENGTH_SHORT).show()
                } else {
                    // apply makes the values visible to readers in this process at once, before
                    // the domain screens start. A null or non-numeric category is stored as 0,
                    // while "3" gives 3.
                    getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE).edit()
                        .putString("form3a_blockcode", blockCode)
                        .putString("form3a_gpcode", gpCode)
                        .putString("form3a_villagecode", villageCode)
                        .putString("form3a_hh_id", household.hh_id)
                        .putString("form3a_houseHold", details.hh_members)
                        .putInt("form3a_category", household.category?.toIntOrNull() ?: 0)
                        .apply()
                    // The same address is written under both hh_no_addr and hhid_address. Null
                    // strings become empty ones here, while category is kept as raw text.
                    Paper.book().write("gpcode", gpCode)
                    Paper.book().write("villagecode", villageCode)
                    Paper.book().write("hh_no_addr", household.hh_no_addr.orEmpty())
                    Paper.book().write("hhid_address", household.hh_no_addr.orEmpty())
                    Paper.book().write("hh_head", details.hh_head.orEmpty())
                    Paper.book().write("hh_members", details.hh_members.orEmpty())
                    Paper.book().write("hh_mo", details.hh_mo.orEmpty())
                    Paper.book().write("category", household.category.orEmpty())
                    domainButtons.visibility = View.VISIBLE
                }
            }
        }
    }
}
