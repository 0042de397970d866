package com.selmetor.sales.utils;

import android.content.Context;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectionDetector {
    private Context mContext;

    public ConnectionDetector(Context context) {
        this.mContext = context;
    }

    public boolean isConnectingToInternet() {
        return ConstantUtils.isConnected(mContext);
    }
}
