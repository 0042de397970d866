/*
 * Lets a user build a set of transaction IDs as removable chips and then turn that set into a
 * shipment. IDs enter the set from four places: typing a 20-character ID, a server search by ID or
 * mobile number, tapping a row of the pending-cases list, and the barcode scan screen. Every path
 * goes through checkChipAlredyPresent, so the chip group selected_pending_nach_lists is the single
 * shared record of what is selected. Creating a shipment is a chain of calls: the chip texts are
 * sent for validation, and validateAddedNACH either marks the missing IDs red or sends the create
 * request. createShipmentResponse then opens the detail screen. The public methods taking a
 * JSONObject are the entry points through which server responses come back into this screen.
 */
package com.selmetor.sales.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.adapter.PendingCasesAdapter
import com.selmetor.sales.controller.CreateShipmentController
import com.selmetor.sales.controller.PendingCasesController
import com.selmetor.sales.controller.SearchNACHPendingCasesController
import com.selmetor.sales.delegate.CustomPendingCaseClickedDelegate
import com.selmetor.sales.model.data.PendingData
import com.selmetor.sales.model.response.CreateShipmentResponseModel
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.ConstantUtils
import com.selmetor.sales.utils.ConstanUtilsKotlin
import com.selmetor.sales.utils.SimpleDividerItemDecoration

import kotlinx.android.synthetic.main.activity_pending_cases.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts the pending-cases list and the selected-ID chips, and receives row clicks from
 * PendingCasesAdapter through CustomPendingCaseClickedDelegate.
 */
class PendingCasesActivity : AppCompatActivity(), CustomPendingCaseClickedDelegate {

