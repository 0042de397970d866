package com.selmetor.sales.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmetor.sales.R;

/**
 * A progress dialog: a spinning bar above a title text.
 */
public class SweetAlertDialog extends Dialog {
    public static final int PROGRESS_TYPE = 5;

    private final ProgressHelper progressHelper = new ProgressHelper();
    private CharSequence titleText;
    private TextView titleView;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_sweet_alert_dialog);
        titleView = findViewById(R.id.core_title_text);
        titleView.setText(titleText);
        progressHelper.setProgressBar((ProgressBar) findViewById(R.id.core_progress));
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        if (titleView != null) {
            titleView.setText(text);
        }
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title == null ? null : title.toString());
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    /**
     * Colours the dialog's progress bar.
     */
    public static class ProgressHelper {
        private ProgressBar progressBar;
        private Integer barColor;

        void setProgressBar(ProgressBar bar) {
            progressBar = bar;
            if (barColor != null) {
                setBarColor(barColor);
            }
        }

        public void setBarColor(int color) {
            barColor = color;
            if (progressBar != null) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
            }
        }
    }
}
