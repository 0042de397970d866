/*
 * Shows the auto-debit guideline screen and, on Proceed, opens ADAddBankDataActivity with the
 * fb_transaction_id this activity was started with. A Proceed click goes ahead only when connected
 * and at least two seconds after the last accepted click; offline clicks show a snackbar.
 */
package com.selmetor.sales.activities

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.selmetor.sales.R
import com.selmetor.sales.utils.ConstantUtils

class AutoDebitGuidelinesActivity : AppCompatActivity() {
    /**
     * Elapsed-realtime of the last accepted Proceed click; starting at 0 lets the first click
     * through.
     */
    internal var mLastClickTime: Long = 0
    /**
     * Stays "" when the intent has no extras; when extras exist, it takes whatever getStringExtra
     * returns and is forwarded unchanged.
     */
    var fb_transaction_id: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_debit_guidelines)
        //Enabling back button
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        assert(supportActionBar != null)
        supportActionBar!!.title = resources.getString(R.string.title_auto_debit)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        if (intent.extras != null) {
            fb_transaction_id = intent.getStringExtra("fb_transaction_id")
        }
        (findViewById<View>(R.id.txtADenachTitle) as TextView).text = Html.fromHtml(resources.getString(R.string.lbl_ad_guide_enach_title))

        (findViewById<View>(R.id.btnADProceed) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                try {
                    if (ConstantUtils.isConnected(this@AutoDebitGuidelinesActivity)) {

                        // Example: a click accepted at 9,000 ms blocks one at 10,000 ms (gap 1,000
                        // < 2,000) but allows one at 11,500 ms. Offline clicks never reach this
                        // check, so they do not reset the timer.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return
                        }
                        mLastClickTime = SystemClock.elapsedRealtime()

                        val addBankAccountActivity = Intent(this@AutoDebitGuidelinesActivity, ADAddBankDataActivity::class.java)
                        addBankAccountActivity.putExtra("fb_transaction_id", fb_transaction_id)
                        startActivity(addBankAccountActivity)
                    } else {
                        Snackbar.make(v, resources.getString(R.string.nointernet_title), Snackbar.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    // Any exception thrown here is only printed, so the click then has no visible
                    // effect.
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            when (item.itemId) {
                android.R.id.home -> {
                    // The toolbar's up arrow acts as back; the call still falls through to super.
                    this.onBackPressed()
                }

            }
        }
        return super.onOptionsItemSelected(item)
    }
}
