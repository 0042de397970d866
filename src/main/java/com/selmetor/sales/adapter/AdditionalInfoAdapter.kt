/*
 * Shows a list of Action entries as rows with a display name, a status text coloured by its value,
 * and an icon, and sends each row tap through a debounced click listener to setintentdata.
 * setintentdata picks what a tap does from actionName. Login details opens EMICardDialog.
 * Reference and office address details start an activity for result from the host, cast to
 * AdditionalInfo, with fbid passed as "fb_transaction_id". context is captured in
 * onCreateViewHolder, and both binding and tap handling read it afterwards.
 */
package com.selmetor.sales.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmetor.sales.R
import com.selmetor.sales.activities.AdditionalInfo
import com.selmetor.sales.activities.AddressActivity
import com.selmetor.sales.activities.ReferenceDetailNewActivity
import com.selmetor.sales.dialog.EMICardDialog
import com.selmetor.sales.model.response.AdditionalDetailResponse.Data.Action
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConstantUtils

class AdditionalInfoAdapter(
    var dataArrayList: List<Action>?,
    fbTransactionId: String
) : RecyclerView.Adapter<AdditionalInfoAdapter.MyViewHolder>() {
    /**
     * Stays null until onCreateViewHolder runs, and setViewStatus and setintentdata dereference it
     * with !!.
     */
    private var context: Context? = null
    /**
     * Holds the list reference given at construction; the item count and binding read
     * dataArrayList instead.
     */
    var docsModel: List<Action>? = dataArrayList
    /**
     * Sent as the "fb_transaction_id" extra to both activities launched from setintentdata.
     */
    var fbid: String = fbTransactionId

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var name: TextView
        internal var ivIcon: ImageView
        internal var status: TextView

        init {
            name = view.findViewById<View>(R.id.app_name_text) as TextView
            ivIcon = view.findViewById<View>(R.id.thumbnail) as ImageView
            status = view.findViewById<View>(R.id.mobile_text) as TextView

        }

    }

    /**
     * Needs dataArrayList to be non-null whenever RecyclerView asks for the count.
     */
    override fun getItemCount(): Int {
        return dataArrayList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdditionalInfoAdapter.MyViewHolder {
        context = parent.context
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_application_status, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AdditionalInfoAdapter.MyViewHolder, position: Int) {
        // If this yields null, the holder's views keep whatever they last showed.
        val action = dataArrayList?.get(position)
        if (action != null) {
            setViewStatus(holder, action)
        }
    }

    private fun setViewStatus(
        holder: AdditionalInfoAdapter.MyViewHolder,
        model: Action
    ) {
        holder.name.text = model.displayName
        holder.status.text = model.status

        // These checks are exact and case-sensitive, unlike the ignore-case checks in
        // setintentdata; "complete" in lower case falls to the final branch and gets pendingcolor,
        // the same colour as "Pending".
        if (model.status.equals("In Process")) {
            holder.status.setTextColor(context!!.resources.getColor(R.color.inprocesscolor))
        } else if (model.status.equals("Complete")) {
            holder.status.setTextColor(context!!.resources.getColor(R.color.completedcolor))
        } else if (model.status.equals("Pending")) {
            holder.status.setTextColor(context!!.resources.getColor(R.color.pendingcolor))
        } else {
            holder.status.setTextColor(context!!.resources.getColor(R.color.pendingcolor))
        }

        // Every branch sets the same ic_documents drawable.
        when (model.actionName) {
            "login_details" -> {
                holder.ivIcon.setImageResource(R.drawable.ic_documents)

            }
            "reference_details" -> {
                holder.ivIcon.setImageResource(R.drawable.ic_documents)

            }
            "office_address_details" -> {
                holder.ivIcon.setImageResource(R.drawable.ic_documents)

            }
            else->{
                holder.ivIcon.setImageResource(R.drawable.ic_documents)

            }
        }

        holder.itemView.setSafeOnClickListener {
            setintentdata(model)

        }

    }

    // Ignores clicks arriving within defaultInterval ms of the last accepted one
    class SafeClickListener(
        private var defaultInterval: Int = 1000, private val onSafeCLick: (View) -> Unit
    ) : View.OnClickListener {
        private var lastTimeClicked: Long = 0
        override fun onClick(v: View) {

            // elapsedRealtime is monotonic, so wall-clock changes do not affect it. With the
            // default 1000 ms, taps at 5000 and 5600 ms put the second inside the window (600 <
            // 1000) and drop it, while a tap at 6100 ms is accepted (1100 ms).
            if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
                return
            }
            // Only accepted clicks move the timestamp, so dropped taps never extend the window.
            lastTimeClicked = SystemClock.elapsedRealtime()
            onSafeCLick(v)
        }
    }


    /**
     * Creates a new SafeClickListener on each call, so each bind starts a fresh debounce window
     * for that row's view.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    private fun setintentdata(model: Action) {
        // An actionName matching none of these branches makes the tap do nothing.
        when (model.actionName) {
            "login_details" -> {
                // Compares ignoring case, so a status of "complete" or "not needed" in any casing
                // suppresses the dialog.
                if (!model.status.equals(
                        ConstantUtils.COMPLETE, true
                    ) && !model.status.equals(
                        ConstantUtils.NOT_NEEDED, true
                    )
                )
                    EMICardDialog(context, AppConstants.mobileNo).show()

            }

            "reference_details" -> {
                // Launched with request code 103, while the address screen uses 102, so the two
                // results can be told apart.
                val intent = Intent(context, ReferenceDetailNewActivity::class.java)
                val bundle = Bundle()
                bundle.putString("fb_transaction_id", fbid)
                intent.putExtras(bundle)
                (context as AdditionalInfo).startActivityForResult(intent, 103)
            }
            "office_address_details" -> {
                val intent = Intent(context, AddressActivity::class.java)
                val bundle = Bundle()
                bundle.putString("fb_transaction_id", fbid)
                intent.putExtras(bundle)
                (context as AdditionalInfo).startActivityForResult(intent, 102)
            }
        }
    }
}
