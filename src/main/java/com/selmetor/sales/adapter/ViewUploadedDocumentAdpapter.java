/*
 * RecyclerView adapter that shows a list of uploaded document entries as thumbnails, where an
 * entry whose status is "add" acts as an add tile and every other entry is a stored document.
 * Stored documents load their URL through Glide with no caching, show a rework reason in red or an
 * approved label in green based on underwriter status, and when tapped open in an external viewer
 * if the URL names a PDF or in DocumentViewActivity otherwise. Tapping the add tile needs a
 * document type key supplied earlier through setData. It then passes the category id, the
 * transaction id from GetStpActionFragment's static transactionList, that key and the action name
 * to the click delegate.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.DocumentViewActivity;
import com.selmetor.sales.delegate.CustomTransactionClickedDelegate;
import com.selmetor.sales.fragments.GetStpActionFragment;
import com.selmetor.sales.model.data.STPDocumentList;
import com.selmetor.sales.model.data.STPListOfUploadedDocs;
import com.selmetor.sales.utils.ConstantUtils;

import java.net.URI;
import java.util.ArrayList;

public class ViewUploadedDocumentAdpapter extends RecyclerView.Adapter<ViewUploadedDocumentAdpapter.MyViewHolder> {
    /**
     * Backing rows, indexed by adapter position in both binding and click handling; getItemCount
     * reports its size.
     */
    ArrayList<STPListOfUploadedDocs> stpListOfUploadedDocs;
    private STPDocumentList stpDocumentList;

    private Context mContext;
    private CustomTransactionClickedDelegate customTransactionClickedDelegate;
    private static final String TAG = "ViewUploadedDocumentAdp";
    /**
     * Selected document type key; starts empty, which the add tile treats as "nothing chosen"
     * until setData replaces it.
     */
    private String dataKey = "";
    private ImageView img_doc;
    private Activity activity;

    public ViewUploadedDocumentAdpapter(final Context mContext, STPDocumentList stpDocumentList, ArrayList<STPListOfUploadedDocs> stpListOfUploadedDocs, final CustomTransactionClickedDelegate customTransactionClickedDelegate) {
        this.mContext = mContext;
        this.stpListOfUploadedDocs = stpListOfUploadedDocs;
        this.customTransactionClickedDelegate = customTransactionClickedDelegate;
        this.stpDocumentList = stpDocumentList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_upload_document, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final String doc_url = stpListOfUploadedDocs.get(position).getDocument_url();
        ConstantUtils.logE(TAG, "onBindViewHolder: " + stpListOfUploadedDocs.get(position).getDocument_id());
        // Rows with status "add" get no Glide load at all, so their image stays as the inflated
        // layout provides it.
        if (!stpListOfUploadedDocs.get(position).getStatus().equals("add")) {
            if (stpListOfUploadedDocs.get(position).getDocument_url() != null) {
                if (doc_url.contains(".pdf") || doc_url.contains(".PDF")) {
                    // Placeholder and error both use the document icon, so it shows while loading
                    // and stays if the URL cannot be decoded as an image; disk and memory caches
                    // are skipped so each bind fetches the URL again.
                    Glide.with(mContext.getApplicationContext()).load("" + stpListOfUploadedDocs.get(position).getDocument_url()).placeholder(R.drawable.profile_docs_icon)
                            .error(R.drawable.profile_docs_icon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.img_doc);

                } else {
                    Glide.with(mContext.getApplicationContext()).load("" + stpListOfUploadedDocs.get(position).getDocument_url()).placeholder(R.drawable.file_loading)
                            .error(R.drawable.file_loading).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.img_doc);

                }
            }
        }
        // Underwriter status is null-checked before comparing; the final else hides both the icon
        // and the label for any other or missing status.
        if (stpListOfUploadedDocs.get(position).getUnderwriter_status() != null && stpListOfUploadedDocs.get(position).getUnderwriter_status().equalsIgnoreCase("REWORK")) {
            holder.error_imageview.setVisibility(View.VISIBLE);
            holder.tv_rework.setVisibility(View.VISIBLE);
            holder.error_imageview.setImageResource(R.drawable.danger);
            holder.tv_rework.setText(stpListOfUploadedDocs.get(position).getRework_reason());
            holder.tv_rework.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (stpListOfUploadedDocs.get(position).getUnderwriter_status() != null && stpListOfUploadedDocs.get(position).getUnderwriter_status().equalsIgnoreCase("APPROVE")) {
            holder.error_imageview.setVisibility(View.GONE);
            holder.tv_rework.setVisibility(View.VISIBLE);
            holder.tv_rework.setText("APPROVED");
            holder.tv_rework.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            holder.error_imageview.setVisibility(View.GONE);
            holder.tv_rework.setVisibility(View.GONE);
        }
        holder.img_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantUtils.logE("SELECTED VALUE KEY IS ", dataKey);
                if (stpListOfUploadedDocs.get(position).getStatus().equals("add")) {
                    // "-" is handled the same as an empty key, so either one only shows the toast
                    // and calls no delegate.
                    if (dataKey.isEmpty() || dataKey.equals("-")) {
                        Toast.makeText(mContext, "Please select document type", Toast.LENGTH_SHORT).show();
                    } else {
                        ConstantUtils.logE(TAG, "onClick: getTransaction_id  " + GetStpActionFragment.transactionList.getTransaction_id());
                        ConstantUtils.logE(TAG, "onClick: getDocument_type_id  " + dataKey);
                        ConstantUtils.logE(TAG, "onClick: getDocument_type_id  " + stpDocumentList.getAction_name());
                        // The transaction id comes from a static field, so
                        // GetStpActionFragment.transactionList must already be set when the tile
                        // is tapped.
                        customTransactionClickedDelegate.onItemClickClicked(stpDocumentList.getCategory_id(), GetStpActionFragment.transactionList.getTransaction_id(), dataKey, stpDocumentList.getAction_name());
                    }
                } else {

                    String finalurl = null;
                    try {
                        String encodedURL = doc_url.replace(" ", "%20");
                        URI uri = new URI(encodedURL);
                        finalurl = String.valueOf(uri);
                        ConstantUtils.logE("finalurl", finalurl);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // && binds tighter than ||, so this needs a non-null finalurl containing
                    // ".pdf" or ".PDF"; a null finalurl takes the DocumentViewActivity branch.
                    if (finalurl != null && finalurl.contains(".pdf") || finalurl != null && finalurl.contains(".PDF")) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalurl)));

                    } else {

                        Intent intent = new Intent(mContext, DocumentViewActivity.class);
                        // The raw doc_url is passed here, not the space-escaped form.
                        intent.putExtra("imgurl", doc_url);
                        intent.putExtra("rewrkresn", stpListOfUploadedDocs.get(position).getRework_reason());
                        intent.putExtra("underwrtng_status", stpListOfUploadedDocs.get(position).getUnderwriter_status());
                        mContext.startActivity(intent);

                    }
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return stpListOfUploadedDocs.size();
    }

    /**
     * Only dKey is stored; docId is ignored and nothing is rebound, so the new key takes effect on
     * the next add-tile tap.
     */
    public void setData(String docId, String dKey) {
        this.dataKey = dKey;
        ConstantUtils.logE("INSIDE ADAPTER ", dKey);
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only recycled back
     * into the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView img_doc, error_imageview;
        public TextView tv_rework;

        public MyViewHolder(View view) {
            super(view);
            img_doc = view.findViewById(R.id.img_doc);
            error_imageview = view.findViewById(R.id.error_imageview);
            tv_rework = view.findViewById(R.id.tv_rework);
        }
    }

}
