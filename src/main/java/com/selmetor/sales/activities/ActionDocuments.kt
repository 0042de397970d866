/*
 * Shows the document list for one transaction, identified by the fb_transaction_id extra. On
 * create, and again on a result for request code 1, it sends two GET requests through
 * CommonApiRequest, tagged 2 and 3, and onResponse passes each reply to its own parser. Each
 * parser stores its result and calls adddata only if the other result is already stored, so the
 * list is built whether the replies come back in either order. A shimmer placeholder covers the
 * list while loading. A network error or no connection closes the screen, and going back or
 * destroying the activity cancels any open request.
 */
package com.selmetor.sales.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.adapter.UploadDocAdapter
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.model.response.DocsDataModel
import com.selmetor.sales.model.response.DocsModel
import com.selmetor.sales.model.response.Document2
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.ConstantUtils

import kotlinx.android.synthetic.main.activity_action_documents.*

class ActionDocuments : AppCompatActivity(), OnResponseErrorListener {
    private var bundle: Bundle? = null
    private var toolbar: Toolbar? = null
    private var mActionBar: ActionBar? = null
    // Both request handles are kept so destroyViewComponent can cancel them.
    private var mStpActionsReq: StringRequest? = null
    private var mDocumentDataReq: StringRequest? = null

    private lateinit var commonApiRequest: CommonApiRequest
    lateinit var fb_transaction_id: String
    private lateinit var mAdapter: UploadDocAdapter
    // These two fields also serve as arrival markers: adddata runs only once both are non-null.
    var docModelList: List<Document2>? = null
    var docsModeldata: DocsDataModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_action_documents)
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar?.title = resources.getString(R.string.documents)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        commonApiRequest = CommonApiRequest(this, this)
        shimmerEffect(true)

        bundle = intent.extras
        if (bundle == null) {
            bundle = Bundle()
        }
        // If the extra is missing, the ID is an empty string, and it is still appended to both
        // request URLs.
        fb_transaction_id = bundle?.getString("fb_transaction_id", "") ?: ""


        // The replies may arrive in either order, so neither request depends on the other.
        getStpActions()
        getDocumentsdata()
    }

    private fun getStpActions() {
        if (ConstantUtils.isConnected(this)) {
            val hm = HashMap<String, String>()
            // The tag 2 passed here must match the branch in onResponse that calls
            // parseStpResponse.
            mStpActionsReq = commonApiRequest.callGetApi(
                AbstractApi.URL_GET_ACTION_DETAILS + fb_transaction_id +
                        "/document-details?request_from=sales_app",
                hm, 2)
        } else {
            // With no connection, the screen closes without any message.
            finish()
        }
    }

    private fun getDocumentsdata() {
        if (ConstantUtils.isConnected(this)) {
            val hm = HashMap<String, String>()
            mDocumentDataReq = commonApiRequest.callGetApi(
                "https://user-gateway.example" + AbstractApi.URL_GET_DOCUMENTS_DATA + fb_transaction_id,
                hm, 3
            )
        } else {
            finish()
        }
    }

    // Method called on success of API
    override fun <T> onResponse(obj: T?, requestType: Int) {
        // The request types 2 and 3 match the tags passed by getStpActions and getDocumentsdata.
        if (2 == requestType) {
            if (null != obj && null != obj.toString()) {
                parseStpResponse(obj.toString())
            }
        } else if (3 == requestType) {
            if (null != obj && null != obj.toString()) {
                parseStpResponsedocuments(obj.toString())
            }
        }
    }

    // The list is shown only once both responses have arrived
    private fun parseStpResponse(response: String) {
        // A parse failure is only logged, so docModelList keeps its earlier value and the shimmer
        // stays visible.
        try {
            Log.d("STP RESPONSE ", response)
            val data = Gson().fromJson(response, DocsModel::class.java)
            docModelList=data.data.documents
                // For example, if the type 3 reply arrived first, this call builds the list.
                // Otherwise parseStpResponsedocuments builds it when its reply arrives.
                if(docsModeldata!=null) {
                    adddata()
                }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun parseStpResponsedocuments(response: String) {
        try {
            Log.d("STP RESPONSE ", response)
            val data = Gson().fromJson(response, DocsDataModel::class.java)
            docsModeldata=data
            if(docModelList!=null) {
                adddata()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Expects both fields to be non-null. It makes a new adapter on every call instead of updating
    // an existing one.
    fun adddata(){
        shimmerEffect(false)

        mAdapter= UploadDocAdapter(
            docModelList!!,docsModeldata!!,
            fb_transaction_id
        )

        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_upload_doc.layoutManager = mLayoutManager
        rv_upload_doc.adapter=mAdapter;
        mAdapter.notifyDataSetChanged();
    }

    // Any failed request shows its message and closes the screen, even if the other request
    // succeeded.
    override fun onError(error: VolleyError) {
        shimmerEffect(false)
        Toast.makeText(this, error.message.toString(), Toast.LENGTH_SHORT).show()
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The earlier results are not cleared, so adddata runs as soon as the first new reply
        // arrives and pairs it with the other request's older data.
        if (requestCode == 1) {
            shimmerEffect(true)
            getStpActions()
            getDocumentsdata()
        }
    }

    private fun shimmerEffect(isShow: Boolean) {
        // Checked because shimmerEffect also runs from destroyViewComponent, where the view may
        // already be gone.
        if (findViewById<ShimmerFrameLayout?>(R.id.shimmer_view_item_container) != null) {
            if (isShow) {
                // If the shimmer is already running, a true argument skips this block and falls
                // through to the hide steps below.
                if (!findViewById<ShimmerFrameLayout>(R.id.shimmer_view_item_container).isShimmerStarted) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_item_container).startShimmer()
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_item_container).visibility =
                        View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_upload_doc).visibility = View.GONE
                    return
                }
            }
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_item_container).stopShimmer()
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_item_container).visibility =
                View.GONE
            findViewById<RecyclerView>(R.id.rv_upload_doc).visibility = View.VISIBLE
        }
    }

    // Every menu item is handled as back or up navigation.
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

    // Runs from both onBackPressed and onDestroy. Setting the handles to null makes the second
    // call skip the cancel.
    private fun destroyViewComponent() {
        if (mDocumentDataReq != null) {
            mDocumentDataReq!!.cancel()
            mDocumentDataReq = null
        }
        if (mStpActionsReq != null) {
            mStpActionsReq!!.cancel()
            mStpActionsReq = null
        }
        shimmerEffect(false)
    }
}
