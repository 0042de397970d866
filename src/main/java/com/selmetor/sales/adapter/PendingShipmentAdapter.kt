/*
 * Shows pending shipments as RecyclerView rows, each filled from one PendingShipmentResponseModel
 * by MyViewHolder.bindItems. A checkbox click writes the selection back into the model list and
 * reports a running selected count to a hosting ShipmentActivity. A contents link opens
 * DisplayShipmentContents for the tapped shipment. fragmentIdentifier runs through both paths: a
 * value of 1 hides the checkbox and the attach prompt, and it is forwarded as the "tag" extra.
 * updateAdapter swaps the whole list and redraws every row.
 */
package com.selmetor.sales.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.selmetor.sales.R
import com.selmetor.sales.activities.DisplayShipmentContents
import com.selmetor.sales.activities.ShipmentActivity
import com.selmetor.sales.model.response.PendingShipmentResponseModel
import com.selmetor.sales.utils.ConstantUtils

/**
 * The contents link casts context to Activity, so the context must be an Activity for it to work;
 * checkbox handling further requires it to be a ShipmentActivity.
 */
class PendingShipmentAdapter(
    val context: Context,
    var mShipmentLists: ArrayList<PendingShipmentResponseModel>,
    val fragmentIdentifier: Int
) : RecyclerView.Adapter<PendingShipmentAdapter.MyViewHolder>() {


    /**
     * Running number of ticked rows, shared by all holders; each checkbox click moves it by one,
     * and updateAdapter leaves it unchanged.
     */
    var count = 0


    /**
     * The list is kept by reference, not copied, so later checkbox clicks write isSelected into
     * the caller's own objects.
     */
    fun updateAdapter(shipmentList: ArrayList<PendingShipmentResponseModel>) {
        this.mShipmentLists = shipmentList
        notifyDataSetChanged()
    }

    /**
     * Every position gets its own view type, so a holder is reused only for the same position;
     * after updateAdapter that position may hold another shipment, so bindItems clears blank fields.
     */
    override fun getItemViewType(position: Int): Int {

        return position

    }

    /**
     * viewType is ignored here; every row inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendingShipmentAdapter.MyViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_shipment, parent, false)


        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: PendingShipmentAdapter.MyViewHolder, position: Int) {
        holder.bindItems(mShipmentLists[position])
    }

    override fun getItemCount(): Int {
        return mShipmentLists.size
    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(shipmentResponse: PendingShipmentResponseModel) {


            if (!shipmentResponse.shipmentCode.isNullOrBlank())
            {
                itemView.findViewById<TextView>(R.id.item_shipment_code).text =
                    shipmentResponse.shipmentCode
            } else {
                itemView.findViewById<TextView>(R.id.item_shipment_code).text = ""
            }

            if (!shipmentResponse.shipmentBarcode.isNullOrBlank()) {
                itemView.findViewById<TextView>(R.id.item_shipment_barcode).text =
                    shipmentResponse.shipmentBarcode }

            else {
                // From API level N the two-argument fromHtml is used with flag 0; earlier levels
                // fall back to the one-argument form, and both branches render the same grey "Not
                // Present" label.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    itemView.findViewById<TextView>(R.id.item_shipment_barcode).text =
                        Html.fromHtml("<font color='#757575'>Not Present   </font>")
                    // Outside fragment 1, a blue attach prompt from string resources is appended
                    // after the grey label.
                    if (fragmentIdentifier != 1)
                    {
                        itemView.findViewById<TextView>(R.id.item_shipment_barcode).append(Html.fromHtml("<font color='#2B6CCD'>"+ context.resources.getString(R.string.attach)+"</font>",0))
                    }
                }
                else {
                    itemView.findViewById<TextView>(R.id.item_shipment_barcode).text =
                        Html.fromHtml("<font color='#757575'>Not Present   </font>")
                    if (fragmentIdentifier != 1)
                    {
                        itemView.findViewById<TextView>(R.id.item_shipment_barcode).append(Html.fromHtml("<font color='#2B6CCD'>"+ context.resources.getString(R.string.attach)+"</font>"))
                    }
                }

                // This listener is attached only when the barcode is missing, and a tap on it just
                // shows a toast.
                itemView.findViewById<TextView>(R.id.item_shipment_barcode).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View?) {
                        Toast.makeText(context,"Coming Soon..", Toast.LENGTH_SHORT).show()


                    }
                })
            }

            // The stored value is reformatted from "yyyy-MM-dd hh:mm:ss" to "dd MMM yyyy"; if
            // Req_Date_Req throws, the failure is only logged and the text is not assigned.
            if (!shipmentResponse.shipmentCreationDate.isNullOrBlank()) {

                try {
                    itemView.findViewById<TextView>(R.id.item_shipment_created_date).text =
                        ConstantUtils.Req_Date_Req(
                            shipmentResponse.shipmentCreationDate,
                            "yyyy-MM-dd hh:mm:ss",
                            "dd MMM yyyy"
                        )
                }
                catch (e:java.lang.Exception)
                {
                    e.printStackTrace()
                }

           } else {
                itemView.findViewById<TextView>(R.id.item_shipment_created_date).text = ""
           }

            if (!shipmentResponse.totalDocketCases.isNullOrBlank())
            {
                itemView.findViewById<TextView>(R.id.item_shipment_total_nach).text =
                    shipmentResponse.totalDocketCases
            } else {
                itemView.findViewById<TextView>(R.id.item_shipment_total_nach).text = ""
            }

               // Restores the tick from the model, so a rebind after scrolling or updateAdapter
               // shows the stored selection.
               itemView.findViewById<CheckBox>(R.id.item_shipment_chekbox).isChecked = shipmentResponse.isSelected


               itemView.findViewById<CheckBox>(R.id.item_shipment_chekbox)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {

                        // In any other host a click does nothing beyond the checkbox's own toggle.
                        if (context is ShipmentActivity) {
                            itemView.findViewById<CheckBox>(R.id.item_shipment_chekbox).isChecked =
                                itemView.findViewById<CheckBox>(R.id.item_shipment_chekbox).isChecked
                            // adapterPosition is read at click time, so the flag lands on
                            // whichever item currently sits at this row.
                            mShipmentLists[adapterPosition].isSelected =
                                itemView.findViewById<CheckBox>(R.id.item_shipment_chekbox).isChecked

                            // For example, ticking two rows and then unticking one leaves count at
                            // 1, which is then sent along with View.VISIBLE.
                            if (itemView.findViewById<CheckBox>(R.id.item_shipment_chekbox).isChecked) {
                                count++
                            } else {
                                count--
                            }


                            context.visiblevisibleCountParams(View.VISIBLE, count)

                        }
                    }
                })



            // The transparent button drawable hides the box itself.
            if (fragmentIdentifier == 1) {
                itemView.findViewById<CheckBox>(R.id.item_shipment_chekbox)
                    .setButtonDrawable(android.R.color.transparent)
            }


            // Each extra is read from the list at click time, not from the bound shipmentResponse.
            itemView.findViewById<TextView>(R.id.view_shipment_contents)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent: Intent =
                            Intent(context, DisplayShipmentContents::class.java)
                        intent.putExtra("tag", fragmentIdentifier)
                        intent.putExtra("status", mShipmentLists[adapterPosition].status)
                        intent.putExtra(
                            "shipment_code",
                            mShipmentLists[adapterPosition].shipmentCode
                        )
                        intent.putExtra(
                            "shipment_barcode",
                            mShipmentLists[adapterPosition].shipmentBarcode
                        )


                        // Request code 103 identifies this launch when the result returns to the
                        // host activity's onActivityResult.
                        ActivityCompat.startActivityForResult(
                            context as Activity,
                            intent,
                            103,
                            null
                        )

                    }
                })


        }


    }
}
