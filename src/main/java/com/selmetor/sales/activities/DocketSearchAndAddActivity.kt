/*
 * This activity lets the user build a list of docket identifiers, shown as removable chips, and
 * hands that list back to its caller. The list starts from the "selectedDocketsList" extra and is
 * returned as "addedChipsList" with a "tag" of "done" or "scan". A valid entry starts a search
 * through SearchNACHPendingCasesController, and each pending case in the response adds a chip
 * unless the same text is already shown. The ChipGroup and its "selected: n" label are shared
 * state that seeding, searching and chip removal all update. Every exit goes through
 * addResultInent.
 */
package com.selmetor.sales.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.controller.SearchNACHPendingCasesController
import com.selmetor.sales.model.data.PendingData
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DocketSearchAndAddActivity : AppCompatActivity() {

    /**
     * Replaced with a new controller on each search; onDestroy cancels only the one held here.
     */
    private var pendicasesApiObj: SearchNACHPendingCasesController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docket_search_and_add)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        assert(supportActionBar != null)
        supportActionBar?.let {
            it.title = "Select Dockets to Add"
            it.setDisplayHomeAsUpEnabled(true)
        }
        // Falls back to an empty Bundle, so a launch without extras gives a null list and no chips
        // are shown.
        val extras = intent.extras?: Bundle()
        val addedDocketsList = extras.getStringArrayList("selectedDocketsList")


        // Only a non-empty list reveals the ChipGroup. The label shows the chip count after
        // seeding, and seeding does no duplicate check, so ["A","A"] shows a count of 2.
        if(addedDocketsList != null && addedDocketsList.size > 0){
            findViewById<ChipGroup>(R.id.added_docket_chips).visibility = View.VISIBLE
            for(i in 0 until addedDocketsList.size) {
                findViewById<ChipGroup>(R.id.added_docket_chips).addView(getChip(addedDocketsList[i]))
            }
            findViewById<TextView>(R.id.added_docket_counts).run{
                 gravity = Gravity.LEFT
                 text = resources.getString(R.string.selected) +": "+ this@DocketSearchAndAddActivity.findViewById<ChipGroup>(R.id.added_docket_chips).childCount}
        }

        // Clears the error that the add button sets as soon as the text changes, so the message
        // does not outlive the edit.
        findViewById<AppCompatEditText>(R.id.edt_add_docket).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(findViewById<TextInputLayout>(R.id.txtinput_add_docket).isErrorEnabled){
                    findViewById<TextInputLayout>(R.id.txtinput_add_docket).error = null
                    findViewById<TextInputLayout>(R.id.txtinput_add_docket).isErrorEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // 20 characters is an FB Txn ID, 10 to 13 characters a mobile number
        findViewById<TextView>(R.id.add_docket_btn).setOnClickListener {
            // Length 20 searches at once. Any other length below 10 or above 13 shows the error,
            // and 10 to 13 searches. For example, length 15 gives the error and 12 searches. The
            // !! assumes the field's Editable is never null.
            if(findViewById<AppCompatEditText>(R.id.edt_add_docket).text!!.length == 20){
                hitApiCall()
            } else if(10 > findViewById<AppCompatEditText>(R.id.edt_add_docket).text!!.length ||
                13 < findViewById<AppCompatEditText>(R.id.edt_add_docket).text!!.length ){
                findViewById<TextInputLayout>(R.id.txtinput_add_docket).run{
                    isErrorEnabled = true
                    error = "Please enter correct FB Txn ID or Mobile Number"
                }
            } else hitApiCall()
        }

        // "done" and "scan" reach the caller only as the "tag" extra, and only when at least one
        // chip exists.
        findViewById<TextView>(R.id.add_docket_done).setOnClickListener {
            addResultInent("done")  }


        findViewById<TextView>(R.id.return_to_scan).setOnClickListener { addResultInent("scan")  }

    }

    /**
     * Tints the progress bar blue and shows it. searchPendingCaseResponse or dissmissProgressBar
     * hides it again. The raw field text, the field itself and an empty JSONArray go to
     * requestSearchAPI.
     */
    private fun hitApiCall(){
        findViewById<ProgressBar>(R.id.add_docket_pb).run {
            progressDrawable.setColorFilter(
                resources.getColor(R.color.blue),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
            visibility = View.VISIBLE
        }
        pendicasesApiObj = SearchNACHPendingCasesController(this@DocketSearchAndAddActivity)
        pendicasesApiObj!!.requestSearchAPI("${findViewById<AppCompatEditText>(R.id.edt_add_docket).text}",findViewById<AppCompatEditText>(R.id.edt_add_docket),JSONArray())
    }

    /**
     * The home arrow finishes through addResultInent with the "scan" tag before the super call
     * runs.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home -> addResultInent("scan")
        }


        return super.onOptionsItemSelected(item)
    }

    /**
     * Hides the input sections so that only the chips stay visible during the finishing
     * transition. With no chips, setResult is never called, so the caller gets Android's default
     * RESULT_CANCELED and no data. Chip texts are collected in display order.
     */
    private fun addResultInent(tag:String){

        findViewById<TextView>(R.id.return_to_scan).visibility = View.GONE
        findViewById<View>(R.id.search_add_top_divider).visibility = View.GONE
        findViewById<TextView>(R.id.edt_docket_lable).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.search_add_l).visibility = View.GONE
        findViewById<View>(R.id.search_add_bottom_divider).visibility = View.GONE
        findViewById<LinearLayout>(R.id.added_docket_chip_l).visibility = View.GONE

        if(findViewById<ChipGroup>(R.id.added_docket_chips).childCount > 0) {
            val intent = Intent()
            val chipList: ArrayList<String?> = arrayListOf<String?>()
            findViewById<ChipGroup>(R.id.added_docket_chips).run {
                visibility = View.VISIBLE
                for (view in 0 until childCount) {
                    chipList.add((getChildAt(view) as Chip).text.toString())
                }
            }
                intent.run {
                    putExtra("tag", tag)
                    putExtra("addedChipsList", chipList)
                }
            setResult(Activity.RESULT_OK, intent)
        }
        supportFinishAfterTransition()
    }

    /**
     * Skips the default back handling, so the result is set before the activity finishes.
     */
    override fun onBackPressed() {
        addResultInent("scan")
    }

    /**
     * Adds a chip only if no existing chip has exactly the same text, compared case-sensitively.
     * With zero chips, limit is -1, the range 0..-1 is empty, and the item is added. The break at
     * i == limit falls on the last pass anyway. After adding, the label is updated with the new
     * count.
     */
    private fun checkChipAlredyPresent(item: String){
        var isAlreadyPresent = false
        val chipGorup = findViewById<ChipGroup>(R.id.added_docket_chips)
        val limit = chipGorup.childCount -1
        for (i in 0..limit){
            val txt = (chipGorup.getChildAt(i) as Chip).text.toString()
                if(txt.contentEquals(item)) isAlreadyPresent = true
            if(i == limit) break
        }
        if(!isAlreadyPresent) {
            findViewById<ChipGroup>(R.id.added_docket_chips).addView(getChip(item))
            findViewById<TextView>(R.id.added_docket_counts).run{
                gravity = Gravity.LEFT
                text = resources.getString(R.string.selected) +": "+ this@DocketSearchAndAddActivity.findViewById<ChipGroup>(R.id.added_docket_chips).childCount}
        }
    }

    /**
     * Each chip finds its own current index when its close icon is tapped, so removals stay
     * correct after earlier chips are removed. Removing the last chip re-centres the label, shows
     * the hint text and hides the group.
     */
    private fun getChip(chipTxt: String): Chip {
        val chip = Chip(this)
        with(chip){
            isCloseIconVisible = true
            setPadding(8,0,8,0)
            setOnCloseIconClickListener {
                this@DocketSearchAndAddActivity.findViewById<ChipGroup>(R.id.added_docket_chips).removeViewAt(this@DocketSearchAndAddActivity.findViewById<ChipGroup>(R.id.added_docket_chips).indexOfChild(chip))
                this@DocketSearchAndAddActivity.findViewById<TextView>(R.id.added_docket_counts).text =
                    resources.getString(R.string.selected) + ": " + this@DocketSearchAndAddActivity.findViewById<ChipGroup>(R.id.added_docket_chips).childCount
                if(this@DocketSearchAndAddActivity.findViewById<ChipGroup>(R.id.added_docket_chips).childCount == 0) {
                    this@DocketSearchAndAddActivity.findViewById<TextView>(R.id.added_docket_counts).run {
                        gravity = Gravity.CENTER
                        text = getString(R.string.selected_shipment_hint)
                    }
                    if(this@DocketSearchAndAddActivity.findViewById<ChipGroup>(R.id.added_docket_chips).visibility == View.VISIBLE) this@DocketSearchAndAddActivity.findViewById<ChipGroup>(R.id.added_docket_chips).visibility = View.GONE
                }
            }
            text = chipTxt
        }
        return chip
    }

    /**
     * The "data" object is parsed with Gson into PendingData only when error_code is 0. Any other
     * code shows the "info" text as a toast. A missing key throws a JSONException, which is
     * caught, so the progress bar below is still hidden.
     */
    fun searchPendingCaseResponse(response: JSONObject?){
        try {
            if (response?.getInt("error_code") == 0) {
                var pendingData = if (response?.getJSONObject("data") != null) Gson().fromJson<PendingData?>(response.getJSONObject("data").toString(), PendingData::class.java)
                else null

                pendingData?.apply {
                    // Each pending case adds its fb_transaction_id through the duplicate check, so
                    // a repeated search adds nothing new. A null or empty list shows the no-record
                    // toast.
                    if(couorier_pending_cases != null && couorier_pending_cases.isNotEmpty()){
                        couorier_pending_cases.forEach{
                            findViewById<ChipGroup>(R.id.added_docket_chips).run{ if(visibility == View.GONE) visibility = View.VISIBLE }
                            checkChipAlredyPresent(it.fb_transaction_id)
                        }
                    } else {
                        Toast.makeText(this@DocketSearchAndAddActivity, resources.getString(R.string.no_record_found), Toast.LENGTH_SHORT).show()
                    }
                }
            } else Toast.makeText(this,response?.getString("info"),Toast.LENGTH_SHORT).show()
        }catch (je: JSONException){ je.printStackTrace() }
        findViewById<ProgressBar>(R.id.add_docket_pb).visibility = View.GONE
    }

    /**
     * Uses a null-safe lookup, so calling this when the layout has no progress bar does nothing.
     */
    fun dissmissProgressBar(){
        findViewById<ProgressBar?>(R.id.add_docket_pb)?.run{visibility = View.GONE}
    }

    override fun onDestroy() {
        // Cancels the latest request so that no response arrives after the activity is destroyed.
        pendicasesApiObj?.let { it.cancelRequest() }
        super.onDestroy()
    }
}
