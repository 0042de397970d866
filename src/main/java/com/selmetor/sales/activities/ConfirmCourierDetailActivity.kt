package com.selmetor.sales.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.selmetor.sales.R
import com.selmetor.sales.fragments.ConfirmCourierDetailsFragment
import com.selmetor.sales.model.response.PendingShipmentResponseModel
import kotlinx.android.synthetic.main.activity_confirm_courier_detail.*

/**
 * Hosts ConfirmCourierDetailsFragment for the shipments passed in "pendingShipmentList"; the
 * fragment's AddCourierDetailApiController sets this screen's result and finishes it.
 */
class ConfirmCourierDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_courier_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Courier Details"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            val fragment = ConfirmCourierDetailsFragment()
            // The fragment reads "pendingShipmentList" from its arguments as shipments; the older
            // prepare-shipment screen sends only their codes, each made a shipment here
            val extras = intent.extras ?: Bundle()
            val codes = extras.getSerializable("pendingShipmentList") as? ArrayList<*>
            if (codes?.firstOrNull() is String) {
                extras.putParcelableArrayList("pendingShipmentList", ArrayList(codes.map {
                    PendingShipmentResponseModel("", "", "", "", "", it as String, "", "", "", "", true)
                }))
            }
            fragment.arguments = extras
            supportFragmentManager.beginTransaction().replace(R.id.courier_container, fragment).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
