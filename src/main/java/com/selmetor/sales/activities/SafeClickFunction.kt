/*
 * A click function that forwards each view click to onSafeClick.
 */
package com.selmetor.sales.activities

import android.view.View

internal class SafeClickFunction(private val onSafeClick: (View) -> Unit) : (View) -> Unit {
    override fun invoke(it: View) {
        onSafeClick(it)
    }
}
