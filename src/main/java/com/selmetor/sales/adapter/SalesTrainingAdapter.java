/*
 * Shows training content as a list of title rows, one per entry in the model's data list, where
 * each row holds its own vertical RecyclerView of subtitles. The outer adapter binds the title
 * text and then hands that same entry to a new SalesTrainingSubtitleAdapter, which draws the
 * entry's details and handles taps on them.
 */
package com.selmetor.sales.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.TrainingDataModel;
import com.selmetor.sales.model.data.TrainingNewDataModel;
import com.selmetor.sales.utils.SimpleDividerItemDecoration;

public class SalesTrainingAdapter extends RecyclerView.Adapter {
    private TrainingNewDataModel arrayList;
    private TrainingDataModel trainingDataModel;
    private Context mContext;
    public static final int VIEW_SUBTITLE_TYPE = 1;
    private static final int VIEW_TITLE_TYPE = 0;
    private AlertDialog.Builder dialog;
    private SweetAlertDialog p_dialog;
    private SalesTrainingSubtitleAdapter salesTrainingSubtitleAdapter;

    private static final String TAG = "SalesTrainingAdapter";

    /**
     * The model is held by reference, and getData() is read on every count and every bind, so it
     * must not be null.
     */
    public SalesTrainingAdapter(Context mContext, TrainingNewDataModel arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }


    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one row layout, and viewType is ignored, so every row is a title row with
        // a nested subtitle list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        TitleViewHolder titleHolder = (TitleViewHolder) holder;
        titleHolder.tv_title.setText(arrayList.getData().get(i).getTitle());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        titleHolder.rv_subtitle.setLayoutManager(layoutManager);
        titleHolder.rv_subtitle.setItemAnimator(new DefaultItemAnimator());
        // A recycled holder keeps its decorations, and each addItemDecoration call would stack
        // another divider on every rebind; the count check adds the divider once per nested list.
        if (titleHolder.rv_subtitle.getItemDecorationCount() == 0) {
            titleHolder.rv_subtitle.addItemDecoration(new SimpleDividerItemDecoration(
                    mContext
            ));
        }
        // Nested scrolling is off so the outer list does the scrolling while the inner list sizes
        // to its content; fixed size is off because the subtitle count differs from row to row.
        titleHolder.rv_subtitle.setNestedScrollingEnabled(false);
        titleHolder.rv_subtitle.setHasFixedSize(false);
        // A fresh child adapter is built on every bind, so this field only ever holds the one from
        // the most recent bind.
        salesTrainingSubtitleAdapter = new SalesTrainingSubtitleAdapter(mContext, arrayList.getData().get(i));
        titleHolder.rv_subtitle.setAdapter(salesTrainingSubtitleAdapter);
    }

    @Override
    public int getItemCount() {
        return arrayList.getData().size();
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private RecyclerView rv_subtitle;

        public TitleViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            rv_subtitle = view.findViewById(R.id.rv_subtitle);
        }
    }
}
