/*
 * Shows the in-transit dockets in a list, using a shared pending-docket layout whose selection and
 * shipment-creation controls are hidden here. When the page becomes visible while resumed and the
 * list is still empty, it shows a progress panel and starts a fetch through
 * PendingDocketCasesController with argument 1. The result comes back through docketListResponse,
 * which parses the TRANSIT array with Gson and passes it to the adapter. addDockets keeps a chip
 * group of unique IDs with a running count label, and each chip's close icon removes that chip.
 * The controller is kept in a field so that onDetach can dismiss it.
 */
package com.selmetor.sales.fragments

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.adapter.PendingDocketAdapter
import com.selmetor.sales.controller.PendingDocketCasesController
import com.selmetor.sales.model.response.DocketResponse
import com.selmetor.sales.utils.ConstanUtilsKotlin
import org.json.JSONObject

class PendingDocketInTransitFragment : Fragment() {

    /**
     * Null until the first fetch, and replaced by a new controller on every fetch, so onDetach
     * only dismisses the most recent one.
     */
    private var docketsListFetch :PendingDocketCasesController?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pending_docket, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.pending_dockets_rc).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.pending_dockets_rc).itemAnimator =
            DefaultItemAnimator()
        //the list height is not fixed, so it follows the data it holds
        requireView().findViewById<RecyclerView>(R.id.pending_dockets_rc).setHasFixedSize(false)

        //set the adapter
        requireView().findViewById<RecyclerView>(R.id.pending_dockets_rc).adapter =
            PendingDocketAdapter(activity as Context, arrayListOf(), 1)
        //to hide all selection related view from this screen
        requireView().findViewById<View>(R.id.create_docket_top_divider).visibility =View.GONE
        requireView().findViewById<RelativeLayout>(R.id.create_docket_opt).visibility =View.GONE
        requireView().findViewById<View>(R.id.create_docket_bottom_divider).visibility =View.GONE
        requireView().findViewById<LinearLayout>(R.id.added_docket_chip_l).visibility =View.GONE
        requireView().findViewById<Button>(R.id.create_shipment_btn).visibility =View.GONE

    }

    /**
     * isResumed is checked before requireView() because requireView() throws if this is called
     * before the view exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {

            // A fetch runs only while the adapter is empty, so returning to a loaded page does not
            // fetch again. An empty TRANSIT result leaves itemCount at 0, so the next visit
            // fetches again.
            if (requireView().findViewById<RecyclerView>(R.id.pending_dockets_rc).adapter != null && requireView().findViewById<RecyclerView>(
                    R.id.pending_dockets_rc
                ).adapter!!.itemCount == 0
            ) {

                requireView().findViewById<RelativeLayout>(R.id.pb_layout).visibility =
                    View.VISIBLE
                val prgrsBar = requireView().findViewById<ProgressBar>(R.id.pb)
                // The error branch of docketListResponse hides the bar but leaves the panel
                // visible, so the bar is shown again before a retry.
                if (prgrsBar.visibility == View.GONE) {
                    prgrsBar.visibility = View.VISIBLE
                }
                requireView().findViewById<TextView>(R.id.pb_txt).text =
                    "Fetching InTransit List\nPlease wait..."

                docketsListFetch= PendingDocketCasesController(activity as Context)
                docketsListFetch!!.hitPendingCasesAPI(1)

            }
        }
    }

    fun addDockets(fbTransactionId: String) {

        // The group is shown when the first ID is added. The close handler in getChip hides it
        // again once the last chip is removed.
        if (requireView().findViewById<ChipGroup>(R.id.added_docket_chips).visibility == View.GONE) {
            requireView().findViewById<ChipGroup>(R.id.added_docket_chips).visibility =
                View.VISIBLE
        }
        checkChipAlredyPresent(fbTransactionId)



    }

    private fun checkChipAlredyPresent(item :String){


        var chipPreAdded = false
        // The range runs from 0 to childCount minus 1, so an empty group gives 0..-1, which runs
        // no iterations. Every child is cast to Chip, and the match must be exact and
        // case-sensitive.
        for (i in 0..requireView().findViewById<ChipGroup>(R.id.added_docket_chips).childCount.minus(
            1
        )) {

            val chip: Chip =
                requireView().findViewById<ChipGroup>(R.id.added_docket_chips).getChildAt(
                    i
                ) as Chip

            val textChip = chip.text.toString()
            if (textChip.contentEquals(item)) {
                chipPreAdded = true
            }

        }
        // An ID that is already present changes nothing. Otherwise the label is left-aligned and
        // shows the selected string plus the new count, so a third chip gives ": 3" after that
        // string.
        if (!chipPreAdded) {
            requireView().findViewById<ChipGroup>(R.id.added_docket_chips)
                .addView(getChip(item))
            requireView().findViewById<TextView>(R.id.added_docket_counts).gravity =
                Gravity.LEFT
            requireView().findViewById<TextView>(R.id.added_docket_counts).text =
                resources.getString(R.string.selected) + ": " + requireView().findViewById<ChipGroup>(
                    R.id.added_docket_chips
                ).childCount
        }
    }

    private fun getChip(chipTxt: String): Chip {
        val chip = Chip(activity)
        chip.isCloseIconVisible = true
        chip.setPadding(8, 0, 8, 0)
        // The index is looked up when the icon is clicked, not when the chip is created, because
        // removing earlier chips shifts the positions.
        chip.setOnCloseIconClickListener {
            requireView().findViewById<ChipGroup>(R.id.added_docket_chips).removeViewAt(
                requireView().findViewById<ChipGroup>(R.id.added_docket_chips).indexOfChild(chip)
            )
            requireView().findViewById<TextView>(R.id.added_docket_counts).text =
                resources.getString(R.string.selected) + ": " + requireView().findViewById<ChipGroup>(
                    R.id.added_docket_chips
                ).childCount
            // Removing the last chip reverses what addDockets set up: the label is centred with
            // the hint text and the group is hidden.
            if (requireView().findViewById<ChipGroup>(R.id.added_docket_chips).childCount == 0) {

                requireView().findViewById<TextView>(R.id.added_docket_counts).gravity =
                    Gravity.CENTER
                requireView().findViewById<TextView>(R.id.added_docket_counts).text =
                    getString(R.string.selected_shipment_hint)

                if (requireView().findViewById<ChipGroup>(R.id.added_docket_chips).visibility == View.VISIBLE) {
                    requireView().findViewById<ChipGroup>(R.id.added_docket_chips).visibility =
                        View.GONE
                }
            }
        }
        chip.text = chipTxt

        return chip
    }
    /**
     * Receives the fetch result and handles three cases: error_code equal to 0, any other
     * error_code, or no error_code at all.
     */
    fun docketListResponse(resultObj: JSONObject) {
        if(resultObj.has("error_code")){
            // The boxed value is compared with equals, so only an Int 0 counts as success. A Long
            // or the string "0" falls to the else branch.
            if (resultObj["error_code"] == 0) {

                // Each step throws JSONException if data, docket_details or TRANSIT is missing.
                val pendingDocket =
                    resultObj.getJSONObject("data").getJSONObject("docket_details").getJSONArray(
                        "TRANSIT"
                    )

                // An empty array leaves the adapter's current rows as they are, but the progress
                // panel is still hidden below.
                if (pendingDocket.length() > 0) {
                    //get All updated list
                    val dockets = Gson().fromJson(
                        pendingDocket.toString(),
                        Array<DocketResponse>::class.java
                    )
                    val docketsList = dockets.toCollection(ArrayList())
                    //update the adapter
                    (requireView().findViewById<RecyclerView>(R.id.pending_dockets_rc).adapter as PendingDocketAdapter).updateAdapter(
                        docketsList
                    )
                }
                requireView().findViewById<RelativeLayout>(R.id.pb_layout).visibility = View.GONE
            } else {
                // On failure the panel stays visible with its bar hidden, and the info text
                // replaces the loading message. A snackbar attached to the chip group shows the
                // same text.
                ConstanUtilsKotlin.displaySnackbar(
                    requireView().findViewById<ChipGroup>(R.id.added_docket_chips),
                    resultObj.getString("info")
                )
                requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.pb_txt).text = resultObj.getString("info")
            }
        }else {
            // A response without error_code just closes the panel and shows no message.
            requireView().findViewById<RelativeLayout>(R.id.pb_layout).visibility = View.GONE
        }
    }

    override fun onDetach() {

        // Dismissing the controller before super.onDetach lets it clean up while the activity is
        // still attached.
        if(docketsListFetch!=null){
            docketsListFetch!!.dismiss()
        }

        super.onDetach()
    }


}
