/*
 * Collects shipment codes as removable chips and hands them to ConfirmCourierDetailActivity.
 * onCreate wires the views, starts the loading shimmer and requests the pending list.
 * getPendingCasesResponse and searchPendingCaseResponse take the JSON replies and fill the list or
 * add chips. Codes arrive three ways: by ticking a row in the pending list, by submitting a
 * 20-character query, or through a search request. The chip group selected_pending_nach_lists is
 * the shared selection state, and checkChipAlredyPresent keeps it free of duplicates. When the
 * courier screen returns RESULT_OK, this activity finishes.
 */
package com.selmetor.sales.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.adapter.ShipmentPendingCasesAdapter
import com.selmetor.sales.controller.PendingCasesController
import com.selmetor.sales.controller.SearchNACHPendingCasesController
import com.selmetor.sales.delegate.CustomShipmentPendingCaseClickedDelegate
import com.selmetor.sales.model.response.PendingShipmentDetailModel
import com.selmetor.sales.utils.ConstanUtilsKotlin
import com.selmetor.sales.utils.ConstantUtils
import com.selmetor.sales.utils.SimpleDividerItemDecoration

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_pending_cases.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PrepareShipmentActivity : AppCompatActivity(), CustomShipmentPendingCaseClickedDelegate {

    /**
     * Request code for the courier screen; onActivityResult checks it before finishing.
     */
    private val COURIER_DETAILS = 101
    /**
     * Created near the end of onCreate; the search listeners reach it through safe calls.
     */
    private var searchNACHPendingCasesController: SearchNACHPendingCasesController? = null
    /**
     * Held so apiLoader builds the loader dialog only once and can dismiss it later.
     */
    private var mLoaderAlert: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_cases)

        // initialzied toobar & its title

        setSupportActionBar(prepare_shipment_toolbar)
        assert(supportActionBar != null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        supportActionBar?.title = resources.getString(R.string.shipment_details)

        //Create Btn Title
        create_shipment_btn.text = resources.getString(R.string.next)

        // search view title

        search_view.queryHint = resources.getString(R.string.search_title_shipment)


        // pending cases message title

        prepare_shipment_msg.text = resources.getString(R.string.prepare_courier_hint)

        search_hint_custom_txt.hint = resources.getString(R.string.search_title_shipment)


        // search view clicked listener / collapsed listener / clicked listener

        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {

                if (query != null) {
                    // A 20-character query is taken as a complete shipment code and added as a
                    // chip without asking the server; any other length goes to the search request.
                    // For example, "ABC" triggers a search, while a 20-character code becomes a
                    // chip directly.
                    if (query.length==20) {

                        if (added_nach_cardview.visibility == View.GONE) {
                            added_nach_cardview.visibility = View.VISIBLE
                        }
                        checkChipAlredyPresent(query)
                        // Clears the box so the next code can be typed; passing false means the
                        // cleared text is not submitted again.
                        search_view.setQuery("", false)

                    } else {

                        search_progressbar.visibility = View.VISIBLE
                        searchNACHPendingCasesController?.requestSearchAPI(query, search_view, JSONArray())

                    }

                }
                // Returning false lets the SearchView also run its default submit handling.
                return false
            }

        })

        // Brings back the custom hint text that the click listener below hides; returning false
        // keeps the default close behaviour.
        search_view.setOnCloseListener {
            search_hint_custom_txt.visibility = View.VISIBLE
            false
        }

        // Tapping the custom layout expands the search view and hides the overlay hint so it does
        // not cover the typed text.
        search_view_custom_layout.setOnClickListener(View.OnClickListener {
            if (search_view.isIconified) {
                search_view.isIconified = false
            }
            search_hint_custom_txt.visibility = View.GONE
        })

        search_view.setOnSearchClickListener(View.OnClickListener {

            if (search_view.isIconified) {
                search_view.isIconified = false
            }
            // Collapses the app bar with animation to leave more room for the search field and
            // list.
            appbar.setExpanded(false, true)
        })


        nested_scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->

            Log.e("", "")
        })

        // initialized recyclerview

        pending_shipment_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        pending_shipment_list.setHasFixedSize(false)
        pending_shipment_list.addItemDecoration(SimpleDividerItemDecoration(this))
        // The adapter starts empty and is filled by getPendingCasesResponse; this activity is its
        // delegate for item checks.
        pending_shipment_list.adapter = ShipmentPendingCasesAdapter(this, arrayListOf(), this)

        // calling shimmer effect and calling pending cases api
        shimmerEffect(true)
        // Shimmer runs until getPendingCasesResponse or onPause stops it.
        val pendingCasesController = PendingCasesController(this)
        pendingCasesController.callPendingCasesApi()

        searchNACHPendingCasesController = SearchNACHPendingCasesController(this)


        prepare_shipment_by_scan.visibility = View.GONE

        add_pending_nach.setOnClickListener(View.OnClickListener {

            // Sends whatever is typed to search, whatever its length, unlike the submit path.
            if (search_view.query.isNotEmpty()) {
                search_progressbar.visibility = View.VISIBLE
                searchNACHPendingCasesController?.requestSearchAPI(search_view.query.toString(), search_view, JSONArray())
            } else ConstanUtilsKotlin.displaySnackbar(add_pending_nach, "Please add first Shipment Code into search")

        })


        create_shipment_btn.setOnClickListener(View.OnClickListener {

            // Without any chips the button does nothing.
            if (selected_pending_nach_lists.childCount > 0) {

                val intent = Intent(this, ConfirmCourierDetailActivity::class.java)

                val tempLisst = arrayListOf<String>()

                // Chip texts are gathered in display order; each child is cast to Chip, so the
                // group must hold only chips.
                for (i in 0..selected_pending_nach_lists.childCount - 1) {

                    tempLisst.add(((selected_pending_nach_lists.getChildAt(i)) as Chip).text.toString())

                }

                // ArrayList is Serializable; the receiving screen reads it under the key
                // "pendingShipmentList".
                intent.putExtra("pendingShipmentList", tempLisst as Serializable)

                startActivityForResult(intent, COURIER_DETAILS)
            }

        })
    }

    /**
     * Every menu item, including the home arrow, is treated as back.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        //toolbar back action
        onBackPressed()
        return true
    }

    /*Start Shimmer Effect For Loading */
    private fun shimmerEffect(isStart: Boolean) {
        if (shimmer_view_container != null) {
            // Starts only when not already running. Any other call, including a start while
            // already running, hides the container and stops the shimmer.
            if (isStart && !shimmer_view_container.isShimmerStarted) {
                shimmer_view_container.startShimmer()
                shimmer_view_container_l.visibility = View.VISIBLE
            } else {
                shimmer_view_container_l.visibility = View.GONE
                shimmer_view_container.stopShimmer()
            }
        }
    }

    /*Stop Shimmer Effect when on Pause*/
    override fun onPause() {
        shimmerEffect(false)
        super.onPause()
    }

    private fun apiLoader(isDisplay: Boolean) {

        // Creates the dialog on the first request to show. Any later call, whatever its flag,
        // takes the else branch and dismisses the existing dialog.
        if (mLoaderAlert == null && isDisplay) {
            mLoaderAlert = ConstanUtilsKotlin.loaderAlertDialog(this)
        } else {
            mLoaderAlert?.dismiss()
        }
    }



    /**
     * Ticking a row moves that shipment from the list into the chip group.
     */
    override fun onItemChecked(position: Int) {
        onExistingListItemClicked(position)
    }

    override fun onItemUnChecked(position: Int) {

    }

    private fun onExistingListItemClicked(position: Int) {
        // getItem can return null, in which case nothing changes.
        val obj = (pending_shipment_list.adapter as ShipmentPendingCasesAdapter).getItem(position)

        if (obj != null) {

            if (added_nach_cardview.visibility == View.GONE) {
                added_nach_cardview.visibility = View.VISIBLE
            }
            // Adds the chip before the row is removed; closing the chip later does not put the row
            // back.
            checkChipAlredyPresent( obj.shipmentCode)

            (pending_shipment_list.adapter as ShipmentPendingCasesAdapter).removeItem(position)
            (pending_shipment_list.adapter as ShipmentPendingCasesAdapter).notifyItemRemoved(position)
            (pending_shipment_list.adapter as ShipmentPendingCasesAdapter).notifyItemChanged(position)

            // Once the last row has moved to chips, the whole pending card is hidden.
            if ((pending_shipment_list.adapter as ShipmentPendingCasesAdapter).shipmentPendingCases.size == 0) {
                pending_shipment_card.visibility = View.GONE
            }
        }
    }

    //Pending Cases Response
    fun getPendingCasesResponse(response: JSONObject) {
        try {
            // An error_code of 0 means success; anything else shows the server's "info" text in
            // the label and a snackbar.
            if (response.get("error_code") == 0) {

                val shipmentArray = response.getJSONObject("data").getJSONArray("shipment_details")
                // Gson parses the array into models, and the spread operator turns them into a
                // List.
                val pendingShipment: List<PendingShipmentDetailModel> = listOf(*Gson().fromJson(shipmentArray.toString(), Array<PendingShipmentDetailModel>::class.java))


                if (pendingShipment.isNotEmpty()) {
                    no_pending_cases_present.visibility = View.GONE
                    (pending_shipment_list.adapter as ShipmentPendingCasesAdapter).updateAdapter(pendingShipment.toCollection(ArrayList<PendingShipmentDetailModel>()))
                }else{
                    no_pending_cases_present.visibility = View.VISIBLE
                    no_pending_cases_present.text = resources.getString(R.string.no_record_found)
                    ConstanUtilsKotlin.displaySnackbar(search_view,resources.getString(R.string.no_record_found))
                }

            } else {

                no_pending_cases_present.visibility = View.VISIBLE
                no_pending_cases_present.text = response.getString("info")
                ConstanUtilsKotlin.displaySnackbar(search_view, response.getString("info"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        shimmerEffect(false)
    }

    private fun searchViewExpand() {

    }

    private fun searchViewCollapsed() {

    }

    //Search Pending Cases Response
    fun searchPendingCaseResponse(response: JSONObject) {

        ConstantUtils.logE("response", response.toString())

        try {

            // getInt is used here, so a missing or non-numeric error_code lands in the catch
            // block.
            if (response.getInt("error_code") == 0) {

                val shipmentArray = response.getJSONObject("data").getJSONArray("shipment_details")
                val pendingShipment: List<PendingShipmentDetailModel> = listOf(*Gson().fromJson(shipmentArray.toString(), Array<PendingShipmentDetailModel>::class.java))

                if (pendingShipment.isNotEmpty()) {
                    // Every returned shipment becomes a chip unless its text is already present,
                    // so a search can add several codes at once.
                    for (shipment in pendingShipment) {

                        if (added_nach_cardview.visibility == View.GONE) {
                            added_nach_cardview.visibility = View.VISIBLE
                        }
                        checkChipAlredyPresent(shipment.shipmentCode)
                        search_view.setQuery("", false)
                    }
                } else {
                    Toast.makeText(this, resources.getString(R.string.no_record_found), Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, response.getString("info"), Toast.LENGTH_SHORT).show()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The progress bar is hidden on success, on an error code and after a parse failure alike.
        search_progressbar.visibility = View.GONE
    }

    /**
     * Builds a chip with a close icon. Closing it removes the chip by its current index in the
     * group, and removing the last chip hides the selection card.
     */
    private fun getChip(chipTxt: String): Chip {
        val chip = Chip(this)
        chip.isCloseIconVisible = true
        chip.setPadding(8, 0, 8, 0)
        chip.setOnCloseIconClickListener {
                selected_pending_nach_lists.removeViewAt(selected_pending_nach_lists.indexOfChild(chip))
                if (selected_pending_nach_lists.childCount == 0) {
                    added_nach_cardview.visibility = View.GONE
                }

        }
        chip.text = chipTxt
        return chip
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Finishes only on RESULT_OK; any other result leaves the chips in place for editing.
        if (requestCode == COURIER_DETAILS && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Compares the item with every chip's text by exact match and adds a new chip only if none
     * match. For example, with chips "A" and "B", "B" is skipped while "C" is added.
     */
    private fun checkChipAlredyPresent(item:String) {

        var isExist=false
        for(i in 0..selected_pending_nach_lists.childCount-1){
            val temp = ((selected_pending_nach_lists.getChildAt(i)) as Chip).text.toString()
            if(temp.contentEquals(item)){
                isExist = true
            }
        }
        if(!isExist){
            selected_pending_nach_lists.addView(getChip(item))
        }
    }
}
