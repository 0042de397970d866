/*
 * Shows cross-sell appointments in a RecyclerView, one row per AppointmentsBean, and opens
 * CrossSellApplicationActivity when a row's loan-details view is tapped. The current list lives in
 * appointments: getItemCount reads its size, onBindViewHolder reads the item at each position, and
 * updateList swaps in a new list and redraws every row. Each MyViewHolder looks up its views once
 * when it is created, and onBindViewHolder then only writes text and the click listener.
 */
package com.selmetor.sales.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selmetor.sales.R
import com.selmetor.sales.activities.CrossSellApplicationActivity
import com.selmetor.sales.model.response.CrossSellTransactionResponse.DataBean.AppointmentsBean
import com.selmetor.sales.utils.ConstantUtils

class CrossSellTransactionAdapter(
    private val context: Context,
    var appointments: List<AppointmentsBean>
    ) : RecyclerView.Adapter<CrossSellTransactionAdapter.MyViewHolder>() {
    val REQUEST_PHONE_CALL = 1001
    /**
     * Sent as the "from" extra on every launch; the shown code never reassigns it.
     */
    private var from:String="cross sell"

    /**
     * Keeps the caller's list reference rather than a copy, and notifyDataSetChanged rebinds every
     * visible row with no per-item animation.
     */
    fun updateList(updateAppointments:List<AppointmentsBean>){
        this.appointments=updateAppointments
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.item_view_transaction,
            parent, false
        )
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tv_cust_name.text = (appointments[position].userDetails.firstName + " " +
                appointments[position].userDetails.lastName)
        holder.tv_number.text = (appointments[position].userDetails.mobileNumber)
        holder.tv_cross_sell_tranx_id.text = appointments[position].userReferenceNumber
        holder.tv_pickup_status.text = appointments[position].status
        // The visit date is converted from yyyy-MM-dd to dd MMM yyyy by
        // ConstantUtils.Req_Date_Req, and the visit time follows after " | ".
        holder.tv_scheduled_date.setText(ConstantUtils.Req_Date_Req(appointments[position].visitDate,"yyyy-MM-dd","dd MMM yyyy") +
                " | " + appointments[position].visitTime)

        // The address view is cleared first and written only when roomNumber is non-empty, so a
        // recycled holder does not keep the text of whichever row used it before.
        holder.tv_cust_address.text = ""
        // When roomNumber is empty, the whole address stays blank even if the other address fields
        // have values.
        if (appointments[position].address != null) {
            if (!TextUtils.isEmpty(appointments[position].address.roomNumber)) {
                holder.tv_cust_address.text = (appointments[position].address.roomNumber + " " +
                        appointments[position].address.line1 + " " + appointments[position].address.line2 + " "
                        + appointments[position].address.landmark +
                        " " + appointments[position].address.city + " " + appointments[position].address.pincode)
            }
        }
        // The lambda captures position at bind time but reads appointments when it is clicked, so
        // it uses whatever list is current then; every rebind replaces the listener.
        holder.tv_view_loan_details.setOnClickListener { view: View? ->
            val intent = Intent(context, CrossSellApplicationActivity::class.java)
            val bundle = Bundle()
            // The launch carries sourceReferenceNumber under "Fb_transaction_id", not the
            // userReferenceNumber shown in the row. The extras are nested in a Bundle under
            // "bundle", so the receiving activity must read them from there.
            bundle.putString("Fb_transaction_id",appointments[position].sourceReferenceNumber)
            bundle.putString("from",from)
            intent.putExtra("bundle",bundle)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return appointments.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_cust_name: TextView = view.findViewById(R.id.tv_cust_name)
        var tv_number: TextView = view.findViewById(R.id.tv_number)
        var tv_cross_sell_tranx_id: TextView = view.findViewById(R.id.tv_cross_sell_tranx_id)
        var tv_pickup_status: TextView = view.findViewById(R.id.tv_pickup_status)
        var tv_scheduled_date: TextView = view.findViewById(R.id.tv_scheduled_date)
        var tv_cust_address: TextView = view.findViewById(R.id.tv_cust_address)
        var tv_view_loan_details: TextView = view.findViewById(R.id.tv_view_loan_details)
    }


}
