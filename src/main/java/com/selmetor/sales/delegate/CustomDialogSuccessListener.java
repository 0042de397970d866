/*
 * Single no-argument callback that reports a confirm action to its listener.
 */
package com.selmetor.sales.delegate;

public interface CustomDialogSuccessListener {


    public void onConfirmClickClicked();


}
