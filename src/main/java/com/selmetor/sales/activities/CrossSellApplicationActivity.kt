/*
 * Hosts ApplicationStatusActivity, used here as a fragment placed in ll_fragment, under a toolbar
 * titled with the documents string. The launching intent must carry a nested Bundle under
 * "bundle", from which "Fb_transaction_id" and "from" are read. These values are handed on as the
 * fragment's arguments.
 */
package com.selmetor.sales.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.selmetor.sales.R
import com.selmetor.sales.utils.BundleConstants
import com.selmetor.sales.utils.ConstantUtils

class CrossSellApplicationActivity : AppCompatActivity() {
    private var toolbar: Toolbar? = null
    private var fb_tranx_id = ""
    private var from = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cross_sell_application)
        toolbar = findViewById<View>(R.id.toolbar_int) as Toolbar
        toolbar?.title = resources.getString(R.string.documents)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // If the intent has no extras, both fields stay empty strings and the fragment is still
        // created, with blank arguments.
        if (intent.extras != null) {
            val bundle = intent.extras.getBundle("bundle")
            fb_tranx_id = bundle.getString("Fb_transaction_id")
            from = bundle.getString("from")
            ConstantUtils.logE("sdfsdkfskd",fb_tranx_id)
        }
        val fragment = ApplicationStatusActivity()
        val bundle = Bundle()
        bundle.putString("Fb_transaction_id",fb_tranx_id)
        // The origin is re-keyed under BundleConstants.FROM, while the transaction id keeps its
        // literal key.
        bundle.putString(BundleConstants.FROM, from)
        fragment.arguments = bundle
        val transaction = supportFragmentManager!!.beginTransaction()
        // replace swaps out whatever fragment is already in the container, so only this one stays
        // attached there.
        transaction.replace(R.id.ll_fragment, fragment)
        transaction.commit()

    }

    /**
     * Every menu item, not only the up arrow, leads to onBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
