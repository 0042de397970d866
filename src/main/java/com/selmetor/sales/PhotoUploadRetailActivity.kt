/*
 * Runs the selfie step of a retail document flow. It gates the screen on camera and storage
 * permissions, then either opens the UploadSelfie fragment at once (status "firsttime") or fetches
 * the uploaded documents and the verification status and shows them. CommonApiRequest answers both
 * GET requests through onResponse, told apart by request codes 3 (document list) and 6 (status),
 * with the shared field count deciding when the loader is hidden. Uploads start from frontcall
 * with the launch extras held in bundle, and successResponse refreshes the lists and swaps the
 * fragment back for the status view.
 */
package com.selmetor.sales

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.android.volley.VolleyError
import com.google.gson.Gson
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

import kotlinx.android.synthetic.main.activity_retailsuploadphoto.*

import org.json.JSONObject

/**
 * Receives network callbacks (onResponse, onError) from CommonApiRequest and bitmap callbacks
 * through ResponseImageBitmap; the fragment and upload helper call the public methods
 * errorResponse, successResponse, removeFragment and frontcall.
 */
class PhotoUploadRetailActivity : AppCompatActivity(), OnResponseErrorListener, ResponseImageBitmap {

    private lateinit var commonApiRequest: CommonApiRequest
    /**
     * Doubles as the fragment tag (as the string "3") and the "type" argument, so loadFragment,
     * removeFragment and onBackPressed must all use the same value to find the fragment.
     */
    private var tag: Int = 3
    private lateinit var mPrefs: SharedPreferences
    private var detailedPermissionDialog: AlertDialog? = null
    private var detailedPermissionEanbleDialog: AlertDialog? = null
    private var mAdapter: RentImagesAdapter? = null
    /**
     * Counts responses that share one loader: it goes 1 to 2 on the first answer and back to 1 on
     * the second, when the loader is hidden.
     */
    var count: Int = 1
    /**
     * Read from the launch extras; only the exact value "firsttime" sends the user straight to the
     * upload fragment and makes Back close the screen.
     */
    var status: String? = ""
    var realstatus: String? = ""
    /**
     * Sent with every upload; it keeps its initial value when no allowed type is named "Selfie".
     */
    var typeid: String? = ""
    private var bundle: Bundle? = null
    /**
     * Request code for the app settings screen; onActivityResult rechecks permissions only for
     * this code.
     */
    private val settingScreen = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retailsuploadphoto)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.setTitle("Selfie Upload")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        commonApiRequest = CommonApiRequest(this, this)

        // Missing extras are replaced by an empty Bundle so later lookups fall back to their
        // defaults instead of failing.
        bundle = intent.getExtras()
        if (bundle == null) {
            bundle = Bundle()
        }

        status = bundle?.getString("status", "") ?: ""
        realstatus = bundle?.getString("realstatus","") ?: ""
        val documenttypes = bundle?.getParcelableArrayList<AllowTypes>("document_type_id")

        // The "document_type_id" list is required; with no such extra the !! throws and the screen
        // cannot start.
        val len: Int = documenttypes!!.size
        for (i in 0 until len) {

            // If several entries are named "Selfie", the last one's id wins.
            if (documenttypes[i].typeValue.equals("Selfie")) {

                typeid = documenttypes.get(i).typeId.toString()
            }
        }

        mPrefs = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE)
        // isRationale is set once a permission was permanently denied; from then on only the
        // settings route can grant it.
        if (!mPrefs.getBoolean("isRationale", false)) {
            if (isPermissionGranted()) {
                getImagesAPICall()
            } else {
                // A rationale for any of the three permissions means the user denied before, so
                // the explanation dialog comes before a new request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    detailAlertAboutPermission()
                } else {
                    askRequiredPermissions()
                }
            }
        } else {
            detailPermissionEnableStep()
        }
    }


    @Override
    protected override fun onResume() {
        try {
            super.onResume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Override
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from settings: with permissions granted the flag is cleared and loading
        // starts, otherwise the screen closes.
        if (requestCode == settingScreen) {
            if (isPermissionGranted()) {
                mPrefs.edit().putBoolean("isRationale", false)
                        .apply()
                getImagesAPICall()
            } else {
                finish()
            }
        }
    }

    /**
     * The result arrives in onRequestPermissionsResult with code 101; index 0 is CAMERA, which
     * that method relies on.
     */
    private fun askRequiredPermissions() {
        var permissionArray = arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ActivityCompat.requestPermissions(this, permissionArray, 101)
    }
    private fun getImagesAPICall() {
        // Either opens the upload fragment with no network call or loads the document list and
        // status.
        if (status == "firsttime") {
            container.visibility = View.VISIBLE
            mainview.visibility = View.GONE

            tag = 3


            val selfie = UploadSelfie()
            val bundle = Bundle()
            bundle.putInt("type", tag)
            selfie.setArguments(bundle)
            loadFragment(selfie, tag)


        } else {

            getdocsdata()
        }




        // Listeners are attached on every call; each setOnClickListener replaces the view's
        // previous listener.
        txtadddoc.setSafeOnClickListener {
            container.visibility = View.VISIBLE
            mainview.visibility = View.GONE

            tag = 3


            val selfie = UploadSelfie()
            val bundle = Bundle()
            bundle.putInt("type", tag)
            selfie.setArguments(bundle)
            loadFragment(selfie, tag)


        }


        btn_done.setSafeOnClickListener {
            finish()
        }


    }

    /**
     * Starts the status request (code 6) before the document request (code 3); both answers reach
     * onResponse. Without a connection the screen closes.
     */
    private fun getdocsdata() {
        if (ConstantUtils.isConnected(this)) {
            getstatusdata()
            var map = HashMap<String, String>()

            commonApiRequest.getConnectionForDocuments(
                "https://user-gateway.example" + AbstractApi.URL_GET_DOCUMENTS_DATA + bundle?.getString("source_reference_number") + "?category_id=" + bundle?.getString("document_category_id", ""),
                map,
                3
            )
        } else {

            finish()
        }
    }

    /**
     * Below Android M, permissions are granted at install, so this is always true there; on M and
     * up only CAMERA and WRITE_EXTERNAL_STORAGE are checked, not READ.
     */
    private fun isPermissionGranted(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) === PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) === PackageManager.PERMISSION_DENIED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Handles the answer to askRequiredPermissions and decides between loading, explaining again,
     * or closing.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            var cameraGranted = false
            var isRationaleFalse = false
            // cameraGranted stays true only if no permission in the result is denied. A
            // permanent denial of any one sets isRationaleFalse, which overrides a grant and
            // closes the screen.
            for (i in permissions.indices) {
                if (grantResults[i] === PackageManager.PERMISSION_GRANTED) {
                    // Only a grant at index 0 (CAMERA) can set the flag; later grants just keep
                    // it. Example: CAMERA denied, both storage grants leave it false.
                    cameraGranted = i == 0 || cameraGranted
                } else if (grantResults[i] === PackageManager.PERMISSION_DENIED) {
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        // "Never ask again" was chosen; remember it so settings are offered next time
                        mPrefs.edit().putBoolean("isRationale", true)
                            .apply()
                        isRationaleFalse = true
                    } else {
                        var permission = permissions[i]
                        if (Manifest.permission.CAMERA == permission || Manifest.permission.WRITE_EXTERNAL_STORAGE == permission || Manifest.permission.READ_EXTERNAL_STORAGE == permission
                        ) {
                            cameraGranted = false
                        }
                    }
                }
            }
            // Example: CAMERA granted, READ denied with a rationale, so cameraGranted becomes
            // false and the Retry dialog appears; any permanent denial closes the screen.
            if (cameraGranted && !isRationaleFalse) {
                getImagesAPICall()
            } else if (cameraGranted == false && !isRationaleFalse) {
                detailAlertAboutPermission()
            } else if (isRationaleFalse) {
                finish()
            }
        }
    }

    /**
     * Shown at most once per activity, since the dialog field is never reset; OK opens this app's
     * system settings page with settingScreen as request code.
     */
    private fun detailPermissionEnableStep() {
        if (detailedPermissionEanbleDialog == null) {
            detailedPermissionEanbleDialog = AlertDialog.Builder(this)
                .setTitle("Permission Enable")
                .setMessage("Please enable the required permissions to proceed further.")
                .setPositiveButton("OK") { dialog, which ->
                    dialog.dismiss()
                    try {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A "package" URI naming this app makes the settings intent open its own
                        // details page.
                        val uri = Uri.fromParts("package", this?.getPackageName(), null)
                        intent.data = uri
                        startActivityForResult(intent, settingScreen)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        finish()
                    }
                }
                .setNegativeButton("Exit") { dialog, which ->
                    dialog.dismiss()
                    finish()
                }
                .show()
        }
    }

    private fun detailAlertAboutPermission() {
        // The null check stops a second copy while one is showing; Retry clears the field so a
        // later denial can show it again.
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
     * Replaces whatever is in the container and tags the fragment with doctag as a string, the key
     * removeFragment and onBackPressed look up.
     */
    private fun loadFragment(fragment: Fragment, doctag: Int) {

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment, doctag.toString())

        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }





    /**
     * Shows the message as a toast; blank messages are ignored.
     */
    fun errorResponse(message: String, docVerificationType: Int) {
        if (!message.isNullOrBlank()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

        }

    }

    /**
     * Takes the fragment out and shows the document status layout again; if no fragment has that
     * tag, the visibility is left unchanged.
     */
    fun removeFragment(docVerificationType: Int) {

        val fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(docVerificationType.toString())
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
     * After a successful upload, marks the result OK for the caller, reloads documents and status,
     * and closes the upload fragment.
     */
    fun successResponse(responseObj: JSONObject, docVerificationType: Int) {

        setResult(Activity.RESULT_OK)
        getdocsdata()
        removeFragment(docVerificationType)
    }


    /**
     * On a first-time visit Back leaves the screen from the fragment; otherwise it returns from
     * the fragment to the status view, and from the status view it closes.
     */
    @Override
    override fun onBackPressed() {

        val fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(tag.toString())
        if (fragment != null && container.visibility == View.VISIBLE) {
            if (status == "firsttime") {
                finish()

            } else {
                removeFragment(tag)
            }
        } else {

            finish()
        }


    }


    /**
     * Decodes the image file at path and uploads it as the "front" side with the reference
     * numbers, category, selfie type id and token from the launch extras. Without a connection
     * nothing happens.
     */
    fun frontcall(path: String, docType: Int) {

        val bitmap =
            BitmapFactory.decodeFile(path, BitmapFactory.Options())

        if (ConstantUtils.isConnected(this)) {
            var retail = UploadImageAPICallRetail(this)

            val typeid = this.typeid
            if (typeid != null) {
                retail.uploadBitmap(
                    bitmap,
                    docType,
                    "front",
                    bundle?.getString("user_reference_number", "") ?: "",
                    bundle?.getString("source_reference_number", "") ?: "",
                    bundle?.getString("document_category_id", "") ?: "",
                    typeid,
                    bundle?.getString("token", "") ?: "")

            }
        }


    }
    /**
     * Shows the loader and requests the document details for the source reference number with
     * request code 6; offline, the screen closes.
     */
    private fun getstatusdata() {
        if (ConstantUtils.isConnected(this)) {

            hideShowProgressBar(View.VISIBLE)
            val params = java.util.HashMap<String, String>()

            val url = AbstractApi.URL_DOC_DETAILS +
                    bundle?.getString("source_reference_number", "") + "/document-details"
            commonApiRequest.callGetApi(url, params, 6)


        } else {

            finish()
        }
    }

    override fun <T> onResponse(obj: T, requestCode: Int) {
        // The loader is shared by the two document requests; hide it after the second answer
        if (count == 2) {
            hideShowProgressBar(View.GONE)
            count = 1;
        } else
            count++;
        // A document list answer (code 3) triggers one more status request, so each getdocsdata
        // leads to two status answers.
        if (3 == requestCode) {
            parseStpResponsedocuments(obj.toString());
            getstatusdata()
        } else if (6 == requestCode) {
            parseStpResponse(obj.toString())
            hideShowProgressBar(View.GONE)
        }
    }

    /**
     * Maps the whole response onto DocsDataModel with Gson; any parse failure is only logged,
     * leaving the grid as it was.
     */
    private fun parseStpResponsedocuments(response: String) {
        try {
            Log.d("STP RESPONSE ", response)
            val responseObject = JSONObject(response)

            val gson = Gson()
            val docdata =
                gson.fromJson<DocsDataModel>(
                    response,
                    DocsDataModel::class.java
                )
            addgridview(docdata)


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds a new adapter on every refresh and lays the documents out three per row.
     */
    fun addgridview(docsModel: DocsDataModel) {
        val documents1 = docsModel.data
        val documentsvalue1 = documents1.documents
        mAdapter =
            RentImagesAdapter(documentsvalue1)
        docspreview1.layoutManager = GridLayoutManager(this, 3)
        docspreview1.adapter = mAdapter
        docspreview1.setHasFixedSize(true)
        hideShowProgressBar(View.GONE)


    }

    /**
     * Hides the loader and shows the request error as a toast; the !! throws if the error is null.
     */
    override fun onError(error: VolleyError?) {

        hideShowProgressBar(View.GONE)
        Toast.makeText(this, error!!.message.toString(), Toast.LENGTH_SHORT).show()
        return
    }
    override fun onSuccessBitmapCreation(bitmap: Bitmap?, digitalPrimaryId: String, docType: Int) {
        if (bitmap != null) {

            try {
                var imagefile: String = ""
                // Only docType 3 gets a file name; the JPEG is written at quality 100 into the app
                // cache directory.
                when (docType) {
                    3 -> {

                        imagefile = "selfie.jpg"
                    }

                }

                val file = File(
                    cacheDir,
                    imagefile
                )

                val stream = FileOutputStream(file.getPath())
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.close()
                stream.flush()


            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The loader is dismissed whether or not a bitmap arrived or the write failed.
        ConstantUtils.dismissLoader()
    }

    override fun onFailureBitmapCreation(bitmap: Bitmap?, digitalPrimaryId: String, docType: Int) {

    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }

    /**
     * Reads the status of the document with category id "10" and styles the status text, icon,
     * message and upper view to match.
     */
    private fun parseStpResponse(response: String) {
        try {
            Log.d("STP RESPONSE ", response)
            var statustext = ""

            val gson = Gson()
            val docdata =
                gson.fromJson<DocsModel>(
                    response,
                    DocsModel::class.java
                )

            var len = docdata.data.documents.size


            // Later matches overwrite earlier ones; example: entries "Pending" then "Complete" for
            // category "10" give "Complete".
            for (i in 0 until len) {

                if (docdata.data.documents[i].categoryId.equals("10")) {
                    statustext = docdata.data.documents[i].status

                }
            }
            apptext.text = statustext


            if (statustext == "In Process") {
                apptext.setTextColor(resources.getColor(R.color.inprocesscolor))
                statusicon.setImageResource(R.drawable.inprocess)
                textestatus.setText(R.string.text_in_process_photo)
                upperview.visibility = View.VISIBLE

            } else if (statustext == "Complete") {
                apptext.setTextColor(resources.getColor(R.color.completedcolor))
                statusicon.setImageResource(R.drawable.ic_approvedicon)
                // Only the complete state hides the upper view.
                upperview.visibility = View.GONE
                textestatus.setText(R.string.text_approved_retails_photo)

            } else if (statustext == "Pending") {
                apptext.setTextColor(resources.getColor(R.color.red))
                statusicon.setImageResource(R.drawable.ic_incorrect_doc)
                textestatus.setText(R.string.text_pending_retails_photo)
                upperview.visibility = View.VISIBLE

            } else {
                // Any other value, including no matching document (empty text), uses the rejected
                // styling.
                apptext.setTextColor(resources.getColor(R.color.red))
                statusicon.setImageResource(R.drawable.ic_incorrect_doc)
                textestatus.setText(R.string.text_reject_retails_photo)
                upperview.visibility = View.VISIBLE

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Drops clicks that come less than defaultInterval milliseconds after the last accepted one,
     * so a double tap cannot run its action twice.
     */
    class SafeClickListener(
        private var defaultInterval: Int = 1000,
        private val onSafeCLick: (View) -> Unit
    ) : View.OnClickListener {
        private var lastTimeClicked: Long = 0
        override fun onClick(v: View) {
            // elapsedRealtime counts from boot and is not changed by clock settings. Example:
            // accepted click at 5000 ms, tap at 5600 ignored, tap at 6100 accepted; ignored taps
            // do not move lastTimeClicked.
            if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
                return
            }
            lastTimeClicked = SystemClock.elapsedRealtime()
            onSafeCLick(v)
        }

    }

    /**
     * Each call makes its own listener, so the one-second window is kept per view; as a member
     * extension it is usable only inside this activity.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    /**
     * VISIBLE shows the shared loader with the "please wait" text; any other value dismisses it.
     */
    private fun hideShowProgressBar(ishow: Int) {
        if (ishow == View.VISIBLE) {

            ConstantUtils.showLoader(this, this?.getString(R.string.please_wait))
        } else {
            ConstantUtils.dismissLoader()

        }
    }

}
