/*
 * Lists the detail items of one training entry and picks what a tap does from each item's type
 * string. Type "1" opens PdfViewerActivity at once, type "3" first asks through an AlertDialog
 * whether to open as PDF or video, and type "2" or any other value does nothing. The PDF link
 * reaches the viewer as the "pdf" string inside a Bundle stored under the "pdfdata" extra.
 */
package com.selmetor.sales.adapter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.activities.PdfViewerActivity;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.TrainingDataModel;
import com.selmetor.sales.model.data.TrainingNewDataModel;

public class SalesTrainingSubtitleAdapter extends RecyclerView.Adapter {
    private TrainingNewDataModel.DataBean arrayList;
    private TrainingDataModel trainingDataModel;
    private Context mContext;
    public static final int VIEW_SUBTITLE_TYPE = 1;
    private static final int VIEW_TITLE_TYPE = 0;
    private AlertDialog.Builder dialog;
    private SweetAlertDialog p_dialog;

    private static final String TAG = "SalesTrainingAdapter";

    /**
     * The entry is held by reference, and getDetails() drives both the count and each bind, so it
     * must not be null.
     */
    public SalesTrainingSubtitleAdapter(Context mContext, TrainingNewDataModel.DataBean arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }


    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_training_subtitle, parent, false);
        return new SubTitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SubTitleViewHolder subHolder = (SubTitleViewHolder) holder;
        subHolder.tv_training.setText(arrayList.getDetails().get(position).getTitle());
        // The listener captures the position from bind time and reads the item at that index when
        // the row is tapped.
        subHolder.ll_subtitle_training.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type strings are compared exactly, so a value such as "03" or " 3" matches no
                // branch and the tap is ignored.
                if (arrayList != null && arrayList.getDetails().get(position).getType().equals("3")) {
                    // Each tap builds a new builder and replaces the dialog field with it.
                    dialog = new AlertDialog.Builder(mContext);
                    dialog.setCancelable(true);
                    dialog.setTitle("Open file using");
                    // The PDF choice closes the dialog, then builds the same intent and Bundle as
                    // the type "1" branch.
                    dialog.setPositiveButton(mContext.getString(R.string.pdf), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(mContext, PdfViewerActivity.class);
                            Bundle pdfdata = new Bundle();
                            pdfdata.putString("pdf", arrayList.getDetails().get(position).getPdf_link());
                            intent.putExtra("pdfdata", pdfdata);
                            // If no activity can handle the intent, the exception is swallowed and
                            // the tap has no visible effect.
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                    });
                    // The video choice only closes the dialog and starts nothing.
                    dialog.setNegativeButton(mContext.getString(R.string.video), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                } else if (arrayList != null && arrayList.getDetails().get(position).getType().equals("2")) {
                    // Type 2 items have no action here.
                } else if (arrayList != null && arrayList.getDetails().get(position).getType().equals("1")) {
                    // Type "1" skips the chooser and opens the viewer directly with the same
                    // Bundle layout.
                    Intent intent = new Intent(mContext, PdfViewerActivity.class);
                    Bundle pdfdata = new Bundle();
                    pdfdata.putString("pdf", arrayList.getDetails().get(position).getPdf_link());
                    intent.putExtra("pdfdata", pdfdata);
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.getDetails().size();
    }

    public static class SubTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_training;
        private LinearLayout ll_subtitle_training;

        public SubTitleViewHolder(View view) {
            super(view);
            tv_training = (TextView) view.findViewById(R.id.tv_training);
            ll_subtitle_training = view.findViewById(R.id.ll_subtitle_training);
        }
    }
}
