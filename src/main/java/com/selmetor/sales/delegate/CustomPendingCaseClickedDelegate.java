/*
 * Callbacks for an item being checked or unchecked, each carrying its amount, correction_id and
 * list position.
 */
package com.selmetor.sales.delegate;

public interface CustomPendingCaseClickedDelegate {

    void onItemClickClicked(String amount, String correction_id, int postion);

    void onItemUncheckClicked(String amount, String correction_id, int postion);
}
