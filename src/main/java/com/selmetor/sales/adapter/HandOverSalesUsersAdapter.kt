/*
 * Lists sales users with a checkbox each, filters them by name, and lets the user select one at a
 * time. mSalesUserLists holds the full list and salesListFiltered holds the rows shown. The filter
 * fills salesListFiltered from mSalesUserLists. Selection lives in each model's isSelected field.
 * That field is shared by both lists, because the filtered list holds the same objects.
 */
package com.selmetor.sales.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmetor.sales.R
import com.selmetor.sales.model.response.SalesUserResponseModel

class HandOverSalesUsersAdapter(
    val context: Context,
    var mSalesUserLists: ArrayList<SalesUserResponseModel>
) : RecyclerView.Adapter<HandOverSalesUsersAdapter.MyViewHolder>(), Filterable {

    /**
     * Starts empty, so no rows show until updateAdapter runs or the filter publishes results.
     */
    private var salesListFiltered: ArrayList<SalesUserResponseModel> = ArrayList()

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()
                val result: ArrayList<SalesUserResponseModel>
                // An empty query hands back the full list object itself, so salesListFiltered then
                // aliases mSalesUserLists.
                if (charString.isEmpty()) {
                    result = mSalesUserLists
                } else {
                    val filteredList = ArrayList<SalesUserResponseModel>()

                    for (row in mSalesUserLists) {
                        // The match is case-insensitive and needs every subuserName to be
                        // non-null, or !! throws. For example, "RA" matches both "Rahul" and
                        // "Kiran".
                        if (row.subuserName!!.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row)
                        }
                    }

                    result = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                if (filterResults != null) {
                    // The cast holds because performFiltering always stores an ArrayList in
                    // values.
                    salesListFiltered = filterResults.values as ArrayList<SalesUserResponseModel>
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // create a new view
        val layoutType: Int
        layoutType = R.layout.item_display_sales_user
        val view = LayoutInflater.from(context).inflate(layoutType, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindItems(salesListFiltered[position])
    }

    override fun getItemCount(): Int {
        return salesListFiltered.size
    }

    /**
     * Both fields point at the same new list, which clears any earlier filter.
     */
    fun updateAdapter(shipmentList: ArrayList<SalesUserResponseModel>) {
        this.mSalesUserLists = shipmentList
        this.salesListFiltered = mSalesUserLists
        this.notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(salesUserResponse: SalesUserResponseModel) {
            itemView.findViewById<TextView>(R.id.sales_user_details).text =
                salesUserResponse.subuserName
            // Produces "name | role". A null role is appended as the text "null".
            itemView.findViewById<TextView>(R.id.sales_user_details).append(" | " + salesUserResponse.salesRole)

            itemView.findViewById<CheckBox>(R.id.sales_user_selection_chkbox).isChecked = salesUserResponse.isSelected

            // By the time this listener runs, the click has already toggled the box. Checking a
            // box first clears every other selection in the full list.
            itemView.findViewById<CheckBox>(R.id.sales_user_selection_chkbox).setOnClickListener {  if (itemView.findViewById<CheckBox>(R.id.sales_user_selection_chkbox).isChecked) {
                for (i in 0 until mSalesUserLists.size) {
                    if (mSalesUserLists[i].isSelected) {
                        mSalesUserLists[i].isSelected = false
                        // Objects are looked up by identity because the filtered list shares them.
                        // A user hidden by the filter (index -1) needs no redraw.
                        val shownIndex = salesListFiltered.indexOfFirst { it === mSalesUserLists[i] }
                        if (shownIndex >= 0) notifyItemChanged(shownIndex)
                    }
                }
            }

                itemView.findViewById<CheckBox>(R.id.sales_user_selection_chkbox).isChecked=
                    itemView.findViewById<CheckBox>(R.id.sales_user_selection_chkbox).isChecked
                // adapterPosition indexes the filtered list, matching the binding. Unchecking
                // clears only this user.
                salesListFiltered[adapterPosition].isSelected =
                    itemView.findViewById<CheckBox>(R.id.sales_user_selection_chkbox).isChecked}
               // A tap anywhere on the row goes through the checkbox's click, so it runs the same
               // selection logic.
               itemView.setOnClickListener {
                   itemView.findViewById<CheckBox>(R.id.sales_user_selection_chkbox)
                       .performClick()
               }

        }
    }
}
