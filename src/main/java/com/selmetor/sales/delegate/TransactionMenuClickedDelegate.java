/*
 * Single callback reporting the list position of a clicked menu item.
 */
package com.selmetor.sales.delegate;

public interface TransactionMenuClickedDelegate {

    void onItemClickClicked(int postion);

}
