/*
 * Shows the shipment code and barcode of a newly created shipment, taken from the launching
 * intent's "status", "shipment_code" and "shipment_barcode" extras, and offers three follow-up
 * actions on it. Adding courier details (request 102) and handing over (request 101) are started
 * for a result, and an OK result from either closes this screen with RESULT_OK. Editing dockets
 * just forwards the same three values. The done button, the toolbar up arrow and system back all
 * finish with RESULT_OK as well.
 */
package com.selmetor.sales.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.selmetor.sales.R
import com.selmetor.sales.model.response.PendingShipmentResponseModel
import kotlinx.android.synthetic.main.activity_created_shipment.*

class CreatedShipmentDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_created_shipment)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.title = resources.getString(R.string.created_shipment)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // When the intent has no extras, an empty bundle is used, so each value falls back to an
        // empty string.
        val extras = intent.extras ?: Bundle()
        val status = extras.getString("status", "")
        val shipmentCode = extras.getString("shipment_code", "")
        val shipmentBarCode = extras.getString("shipment_barcode", "")
        shipment_code_val.text = shipmentCode
        shipment_barcode_val.text = shipmentBarCode
        shipment_creation_done.setOnClickListener {
            onBackPressed()
        }
        add_courier_details.setOnClickListener {
            val intent = Intent(this, ConfirmCourierDetailActivity::class.java)
            val bundle = Bundle()
            // Wraps this one shipment in a one-element list. Only the barcode, code and status
            // arguments are filled in; the other string fields are blank and the last flag is
            // true.
            val pendingShipmentList = arrayListOf(
                PendingShipmentResponseModel("",
                    "",
                    "",
                    "",
                    shipmentBarCode,
                    shipmentCode,
                    "",
                    status,
                    "",
                    "",
                    true))
            // This screen passes the list under "pendingShipmentList", while hand-over uses
            // "selectedShipmentsList".
            bundle.putParcelableArrayList("pendingShipmentList", pendingShipmentList)
            intent.putExtras(bundle)
            // Request code 102 is the one matched in onActivityResult.
            startActivityForResult(intent, 102)
        }
        hand_over_to_someone.setOnClickListener {
            val intent = Intent(this, HandOverShipment::class.java)
            val bundle = Bundle()
            val pendingShipmentList = arrayListOf(
                PendingShipmentResponseModel("",
                    "",
                    "",
                    "",
                    shipmentBarCode,
                    shipmentCode,
                    "",
                    status,
                    "",
                    "",
                    true))
            bundle.putParcelableArrayList("selectedShipmentsList", pendingShipmentList)
            intent.putExtras(bundle)
            // Request code 101 is matched in onActivityResult, so an OK result from hand-over
            // closes this screen too.
            startActivityForResult(intent, 101)
        }
        // Started without a result, so coming back from docket editing leaves this screen open.
        edit_dockets_in_shipment_opt.setOnClickListener {
            val intent = Intent(this, DisplayShipmentContents::class.java)
            intent.putExtra("status", status)
            intent.putExtra("shipment_code", shipmentCode)
            intent.putExtra("shipment_barcode", shipmentBarCode)
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from request 101 or 102 is passed on to the caller. A cancelled result or
        // any other request leaves this screen showing.
        when {
            requestCode == 101 && resultCode == Activity.RESULT_OK -> {
                setResult(resultCode)
                finish()
            }
            requestCode == 102 && resultCode == Activity.RESULT_OK -> {
                setResult(resultCode)
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home ->{
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Back always reports RESULT_OK, so the caller cannot tell a plain back press from finishing
    // via the done button.
    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }
}
