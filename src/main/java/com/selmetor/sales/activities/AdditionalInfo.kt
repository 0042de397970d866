/*
 * Shows the additional-info actions for the transaction id passed in the launch intent. onCreate
 * sets up the toolbar and the request helper, with this activity passed as its listener, then
 * shows the shimmer placeholder and reads the id. Each onResume issues a GET tagged with request
 * type 23, and the result comes back through onResponse or onError. A successful parse hides the
 * shimmer and binds the actions to the RecyclerView. The pending request is kept in mAdditinalReq
 * so that back navigation and onDestroy can cancel it.
 */
package com.selmetor.sales.activities

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.adapter.AdditionalInfoAdapter
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.model.response.AdditionalDetailResponse
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.ConstantUtils

class AdditionalInfo : AppCompatActivity(), OnResponseErrorListener {
    /**
     * Empty string when the extra is absent; it is concatenated straight into the request path.
     */
    lateinit var fb_transaction_id: String
    /**
     * In-flight request; destroyViewComponent cancels it and resets it to null.
     */
    private var mAdditinalReq: StringRequest? = null
    /**
     * Actions from the last parsed response; null when the response has no data or no actions.
     */
    var additionalDetailList: List<com.selmetor.sales.model.response.AdditionalDetailResponse.Data.Action>? = null
    private var toolbar: Toolbar? = null
    private lateinit var mAdapter: AdditionalInfoAdapter
    private var bundle: Bundle? = null
    private lateinit var commonApiRequest: CommonApiRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_info)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setTitle(resources.getString(R.string.lable_additional_info_title))
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        commonApiRequest = CommonApiRequest(this, this)
        // The placeholder stays visible until a response or an error hides it.
        shimmerEffect(true)
        bundle = intent.extras
        if (bundle == null) {
            bundle = Bundle()
        }
        // With no extra the id is "", so the path is the base followed directly by
        // "/additional-info-details".
        fb_transaction_id = bundle?.getString("fb_transaction_id", "") ?: ""
    }

    /**
     * Swaps between the shimmer placeholder and the list. If isShow is true but the shimmer is
     * already running, control falls through to the hide branch below.
     */
    private fun shimmerEffect(isShow: Boolean) {
        // Does nothing when the layout has no shimmer container.
        if (findViewById<View>(R.id.shimmer_view_item_container) != null) {
            if (isShow) {
                if (!findViewById<ShimmerFrameLayout>(R.id.shimmer_view_item_container).isShimmerStarted) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_item_container).startShimmer()
                    (findViewById<View>(R.id.shimmer_view_item_container) as ShimmerFrameLayout).visibility = View.VISIBLE
                    (findViewById<View>(R.id.rv_upload_doc) as RecyclerView).visibility = View.GONE
                    // Skips the hide steps that follow.
                    return
                }
            }
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_item_container).stopShimmer()
            (findViewById<View>(R.id.shimmer_view_item_container) as ShimmerFrameLayout).visibility = View.GONE
            (findViewById<View>(R.id.rv_upload_doc) as RecyclerView).visibility = View.VISIBLE
        }
    }

    fun getAdditionalInfo() {
        if (ConstantUtils.isConnected(this)) {
            val params = HashMap<String, String>()
            // Request type 23 is the value onResponse matches; the params map is empty.
            mAdditinalReq = commonApiRequest.callGetApi(AbstractApi.GET_ADDITIONAL_INFO + fb_transaction_id + "/additional-info-details", params, 23)
        } else {
            // When offline the screen closes without sending any request.
            finish()
        }
    }

    override fun <T> onResponse(`object`: T, requestType: Int) {
        // Only type 23 is handled; any other type is ignored.
        when (requestType) {
            23 -> {
                parseAdditionalInfoResponse(`object`.toString())
            }
        }
    }

    /**
     * Hides the placeholder, toasts the error message, then closes the screen.
     */
    override fun onError(error: VolleyError?) {
        shimmerEffect(false)
        Toast.makeText(this, error!!.message.toString(), Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun parseAdditionalInfoResponse(`object`: String) {
        // Any Gson or view exception is only printed. If parsing throws before the next
        // shimmerEffect call, the shimmer stays on.
        try {
            Log.d("STP RESPONSE ", `object`)
            val additionalDetailResponse = Gson().fromJson(`object`, com.selmetor.sales.model.response.AdditionalDetailResponse::class.java)
            additionalDetailList = additionalDetailResponse.data?.actions
            shimmerEffect(false)
            // A non-zero responseCode shows the server message in a dialog and leaves the list
            // unbound.
            if (additionalDetailResponse.responseCode != 0) {
                ConstantUtils.showDialog(this, additionalDetailResponse.message, false)
            } else {
                mAdapter = AdditionalInfoAdapter(additionalDetailList, fb_transaction_id)
                val mLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                (findViewById<View>(R.id.rv_upload_doc) as RecyclerView).layoutManager = mLayoutManager
                (findViewById<View>(R.id.rv_upload_doc) as RecyclerView).adapter = mAdapter
                mAdapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on every resume, so coming back to this screen refetches the data.
     */
    override fun onResume() {
        super.onResume()
        try {
            getAdditionalInfo()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every menu item, including home/up, is routed through the back path.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        destroyViewComponent()
        super.onBackPressed()
    }

    override fun onDestroy() {
        destroyViewComponent()
        super.onDestroy()
    }

    private fun destroyViewComponent() {
        // Nulling after cancel makes a second call, e.g. onBackPressed then onDestroy, skip the
        // cancel.
        if (mAdditinalReq != null) {
            mAdditinalReq!!.cancel()
            mAdditinalReq = null
        }
        shimmerEffect(false)
    }
}
