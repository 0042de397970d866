/*
 * Offers stateless UI and money-formatting helpers. It shows a non-cancelable loading dialog with
 * an animated GIF, shows a short Snackbar, and formats rupee amounts in the en-IN locale for Int
 * and Double values.
 */
package com.selmetor.sales.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.selmetor.sales.R
import java.text.NumberFormat
import java.util.Locale

class ConstanUtilsKotlin {

    companion object {

        fun loaderAlertDialog(context: Context?): AlertDialog? {

            if (context != null) {
                val builder = AlertDialog.Builder(context)

                builder.setTitle("")
                builder.setCancelable(false)

                // The cast needs the context to be an AppCompatActivity; any other non-null
                // Context throws ClassCastException here instead of returning null.
                val inflater: LayoutInflater = (context as AppCompatActivity).layoutInflater
                val dialogView: View = inflater.inflate(R.layout.alert_loader_dialogue, null)
                builder.setView(dialogView)

                val pdWebLoader = dialogView.findViewById<GifView>(R.id.web_loader)
                pdWebLoader.setGifFromResource(R.drawable.selmetor_loader)

                val progressDialog = builder.create()
                // The dialog is already showing when returned, and since it is not cancelable the
                // caller must dismiss it.
                progressDialog.show()

                val window = progressDialog.window
                // Clearing the window background leaves only the inflated loader layout visible.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                return progressDialog
            }

            return null
        }

        fun displaySnackbar(view: View, msg: String) {
            try {
                val snackBar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT)
                snackBar.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun getFormattedCurrency(number: Int): String {
            try {
                val format: NumberFormat = NumberFormat.getCurrencyInstance(Locale("en", "in"))
                // Zero fraction digits make the Int amount print with no decimal part.
                format.maximumFractionDigits = 0
                return format.format(number)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This is reached only if formatting threw; it puts the rupee sign before the raw
            // number without grouping.
            return "\u20b9$number"
        }

        fun getFormattedCurrency(number: Double): String {
            try {
                val format: NumberFormat = NumberFormat.getCurrencyInstance(Locale("en", "in"))
                // Unlike the Int overload, this keeps the locale's default fraction digits, so
                // paise are shown.
                return format.format(number)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return "\u20b9$number"
        }
    }
}
