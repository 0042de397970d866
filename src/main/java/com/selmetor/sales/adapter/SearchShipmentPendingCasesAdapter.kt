/*
 * Shows the shipment cases to search in a RecyclerView: each row shows the shipment code as the
 * label of a checkbox, the name, a reformatted creation date and the total case count. Ticking a
 * row toggles its checkbox and reports the row's adapter position to the delegate as checked or
 * unchecked. The adapter keeps no selection state of its own. updateAdapter swaps in a new list
 * and redraws every row.
 */
package com.selmetor.sales.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selmetor.sales.R
import com.selmetor.sales.delegate.CustomShipmentPendingCaseClickedDelegate
import com.selmetor.sales.model.response.PendingShipmentDetailModel
import com.selmetor.sales.utils.ConstantUtils

import java.util.ArrayList

class SearchShipmentPendingCasesAdapter(
    val mContext: Context,
    var shipmentPendingCases: ArrayList<PendingShipmentDetailModel>,
    val mListener: CustomShipmentPendingCaseClickedDelegate,
) :
    RecyclerView.Adapter<SearchShipmentPendingCasesAdapter.MyViewHolder>() {

    /**
     * Replaces the list reference rather than copying items, so later changes the caller makes to
     * the passed list show up here on the next bind.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateAdapter(courierPrndingCases: ArrayList<PendingShipmentDetailModel>) {
        this.shipmentPendingCases = courierPrndingCases
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val mView = LayoutInflater.from(mContext).inflate(
            R.layout.item_prepare_shipment_pending_cases, parent,
            false
        )
        return MyViewHolder(mView)
    }

    override fun onBindViewHolder(view: MyViewHolder, position: Int) {
        view.bindItem(shipmentPendingCases[position])
    }

    /**
     * Returns null only for positions at or past the end of the list; a negative position still
     * reaches the list and throws.
     */
    fun getItem(position: Int): PendingShipmentDetailModel? =
        if (shipmentPendingCases.size > position) shipmentPendingCases[position]
        else null

    override fun getItemCount(): Int {
        return shipmentPendingCases.size
    }

    /**
     * Each position gets its own view type, so RecyclerView keeps a separate holder pool per row
     * and does not reuse one row's holder for another position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {

        fun bindItem(pendingShipmentDetailModel: PendingShipmentDetailModel) {

            itemView.findViewById<CheckBox>(R.id.tv_name).text =
                pendingShipmentDetailModel.shipmentCode

            itemView.findViewById<TextView>(R.id.tv_fos).text = pendingShipmentDetailModel.name

            // Converts the stored 24-hour "yyyy-MM-dd HH:mm:ss" text into a day-first, 12-hour
            // form with an AM/PM marker.
            itemView.findViewById<TextView>(R.id.tv_shipment_create_date).text =
                ConstantUtils.Req_Date_Req(
                    pendingShipmentDetailModel.shipmentCreationDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "dd-MM-yyyy hh:mm a"
                )

            itemView.findViewById<TextView>(R.id.tv_total_nach).text =
                pendingShipmentDetailModel.totalShipmentCases

            // The whole row acts as the toggle: it flips the checkbox and then reports the new
            // state, so the delegate call always matches what the checkbox now shows.
            view.findViewById<LinearLayout>(R.id.ll_info).setOnClickListener {
                if (!view.findViewById<CheckBox>(R.id.tv_name).isChecked) {
                    view.findViewById<CheckBox>(R.id.tv_name).isChecked = true
                    mListener.onItemChecked(adapterPosition)
                } else {
                    view.findViewById<CheckBox>(R.id.tv_name).isChecked = false
                    mListener.onItemUnChecked(adapterPosition)
                }
            }

            // A CheckBox flips itself before this listener runs, so the first step undoes that
            // flip and the row click then does the real toggle. For example, unchecked goes to
            // checked, back to unchecked, then to checked with one onItemChecked call.
            view.findViewById<CheckBox>(R.id.tv_name).setOnClickListener {
                view.findViewById<CheckBox>(R.id.tv_name).isChecked =
                    !view.findViewById<CheckBox>(R.id.tv_name).isChecked

                view.findViewById<LinearLayout>(R.id.ll_info).performClick()
            }
        }


    }
}
