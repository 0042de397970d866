/*
 * A click handler, as a function object, that dismisses the given bottom-sheet dialog.
 */
package com.selmetor.sales.activities

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

internal class DismissClickFunction(private val dialog: BottomSheetDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
    }
}
