/*
 * Shows the pending shipments in a selectable list and sends the chosen rows to a hand-over or
 * courier-detail screen. Once the view exists, hitPendingShipmentAPI shows a progress panel and
 * starts a fetch through PendingShipmentsCasesController. shipmentListResponse then parses the
 * JSON reply, fills the adapter with the PENDING entries and stores the IN_TRANSIT entries on
 * ShipmentActivity for the sibling tab. Both buttons read the isSelected flags straight from the
 * adapter's list. onActivityResult either closes the activity after a successful screen or clears
 * and reloads the list.
 */
package com.selmetor.sales.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.activities.ConfirmCourierDetailActivity
import com.selmetor.sales.activities.HandOverShipment
import com.selmetor.sales.activities.ShipmentActivity
import com.selmetor.sales.adapter.PendingShipmentAdapter
import com.selmetor.sales.controller.PendingShipmentsCasesController
import com.selmetor.sales.model.response.PendingShipmentResponseModel
import com.selmetor.sales.utils.ConstanUtilsKotlin
import kotlinx.android.synthetic.main.fragment_pending_shipment.*
import org.json.JSONObject
import java.io.Serializable

class PendingShipmentFragment : Fragment() {
  /**
   * Kept so onDetach can dismiss the controller; each fetch replaces it with a new one.
   */
  private var shipmentListFetcher: PendingShipmentsCasesController? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_pending_shipment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    pending_shipment_rc.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    pending_shipment_rc.itemAnimator = DefaultItemAnimator()
    pending_shipment_rc.setHasFixedSize(false)
    // Starting with an empty list means the click handlers and shipmentListResponse can always
    // cast the adapter; the third argument is 0 here and 1 in the in-transit tab.
    pending_shipment_rc.adapter = PendingShipmentAdapter(activity as Context, ArrayList(), 0)

    val fragmentPos = arguments?.getInt("fragmentPos")
    hitPendingShipmentAPI()
    // Keeps the selected-count row hidden until a non-zero count is supplied.
    visibleCountParams(View.GONE, 0)

    handover_btn.setOnClickListener {
      val mShipmentLists = (pending_shipment_rc.adapter as PendingShipmentAdapter).mShipmentLists
      val selectedShipmentList: ArrayList<PendingShipmentResponseModel> = ArrayList()
      // The selection is gathered from the adapter when the button is pressed, so with three rows
      // where only the second is flagged, just that row is passed on.
      for(i: Int in 0..mShipmentLists.size - 1){
        if(mShipmentLists[i].isSelected){
          selectedShipmentList.add(mShipmentLists[i])
        }
      }
      // An empty selection never starts the hand-over screen and shows a snackbar asking for one
      // instead.
      if(selectedShipmentList.size > 0){
        val intent = Intent(activity, HandOverShipment::class.java)
        val b = Bundle()
        // Sent as a parcelable list inside a bundle; request code 101 is matched in
        // onActivityResult.
        b.putParcelableArrayList("selectedShipmentsList", selectedShipmentList)
        intent.putExtras(b)
        startActivityForResult(intent, 101)
      } else {
        ConstanUtilsKotlin.displaySnackbar(handover_btn, "No Shipment Selected, Please select Shipment.")
      }
    }

