/*
 * Shows DocketResponse records as RecyclerView rows, each inflated from item_dockets_shipment and
 * filled in by MyViewHolder.bindItems. How a row behaves depends on the host. fragmentIdentifier 1
 * hides the add button, and the Context's runtime type picks what a tap does. In DocketActivity
 * with identifier 0, a tap passes fbTransactionId to addDockets and drops the row locally. In
 * DisplayShipmentContents, a tap passes the id and position to removeDockets, and the button shows
 * the remove string. mDocketLists is the one list used for binding, counting and tap handling, and
 * updateAdapter replaces it and rebinds everything.
 */
package com.selmetor.sales.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmetor.sales.R
import com.selmetor.sales.activities.DisplayShipmentContents
import com.selmetor.sales.activities.DocketActivity
import com.selmetor.sales.model.response.DocketResponse
import com.selmetor.sales.utils.ConstantUtils

/**
 * fragmentIdentifier is compared only with 0 and 1. Any other value leaves the add button visible,
 * and row taps in DocketActivity then do nothing.
 */
class PendingDocketAdapter(
    val context: Context,
    var mDocketLists: ArrayList<DocketResponse>,
    val fragmentIdentifier: Int
) : RecyclerView.Adapter<PendingDocketAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(context)
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to RecyclerView.
        val shippingItem = inflater.inflate(R.layout.item_dockets_shipment, parent, false)
        return MyViewHolder(shippingItem)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val docketsItem = mDocketLists[position]
        holder.bindItems(docketsItem)
    }

    override fun getItemCount(): Int {
        return mDocketLists.size
    }

    inner class MyViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
        fun bindItems(docketResponse: DocketResponse) {

            // Each view property is set in both branches because a recycled row keeps whatever the
            // previous record set, and the blocks below follow the same rule.
            if (fragmentIdentifier == 1) {
                mView.findViewById<TextView>(R.id.add_docket).visibility = View.GONE
            } else {
                mView.findViewById<TextView>(R.id.add_docket).visibility = View.VISIBLE
            }

            // The title is set from firstName and then middleName and lastName are appended, each
            // with a leading space. For example, "A", null, "C" gives "A C". If firstName is
            // blank, the title starts empty.
            if (!docketResponse.firstName.isNullOrBlank()) {
                mView.findViewById<TextView>(R.id.dockets_title).text =
                    docketResponse.firstName
            } else {
                mView.findViewById<TextView>(R.id.dockets_title).text = ""
            }

            if (!docketResponse.middleName.isNullOrBlank()) {
                mView.findViewById<TextView>(R.id.dockets_title)
                    .append(" " + docketResponse.middleName)
            }

            if (!docketResponse.lastName.isNullOrBlank()) {
                mView.findViewById<TextView>(R.id.dockets_title)
                    .append(" " + docketResponse.lastName)
            }

            // Unlike the other text fields, fbTransactionId is assigned without a blank check.
            mView.findViewById<TextView>(R.id.dockets_id).text =
                docketResponse.fbTransactionId


            if (!docketResponse.siteName.isNullOrBlank()) {
                mView.findViewById<TextView>(R.id.site_name).text =
                    docketResponse.siteName
            } else {
                mView.findViewById<TextView>(R.id.site_name).text = ""
            }

            // Only the divider's visibility depends on siteAddress. The site_address text is
            // written only when siteAddress has text.
            if (!docketResponse.siteAddress.isNullOrBlank()) {
                mView.findViewById<View>(R.id.site_address_divider).visibility =
                    View.VISIBLE
                mView.findViewById<TextView>(R.id.site_address).text =
                    docketResponse.siteAddress
            } else {
                mView.findViewById<View>(R.id.site_address_divider).visibility =
                    View.GONE
            }

            if (!docketResponse.pendingDate.isNullOrBlank()){
                // The label is written before formatting, so if Req_Date_Req returns null, the row
                // shows just "Pending Since: " with no date.
                mView.findViewById<TextView>(R.id.pending_since).text =
                    "Pending Since: "
                val transDate = ConstantUtils.Req_Date_Req(
                    docketResponse.pendingDate,
                    "yyyy-MM-dd hh:mm:ss",
                    "dd MMM yyyy"
                )
                if (transDate != null) {
                    mView.findViewById<TextView>(R.id.pending_since).append(transDate)
                }
            } else {
                mView.findViewById<TextView>(R.id.pending_since).text = ""
            }

            if (!docketResponse.shipmentCode.isNullOrBlank()) {
                mView.findViewById<View>(R.id.shipment_code_divider).visibility =
                    View.VISIBLE
                mView.findViewById<TextView>(R.id.shipment_code).text =
                    docketResponse.shipmentCode
            } else {
                mView.findViewById<View>(R.id.shipment_code_divider).visibility =
                    View.GONE
            }

            if (!docketResponse.docketTrackingStatus.isNullOrBlank()) {
                // contentEquals is case-sensitive, so only the exact text REWORK shows the rework
                // block. Any other non-blank status hides it the same way a blank status does.
                if (docketResponse.docketTrackingStatus.contentEquals("REWORK")) {
                    mView.findViewById<View>(R.id.rework_divider).visibility =
                        View.VISIBLE
                    mView.findViewById<RelativeLayout>(R.id.rework_l).visibility =
                        View.VISIBLE
                    mView.findViewById<TextView>(R.id.rework_reason).text =
                        docketResponse.reworkReason
                    // The comment link appears only when hasComments is exactly "1". Null, blank
                    // or any other value hides it.
                    if (!docketResponse.hasComments.isNullOrBlank()) {
                        if (docketResponse.hasComments.contentEquals("1")) {
                            mView.findViewById<TextView>(R.id.rework_comment).visibility =
                                View.VISIBLE
                        } else {
                            mView.findViewById<TextView>(R.id.rework_comment).visibility =
                                View.GONE
                        }
                    } else {
                        mView.findViewById<TextView>(R.id.rework_comment).visibility =
                            View.GONE
                    }
                } else {
                    mView.findViewById<View>(R.id.rework_divider).visibility =
                        View.GONE
                    mView.findViewById<RelativeLayout>(R.id.rework_l).visibility =
                        View.GONE
                }
            } else {

                mView.findViewById<View>(R.id.rework_divider).visibility =
                    View.GONE
                mView.findViewById<RelativeLayout>(R.id.rework_l).visibility =
                    View.GONE
            }

            // The listener is replaced on every bind so that it captures this row's docketResponse
            // rather than one bound earlier to the same holder.
            mView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    val position = adapterPosition
                    if (position == RecyclerView.NO_POSITION) return
                    if (context is DocketActivity) {
                        if (fragmentIdentifier == 0) {
                            context.addDockets(
                                docketResponse.fbTransactionId
                            )
                            // adapterPosition is read once before the docket is added, and a
                            // tap on a row that has no position yet is ignored.
                            mDocketLists.removeAt(position)
                            // After notifyItemRemoved, index position refers to the next record.
                            // For example, removing index 2 of 5 shifts the old index 3 to 2, and
                            // notifyItemChanged(2) rebinds it.
                            notifyItemRemoved(position)
                            notifyItemChanged(position)
                        }
                    } else if (context is DisplayShipmentContents) {
                        // In this branch the adapter leaves mDocketLists unchanged and hands the
                        // position to DisplayShipmentContents.
                        context.removeDockets(
                            docketResponse.fbTransactionId,
                            position
                        )
                    }

                }
            })

            // Tapping the comment link acts only inside DocketActivity and does nothing in other
            // hosts.
            mView.findViewById<TextView>(R.id.rework_comment)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        if (context is DocketActivity) {
                            context.displayReworkComments(
                                docketResponse.fbTransactionId
                            )
                        }
                    }
                })

            // Only DisplayShipmentContents relabels the button. Other hosts keep the layout's own
            // text.
            if (context is DisplayShipmentContents) {
                mView.findViewById<TextView>(R.id.add_docket).text =
                    context.resources.getString(R.string.remove)
            }

            // The add/remove button triggers the same handling as tapping the row
            mView.findViewById<TextView>(R.id.add_docket).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // performClick runs the row listener set above, so the button also goes
                        // through its NO_POSITION check and host dispatch.
                        mView.performClick()
                    }
                }
            )
        }

    }

    /**
     * The list reference is swapped rather than copied, and notifyDataSetChanged rebinds every
     * visible row.
     */
    fun updateAdapter(docketsList: ArrayList<DocketResponse>) {
        this.mDocketLists = docketsList
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position becomes its own view type. onCreateViewHolder ignores viewType and
        // inflates the same layout, so the effect is that a pooled holder is reused only for the
        // same position.
        return position
    }
}
