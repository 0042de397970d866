// Stand-in for the FAQ screen of the Freshchat SDK (com.freshchat.consumer.sdk), a support service that no
// registry serves and that can't be reached here: it says so.
package com.freshchat.consumer.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FaqActivity extends Activity {
    static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        TextView message = new TextView(this);
        message.setPadding(32, 32, 32, 32);
        message.setText("The FAQ service is not reachable here.");
        setContentView(message);
    }
}
