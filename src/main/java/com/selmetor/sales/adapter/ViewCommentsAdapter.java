/*
 * Shows a list of comments, one row each, with the comment text and a line made of the author and
 * a reformatted creation time. Both texts go through ConstantUtils.isValidToSetText.
 * getItemViewType returns the position, so every row has its own view type while
 * onCreateViewHolder still inflates the same layout for all.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.model.data.CommentData;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

public class ViewCommentsAdapter extends RecyclerView.Adapter<ViewCommentsAdapter.MyViewHolder> {
    private static final String TAG = "ViewCommentsAdapter";
    private Activity activity;
    private Context mContext;
    /**
     * The list is stored by reference, so changes made to it outside the adapter show only after
     * the adapter is notified.
     */
    private ArrayList<CommentData> commentData;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_comment, tv_name_date;

        public MyViewHolder(View view) {
            super(view);
            initUI(view);
        }

        private void initUI(View view) {
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            tv_name_date = (TextView) view.findViewById(R.id.tv_name_date);
        }
    }


    public ViewCommentsAdapter(Context mContext, ArrayList<CommentData> commentData) {
        this.mContext = mContext;
        this.commentData = commentData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_comments, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The second line is built as "- author, date", so a null author shows as "- null, ...".
        ConstantUtils.isValidToSetText(holder.tv_comment, commentData.get(position).getComment_text());
        // The stored time is parsed with HH, a 24-hour field, so "2023-04-05 02:15:00" is shown as "05 Apr 2023
        // 02:15 AM".
        ConstantUtils.isValidToSetText(holder.tv_name_date, "- " + commentData.get(position).getComment_author() + ", " + ConstantUtils.Req_Date_Req(commentData.get(position)
                .getCreated_at(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm a"));

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; a null list would throw here.
        return commentData.size();
    }


    /**
     * define layout type by returning it's item position
     */
    @Override
    public int getItemViewType(int position) {
        // Because the pool keys reuse by view type, each position here gets its own type, so a
        // holder is only reused for the same position.
        return position;
    }


}
