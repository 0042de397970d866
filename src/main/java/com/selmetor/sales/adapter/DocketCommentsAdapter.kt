/*
 * Shows docket comments in a RecyclerView, one row per DocketCommentsModel, filling in the
 * commenter name, the comment text and a reformatted creation date. The rows come straight from
 * mCommentsList, read by position in onBindViewHolder and getItemCount. updateAdapter swaps in a
 * new list and redraws every row.
 */
package com.selmetor.sales.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selmetor.sales.R
import com.selmetor.sales.model.response.DocketCommentsModel
import com.selmetor.sales.utils.ConstantUtils

class DocketCommentsAdapter(val context: Context, var mCommentsList: ArrayList<DocketCommentsModel>) :
    RecyclerView.Adapter<DocketCommentsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // create a new view
        val layoutType: Int

            // Every view type inflates this same row layout.
            layoutType = R.layout.item_docket_comments

        val view = LayoutInflater.from(context).inflate(layoutType, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindItems(mCommentsList[position])

    }

    override fun getItemCount(): Int {
        return mCommentsList.size
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes to it show up after the next
     * notify call.
     */
    fun updateAdapter(shipmentList: ArrayList<DocketCommentsModel>) {
        this.mCommentsList = shipmentList
        this.notifyDataSetChanged()
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
          fun bindItems(commentsResponse: DocketCommentsModel) {
              // A blank or null field is skipped, so its TextView keeps the text the layout or an
              // earlier bind left there.
              if (!commentsResponse.commentedBy.isNullOrBlank()){
                  itemView.findViewById<TextView>(R.id.commenter_name).text = commentsResponse.commentedBy
          }
              if (!commentsResponse.comment.isNullOrBlank()){
                  itemView.findViewById<TextView>(R.id.comment).text = commentsResponse.comment
              }
              if (!commentsResponse.createdDate.isNullOrBlank()){
                  // A failed date conversion is printed and swallowed, so one bad date does not
                  // stop the row from binding.
                  try {
                      // Parses a 24-hour "HH" timestamp. A value that does not match is shown as
                      // it came.
                      itemView.findViewById<TextView>(R.id.comment_date).text = ConstantUtils.Req_Date_Req(commentsResponse.createdDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yy HH:mm")
                  }catch (e:Exception){e.printStackTrace()}
              }
          }
    }
}
