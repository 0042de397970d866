package com.selmetor.sales.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selmetor.sales.R;

/**
 * Order status of a case after a status change: its FB transaction id, the status ("denied" after a
 * cancel) and the message sent with it.
 */
public class MTWOrderStatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mtw_order_status);
        String txnStatus = getIntent().getStringExtra("txnStatus");
        ((TextView) findViewById(R.id.tv_fb_transaction_id)).setText(getIntent().getStringExtra("fb_transaction_id"));
        ((TextView) findViewById(R.id.tv_status)).setText("denied".equalsIgnoreCase(txnStatus)
                ? getString(R.string.cancelled_by_merchant) : txnStatus);
        ((TextView) findViewById(R.id.tv_info)).setText(getIntent().getStringExtra("message"));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
