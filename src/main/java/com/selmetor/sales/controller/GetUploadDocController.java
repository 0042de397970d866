/*
 * Holds a context and a ConnectionDetector built from it, and declares no methods, so it issues no
 * request.
 */
package com.selmetor.sales.controller;

import android.content.Context;
import android.widget.CheckBox;

import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConnectionDetector;

public class GetUploadDocController {

    private static final String TAG = "GetNachDocController";
    private Context mContext;
    private AppPreferenceManager appPreferenceManager;
    private ConnectionDetector connectionDetector;
    private CheckBox your_same_address;

    /**
     * Builds the ConnectionDetector from the same context it stores in mContext.
     */
    public GetUploadDocController(Context mContext) {
        this.mContext = mContext;
        connectionDetector = new ConnectionDetector(mContext);
    }
}
