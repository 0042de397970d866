package com.selmetor.sales.activities

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.model.response.CreateSignedPDFModel
import com.selmetor.sales.utils.ConstantUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Selfie sign: shows the customer's selfie with the place and day of signing; Sign has the server
 * put it on the agreement, then the signed agreement is shown and the screen closes with RESULT_OK.
 */
class MakeSignature : AppCompatActivity(), OnResponseErrorListener {
    private var mBundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_signature)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = resources.getString(R.string.sign_agreement_laf)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mBundle = intent.extras ?: Bundle()
        findViewById<ImageView>(R.id.iv_selfie).setImageBitmap(BitmapFactory.decodeFile(mBundle.getString("selfie_path", "")))
        findViewById<TextView>(R.id.tv_info).text = resources.getString(R.string.lbl_signed_at,
                mBundle.getString("city_name", ""), SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date()))
        findViewById<Button>(R.id.btn_submit).setOnClickListener { sign() }
    }

    private fun sign() {
        val selfie = File(mBundle.getString("selfie_path", "") ?: "")
        if (!selfie.isFile) {
            Toast.makeText(this, resources.getString(R.string.some_error_occured), Toast.LENGTH_SHORT).show()
            return
        }
        val params = HashMap<String, String>()
        params["source_reference_number"] = mBundle.getString("fb_transaction_id", "") ?: ""
        params["pdf_url"] = mBundle.getString("generated_pdf_url", "") ?: ""
        params["city_name"] = mBundle.getString("city_name", "") ?: ""
        params["selfie"] = Base64.encodeToString(selfie.readBytes(), Base64.NO_WRAP)
        ConstantUtils.showLoader(this, resources.getString(R.string.loading))
        CommonApiRequest(this, this).postConnectionLaravalWithBody("/api/v1/esign/selfie-sign", params, 1)
    }

    override fun <T : Any?> onResponse(response: T, requestType: Int) {
        ConstantUtils.dismissLoader()
        val signed = Gson().fromJson(response.toString(), CreateSignedPDFModel::class.java)
        if (signed?.success == true && signed.responseCode == 0) {
            startActivity(Intent(this, SelfSignSucessActivity::class.java).putExtras(mBundle)
                    .putExtra("pdf_url", signed.data?.pdfUrl))
            setResult(RESULT_OK)
            finish()
        } else {
            Toast.makeText(this, signed?.message ?: resources.getString(R.string.some_error_occured), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(error: VolleyError?) {
        ConstantUtils.dismissLoader()
        Toast.makeText(this, resources.getString(R.string.some_error_occured), Toast.LENGTH_SHORT).show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return true
    }
}
