/*
 * Single callback with a selected bank name, which BankListDialog writes into its target field.
 */
package com.selmetor.sales.delegate;

public interface SelectBankClickedDelegate {

    void onItemClickClicked(String item_bank_name);
}
