package com.selmetor.sales.utils;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A divider line under each row of a vertical list.
 */
public class SimpleDividerItemDecoration extends DividerItemDecoration {
    public SimpleDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
