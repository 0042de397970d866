/*
 * Single callback passing a clicked item's application_id, name, amount and status as strings.
 */
package com.selmetor.sales.delegate;

public interface CustomTransactionClickedDelegate {

    void onItemClickClicked(String application_id, String name, String amount, String status);
}
