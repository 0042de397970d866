/*
 * Click handler that dismisses the given bottom sheet, whichever view was clicked.
 */
package com.selmetor.sales.activities

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class HowToUploadDismissClick(private val mBottomSheetDialog: BottomSheetDialog): (View) -> Unit {

    override fun invoke(it: View) {
        mBottomSheetDialog.dismiss()
    }


}
