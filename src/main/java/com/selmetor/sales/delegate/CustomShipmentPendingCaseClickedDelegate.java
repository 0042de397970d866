/*
 * Callbacks reporting that the item at a list position was checked or unchecked.
 */
package com.selmetor.sales.delegate;

public interface CustomShipmentPendingCaseClickedDelegate {

    void onItemChecked(int postion);

    void onItemUnChecked(int postion);
}
