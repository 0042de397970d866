/*
 * Pair of no-argument callbacks, one for confirming and one for cancelling.
 */
package com.selmetor.sales.delegate;

public interface CustomWarningDialogOkButtonOnClickedDelegate {

    public void onConfirmClickClicked();

    public void onCancelClickClicked();
}
