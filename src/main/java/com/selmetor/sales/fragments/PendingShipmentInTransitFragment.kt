/*
 * Shows in-transit shipments as a second tab, reusing the pending tab's layout and adapter with 1
 * as the third adapter argument and with the selection controls hidden. It makes no request of its
 * own. When the tab becomes visible, it copies the list that the pending tab stored on
 * ShipmentActivity, so that list must be filled before the tab is shown.
 */
package com.selmetor.sales.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.selmetor.sales.R
import com.selmetor.sales.activities.ShipmentActivity
import com.selmetor.sales.adapter.PendingShipmentAdapter
import kotlinx.android.synthetic.main.fragment_pending_shipment.*

class PendingShipmentInTransitFragment : Fragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_pending_shipment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    pending_shipment_rc.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    pending_shipment_rc.itemAnimator = DefaultItemAnimator()
    pending_shipment_rc.setHasFixedSize(false)
    pending_shipment_rc.adapter = PendingShipmentAdapter(activity as Context, ArrayList(), 1)
    // Hides the dividers, the count label and the shipment_btn_l button row, since this tab offers
    // no selection actions.
    visibleCountParams(View.GONE)
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Runs only when the tab is both visible and resumed, and fills only an empty adapter, so
    // later tab switches keep the first list loaded. An empty stored list leaves the adapter empty
    // and shows the no-shipment message with the spinner hidden.
    if (isVisibleToUser && isResumed) {
      if (pending_shipment_rc.adapter != null && pending_shipment_rc.adapter!!.itemCount == 0) {
        if (activity != null) {
          (pending_shipment_rc.adapter as PendingShipmentAdapter).updateAdapter((activity as ShipmentActivity).mInTransitShipmentList)
          if ((activity as ShipmentActivity).mInTransitShipmentList.size == 0) {
            pb_layout.visibility = View.VISIBLE
            pb.visibility = View.GONE
            pb_txt.text = "No InTransit Shipment Found"
          }
        }
      }
    }
  }

  fun visibleCountParams(visible: Int) {
    selected_shipment_bottom_divider.visibility = visible
    selected_shipment_top_divider.visibility = visible
    selected_shipment_count.visibility = visible
    shipment_btn_l.visibility = visible
  }

}
