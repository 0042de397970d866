/*
 * Shows a sign-agreement screen with an approved status and a list of documents. onCreate reads a
 * document category, a document type and a PDF URL from the intent extras. A non-blank URL is
 * shown straight away through DocViewerAdapter. Otherwise getDocumentDetails requests the
 * documents, and onResponse, matched by tag 9, shows either the first document's URL or, for
 * category 36, a three-column grid of the whole document list. Request errors dismiss the loader
 * and show a snackbar.
 */
package com.selmetor.sales.activities

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.adapter.DocViewerAdapter
import com.selmetor.sales.adapter.RentImagesAdapter
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.model.response.DocsDataModel
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.ConstantUtils
import kotlinx.android.synthetic.main.activity_self_sign_success.*

class SelfSignSucessActivity : AppCompatActivity(), OnResponseErrorListener {
    private var mAdapter: RentImagesAdapter? = null
    // These defaults stay in force unless the extras contain esign_doc_category; the type is read
    // only inside that same check, so an extra holding just esign_doc_type leaves 90 in place.
    private var esign_doc_category = 25
    private var esign_doc_type = 90
    private var mBundle: Bundle?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_sign_success)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        supportActionBar?.title = resources.getString(R.string.sign_agreement)
        setApprovedStatus()

        // Starts as a one-column list; addgridview may later switch it to three columns.
        rv_self_sign.layoutManager = GridLayoutManager(this, 1)
        rv_self_sign.setHasFixedSize(false)
        val listofimage = ArrayList<String>()
        // A missing intent or missing extras fall back to an empty Bundle, so the later mBundle!!
        // calls cannot throw.
        mBundle =   intent?.extras ?: Bundle()
        if (mBundle!!.containsKey("esign_doc_category")){
            esign_doc_category =   mBundle!!.getInt("esign_doc_category")
            esign_doc_type =   mBundle!!.getInt("esign_doc_type")
            Log.e("SelfSignSucessActivity", " esign_doc_category: $esign_doc_category" +
                    " esign_doc_type $esign_doc_type")
        }
        val pdfurl =   mBundle?.getString("pdf_url")
        listofimage.add(pdfurl ?: "")

        // Without a PDF URL the documents are fetched from the server
        if (pdfurl.isNullOrBlank()){
            getDocumentDetails()
        }else {
            // A URL from the extras is shown as a one-item list, and no request is made.
            rv_self_sign.adapter = DocViewerAdapter(this, listofimage)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item?.itemId == android.R.id.home)
            this.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun setApprovedStatus() {
        selfie_sign_status_icon.setImageResource(R.drawable.ic_approvedicon)
        selfie_sign_status_txt.text = resources.getString(R.string.text_approved_income)
        selfie_sign_status_msg.text = resources.getString(R.string.text_app_status)
    }

    private fun getDocumentDetails() {
        // When offline, nothing is requested and no loader appears, so the list stays empty.
        if (ConstantUtils.isConnected(this)){
            ConstantUtils.showLoader(this, "Fetch Documents")
            val commonApiRequest = CommonApiRequest(this, this)
            val params = HashMap<String, String>()
            params["category_id"] = ""+esign_doc_category
            params["type_id"] = ""+esign_doc_type

            // The transaction id from the extras, or an empty string if absent, is appended to the
            // path, and category and type go in the query; for example, the defaults give
            // ?category_id=25&type_id=90.
            val prepareNetworkUrl = "https://user-gateway.example" +
                    AbstractApi.URL_GET_DOCUMENTS_DATA +
                    mBundle?.getString("fb_transaction_id","") +
                    "?category_id="+esign_doc_category+"&type_id="+esign_doc_type
            // Tag 9 is the value onResponse checks to recognise this reply.
            commonApiRequest.getConnectionForDocuments(prepareNetworkUrl,null
                ,9)
        }

    }

    // Receives a reply with its request tag; the loader is dismissed for every tag before the body
    // is parsed as JSON.
    override fun <T : Any?> onResponse(obj: T, tag: Int) {
        ConstantUtils.dismissLoader()
        if (9 == tag){
            val docsModel = Gson().fromJson(obj.toString(), DocsDataModel::class.java)
            if (docsModel?.data != null){
                // A missing data object or an empty document list leaves the screen unchanged.
                if (!docsModel.data.documents.isNullOrEmpty()){
                    if (esign_doc_category == 36) addgridview(docsModel)
                    else {
                        // Every category other than 36 shows only the first document's URL.
                        val pdfurl = docsModel.data.documents[0].documentUrl
                        val list = ArrayList<String>()
                        list.add(pdfurl)
                        rv_self_sign.adapter = DocViewerAdapter(this, list)
                    }
                }
            }
        }
    }

    // Replaces the one-column layout with a three-column grid over the full document list.
    fun addgridview(docsModel: DocsDataModel) {

        mAdapter = RentImagesAdapter(docsModel.data.documents)
        rv_self_sign.layoutManager = GridLayoutManager(this, 3)
        rv_self_sign.adapter = mAdapter
        rv_self_sign.setHasFixedSize(true)
    }


    // Any request error ends the loader and shows a generic message anchored to the status icon.
    override fun onError(error: VolleyError?) {
        ConstantUtils.dismissLoader()
        Snackbar.make(selfie_sign_status_icon, "Something went wrong!", Snackbar.LENGTH_LONG).show()
    }
}
