package com.selmetor.sales.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.TransactionDetailTabAdapter;
import com.selmetor.sales.adapter.ViewTransactionAdapter;
import com.selmetor.sales.model.data.Transcations;

/**
 * One case's detail in tabs: product, then application status until the case is FINAL_APPROVED,
 * then loan, settlement and add-ons. The tab opened is the row menu item that was tapped.
 */
public class TransactionDetailActivity extends AppCompatActivity {

    public static String CA_FA = "";
    public static Transcations transcations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        Bundle bundle = getIntent().getBundleExtra("tabs_details");
        transcations = bundle.getParcelable("transaction_list");
        CA_FA = bundle.getString("status", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(transcations.getFb_transaction_id());

        // The tabs follow the row menu of ViewTransactionAdapter, so its item index is the tab index.
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.product_detail));
        if (CA_FA.equalsIgnoreCase("FINAL_APPROVED")) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.loan_detail));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.settlement));
            tabLayout.addTab(tabLayout.newTab().setText(R.string.add_on_details));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.application_status));
        }

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TransactionDetailTabAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.setCurrentItem(ViewTransactionAdapter.tab_to_load);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
