/*
 * Chains three lookups. start loads the blocks for a district; picking a block clears both lower
 * spinners and loads its panchayats, and picking a panchayat clears the villages and loads them.
 * Picking a village reports the three codes. Each fill returns a code list aligned with its
 * spinner, with "" at index 0 for the prompt, so a spinner position indexes its code list
 * directly. These lists are the state shared between network callbacks and selection listeners.
 */
package com.pelbetra.pmagy.main_activities

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.pelbetra.pmagy.APIClient.APIInterface

/**
 * Fills the block, gram panchayat and village spinners of the Format 1 and Format 3a screens from
 * getBlock, getGramPanchayat and getVillage, each list once the choice above it is made, and hands
 * the chosen codes to onVillage. Each spinner's first entry stands for "nothing chosen".
 */
class VillageChooser(
    private val activity: Activity,
    private val blockSpinner: Spinner,
    private val gpSpinner: Spinner,
    private val villageSpinner: Spinner,
    private val onVillage: (blockCode: String, gpCode: String, villageCode: String) -> Unit
) {
    /**
     * One Retrofit service per chooser; the activities also use it for their own calls.
     */
    val service: APIInterface = apiService()

    /**
     * Each list is replaced only when its spinner is filled with results. Clearing a spinner
     * leaves its old list, but the cleared spinner offers only position 0, which onChosen ignores.
     */
    private var blockCodes = listOf<String>()
    private var gpCodes = listOf<String>()
    private var villageCodes = listOf<String>()

    fun start(districtCode: String) {
        activity.enqueue(service.getBlock(districtCode)) { body ->
            blockCodes = fill(blockSpinner, "Select Block", body.response.orEmpty().map { it.block_code to it.block_name })
        }
        // Picking block position 2 asks getGramPanchayat for blockCodes[2], the second entry the
        // server returned.
        onChosen(blockSpinner) { position ->
            fill(gpSpinner, "Select Gram Panchayat", listOf())
            fill(villageSpinner, "Select Village", listOf())
            activity.enqueue(service.getGramPanchayat(blockCodes[position])) { body ->
                gpCodes = fill(gpSpinner, "Select Gram Panchayat", body.response.orEmpty().map { it.gp_code to it.gp_name })
            }
        }
        onChosen(gpSpinner) { position ->
            fill(villageSpinner, "Select Village", listOf())
            activity.enqueue(service.getVillage(gpCodes[position])) { body ->
                villageCodes = fill(villageSpinner, "Select Village", body.response.orEmpty().map { it.village_code to it.village_name })
            }
        }
        // Block and panchayat codes come from the spinners' current positions. For example, block
        // 1, panchayat 3 and village 2 send blockCodes[1], gpCodes[3] and villageCodes[2].
        onChosen(villageSpinner) { position ->
            onVillage(blockCodes[blockSpinner.selectedItemPosition], gpCodes[gpSpinner.selectedItemPosition], villageCodes[position])
        }
    }

    /** Shows the names under a first "nothing chosen" entry and returns the codes, index for index. */
    fun fill(spinner: Spinner, prompt: String, items: List<Pair<String, String>>): List<String> {
        // A new adapter on every fill, which onChosen relies on to tell a reloaded list from the
        // old one.
        spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, listOf(prompt) + items.map { it.second })
        // For example, items [("c1", "X")] show [prompt, "X"] and return ["", "c1"].
        return listOf("") + items.map { it.first }
    }

    /**
     * Runs onPick with the position whenever an entry other than the first is chosen. A spinner
     * may report the same choice more than once; it is acted on once per list.
     */
    fun onChosen(spinner: Spinner, onPick: (Int) -> Unit) {
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Remembers the last adapter and position reported, including position 0.
            private var chosen: Pair<Any?, Int>? = null

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // ArrayAdapter compares by identity, so a refilled spinner resets the guard.
                // Picking position 2, reloading the list, then picking 2 again fires onPick twice.
                val choice = spinner.adapter to position
                if (position > 0 && choice != chosen) onPick(position)
                // Recorded even for position 0, so going back to the prompt and re-picking the
                // same entry fires again.
                chosen = choice
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
