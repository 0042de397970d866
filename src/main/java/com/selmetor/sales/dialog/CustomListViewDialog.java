package com.selmetor.sales.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;

/**
 * A dialog listing the rows of the given adapter under a title.
 */
public class CustomListViewDialog extends Dialog {
    private final Activity activity;
    private final RecyclerView.Adapter<?> adapter;
    private String title;
    private TextView titleView;

    public CustomListViewDialog(Activity activity, RecyclerView.Adapter<?> adapter) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_list_dialog);
        titleView = findViewById(R.id.core_list_title);
        if (title != null) {
            titleView.setText(title);
        }
        RecyclerView recyclerView = findViewById(R.id.core_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
    }

    public void updateTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
