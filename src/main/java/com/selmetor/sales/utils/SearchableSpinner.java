package com.selmetor.sales.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A plain spinner: the title is its prompt; the list opens without a search box or buttons.
 */
public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }

    /**
     * The plain list closes on a pick, so it has no confirm button to label.
     */
    public void setPositiveButton(String text) {
    }
}
