package com.selmetor.sales.activities

import android.graphics.Bitmap
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selmetor.sales.R
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap

class AddressProofActivity : AppCompatActivity(), OnResponseErrorListener, ResponseImageBitmap {

    /**
     * Clears the status label for doc types 0, 1 and 3 only; any other value leaves labels
     * unchanged, but the progress indicator is still hidden for every type.
     */
    override fun onFailureBitmapCreation(bitmap: Bitmap?, digitalPrimaryId: String, docType: Int) {
        when (docType) {
            0 -> {
                findViewById<TextView>(R.id.aadhar_front_status).text = ""
            }
            1 -> {
                findViewById<TextView>(R.id.aadhar_back_status).text = ""
            }
            3 -> {
                findViewById<TextView>(R.id.selfie_status).text = ""
            }
        }
        setInsideProgressVisibility(docType, View.GONE)
    }

    /**
     * Hides both the e-Aadhaar option and its "OR" separator, so the separator is not left
     * standing alone.
     */
    fun hideEAadharOption() {
        findViewById<RelativeLayout>(R.id.rlKYC_e_aadhaar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llAadhaarOR).visibility=View.GONE
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            when {
                item.itemId == android.R.id.home -> {
                    onBackPressed()
                }
            }
        }
        // Returns true for every item, including null and non-home items, so each selection is
        // reported as consumed.
        return true
    }
}
