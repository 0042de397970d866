/*
 * Shows the dockets attached to one shipment and lets the user attach or detach dockets through
 * network controllers. onCreate reads the shipment code, barcode and tag from the launching
 * intent, sets up an empty list, and fetches the dockets. The public handlers take each JSON
 * response, update the shared adapter and count label, and set the progress overlay through
 * dismissProgressbar. Attaching goes through the AddDockets screen and then refetches the whole
 * list, while a removal edits the list in place at the adapter position the user picked.
 */
package com.selmetor.sales.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.adapter.PendingDocketAdapter
import com.selmetor.sales.controller.AttachDocketsToShipmentController
import com.selmetor.sales.controller.IndividualShipmentDocketsController
import com.selmetor.sales.controller.RemoveDocketFromShipmentController
import com.selmetor.sales.model.response.DisplayShipmentDocketsContentsModel
import com.selmetor.sales.utils.ConstanUtilsKotlin
import org.json.JSONArray
import org.json.JSONObject

class DisplayShipmentContents : AppCompatActivity() {
    /**
     * Set once in onCreate from the "shipment_code" extra, defaulting to an empty string, and sent
     * as "shipment_code" in every request this screen builds.
     */
    private var shipmentCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_shipment_dockets)
        //Set action bar properties
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar?)
        assert(supportActionBar != null)
        supportActionBar!!.title = resources.getString(R.string.shipment_contents)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val intent = intent
        // Falling back to an empty Bundle lets every lookup below return its default when the
        // screen is started with no extras.
        val bundle = intent.extras ?: Bundle()
        bundle.getString("status", "")
        shipmentCode = bundle.getString("shipment_code", "")
        val shipmentCodeVal = findViewById<TextView>(R.id.shipment_code_val)
        shipmentCodeVal.text = shipmentCode
        val shipmentBarcodeVal = findViewById<TextView>(R.id.shipment_barcode_val)
        shipmentBarcodeVal.text = bundle.getString("shipment_barcode", "")
        // Tag 1 hides the add-dockets option below and is also passed to the adapter; any other
        // value, including the default 0, leaves the option visible.
        val tag = bundle.getInt("tag", 0)
        val dockets = findViewById<RecyclerView>(R.id.shipment_dockets_rc)
        dockets.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        dockets.itemAnimator = DefaultItemAnimator()
        dockets.setHasFixedSize(false)
        // The adapter starts empty and is filled later by getDocketsListFromShipment, which casts
        // it back to PendingDocketAdapter; any other adapter type here would make those casts
        // throw.
        dockets.adapter = PendingDocketAdapter(this, ArrayList(), tag)

        //Open Add dockets section
        findViewById<RelativeLayout>(R.id.shipment_contents_opt).setOnClickListener {
            val intent = Intent(this@DisplayShipmentContents, AddDockets::class.java)
            // Request code 101 must match the check in onActivityResult, or the returned docket
            // ids are ignored.
            startActivityForResult(intent, 101)
        }
        if (tag == 1) {
            findViewById<RelativeLayout>(R.id.shipment_contents_opt).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.shipment_contents_opt).visibility = View.VISIBLE
        }

        //Close this screen
        findViewById<Button>(R.id.shipment_contents_done).setOnClickListener {
            finish()
        }

        //Hit API to fetch all added dockets in shipment
        hitDocketsListAPICall()
    }

    //To handle back press for action bar
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId

        if (id == android.R.id.home) {
            onBackPressed()
        }
        // The Up arrow triggers a back press, and super is still called for every item.
        return super.onOptionsItemSelected(item)
    }

    //API call to fetch all added dockets mapped to this shipment code
    private fun hitDocketsListAPICall() {
        findViewById<RelativeLayout>(R.id.pb_layout).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
        findViewById<TextView>(R.id.pb_txt).text = "Fetching Dockets"
        val mDocketListApiController = IndividualShipmentDocketsController(this)
        val contentsRequestObj = JSONObject()
        contentsRequestObj.put("shipment_code", shipmentCode)
        // The overlay shown above stays visible until a response handler calls dismissProgressbar.
        mDocketListApiController.requestDocketsInShipment(contentsRequestObj)
    }

    //API fetch response updation
    fun getDocketsListFromShipment(response: JSONObject?) {
        // A null response does nothing, so the "Fetching Dockets" overlay stays on screen.
        response?.let {
            // Only a value equal to the Integer 0 counts as success; any other value or type takes
            // the error branch, and a missing key throws from JSONObject.get.
            if (it.get("error_code") == 0) {
                val dataObj = it.getJSONObject("data")
                // The whole "data" object is turned back into a JSON string so that Gson can map
                // it onto the response model.
                val convertedObj = Gson().fromJson(dataObj.toString(), DisplayShipmentDocketsContentsModel::class.java)
                val listSize = convertedObj.shipmentDetails.dockets.size
                displayDataCount(listSize)
                val adapter = findViewById<RecyclerView>(R.id.shipment_dockets_rc).adapter as PendingDocketAdapter
                adapter.updateAdapter(convertedObj.shipmentDetails.dockets.toCollection(ArrayList()))
                // An empty list keeps the overlay up as a message, for example "No one docket
                // mapped to this Shipment Code" with the spinner hidden, while a non-empty list
                // hides the overlay entirely.
                if (listSize == 0) {
                    dismissProgressbar("No one docket mapped to this Shipment Code")
                } else {
                    dismissProgressbar("")
                }
            } else {
                val mConstraint = findViewById<RecyclerView>(R.id.shipment_dockets_rc)
                ConstanUtilsKotlin.displaySnackbar(mConstraint, it.optString("info", resources.getString(R.string.something_went_wrong)))
                // The server's "info" text, or the generic error string when it is absent, is
                // shown both in a snackbar and as the overlay's lasting message.
                dismissProgressbar(it.optString("info", resources.getString(R.string.something_went_wrong)))
                displayDataCount(0)
            }
        }
    }

    /**
     * For example, a count of 3 shows "Added Dockets: 3", and a count of 0 hides the label.
     */
    private fun displayDataCount(count: Int) {
        if (count != 0) {
            findViewById<TextView>(R.id.shipment_dockets_count).visibility = View.VISIBLE
            findViewById<TextView>(R.id.shipment_dockets_count).text = "Added Dockets:"
            findViewById<TextView>(R.id.shipment_dockets_count).append(" $count")
        } else {
            findViewById<TextView>(R.id.shipment_dockets_count).visibility = View.GONE
        }

    }

    //To dismiss or update text in Progress bar
    fun dismissProgressbar(message: String?) {
        if (findViewById<RelativeLayout>(R.id.pb_layout) != null) {
            if (!message.isNullOrBlank()) {
                findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                findViewById<TextView>(R.id.pb_txt).text = message

            } else {
                findViewById<RelativeLayout>(R.id.pb_layout).visibility = View.GONE
            }
        }
    }

    //Remove a docket from this shipment after confirmation
    fun removeDockets(fbTxnId: String, adapterPosition: Int) {
        removeWarningAlert(fbTxnId, adapterPosition)
    }

    //Confirmation for removing docket
    private fun removeWarningAlert(fbTxnId: String, adapterPosition: Int) {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setTitle("Remove Docket from Shipment")
        alertBuilder.setMessage("Are you sure you want to remove this docket from the shipment? The docket will be moved to Pending status")
        alertBuilder.setPositiveButton(resources.getString(R.string.yes)) { dialog, _ ->
            dialog.dismiss()
            //Hit API call to  delete docket
            findViewById<RelativeLayout>(R.id.pb_layout).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
            findViewById<TextView>(R.id.pb_txt).text = "Removing Docket\nPlease wait"
            val mDocketListApiController = RemoveDocketFromShipmentController(this)
            val docketListRequestObj = JSONObject()
            docketListRequestObj.put("shipment_code", shipmentCode)
            val valuesList = JSONArray()
            valuesList.put(fbTxnId)
            // The id is wrapped in a one-element array under "fb_transaction_id", the same key and
            // shape the attach request uses for many ids.
            docketListRequestObj.put("fb_transaction_id", valuesList)
            // The position travels with the request so removeDocketResposne can drop the matching
            // row without a refetch.
            mDocketListApiController.requestRemoveDocket(docketListRequestObj, adapterPosition)

        }
        alertBuilder.setNegativeButton(resources.getString(R.string.no)) { dialog, _ ->
            dialog.dismiss()
        }

        alertBuilder.show()
    }

    //Docket list updation on delete call
    fun removeDocketResposne(response: JSONObject?, adapterPosition: Int) {
        if (response != null) {
            if (response.get("error_code") == 0) {
                // getJSONObject throws if "data" or "docket" is missing, so a success response
                // must carry both.
                val docketObj = response.getJSONObject("data").getJSONObject("docket")
                docketObj?.let {
                    val constraint = findViewById<RecyclerView>(R.id.shipment_dockets_rc)
                    ConstanUtilsKotlin.displaySnackbar(constraint, it.getString("message"))
                    //On successfully removing a docket , remove item form list
                    val adapter = findViewById<RecyclerView>(R.id.shipment_dockets_rc).adapter as PendingDocketAdapter
                    // The row is removed locally by position, which assumes the list has not
                    // changed since the dialog was confirmed; a shifted list would drop a
                    // different docket.
                    adapter.mDocketLists.removeAt(adapterPosition)
                    adapter.notifyItemRemoved(adapterPosition)
                    adapter.notifyItemChanged(adapterPosition)
                    // The count label and the empty-list message are recomputed from the adapter's
                    // remaining size, the same way the fetch handler does.
                    displayDataCount(adapter.mDocketLists.size)
                    if (adapter.mDocketLists.size == 0) {
                        dismissProgressbar("No one docket mapped to this Shipment Code")
                    } else {
                        dismissProgressbar("")
                    }
                }
            } else {
                val constraint = findViewById<RecyclerView>(R.id.shipment_dockets_rc)
                ConstanUtilsKotlin.displaySnackbar(constraint, response.optString("info", resources.getString(R.string.something_went_wrong)))
                dismissProgressbar(response.optString("info", resources.getString(R.string.something_went_wrong)))
            }
        }
    }

    //callback from AddDockets on adding new docket
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with another request code, a cancelled result, or null data start no request.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // received all added docket lists
            data?.let {
                addDocketsApiCall(it)
            }
        }
    }

    //Api call for adding docket to shipments
    private fun addDocketsApiCall(intent: Intent) {
        findViewById<RelativeLayout>(R.id.pb_layout).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
        findViewById<TextView>(R.id.pb_txt).text = "Fetching Dockets"
        val mDocketListApiController = AttachDocketsToShipmentController(this)
        val docketListRequestObj = JSONObject()
        docketListRequestObj.put("shipment_code", shipmentCode)
        val valuesList = JSONArray()
        // Reads the "addedChipsList" extra that AddDockets returns, and copies each id into the
        // JSON array sent as "fb_transaction_id".
        val mLists = intent.getStringArrayListExtra("addedChipsList")
        for (index in 0 until mLists.size) {
            valuesList.put(mLists[index])
        }
        docketListRequestObj.put("fb_transaction_id", valuesList)
        mDocketListApiController.requestDocketsAttachToShipment(docketListRequestObj)
    }

    //response updating the screen value
    fun attachToShipmentResponse(response: JSONObject?) {
        response?.let {
            if (it.get("error_code") == 0) {
                // The overlay is hidden before the refetch below, which shows it again with
                // "Fetching Dockets".
                dismissProgressbar("")
                val docketObj = it.getJSONObject("data").getJSONObject("docket")
                docketObj?.let {
                    val constraint = findViewById<RecyclerView>(R.id.shipment_dockets_rc)
                    ConstanUtilsKotlin.displaySnackbar(constraint, it.getString("message"))
                    // After a successful attach, the list is reloaded from the server rather than
                    // edited locally, so the count and rows come from a fresh fetch response.
                    hitDocketsListAPICall()
                }
            } else {
                val constraint = findViewById<RecyclerView>(R.id.shipment_dockets_rc)
                ConstanUtilsKotlin.displaySnackbar(constraint, response.optString("info", resources.getString(R.string.something_went_wrong)))
                dismissProgressbar(response.optString("info", resources.getString(R.string.something_went_wrong)))
            }
        }
    }
}