    add_courier_details.setOnClickListener {
      val intent = Intent(activity, ConfirmCourierDetailActivity::class.java)
      val mShipmentLists = (pending_shipment_rc.adapter as PendingShipmentAdapter).mShipmentLists
      val selectedShipmentList: ArrayList<PendingShipmentResponseModel> = ArrayList()
      for(i: Int in 0..mShipmentLists.size - 1){
        // Unlike hand-over, selected rows with a null or blank shipmentCode are dropped, so a
        // selection made only of such rows ends in the snackbar.
        if(mShipmentLists[i].isSelected && !mShipmentLists[i].shipmentCode.isNullOrBlank()){
          selectedShipmentList.add(mShipmentLists[i])
        }
      }
      // The extra is attached before the size check, but the activity starts only when the list is
      // non-empty.
      intent.putExtra("pendingShipmentList", selectedShipmentList as Serializable)
      if(selectedShipmentList.size > 0){
        startActivityForResult(intent, 102)
      } else {
        ConstanUtilsKotlin.displaySnackbar(handover_btn, "No Shipment Selected, Please select Shipment.")
      }
    }
  }

  private fun hitPendingShipmentAPI() {
    pb_layout.visibility = View.VISIBLE
    pb_txt.text = "Fetching Pending Shipments List\nPlease wait..."

    // A new controller is built on every call, including the reload after request 103.
    shipmentListFetcher = PendingShipmentsCasesController(activity as Context)
    val params = JSONObject()
    params.put("shipment_code", "")
    params.put("search_by", "1")
    shipmentListFetcher!!.hitPendingShipmentCasesAPI(params)
  }

  fun visibleCountParams(visible: Int, count: Int) {
    selected_shipment_bottom_divider.visibility = visible
    selected_shipment_top_divider.visibility = visible
    selected_shipment_count.visibility = visible
    // A count of 0 hides the label even when visible is VISIBLE, so
    // visibleCountParams(View.VISIBLE, 0) shows only the dividers, while a count of 2 shows
    // "Selected Shipment: 2".
    if (count != 0) {
      selected_shipment_count.text = "Selected Shipment: $count"
    } else {
      selected_shipment_count.visibility = View.GONE
    }
  }

  /**
   * An error_code of 0 means data.shipment_details is read. Any other code puts the info message
   * in a snackbar and in the progress text. A reply with no error_code only hides the progress
   * panel.
   */
  fun shipmentListResponse(resultObj: JSONObject) {
    if(resultObj.has("error_code")) {
      if (resultObj["error_code"] == 0) {
        val data: JSONObject = resultObj.getJSONObject("data")
        val shipmentDetail = data.getJSONObject("shipment_details")
        if (shipmentDetail.has("PENDING")) {
          val pendingArray = shipmentDetail.getJSONArray("PENDING")
          if (pendingArray.length() > 0) {
            val mShipmentList: ArrayList<PendingShipmentResponseModel> =
              Gson().fromJson<Array<PendingShipmentResponseModel>>(pendingArray.toString(), Array<PendingShipmentResponseModel>::class.java)
                .toCollection(ArrayList())
            (pending_shipment_rc.adapter as PendingShipmentAdapter).updateAdapter(mShipmentList)
            // The panel is hidden only when pending rows arrived; otherwise it stays visible with
            // the spinner hidden and the not-available message.
            pb_layout.visibility = View.GONE
          } else {
            pb_txt.text = resources.getString(R.string.pending_cases_not_available)
            pb.visibility = View.GONE
          }
        } else {
          pb_txt.text = resources.getString(R.string.pending_cases_not_available)
          pb.visibility = View.GONE
        }
        // IN_TRANSIT is parsed whatever happened with PENDING and stored on ShipmentActivity,
        // where the in-transit tab reads it; a missing or empty array leaves the activity's list
        // unchanged.
        if (shipmentDetail.has("IN_TRANSIT")) {
          val inTransitArray = shipmentDetail.getJSONArray("IN_TRANSIT")
          if (inTransitArray.length() > 0) {
            val mShipmentList: ArrayList<PendingShipmentResponseModel> =
              Gson().fromJson<Array<PendingShipmentResponseModel>>(inTransitArray.toString(), Array<PendingShipmentResponseModel>::class.java)
                .toCollection(ArrayList())
            (activity as ShipmentActivity).mInTransitShipmentList = mShipmentList
          }
        }
      } else {
        ConstanUtilsKotlin.displaySnackbar(pending_shipment_rc, resultObj.getString("info"))
        pb_txt.text = resultObj.getString("info")
        pb.visibility = View.GONE
      }
    } else {
      pb_layout.visibility = View.GONE
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // An OK result from hand-over (101) or courier details (102) finishes the host activity; a 103
    // result, with any result code, empties the list and fetches it again.
    if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
      activity?.finish()
    } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
      activity?.finish()
    } else if (requestCode == 103 ) {
      (pending_shipment_rc.adapter as PendingShipmentAdapter).updateAdapter(ArrayList())
      hitPendingShipmentAPI()
    }
  }

  override fun onDetach() {
    // Dismisses the controller, if a fetch was started, before the fragment detaches.
    shipmentListFetcher?.dismiss()
    super.onDetach()
  }
}
