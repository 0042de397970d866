package com.selmetor.sales.services;

import android.app.IntentService;
import android.content.Intent;

import com.selmetor.sales.utils.ConstantUtils;

/**
 * Relays an OTP delivered in an intent extra to listeners of the "sendOTP" broadcast.
 */
public class OtpService extends IntentService {
    private static String TAG = "OtpService";
    public static final String RESPONSE_STRING = "myResponse";
    public OtpService(String name) {
        super(name);
    }

    public OtpService() {
        super (OtpService. class.getSimpleName());

    }



    public static final String REQUEST_STRING = "myRequest";
    public static final String RESPONSE_MESSAGE = "myResponseMessage";

    @Override
    protected void onHandleIntent(Intent workIntent) {

        if(workIntent!=null) {

            String otp = workIntent.getStringExtra("otp");
            ConstantUtils.logE(TAG + ":", "OTP received");
            // the OTP is forwarded only when it was requested from the Aadhaar flow
            if(workIntent.hasExtra("fromAAdhar")){
                ConstantUtils.logE(TAG + ":", "OTP inside received");
                Intent broadIntent = new Intent();

                broadIntent.setAction("sendOTP");
                broadIntent.setPackage(getPackageName());
                broadIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // The same OTP goes under both keys, so a receiver may read either one.
                broadIntent.putExtra(RESPONSE_STRING, otp);
                broadIntent.putExtra(RESPONSE_MESSAGE, otp);
                sendBroadcast(broadIntent);
            }
        }
    }
}
