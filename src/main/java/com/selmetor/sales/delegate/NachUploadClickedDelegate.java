/*
 * Single callback that delivers the item_path string of a clicked upload item.
 */
package com.selmetor.sales.delegate;

public interface NachUploadClickedDelegate {

    void onItemClickClicked(String item_path);
}
