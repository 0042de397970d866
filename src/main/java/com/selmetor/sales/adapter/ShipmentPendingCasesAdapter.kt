/*
 * Shows pending shipments as checkable rows, each with a shipment code, a name, a formatted
 * creation date and a case count. Every click path ends in the row's click handler, which flips
 * the checkbox on tv_name and reports the row's adapter position to the listener as checked or
 * unchecked. The adapter keeps only a reference to the list it was given, and swaps it wholesale
 * in updateAdapter. The model's isSelected sets the checkbox on each bind, and
 * updateAdapterItemUnchecked is the only method here that writes that flag.
 */
package com.selmetor.sales.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selmetor.sales.R
import com.selmetor.sales.delegate.CustomShipmentPendingCaseClickedDelegate
import com.selmetor.sales.model.response.PendingShipmentDetailModel
import com.selmetor.sales.utils.ConstantUtils

import kotlinx.android.synthetic.main.item_prepare_shipment_pending_cases.view.*

import java.util.ArrayList

class ShipmentPendingCasesAdapter(private val mContext: Context, var shipmentPendingCases: ArrayList<PendingShipmentDetailModel>, val mListener: CustomShipmentPendingCaseClickedDelegate) : RecyclerView.Adapter<ShipmentPendingCasesAdapter.MyViewHolder>() {

    fun getItem(position: Int): PendingShipmentDetailModel? {
        // Gives null for a position at or past the end, so position 3 on a three-item list yields
        // null rather than throwing.
        return if (shipmentPendingCases.size > position) shipmentPendingCases[position] else null
    }

    fun removeItem(position: Int) {
        // Removes from the same list that getItemCount reads, so the count has already dropped by
        // one when the notifications run.
        shipmentPendingCases.removeAt(position)
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position)
        notifyItemChanged(position)
    }

    // Every position gets its own view type
    override fun getItemViewType(position: Int): Int {
        return position
    }


    fun updateAdapter(courierPrndingCases: ArrayList<PendingShipmentDetailModel>) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // it are also seen here.
        shipmentPendingCases = courierPrndingCases
        notifyDataSetChanged()
    }

    fun updateAdapterItemUnchecked(position: Int) {
        // Clears the flag on the model and rebinds that row, so bindItem reads false and unchecks
        // the box.
        shipmentPendingCases[position].isSelected = false;
        notifyItemChanged(position)
    }

    /**
     * The view type is ignored, and every row inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): MyViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_prepare_shipment_pending_cases, parent, false)


        return MyViewHolder(view)
    }

    override fun onBindViewHolder(itemView: MyViewHolder, position: Int) {
        val shipmentPendingCase = shipmentPendingCases[position]


        itemView.bindItem(shipmentPendingCase)
    }

    override fun getItemCount(): Int {
        return shipmentPendingCases.size
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItem(pendingShipmentDetailModel: PendingShipmentDetailModel) {
            with(itemView) {
                tv_name.text = pendingShipmentDetailModel.shipmentCode
                tv_fos.text = pendingShipmentDetailModel.name

                // The stored date is read as "yyyy-MM-dd HH:mm:ss" and shown as "dd-MM-yyyy
                // HH:mm", for example 2020-03-05 10:15:00 shows as 05-03-2020 10:15.
                tv_shipment_create_date.text = ConstantUtils.Req_Date_Req(pendingShipmentDetailModel.shipmentCreationDate, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm")

                tv_total_nach.text = pendingShipmentDetailModel.totalShipmentCases

                // The checkbox is set from the model on every bind, so a recycled or rebound view
                // shows the model's state, not its old one.
                tv_name.isChecked = pendingShipmentDetailModel.isSelected

                ll_info.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The box's current state picks the callback, and the listener gets the
                        // holder's current adapterPosition, not the position it was bound at.
                        when (tv_name.isChecked) {
                            false -> {
                                tv_name.isChecked = true
                                mListener.onItemChecked(adapterPosition)
                            }

                            true -> {
                                tv_name.isChecked = false
                                mListener.onItemUnChecked(adapterPosition)
                            }

                        }
                    }
                })

                // Undo the checkbox's own toggle, then let the row click handle the state
                tv_name.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        tv_name.setChecked(tv_name.isChecked() == false)
                        ll_info.performClick()
                    }
                })

                add_shipment.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Goes through tv_name's click listener, so this button ends in the same
                        // row click toggle and callback.
                        tv_name.performClick()
                    }

                })

            }
        }

    }
}