    /**
     * Set once by apiLoader and never cleared afterwards.
     */
    private var mLoaderAlert: AlertDialog? = null
    /**
     * Request code for ScanBarcodeActivity, matched in onActivityResult.
     */
    private val SCAN_ACTIVITY = 101
    /**
     * Assigned at the end of onCreate. The listeners use safe calls on it, and they only fire
     * after onCreate has finished, so it is set by then.
     */
    private var searchNACHPendingCasesController: SearchNACHPendingCasesController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_cases)
        setSupportActionBar(prepare_shipment_toolbar)
        assert(supportActionBar != null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = resources.getString(R.string.pending_cases)
        search_view.queryHint = resources.getString(R.string.search_title);
        prepare_shipment_msg.text = resources.getString(R.string.prepare_shipment_hint);
        search_hint_custom_txt.hint = resources.getString(R.string.search_title);


        //Add pending NACH btn click
        add_pending_nach.setOnClickListener {
            // A 20-character query is taken as a full transaction ID and becomes a chip with no
            // server check. Any other non-empty text, such as a 10-digit mobile number, goes to
            // the search API. For example, a 20-character ID is added at once, while 9876543210 is
            // searched.
            val queryTxt = search_view.query
            if (search_view.query.length == 20) {
                if (added_nach_cardview.visibility == View.GONE) {
                    added_nach_cardview.visibility = View.VISIBLE
                }
                checkChipAlredyPresent(search_view.query.toString())
                search_view.setQuery("", false)
            } else if (queryTxt.length > 0) {
                // Call search  API
                search_progressbar.visibility = View.VISIBLE
                // The empty JSONArray marks this as a lookup by query, unlike the create-shipment
                // button, which sends an empty query and a filled array.
                searchNACHPendingCasesController?.requestSearchAPI(search_view.query.toString(), search_view, JSONArray())
            } else {
                ConstanUtilsKotlin.displaySnackbar(add_pending_nach, "Please add first FBTxnId or MobileNumber into search")
            }


        }

        //Searhview query text listener
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Uses the same length rule as the add button, except that a non-20 string is always
            // searched here.
            override fun onQueryTextSubmit(searchString: String?): Boolean {
                if (searchString != null) {
                    //If length not equals means not fbtxn id
                    if (searchString.length == 20) {
                        if (added_nach_cardview.visibility == View.GONE) {
                            added_nach_cardview.visibility = View.VISIBLE
                        }
                        checkChipAlredyPresent(searchString)
                        search_view.setQuery("", false)
                    } else {
                        search_progressbar.visibility = View.VISIBLE
                        searchNACHPendingCasesController?.requestSearchAPI(searchString, search_view, JSONArray())
                    }
                }
                // Returning false lets SearchView still perform its default submit handling.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                //Capture text change listener
                return false
            }
        })

        //Searchview close listener
        search_view.setOnCloseListener(object : SearchView.OnCloseListener {
            // Brings back the custom hint overlay that the click listeners hide. Returning false
            // keeps SearchView's default clearing and collapsing.
            override fun onClose(): Boolean {
                //Called on close the seachview
                search_hint_custom_txt.visibility = View.VISIBLE
                return false
            }
        })

        //Customview Listener
        //Relative layout search layout click listener
        search_view_custom_layout.setOnClickListener {
            // The whole custom layout acts as the tap target: it expands the SearchView and hides
            // the overlay hint so the two do not overlap.
            if (search_view.isIconified) {
                search_view.isIconified = false
            }
            search_hint_custom_txt.visibility = View.GONE
        }

        //Searchview Search Listener
        search_view.setOnSearchClickListener {
            if (search_view.isIconified) {
                search_view.isIconified = false
            }
            search_hint_custom_txt.visibility = View.GONE
        }

        nested_scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            ConstantUtils.logE("", "")
        })

        // The adapter starts empty and is filled later by getPendingCasesResponse through
        // updateAdapter.
        pending_shipment_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        pending_shipment_list.setHasFixedSize(false)
        pending_shipment_list.addItemDecoration(SimpleDividerItemDecoration(this))
        pending_shipment_list.adapter = PendingCasesAdapter(this@PendingCasesActivity, ArrayList(), this@PendingCasesActivity)

        //Get Pending Case list
        shimmerEffect(true)
        PendingCasesController(this@PendingCasesActivity).callPendingCasesApi()

        //Create shimpment btn action listener
        create_shipment_btn.setOnClickListener {

            // Shows the loading state until validateAddedNACH resets it on an error or on missing
            // cases.
            if (selected_pending_nach_lists.childCount > 0){
                create_shipment_btn.text = getString(R.string.loading)
                create_shipment_progressbar.visibility =View.VISIBLE

                val payLoadArray = JSONArray()
                // Each child is cast to Chip, which holds because this class only adds views made
                // by getChip to this group.
                for(i in 0..selected_pending_nach_lists.childCount-1){
                    val single_chip = selected_pending_nach_lists.getChildAt(i) as Chip
                    payLoadArray.put(single_chip.text)
                }

                // A fresh controller is used here, with an empty query and the chip texts as
                // payload, so the request validates the selected IDs rather than searching.
                SearchNACHPendingCasesController(this@PendingCasesActivity).requestSearchAPI("", create_shipment_btn, payLoadArray)

            }
            else{
                ConstanUtilsKotlin.displaySnackbar(create_shipment_btn,"No docket added")
            }




        }
        searchNACHPendingCasesController = SearchNACHPendingCasesController(this@PendingCasesActivity)
        showHint()
    }

    private fun searchViewExpand() {

    }

    private fun searchViewCollapsed() {

    }

    /**
     * Shows the two-step feature tour at most once per install state. The preference flag is
     * written before the tour starts, so a tour that is cancelled part-way is not shown again.
     */
    private fun showHint() {
        val appPreferenceManager = AppPreferenceManager(this@PendingCasesActivity)
        val isPendingHintShown = appPreferenceManager.appPreference.getBoolean("isPendingHintShown",false)

        if (!isPendingHintShown!!){
            appPreferenceManager.appPreference.putBoolean("isPendingHintShown",true)
            // The 500 ms delay gives the toolbar menu, which is inflated after onCreate, time to
            // create the barcode_scanner view before findViewById looks it up.
            Handler().postDelayed({
                TapTargetSequence(this@PendingCasesActivity)
                    .targets(
                        TapTarget.forView(this@PendingCasesActivity.findViewById(R.id.barcode_scanner), "Scan and add", "Scan barcode and find pending nach"),

                        TapTarget.forView(this@PendingCasesActivity.findViewById(R.id.nested_scroll_view), "Search and add", "Search pending NACH using FBTxnID and MobileNumber")
                            .dimColor(R.color.black)
                            .outerCircleColor(R.color.colorPrimaryDark)
                            .outerCircleAlpha(0.96f)
                            .targetCircleColor(android.R.color.white)
                            .textColor(android.R.color.white)
                            .textTypeface(Typeface.SANS_SERIF)
                            .transparentTarget(true)
                    ).listener(object : TapTargetSequence.Listener {
                        override fun onSequenceCanceled(lastTarget: TapTarget?) {
                        }

                        override fun onSequenceFinish() {
                        }

                        override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {
                        }

                    }).start()
            }, 500L)
        }

    }

    /**
     * Scans every chip by exact text match and appends a new chip only when none matches. With
     * chips A and B, adding B changes nothing and adding C appends C. The loop does not stop at
     * the first match, so the cost is always linear in the chip count.
     */
    private fun checkChipAlredyPresent(fbTransactionId: String) {
        var chipAlredyPresent = false

        for (i in 0..selected_pending_nach_lists.childCount - 1) {
            val single_chip = selected_pending_nach_lists.getChildAt(i) as Chip
            val singl_fb_txn_id = single_chip.text.toString()

            if (singl_fb_txn_id.contentEquals(fbTransactionId)) {
                //Chip Alredy present
                chipAlredyPresent = true
            }
        }

        if (!chipAlredyPresent) {
            selected_pending_nach_lists.addView(getChip(fbTransactionId))
        }


    }

    /**
     * Builds a closable chip. The padding values are raw pixels, not dp.
     */
    private fun getChip(chipTxt: String): Chip {
        val chip = Chip(this@PendingCasesActivity)

        chip.isCloseIconVisible = true
        chip.setPadding(8, 0, 8, 0)

        chip.setOnCloseIconClickListener {
            // The index is looked up when the click happens, because earlier removals shift the
            // positions of the remaining chips.
            selected_pending_nach_lists.removeViewAt(selected_pending_nach_lists.indexOfChild(chip))

            // Hides the selection card once the last chip is removed, which mirrors the places
            // that show it when a chip is added.
            if (selected_pending_nach_lists.childCount == 0){
                added_nach_cardview.visibility = View.GONE
            }
        }
        chip.text = chipTxt
        return chip
    }

    /**
     * Tells the user that some selected IDs are invalid. Dismissing it scrolls back to the top of
     * the scroll view so the chips are in view.
     */
    private fun alertConfirmInvalidNACH() {
        val mAlertBuilder = AlertDialog.Builder(this)
        mAlertBuilder.setTitle(this@PendingCasesActivity.resources.getString(R.string.alert_remove_invalid_nach_title))
        mAlertBuilder.setMessage(this@PendingCasesActivity.resources.getString(R.string.alert_remove_invalid_nach_msg))
        mAlertBuilder.setPositiveButton(this@PendingCasesActivity.resources.getString(R.string.ok)) { dialog, which ->
            dialog.dismiss()
            nested_scroll_view.scrollTo(0,0)
        }
        mAlertBuilder.create().show()
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.pending_nach_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for every item, so even unhandled menu items count as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            android.R.id.home -> {
            onBackPressed()
        }

            R.id.barcode_scanner -> {
            startActivityForResult(Intent(this@PendingCasesActivity,ScanBarcodeActivity::class.java),SCAN_ACTIVITY)
        }
        }
        return true
    }

    /**
     * Creates the loader dialog on the first call with true. Once mLoaderAlert exists, every later
     * call, whether true or false, takes the dismiss branch.
     */
    private fun apiLoader(isApiCalled: Boolean) {
        if (mLoaderAlert == null && isApiCalled) {
            mLoaderAlert = ConstanUtilsKotlin.loaderAlertDialog(this@PendingCasesActivity)
        } else if (mLoaderAlert != null) {
            mLoaderAlert?.dismiss()
        }

    }

    /**
     * Only the position is used; the date and ID arguments are ignored.
     */
    override fun onItemClickClicked(courier_submission_date: String?, fb_transaction_id: String?, position: Int) {
        onExistingListItemClicked(position)
    }

    /**
     * Moves a list row into the chip set. The row is removed from the adapter's data before
     * notifyItemRemoved, so the two stay consistent. notifyItemChanged then rebinds whatever row
     * has moved into that position.
     */
    private fun onExistingListItemClicked(position: Int) {
        val adapterTmp = pending_shipment_list.adapter as PendingCasesAdapter
        val obj = adapterTmp.getItem(position)
        // getItem may return null, for example for an out-of-range position, and then the click
        // does nothing.
        if (obj != null) {
            if (added_nach_cardview.visibility == View.GONE) {
                added_nach_cardview.visibility = View.VISIBLE
            }
            checkChipAlredyPresent(obj.fb_transaction_id)
            (pending_shipment_list.adapter as PendingCasesAdapter).removeItem(position);
            (pending_shipment_list.adapter as PendingCasesAdapter).notifyItemRemoved(position);
            (pending_shipment_list.adapter as PendingCasesAdapter).notifyItemChanged(position);

            // Hides the pending card once the last row has been moved into the chips.
            if ((pending_shipment_list.adapter as PendingCasesAdapter).courierPrndingCases.size == 0){
                pending_shipment_card.visibility = View.GONE
            }
        }
    }

    override fun onItemUncheckClicked(courier_submission_date: String?, fb_transaction_id: String?,position :Int) {
    }

    /**
     * Fills the list from the initial pending-cases call. Note that get returns an untyped value,
     * so the == 0 check passes only when the parsed error_code is the integer 0.
     */
    fun getPendingCasesResponse(response: JSONObject) {
        try {
            val errorCode = response.get("error_code")
            if (errorCode == 0) {
                val jsonData = response.getJSONObject("data")
                val pendingData: PendingData = Gson().fromJson(jsonData.toString(), PendingData::class.java)
                // A null or empty case list is treated as "no records", with the message shown
                // both inline and in a snackbar.
                if (pendingData.couorier_pending_cases != null && pendingData.couorier_pending_cases.size > 0) {
                    no_pending_cases_present.visibility = View.GONE
                    val adapterTmp = pending_shipment_list.adapter as PendingCasesAdapter
                    adapterTmp.updateAdapter(pendingData.couorier_pending_cases)
                } else {
                    no_pending_cases_present.visibility = View.VISIBLE
                    no_pending_cases_present.text = resources.getString(R.string.no_record_found)
                    ConstanUtilsKotlin.displaySnackbar(search_view, resources.getString(R.string.no_record_found))
                }
            } else {
                // For a non-zero error_code, the server's info text is shown both inline and in a
                // snackbar. If info is missing, getString throws and the catch below handles it.
                no_pending_cases_present.visibility = View.VISIBLE
                no_pending_cases_present.text = response.getString("info")
                ConstanUtilsKotlin.displaySnackbar(search_view, response.getString("info"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Placed outside the try, so the shimmer stops even when parsing throws.
        shimmerEffect(false)
    }

    //Shimmer Layout Loader
    private fun shimmerEffect(isShimmer: Boolean) {
        // The synthetic view can be null if the layout is no longer attached, so the call does
        // nothing then.
        if (shimmer_view_container != null) {
            if (isShimmer && !shimmer_view_container.isShimmerStarted) {
                shimmer_view_container.startShimmer()
                shimmer_view_container_l.visibility = View.VISIBLE
            } else {
                shimmer_view_container_l.visibility = View.GONE
                shimmer_view_container.stopShimmer()
            }
        }

    }

    /**
     * Stops the shimmer so an in-flight load does not leave it running while the screen is in the
     * background.
     */
    override fun onPause() {
        shimmerEffect(false)
        super.onPause()
    }

    /**
     * Takes the ID list returned by ScanBarcodeActivity and passes each entry through the
     * duplicate check, so IDs that are already chips are skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SCAN_ACTIVITY && resultCode == Activity.RESULT_OK) {
            val selected_nach_lists = data?.extras?.getStringArrayList("selected_nach_lists")
            if (selected_nach_lists != null) {
                if (added_nach_cardview.visibility == View.GONE) {
                    added_nach_cardview.visibility = View.VISIBLE
                }

                selected_nach_lists.forEach {
                    checkChipAlredyPresent(it)
                }
                search_view.setQuery("", false)
            }
        }
    }

    /**
     * Handles a search result by turning every returned case into a chip. Unlike
     * getPendingCasesResponse, getInt is used here, so a missing or non-numeric error_code throws
     * and lands in the catch.
     */
    fun searchPendingCaseResponse(response: JSONObject) {
        try {
            val errorCode = response.getInt("error_code")
            if (errorCode != 0) {
                Toast.makeText(this@PendingCasesActivity, response.getString("info"), Toast.LENGTH_SHORT).show()
            } else {
                val jsonData = response.getJSONObject("data")
                val pendingData: PendingData = Gson().fromJson(jsonData.toString(), PendingData::class.java)
                if (pendingData.couorier_pending_cases != null && pendingData.couorier_pending_cases.size > 0) {

                    if (no_pending_cases_present.visibility == View.VISIBLE) {
                        no_pending_cases_present.visibility = View.GONE
                    }

                    // The visibility check and the query clearing repeat on each pass, but only
                    // the first pass changes anything.
                    pendingData.couorier_pending_cases.forEach {

                        if (added_nach_cardview.visibility == View.GONE) {
                            added_nach_cardview.visibility = View.VISIBLE
                        }
                        checkChipAlredyPresent(it.fb_transaction_id)
                        search_view.setQuery("", false)
                    }


                } else {
                    Toast.makeText(this@PendingCasesActivity, resources.getString(R.string.no_record_found), Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Runs after the try, so the search spinner is hidden on success, on a server error and on
        // a parse failure.
        search_progressbar.visibility = View.GONE
    }

    /**
     * Handles the validation reply for the selected chips. If the server lists missing IDs, the
     * matching chips are marked red and the user is alerted. Otherwise the chip set is sent as a
     * create-shipment request.
     */
    fun validateAddedNACH(response: JSONObject) {

        try {
            val errorCode = response.get("error_code")
            if (errorCode == 0) {
                val jsonData = response.getJSONObject("data")
                val pendingData: PendingData = Gson().fromJson(jsonData.toString(), PendingData::class.java)
                if (pendingData.courier_missing_cases != null && pendingData.courier_missing_cases.size > 0) {

                    // The loop compares every chip against every missing ID, so the cost is chips
                    // times missing IDs. Chips that do not match keep their current colors.
                    for (i in 0..selected_pending_nach_lists.childCount - 1) {
                        val single_chip = selected_pending_nach_lists.getChildAt(i) as Chip
                        pendingData.courier_missing_cases.forEach {
                            val singl_fb_txn_id = single_chip.text.toString()
                            if (singl_fb_txn_id.contentEquals(it)) {
                                //Mark missing case chip in red
                                single_chip.setTextColor(resources.getColor(R.color.white))
                                single_chip.setChipBackgroundColorResource(R.color.red)
                            }
                        }
                    }
                    alertConfirmInvalidNACH()

                    // Restores the button here because no create request follows on this branch.
                    create_shipment_btn.text = getString(R.string.create_shipment)
                    create_shipment_progressbar.visibility =View.GONE
                }
                else{
                    //Logical working for creating shipment
                    val jsonObject_req = JSONObject()
                    // The chip texts are read again at this point, so any chip removed while
                    // validation ran is left out.
                    val payLoadArray = JSONArray()
                    for(i in 0..selected_pending_nach_lists.childCount-1){
                        val single_chip = selected_pending_nach_lists.getChildAt(i) as Chip
                        payLoadArray.put(single_chip.text)
                    }
                    jsonObject_req.put("fb_transaction_id",payLoadArray)

                    val appPreferenceManager = AppPreferenceManager(this@PendingCasesActivity)
                    val loginResponse = appPreferenceManager.loginResponseModel
                    // The create request is sent only when the stored login has a subuser. Its
                    // fieldExecutiveTl is sent under the key exactly as it is written here.
                    if(loginResponse.data.subuser != null){
                        jsonObject_req.put("current_possession_subuser_id ",loginResponse.data.subuser.fieldExecutiveTl)
                        CreateShipmentController(this@PendingCasesActivity).requestCreateShipment(jsonObject_req)
                    }

                }
            } else {
                // Every failure path resets the button text and hides the progress bar so the user
                // can try again.
                ConstanUtilsKotlin.displaySnackbar(search_view, response.getString("info"))
                create_shipment_btn.text = getString(R.string.create_shipment)
                create_shipment_progressbar.visibility =View.GONE
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            create_shipment_btn.text = getString(R.string.create_shipment)
            create_shipment_progressbar.visibility =View.GONE
        }
    }

    //Shipment Created
    fun createShipmentResponse(response: JSONObject) {
        try {
            val errorCode = response.getInt("error_code")
            if (errorCode != 0) {
                Toast.makeText(this@PendingCasesActivity, response.getString("info"), Toast.LENGTH_SHORT).show()
            } else {
                // The whole response, not just data, is parsed into the model.
                val createShipmentResponseModel: CreateShipmentResponseModel = Gson().fromJson(response.toString(), CreateShipmentResponseModel::class.java)
                // A blank shipment code is treated as a failure and only shows a snackbar, even
                // when error_code is 0.
                if(!createShipmentResponseModel.data.shipmentDetails.shipmentCode.isBlank()){
                    val intent = Intent(this@PendingCasesActivity,CreatedShipmentDetailActivity::class.java)
                    intent.putExtra("status",createShipmentResponseModel.data.shipmentDetails.status)
                    intent.putExtra("shipment_code",createShipmentResponseModel.data.shipmentDetails.shipmentCode)
                    intent.putExtra("shipment_barcode",createShipmentResponseModel.data.shipmentDetails.shipmentBarcode)
                    startActivity(intent)
                    // finish removes this screen, so going back from the detail screen does not
                    // return to a selection that has already been shipped.
                    finish()
                }
                else{
                    ConstanUtilsKotlin.displaySnackbar(search_view, resources.getString(R.string.shipment_code_unavailable))
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


}
