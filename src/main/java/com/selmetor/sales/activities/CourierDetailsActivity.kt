package com.selmetor.sales.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.selmetor.sales.R
import kotlinx.android.synthetic.main.activity_courier_details.*

/**
 * Shows the courier details that were just added: name, tracking number, submission date and
 * reference number, as AddCourierDetailApiController passes them.
 */
class CourierDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_courier_details)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Courier Details"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val extras = intent.extras ?: Bundle()
        courier_name_val.text = extras.getString("courier_name", "")
        tracking_number_val.text = extras.getString("tracking_number", "")
        courier_submission_date_val.text = extras.getString("courier_submission_date", "")
        courier_reference_number_val.text = extras.getString("courier_reference_number", "")
        courier_details_done.setOnClickListener { finish() }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
