/*
 * Shows the shipment cases that are already selected, using the same row layout as the search list
 * but starting each checkbox from the model's isSelected flag. Row and checkbox clicks toggle the
 * box once and report the adapter position to the delegate. Callers add cases with
 * updateAdapterItem and remove them with removeAdapterItem. Both change the list given to the
 * constructor in place. getItemRealPosition maps a stored newPos value back to the current index
 * after earlier removals have shifted the items.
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

class SelectedShipmentPendingCasesAdapter(
    val mContext: Context,
    var shipmentPendingCases: ArrayList<PendingShipmentDetailModel>,
    val mListener: CustomShipmentPendingCaseClickedDelegate
) :
    RecyclerView.Adapter<SelectedShipmentPendingCasesAdapter.MyViewHolder>() {
    private val TAG = "PendingCasesAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val mView = LayoutInflater.from(mContext).inflate(
            R.layout.item_prepare_shipment_pending_cases, parent,
            false
        )
        return MyViewHolder(mView)
    }

    override fun onBindViewHolder(itemView: MyViewHolder, position: Int) {
        itemView.bindItem(shipmentPendingCases[position])

    }

    /**
     * Linear scan that returns the first index whose newPos matches, or -1 when none does. For
     * example, after the item at index 0 is removed, the item whose newPos is 3 is now found at
     * index 2.
     */
    fun getItemRealPosition(newPos: Int): Int {
        for (i in 0 until shipmentPendingCases.size) {
            if (shipmentPendingCases[i].newPos == newPos) {
                return i
            }
        }
        return -1
    }

    fun getItem(position: Int): PendingShipmentDetailModel? =
        if (shipmentPendingCases.size > position) shipmentPendingCases[position]
        else null

    /**
     * Only positions below the size are removed. A negative position passes the check and throws
     * in removeAt.
     */
    fun removeAdapterItem(position: Int) {
        if (shipmentPendingCases.size > position) {
            shipmentPendingCases.removeAt(position)
            // After the removal, the item that moved into this index is also marked changed, so it
            // is bound again and its click handlers pick up its new position.
            notifyItemRemoved(position)
            notifyItemChanged(position)
        }
    }

    /**
     * Appends to the end and redraws every row, not just the new one.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateAdapterItem(courierPrndingCase: PendingShipmentDetailModel) {
        shipmentPendingCases.add(courierPrndingCase)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return shipmentPendingCases.size
    }

    /**
     * One view type per position keeps a holder tied to its row, so the checked state set in
     * bindItem is not carried into a different row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindItem(pendingShipmentDetailModel: PendingShipmentDetailModel) {

            itemView.findViewById<CheckBox>(R.id.tv_name).text =
                pendingShipmentDetailModel.shipmentCode

            itemView.findViewById<TextView>(R.id.tv_fos).text = pendingShipmentDetailModel.name

            itemView.findViewById<TextView>(R.id.tv_shipment_create_date).text =
                ConstantUtils.Req_Date_Req(
                    pendingShipmentDetailModel.shipmentCreationDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "dd-MM-yyyy hh:mm a"
                )

            itemView.findViewById<TextView>(R.id.tv_total_nach).text =
                pendingShipmentDetailModel.totalShipmentCases

            // Starts the checkbox from the model's isSelected flag. Later clicks change only the
            // view and tell the delegate; they do not write back to the model.
            itemView.findViewById<CheckBox>(R.id.tv_name).isChecked =
                pendingShipmentDetailModel.isSelected

            itemView.findViewById<LinearLayout>(R.id.ll_info).setOnClickListener {
                if (!itemView.findViewById<CheckBox>(R.id.tv_name).isChecked) {
                    itemView.findViewById<CheckBox>(R.id.tv_name).isChecked = true
                    mListener.onItemChecked(adapterPosition)
                } else {
                    itemView.findViewById<CheckBox>(R.id.tv_name).isChecked = false
                    mListener.onItemUnChecked(adapterPosition)
                }
            }

            // Undoes the automatic toggle the CheckBox has already applied, then delegates to the
            // row click. The box ends up flipped exactly once and the delegate is called exactly
            // once.
            itemView.findViewById<CheckBox>(R.id.tv_name).setOnClickListener {
                itemView.findViewById<CheckBox>(R.id.tv_name).isChecked =
                    !itemView.findViewById<CheckBox>(R.id.tv_name).isChecked

                itemView.findViewById<LinearLayout>(R.id.ll_info).performClick()
            }
        }


    }
}
