/*
 * onCreate sets up the toolbar, fills the fields through initClasses, and then hands control to
 * the Freshchat FAQ screen. FAQ categories appear as a grid, filtered by the selmetor_sales tag at
 * category level. Contact Us is filtered by the same tag and offered on the app bar and when an
 * FAQ is marked not helpful, but not on the FAQ screens themselves.
 */
package com.selmetor.sales.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.freshchat.consumer.sdk.FaqOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.LoginData;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the Freshchat FAQ screen filtered to the selmetor_sales tag and finishes at once. This
 * activity is only a launcher.
 */
public class FaqsActivity extends AppCompatActivity {

    private Activity activity;
    private LoginData loginData;
    private Context mContext;
    private SweetAlertDialog p_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initClasses();

        openFreshChatSalesFaq();
        finish();

    }

    private void initClasses() {
        activity = FaqsActivity.this;
        loginData = new LoginData();

        // The progress dialog uses the activity as its context, and setCancelable(false) means the
        // back key cannot dismiss it once shown.
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading...");
        p_dialog.setCancelable(false);
    }

    private void openFreshChatSalesFaq() {
        try {
            // The same one-tag list drives both the FAQ category filter and the Contact Us filter.
            List<String> tags = new ArrayList<String>();
            tags.add("selmetor_sales");
            Freshchat.showFAQs(this,
                    new FaqOptions().showFaqCategoriesAsGrid(true)
                            .showContactUsOnAppBar(true)
                            .showContactUsOnFaqScreens(false)
                            .showContactUsOnFaqNotHelpful(true)
                            .filterByTags(
                                    tags,
                                    "Lendora Sales FAQ",
                                    FaqOptions.FilterType.CATEGORY
                            ).filterContactUsByTags(
                            tags,
                            "selmetor_sales"
                    )
            );
        } catch (Exception e) {
            // A failure here is only logged; onCreate still finishes, so the user lands back on
            // the previous screen without any FAQ.
            e.printStackTrace();
        }



    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity, without the superclass's back handling.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The Up arrow is routed through onBackPressed, which finishes the activity.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


}
