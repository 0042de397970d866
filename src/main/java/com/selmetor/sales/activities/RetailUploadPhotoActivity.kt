/*
 * Runs a selfie-upload screen. It gates all work behind camera and storage permissions, then
 * either opens an upload fragment at once (status "firsttime") or loads the current documents and
 * their verification status. Permission handling moves between the system request, a retry dialog
 * and the app's settings page, and a shared-preferences flag remembers when only the settings page
 * can grant them. The upload fragment calls back into submitPicture, which decodes the file and
 * hands it to the uploader, and then into successResponse, which reloads the data and returns to
 * the status view. The two network requests (codes 3 and 6) share one loader, which a counter
 * closes once both have answered.
 */
package com.selmetor.sales.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri.fromParts
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.adapter.RentImagesAdapter
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.docupload.UploadImageAPICallRetail
import com.selmetor.sales.docupload.UploadSelfie
import com.selmetor.sales.model.response.AllowTypes
import com.selmetor.sales.model.response.DocsDataModel
import com.selmetor.sales.model.response.DocsModel
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.ConstantUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_retail_upload_photo.*

import org.json.JSONObject

class RetailUploadPhotoActivity : AppCompatActivity() , OnResponseErrorListener ,
    ResponseImageBitmap {
    /**
     * Fragment tag and "type" argument for the selfie upload fragment; onBackPressed looks the
     * fragment up by this value, and the shown code only ever sets it to 3.
     */
    private var tag = 3
    /**
     * Launch extras, replaced by an empty Bundle when absent so the later getString calls fall
     * back to their defaults.
     */
    private var bundle: Bundle? = null
    private lateinit var commonApiRequest: CommonApiRequest
    /**
     * "firsttime" skips the status view and opens the upload fragment directly; it also changes
     * what back does.
     */
    var status: String? = ""
    var realstatus: String? = ""
    /**
     * Id of the allowed type whose typeValue is "Selfie"; it stays "" when no entry matches.
     */
    var typeid: String? = ""
    private lateinit var mPrefs: SharedPreferences
    private var detailedPermissionDialog: AlertDialog? = null
    /**
     * Request code for returning from the app-details settings page, handled in onActivityResult
     * rather than the permission callback.
     */
    private val settingScreen = 101
    /**
     * Kept so at most one enable dialog is shown; onActivityResult clears it so the dialog can
     * appear again.
     */
    private var detailedPermissionEanbleDialog: AlertDialog? = null
    private var mAdapter: RentImagesAdapter?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retail_upload_photo)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)   //null check
        supportActionBar!!.title = "Selfie Upload"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        commonApiRequest = CommonApiRequest(this@RetailUploadPhotoActivity, this)
        val intent: Intent = getIntent()
        bundle = intent.extras
        if (bundle == null) {
            bundle = Bundle()
        }
        status = bundle!!.getString("status", "")
        realstatus = bundle!!.getString("realstatus", "")


        // The "document_type_id" extra must be present, or the !! throws; when several entries are
        // "Selfie", the last one wins.
        val allowType = bundle?.getParcelableArrayList<AllowTypes>("document_type_id")!!
        for (i in allowType.indices) {
            if (allowType[i].typeValue == "Selfie") {
                typeid = allowType[i].typeId.toString()
            }
        }
        mPrefs = getSharedPreferences(resources.getString(R.string.app_name), MODE_PRIVATE)
        // True after an earlier denial left no rationale to show, so the user goes straight to the
        // settings dialog instead of being asked again.
        val isRationale = mPrefs.getBoolean("isRationale", false)
        if (!isRationale) {
            if(isPermissionGranted) {
                getImagesAPICall()
            }
            else {
                if (shouldShowAnyRationale) detailAlertAboutPermission() else askRequiredPermissions()
            }
        }else{
            detailPermissionEnableStep()
        }
    }
    /**
     * For docType 3, writes the bitmap as selfie.jpg in the cache directory at JPEG quality 100.
     * Write failures are only printed, and the loader is dismissed in every case, including a null
     * bitmap.
     */
    override fun onSuccessBitmapCreation(bitmap: Bitmap?, digitalPrimaryId: String, docType: Int) {
        var path = ""
        if (bitmap != null) {
            var out: FileOutputStream? = null
            try {
                if (docType == 3) {
                    path = "selfie.jpg"
                }
                val dir = cacheDir
                val ImageFile = File(dir, path)
                out = FileOutputStream(ImageFile.getPath())
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.close()
                out.flush()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        ConstantUtils.dismissLoader()
    }

    /**
     * Bitmap creation failures are ignored here.
     */
    override fun onFailureBitmapCreation(bitmap: Bitmap?, digitalPrimaryId: String, docType: Int) {
    }
    /**
     * Responses seen since the loader was last hidden; it moves between 1 and 2.
     */
    var count: Int = 1
    override fun <T : Any?> onResponse(response: T, requestCode: Int) {
        // the loader is hidden once both the documents and the status responses have arrived
        if (count == 2) {
            hideShowProgressBar(View.GONE)
            count = 1
        } else {
            count++
        }
        // These codes match the ones passed by getdocsdata (3, document list) and getstatusdata
        // (6, status details).
        when (requestCode) {
            3 -> parseStpResponsedocuments(response.toString())
            6 -> parseStpResponse(response.toString())
        }
    }

    /**
     * Any request error hides the loader and shows the error message; a null error would throw at
     * the !!.
     */
    override fun onError(error: VolleyError?) {
        hideShowProgressBar(View.GONE)
        Toast.makeText(this@RetailUploadPhotoActivity, error!!.message.toString(), Toast.LENGTH_SHORT).show()
    }
    /** True when the camera or either storage permission was denied before and may be asked again. */
    private val shouldShowAnyRationale: Boolean
        get() = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Before API 23, permissions are granted at install, so this is true. From 23 on it needs both
     * camera and write storage; read storage is not checked here.
     */
    private val isPermissionGranted: Boolean
        get() {
            var isGranted = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val perm1 = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                )
                val perm2 = ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                isGranted = perm1 == PackageManager.PERMISSION_GRANTED && perm2 == PackageManager.PERMISSION_GRANTED
            }
            return isGranted
        }
    /**
     * The null check stops dialogs from stacking. Retry clears the field so a later denial can
     * show the dialog again, while Exit closes the activity.
     */
    private fun detailAlertAboutPermission() {
        if (detailedPermissionDialog == null) {
            detailedPermissionDialog = AlertDialog.Builder(this)
                .setTitle("Permission Denied")
                .setMessage("Without this permissions you cannot be proceed ahead. Are you sure you want to deny this permissions?")
                .setPositiveButton("Retry") { dialog, which ->
                    dialog.dismiss()
                    detailedPermissionDialog = null
                    askRequiredPermissions()
                }
                .setNegativeButton("Exit") { dialog, which ->
                    dialog.dismiss()
                    finish()
                }
                .show()
        }
    }
    /**
     * The system answers in onRequestPermissionsResult under the same code, 101.
     */
    private fun askRequiredPermissions() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), 101
        )
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // There are three outcomes. If granted, loading starts. If denied but a rationale may be
        // shown, the retry dialog appears. If denied with no rationale, as after "don't ask
        // again", the flag is stored and the user is sent to settings.
        if (requestCode == 101) {
            if (isPermissionGranted) {
                getImagesAPICall()
            } else if (shouldShowAnyRationale) {
                detailAlertAboutPermission()
            } else {
                mPrefs.edit().putBoolean("isRationale", true).apply()
                detailPermissionEnableStep()
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-checks the permissions after the user leaves settings. On success it clears the flag
        // so the next launch asks normally; otherwise the enable dialog shows again, which works
        // because its field was just nulled.
        if (requestCode == settingScreen) {
            detailedPermissionEanbleDialog = null
            if (isPermissionGranted) {
                mPrefs.edit().putBoolean("isRationale", false).apply()
                getImagesAPICall()
            } else {
                detailPermissionEnableStep()
            }
        }
    }
    private fun detailPermissionEnableStep() {
        if (detailedPermissionEanbleDialog == null) {
            detailedPermissionEanbleDialog =
                AlertDialog.Builder(this@RetailUploadPhotoActivity)

                    .setTitle("Permission Enable")

                    .setMessage("Please enable the required permissions to proceed further.")

                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()
                        // If the settings page cannot be opened, the activity closes, since
                        // permissions can no longer be granted.
                        try {
                            val intent =
                                Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = fromParts("package", packageName, null)
                            startActivityForResult(intent, settingScreen)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            finish()
                        }
                    }

                    .setNegativeButton("Exit") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }

                    .show()
        }
    }
    /**
     * The same fragment setup runs immediately for first-time users and again whenever the add
     * button is tapped. The click listeners are attached on every call to this method.
     */
    private fun getImagesAPICall() {
        if (status == "firsttime") {
            container.visibility = View.VISIBLE
            mainview.visibility = View.GONE
            tag = 3
            val uploadSelfie = UploadSelfie()
            val args = Bundle()
            args.putInt("type", tag)
            uploadSelfie.arguments = args
            loadFragment(uploadSelfie, tag)
        } else {
            getdocsdata()
        }
        txtadddoc.setSafeOnClickListener {
            container.visibility = View.VISIBLE
            mainview.visibility = View.GONE
            tag = 3
            val uploadSelfie = UploadSelfie()
            val args = Bundle()
            args.putInt("type", tag)
            uploadSelfie.arguments = args
            loadFragment(uploadSelfie, tag)
        }
        btn_done.setSafeOnClickListener {
            finish()
        }
    }
    /**
     * Called with the captured image path; a null path does nothing.
     */
    fun submitPicture(path: String?, docType: Int) {
        if (path != null) {
            frontcall(path, docType)
        }
    }
    /**
     * Marks the result OK for the caller, starts both requests again and closes the upload
     * fragment, which also switches back to the status layout.
     */
    fun successResponse(responseObj: JSONObject, docVerificationType: Int) {
        setResult(RESULT_OK)
        getdocsdata()
        removeFragment(docVerificationType)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }
    /**
     * When the upload fragment is on screen, first-time users leave the activity, because there is
     * no loaded status view behind it, and other users return to the status view. In every other
     * case the activity finishes.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(
            tag.toString()
        )
        if (fragment != null) {
            if (container.visibility == View.VISIBLE) {
                if (status == "firsttime") {
                    finish()
                } else {
                    removeFragment(tag)
                }
            } else {
                finish()
            }
        } else {
            finish()
        }
    }
    fun errorResponse(message: String, docVerificationType: Int) {
        if (message.isNotBlank()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Nothing happens when no fragment has this tag; otherwise it is removed and the status layout
     * is shown.
     */
    fun removeFragment(docVerificationType: Int) {
        val fragment = supportFragmentManager.findFragmentByTag(
            docVerificationType.toString()
        )
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
            setDocLayoutVisibility(true)
        }
    }
    private fun setDocLayoutVisibility(isDocStatusVisible: Boolean) {
        if (isDocStatusVisible) {
            container.visibility = View.GONE
            mainview.visibility = View.VISIBLE
        } else {
            container.visibility = View.VISIBLE
            mainview.visibility = View.GONE
        }
    }
    /**
     * Decodes the saved image and uploads it only while connected and when typeid is non-null.
     * Missing string extras are sent as "". When offline, nothing is uploaded and no message is
     * shown.
     */
    fun frontcall(path: String, docType: Int) {
        val options = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(path, options)
        if (ConstantUtils.isConnected(this)) {
            val uploadImagex = UploadImageAPICallRetail(this)
            if (typeid != null) {
                uploadImagex.uploadBitmap(
                    bitmap,
                    docType,
                    "front",
                    bundle?.getString("user_reference_number", "") ?: "",
                    bundle?.getString("source_reference_number", "") ?: "",
                    bundle?.getString("document_category_id", "") ?: "",
                    typeid!!,
                    bundle?.getString("token", "") ?: ""
                )
            }
        }
    }
    /**
     * getstatusdata runs first and shows the loader, then the document list request follows. Both
     * answers arrive in onResponse, where the counter hides the loader after the second. If
     * offline, the activity finishes.
     */
    private fun getdocsdata() {
        if (ConstantUtils.isConnected(this)) {
            getstatusdata()
            val map: MutableMap<String, String> = HashMap()
            commonApiRequest.getConnectionForDocuments(
                "https://user-gateway.example" + AbstractApi.URL_GET_DOCUMENTS_DATA + bundle?.getString(
                    "source_reference_number"
                ) + "?category_id=" + bundle?.getString("document_category_id", ""), map,
                3
            )
        } else {
            finish()
        }
    }
    /**
     * Shows the loader before requesting status code 6. When offline it finishes the activity, so
     * getdocsdata never reaches its own request.
     */
    private fun getstatusdata() {
        if (ConstantUtils.isConnected(this)) {
            hideShowProgressBar(View.VISIBLE)
            val map: MutableMap<String, String> = HashMap()
            commonApiRequest.callGetApi(
                AbstractApi.URL_DOC_DETAILS + bundle?.getString(
                    "source_reference_number", ""
                ) + "/document-details", map, 6
            )
        } else {
            finish()
        }
    }
    /**
     * Maps a View visibility value onto the shared loader: VISIBLE shows it, and any other value
     * dismisses it.
     */
    private fun hideShowProgressBar(visibility: Int) {
        if (visibility == View.VISIBLE) ConstantUtils.showLoader(
            this,
            getString(R.string.please_wait)
        ) else ConstantUtils.dismissLoader()
    }
    /**
     * Any parse failure is only printed, so the grid is left unchanged.
     */
    private fun parseStpResponsedocuments(response: String) {
        try {
            Log.d("STP RESPONSE ", response)
            // throws if the response is not a JSON object
            val jsonObject = JSONObject(response)
            val docsdata = Gson().fromJson(response, DocsDataModel::class.java)
            addgridview(docsdata)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Lists the documents in a three-column grid and hides the loader itself, separately from the
     * response counter.
     */
    fun addgridview(docsModel: DocsDataModel) {
        val dataBean: DocsDataModel.DataBean = docsModel.data
        val documentsBeans: List<DocsDataModel.DataBean.DocumentsBean> = dataBean.documents
        mAdapter = RentImagesAdapter(documentsBeans)
        docspreview1.setLayoutManager(GridLayoutManager(this, 3))
        docspreview1.setAdapter(mAdapter)
        docspreview1.setHasFixedSize(true)
        hideShowProgressBar(View.GONE)
    }
    /**
     * Takes the status of the last document whose categoryId is "10". For example, if the
     * documents carry categories "4" and "10" with statuses "Pending" and "Complete", "Complete"
     * is chosen, so upperview is hidden. With no match the status stays "", falls into the else
     * branch and gets the rejected text and red colour.
     */
    private fun parseStpResponse(response: String) {
        var status = ""
        try {
            Log.d("STP RESPONSE ", response)
            val docVerification = Gson().fromJson(response, DocsModel::class.java)
            for (i in 0 until docVerification.data.documents.size) {
                if (docVerification!!.data.documents.get(i)!!.categoryId == "10") {
                    status = docVerification.data.documents.get(i)!!.status
                }
            }
            apptext.setText(status)
            when (status) {
                "In Process" -> {
                    apptext.setTextColor(resources.getColor(R.color.inprocesscolor))
                    statusicon.setImageResource(R.drawable.inprocess)
                    textestatus.setText(R.string.text_in_process_photo)
                    upperview.visibility = View.VISIBLE
                }
                "Complete" -> {
                    apptext.setTextColor(resources.getColor(R.color.completedcolor))
                    statusicon.setImageResource(R.drawable.ic_approvedicon)
                    upperview.visibility = View.GONE
                    textestatus.setText(R.string.text_approved_retails_photo)
                }
                "Pending" -> {
                    apptext.setTextColor(resources.getColor(R.color.red))
                    statusicon.setImageResource(R.drawable.ic_incorrect_doc)
                    textestatus.setText(R.string.text_pending_retails_photo)
                    upperview.visibility = View.VISIBLE
                }
                else -> {
                    apptext.setTextColor(resources.getColor(R.color.red))
                    statusicon.setImageResource(R.drawable.ic_incorrect_doc)
                    textestatus.setText(R.string.text_reject_retails_photo)
                    upperview.visibility = View.VISIBLE
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * The fragment is stored under key.toString(), which lets findFragmentByTag(tag) find it
     * later. commitAllowingStateLoss lets the commit run even after state has been saved, since
     * this can be reached from permission and result callbacks.
     */
    private fun loadFragment(fragment: Fragment, key: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment, key.toString())
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }
    /**
     * Drops clicks that come within defaultInterval milliseconds of the last accepted one. With
     * the default of 1000, clicks at 0 ms and 400 ms leave only the first accepted, and a click at
     * 1200 ms is accepted again.
     */
    class SafeClickListener(
        private var defaultInterval: Int = 1000,
        private val onSafeCLick: (View) -> Unit
    ) : View.OnClickListener {
        /**
         * Starts at 0 and is compared with elapsedRealtime, which counts from boot, so the first
         * click normally passes.
         */
        private var lastTimeClicked: Long = 0
        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
                return
            }
            lastTimeClicked = SystemClock.elapsedRealtime()
            onSafeCLick(v)
        }
    }
    /**
     * Each call builds its own SafeClickListener, so throttling is tracked per view and uses the
     * default interval.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }
}
