/*
 * Function wrapper that hands each clicked view straight to onSafeClick.
 */
package com.selmetor.sales.activities

import android.view.View

class SafeClickListener(private val onSafeClick : (View) -> Unit) : (View) -> Unit {

    override fun invoke(v: View) {
        onSafeClick.invoke(v)
    }


}
