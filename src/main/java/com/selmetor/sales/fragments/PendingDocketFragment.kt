/*
 * Lists pending and rework dockets from a fetch started in onViewCreated, and lets the user gather
 * transaction ids as removable chips before requesting a shipment for them. The chip group is the
 * shared state: its children hold the chosen ids, and the counter text, its gravity and the
 * group's visibility all follow its child count. Ids come in through addDockets or from the
 * AddDockets screen via onActivityResult, and both paths pass through checkChipAlredyPresent.
 * Replies come back through the public methods docketListResponse, createShipmentResponse,
 * getDocketReworkCommentsResponse and dismissProgress. The comments dialog keeps its builder and
 * views in fields until its OK button clears them.
 */
package com.selmetor.sales.fragments

import android.app.Activity
import android.content.Intent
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
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.activities.AddDockets
import com.selmetor.sales.activities.CreatedShipmentDetailActivity
import com.selmetor.sales.adapter.DocketCommentsAdapter
import com.selmetor.sales.adapter.PendingDocketAdapter
import com.selmetor.sales.controller.CreateShipmentController
import com.selmetor.sales.controller.DocketCommentsController
import com.selmetor.sales.controller.PendingDocketCasesController
import com.selmetor.sales.model.response.CreateShipmentResponseModel
import com.selmetor.sales.model.response.DocketCommentsModel
import com.selmetor.sales.model.response.DocketResponse
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.ConstanUtilsKotlin
import com.selmetor.sales.utils.SimpleDividerItemDecoration

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PendingDocketFragment : Fragment() {
    /**
     * Created in onViewCreated and kept so that onDetach can dismiss it.
     */
    private var docketsListFetch: PendingDocketCasesController? = null
    /**
     * Non-null only from displayReworkComments until the dialog's OK button is pressed.
     * getDocketReworkCommentsResponse checks it to decide whether a reply still has a list to
     * fill.
     */
    private var commentsAlertDialog: AlertDialog.Builder? = null
    /**
     * This view and mCommentsPB come from the alert_comments layout and are cleared together with
     * the builder.
     */
    private var mCommentsRC: RecyclerView? = null
    private var mCommentsPB: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pending_docket, container, false)
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts with an empty list, so nothing is shown until docketListResponse
        // hands it parsed dockets.
        requireView().findViewById<RecyclerView>(
                R.id.pending_dockets_rc).layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
        )
        requireView().findViewById<RecyclerView>(
                R.id.pending_dockets_rc).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(
                R.id.pending_dockets_rc).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(
                R.id.pending_dockets_rc).adapter = PendingDocketAdapter(requireActivity(), ArrayList(), 0)
        val bundle: Bundle? = arguments
        // This is null when the fragment has no arguments. It is 0 when the bundle exists but
        // lacks the key. Either value is passed unchanged to hitPendingCasesAPI.
        val pos: Int? = bundle?.getInt("fragmentPos")
        requireView().findViewById<View>(R.id.create_docket_top_divider).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(
                R.id.create_docket_opt).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.create_docket_bottom_divider).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.added_docket_chip_l).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.create_shipment_btn).visibility = View.VISIBLE
        // Request code 101 must match the check in onActivityResult, or the returned ids are
        // ignored.
        requireView().findViewById<RelativeLayout>(R.id.create_docket_opt).setOnClickListener {
            val createShipmentIntent =
                    Intent(context, AddDockets::class.java)
            startActivityForResult(
                    createShipmentIntent,
                    101
            )
        }
        // The overlay stays up until docketListResponse hides it. On an error reply it stays
        // visible and shows the error text in place of the spinner.
        requireView().findViewById<RelativeLayout>(R.id.pb_layout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(
                R.id.pb_txt).text = "Fetching Pending/Rework List\nPlease wait..."
        docketsListFetch = PendingDocketCasesController(requireActivity())
        docketsListFetch!!.hitPendingCasesAPI(pos)
        requireView().findViewById<Button>(R.id.create_shipment_btn).setOnClickListener(View.OnClickListener {
            if (requireView().findViewById<ChipGroup>(
                            R.id.added_docket_chips).childCount > 0) {
                val createShipmentRequest = JSONObject()
                val jArr = JSONArray()
                // The range runs from 0 to childCount minus 1. For example, three chips give
                // indices 0, 1 and 2, and an array of three ids in chip order. An empty group
                // never gets here, because of the check above.
                for (i in 0..requireView().findViewById<ChipGroup>(
                        R.id.added_docket_chips).childCount - 1) {
                    jArr.put(
                            requireView().findViewById<ChipGroup>(R.id.added_docket_chips).getChildAt(i)
                                    .let { (it as Chip).text }
                    )
                }
                createShipmentRequest.put(
                        "fb_transaction_id",
                        jArr
                )
                // The login model is read from preferences on each click. When it has no subuser,
                // the click does nothing and shows no message.
                val prefManager = AppPreferenceManager(activity)
                // The shipment is only requested when the logged-in user has a subuser
                if ((prefManager.loginResponseModel
                            ).data.subuser != null) {
                    createShipmentRequest.put(
                            "current_possession_subuser_id ",
                            (prefManager.loginResponseModel).data!!.subuser!!.fieldExecutiveTl
                    )
                    // The reply is not handled in this method.
                    CreateShipmentController(requireActivity())
                            .requestCreateShipment(
                            createShipmentRequest
                    )
                }
            } else {
                ConstanUtilsKotlin.displaySnackbar(
                        requireView().findViewById<Button>(
                                R.id.create_shipment_btn),
                        "No docket added"
                )
            }
        })
    }

    fun addDockets(fbTransactionId: String) {
        if (requireView().findViewById<ChipGroup>(R.id.added_docket_chips).visibility == View.GONE) {
            requireView().findViewById<ChipGroup>(R.id.added_docket_chips).visibility = View.VISIBLE
        }
        checkChipAlredyPresent(fbTransactionId)
    }

    /**
     * Scans every chip and compares its text exactly. For example, with chips "A" and "B", adding
     * "B" adds nothing and leaves the counter at 2. Adding "C" appends a third chip and sets the
     * counter to 3.
     */
    private fun checkChipAlredyPresent(chipName: String) {
        var alreadyExist = false
        for (i in 0..requireView().findViewById<ChipGroup>(R.id.added_docket_chips).childCount - 1) {
            val txt: String = requireView().findViewById<ChipGroup>(R.id.added_docket_chips).getChildAt(i)
                    .let { (it as Chip).text }.toString()
            if (txt.contentEquals(chipName)) {
                alreadyExist = true
            }
        }
        if (!alreadyExist) {
            requireView().findViewById<ChipGroup>(R.id.added_docket_chips)
                    .addView(getChip(chipName))
            // Left alignment marks a non-empty selection. The close listener in getChip switches
            // back to centred hint text when the last chip goes.
            requireView().findViewById<TextView>(
                    R.id.added_docket_counts).gravity = Gravity.LEFT
            // The counter is the selected string resource, then ": ", then the current child
            // count.
            requireView().findViewById<TextView>(R.id.added_docket_counts).text = (resources.getString(
                    R.string.selected) + ": " + requireView().findViewById<ChipGroup>(R.id.added_docket_chips).childCount)
        }
    }

    /**
     * Builds a closable chip whose close listener captures this chip and looks up its index only
     * at click time. Removing an earlier chip shifts the positions, so an index stored at creation
     * time would go stale.
     */
    private fun getChip(chipTxt: String): Chip {
        val chip = Chip(activity)
        chip.isCloseIconVisible = true
        // View.setPadding takes pixels, not density-independent units.
        chip.setPadding(8, 0, 8, 0)
        chip.setOnCloseIconClickListener {
            requireView().findViewById<ChipGroup>(R.id.added_docket_chips)
                    .removeViewAt(
                    requireView().findViewById<ChipGroup>(R.id.added_docket_chips)
                            .indexOfChild(chip)
            )
            // This reverses what adding does. The counter is recounted, and at zero the hint text,
            // centring and a hidden group are restored.
            requireView().findViewById<TextView>(R.id.added_docket_counts).text = (resources.getString(
                    R.string.selected) + ": " + requireView().findViewById<ChipGroup>(R.id.added_docket_chips).childCount)
            if (requireView().findViewById<ChipGroup>(R.id.added_docket_chips).childCount == 0) {
                requireView().findViewById<TextView>(
                        R.id.added_docket_counts).gravity = Gravity.CENTER
                requireView().findViewById<TextView>(R.id.added_docket_counts).text = getString(
                        R.string.selected_shipment_hint
                )
                if (requireView().findViewById<ChipGroup>(R.id.added_docket_chips).visibility == View.VISIBLE) {
                    requireView().findViewById<ChipGroup>(R.id.added_docket_chips).visibility = View.GONE
                }
            }
        }
        chip.text = chipTxt
        return chip
    }

    /**
     * Only data.docket_details.REWORK is read. getJSONObject and getJSONArray throw JSONException
     * when a key is missing, and nothing in this method catches it.
     */
    fun docketListResponse(resultObj: JSONObject) {
        if (resultObj.has("error_code")) {
            if (resultObj["error_code"] == 0) {
                val created = resultObj.getJSONObject("data").getJSONObject("docket_details")
                        .getJSONArray("REWORK")
                // An empty array leaves the adapter's current list as it is, but the overlay is
                // still hidden below.
                if (created.length() > 0) {
                    val dockets = Gson().fromJson<Array<DocketResponse>>(
                            created.toString(),
                            Array<DocketResponse>::class.java
                    ).toCollection(ArrayList())
                    (requireView().findViewById<RecyclerView>(
                            R.id.pending_dockets_rc).adapter as PendingDocketAdapter).updateAdapter(dockets)
                }
                requireView().findViewById<RelativeLayout>(R.id.pb_layout).visibility = View.GONE
            } else {
                // On an error code, the server's info text goes both to a snackbar and into the
                // overlay, and the spinner is hidden.
                requireView().findViewById<ChipGroup>(R.id.added_docket_chips).let {
                    ConstanUtilsKotlin.displaySnackbar(
                            it,
                            resultObj.getString("info")
                    )
                }
                requireView().findViewById<TextView>(R.id.pb_txt).text = resultObj.getString("info")
                requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
            }
        } else {
            // A reply with no error_code just hides the overlay, with no message.
            requireView().findViewById<RelativeLayout>(R.id.pb_layout).visibility = View.GONE
        }
    }

    override fun onDetach() {
        // The fetch controller is dismissed before the fragment lets go of its activity.
        docketsListFetch?.dismiss()
        super.onDetach()
    }

    /**
     * A null response gives null from the safe call, so it falls to the else branch. A missing key
     * throws JSONException, which is only printed.
     */
    fun createShipmentResponse(response: JSONObject?) {
        try {
            if (response?.getInt("error_code") == 0) {
                val shipmentResponse = Gson().fromJson(
                    response.toString(),
                        CreateShipmentResponseModel::class.java
                )
                // A blank shipment code keeps the user here with a snackbar, instead of opening
                // the detail screen.
                if (shipmentResponse.data.shipmentDetails.shipmentCode.isNotBlank()) {
                    val shipmentIntent = Intent(activity, CreatedShipmentDetailActivity::class.java)
                    shipmentIntent.putExtra("status", shipmentResponse.data.shipmentDetails.status)
                    shipmentIntent.putExtra("shipment_code", shipmentResponse.data.shipmentDetails.shipmentCode)
                    shipmentIntent.putExtra("shipment_barcode", shipmentResponse.data.shipmentDetails.shipmentBarcode)
                    startActivity(shipmentIntent)
                    // The host activity is finished after the detail screen starts, so it is not
                    // left beneath it.
                    activity?.finish()
                } else {
                    ConstanUtilsKotlin.displaySnackbar(
                            requireView().findViewById(R.id.pending_dockets_rc),
                            resources.getString(
                                    R.string.shipment_code_unavailable
                            )
                    )
                }
            } else {
                Toast.makeText(
                    activity,
                        response?.getString("info"),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    /**
     * Builds a new dialog on each call, shows it with its spinner, and then asks for the comments.
     * getDocketReworkCommentsResponse fills the list later. Does nothing while the fragment has no
     * activity.
     */
    fun displayReworkComments(fbTransactionId: String) {
        if (activity != null) {
            commentsAlertDialog = AlertDialog.Builder(activity!!)
            // The dialog cannot be cancelled, so the OK button is the only way to close it. That
            // button is the only place that clears the fields.
            commentsAlertDialog!!.setCancelable(false)
            commentsAlertDialog!!.setTitle("Comments")
            val view: View = LayoutInflater.from(activity).inflate(R.layout.alert_comments, null)
            commentsAlertDialog!!.setView(view)
            mCommentsRC = view.findViewById(R.id.alert_comments_rc)
            mCommentsPB = view.findViewById(R.id.alert_comments_pb)
            mCommentsRC!!.layoutManager = LinearLayoutManager(
                    activity,
                    LinearLayoutManager.VERTICAL,
                    false
            )
            mCommentsRC!!.itemAnimator = DefaultItemAnimator()
            mCommentsRC!!.addItemDecoration(SimpleDividerItemDecoration(activity!!))
            mCommentsRC!!.setHasFixedSize(false)
            // The adapter starts empty and is filled in place when the reply arrives.
            mCommentsRC!!.adapter = DocketCommentsAdapter(requireActivity(), ArrayList())
            commentsAlertDialog!!.setPositiveButton(
                    resources.getString(R.string.ok)
            ) { dialog, _ ->
                dialog.dismiss()
                // Clearing the builder makes a reply that arrives after closing get parsed but
                // never shown.
                commentsAlertDialog = null
                mCommentsPB = null
                mCommentsRC = null
            }
            // The views were taken from the inflated layout before show(), so the spinner can be
            // switched on right after.
            commentsAlertDialog!!.show()
            mCommentsPB!!.visibility = View.VISIBLE
            DocketCommentsController(requireActivity())
                    .docketCommentsAPI(
                    fbTransactionId
            )
        }
    }

    fun getDocketReworkCommentsResponse(response: JSONObject?) {
        try {
            if (response?.getInt("error_code") == 0) {
                val jsonArray = response.getJSONObject("data").getJSONArray("docket_comments")
                val dockets: ArrayList<DocketCommentsModel> =
                        Gson().fromJson<Array<DocketCommentsModel>>(
                        jsonArray.toString(),
                                Array<DocketCommentsModel>::class.java
                ).toCollection(ArrayList())
                // The dialog was closed before the reply came, so the parsed comments are dropped.
                if (commentsAlertDialog != null) {
                    mCommentsPB?.visibility = View.GONE
                    mCommentsRC?.visibility = View.VISIBLE
                    mCommentsRC?.let { (it.adapter as DocketCommentsAdapter).updateAdapter(dockets) }
                }
            } else {
                Toast.makeText(
                    activity,
                        response?.getString("info"),
                    Toast.LENGTH_SHORT
                ).show()
                // On an error, the dialog stays open with an empty list and no spinner.
                mCommentsPB?.visibility = View.GONE
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
            // A JSON failure is only printed, and the spinner is hidden so the dialog does not
            // keep loading.
            mCommentsPB?.visibility = View.GONE
        }
    }

    fun dismissProgress(message: String?) {
        // A null or blank message is replaced with the generic something_went_wrong text.
        if (message.isNullOrBlank()) {
            Toast.makeText(activity, resources.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT)
                    .show()
        } else {
            Toast.makeText(
                activity,
                    message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The !! throws a NullPointerException when the result has no addedChipsList
                // extra.
                val fbTransIds: ArrayList<String> = data.getStringArrayListExtra("addedChipsList")!!
                // The group is revealed only for a non-empty list. Each id then passes the
                // duplicate check, so returning ["A", "A"] adds one chip and sets the counter to
                // 1.
                if (fbTransIds.size > 0) {
                    if (requireView().findViewById<ChipGroup>(
                                    R.id.added_docket_chips).visibility == View.GONE) {
                        requireView().findViewById<ChipGroup>(
                            R.id.added_docket_chips).visibility =
                                View.VISIBLE
                    }
                }
                for (item: String in fbTransIds) {
                    checkChipAlredyPresent(item)
                }
            }
        }
    }
}
