/*
 * Feeds a list of strings to a spinner, with the first entry shown as a hint in the closed spinner
 * rather than as selected text. The count and the items are both read from the list given to the
 * constructor.
 */
package com.selmetor.sales.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selmetor.sales.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private List<String> objects;

    public SpinnerAdapter(Context context, int resource,
                          int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.objects = objects;
    }

    /**
     * Uses the spinner_text row layout with android.R.id.text1 as the text view that getView
     * fills.
     */
    public SpinnerAdapter(Context context, List<String> objects) {
        super(context, R.layout.spinner_text, android.R.id.text1, objects);
        this.objects = objects;
    }

    @Override
    public int getCount() {
        super.getCount();
        // The count comes from the stored list, which is the same list the superclass was given.
        return objects.size();
    }

    @Override
    public String getItem(int position) {
        return objects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only this closed view is changed; drop-down rows come from ArrayAdapter's own
        // getDropDownView and show the first entry as plain text.
        View v = super.getView(position, convertView, parent);
        // The first entry is shown as a hint instead of a selectable value
        if (position == 0) {
            ((TextView) v.findViewById(android.R.id.text1)).setText("");
            ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(position));
        } else {
            ((TextView) v.findViewById(android.R.id.text1)).setText(getItem(position));
        }
        return v;
    }
}
