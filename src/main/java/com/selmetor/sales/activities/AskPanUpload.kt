/*
 * Runs a screen for uploading a PAN card image and showing that document's review status. On
 * start, everything waits on camera and storage permissions. It uses explanatory dialogs, the
 * system permission prompt and the app settings screen, and a stored flag remembers a permanent
 * denial across launches. Once permissions hold, a first-time visit opens the UploadDocAll
 * fragment at once. Otherwise it requests the document status and the document list, and their
 * responses come back through onResponse to fill the status views and a three-column grid. The
 * fragment calls public methods here to upload a picture, report success or errors, and close
 * itself.
 */
package com.selmetor.sales.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.android.volley.VolleyError
import com.selmetor.sales.R
import com.selmetor.sales.adapter.RentImagesAdapter
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.docupload.UploadImageAPICallRetail
import com.selmetor.sales.fragments.UploadDocAll
import com.selmetor.sales.model.response.AllowTypes
import com.selmetor.sales.model.response.DocsDataModel
import com.selmetor.sales.model.response.DocsModel
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.ConstantUtils

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_ask_pan_upload.*

import org.json.JSONObject

/**
 * Receives both GET responses through OnResponseErrorListener and tells them apart by request
 * type: 3 is the document list and 6 is the status details.
 */
class AskPanUpload : AppCompatActivity(), OnResponseErrorListener {
    /**
     * The value "firsttime" makes the upload fragment open right after permissions are granted. It
     * also makes Back finish the screen instead of just removing that fragment.
     */
    var status: String? = ""
    var realstatus: String? = ""
    private var bundle: Bundle? = null
    /**
     * Serves as the fragment's transaction tag and as its "type" argument. Uploads,
     * successResponse and removeFragment all look the fragment up by this same number.
     */
    private var tag = 2
    private var mAdapter: RentImagesAdapter? = null

    /**
     * One request code is shared by the runtime permission request and the app-settings activity.
     * onRequestPermissionsResult and onActivityResult each match on it.
     */
    private val settingScreen: Int = 101
    private var detailedPermissionDialog: AlertDialog? = null
    private var detailedPermissionEanbleDialog: AlertDialog? = null
    private lateinit var mPrefs: SharedPreferences
    var typeid: String? = ""
    /**
     * Counts responses in pairs so the loader is dismissed only on every second response (see
     * onResponse).
     */
    var count = 1
    private lateinit var commonApiRequest: CommonApiRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_pan_upload)

        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.title = "PAN Upload"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)

        commonApiRequest = CommonApiRequest(this, this)
        // Falls back to an empty Bundle so later getString calls return their defaults instead of
        // needing null checks on the bundle itself.
        bundle = intent.extras
        if (bundle == null)
            bundle = Bundle()

        status = bundle?.getString("status","")?:""
        realstatus = bundle?.getString("realstatus","")?:""
        // The caller must supply this list; if the extra is missing, the !! throws and the screen
        // fails to start.
        val allowTypes = bundle?.getParcelableArrayList<AllowTypes>("document_type_id")!!

        // Scans every entry, so when several entries are "PAN Card" the last one's id is kept.
        for (i in 0 until allowTypes.size) {
            if (allowTypes[i].typeValue.equals("PAN Card")) {
                typeid = allowTypes[i].typeId.toString()
            }
        }

        mPrefs = getSharedPreferences(resources.getString(R.string.app_name), Context.MODE_PRIVATE)

        // The flag is true only after a permanent denial was recorded. In that case the system
        // prompt would not appear again, so the user is sent toward settings instead.
        if (!mPrefs.getBoolean("isRationale", false)) {
            if (isPermissionGranted()) {
                getImagesAPICall()
            } else {
                // A rationale is showable only after an earlier ordinary denial, so that case gets
                // the explanatory dialog before asking again.
                val showCameraRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                val showWriteStorageRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                val showReadStorageRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)

                if (showCameraRationale || showWriteStorageRationale || showReadStorageRationale) {
                    detailAlertAboutPermission()
                } else {
                    askRequiredPermissions()
                }
            }
        } else {
            detailPermissionEnableStep()
        }
    }

    /**
     * Fires two requests in a row: the status details (type 6, via getstatusdata) and then the
     * document list (type 3). Their responses are the pair counted in onResponse.
     */
    private fun getdocsdata() {
        if (ConstantUtils.isConnected(this)) {
            getstatusdata()
            val params = HashMap<String, String>()
            commonApiRequest.getConnectionForDocuments(
                    "https://user-gateway.lending.example" + AbstractApi.URL_GET_DOCUMENTS_DATA + bundle?.getString("source_reference_number") +
                    "?category_id=" + bundle?.getString("document_category_id", "")
                    , params, 3)
        } else {
            // Without a connection the screen closes instead of showing empty status and grid
            // views.
            finish()
        }
    }

    private fun getstatusdata() {
        if (ConstantUtils.isConnected(this)) {
            // The loader shown here stays up until the second response of the pair arrives or
            // addgridview runs.
            hideShowProgressBar(View.VISIBLE)
            val params = HashMap<String, String>()
            commonApiRequest.callGetApi(AbstractApi.URL_DOC_DETAILS + bundle?.getString("source_reference_number", "") + "/document-details?request_from=sales_app", params, 6)
        } else {
            finish()
        }
    }

    /**
     * Replaces whatever is in the container and registers the fragment under tag so it can be
     * found later. commitAllowingStateLoss lets this run from permission or settings callbacks
     * even if the state has already been saved.
     */
    private fun loadFragment(fragment: Fragment, tag: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment, tag.toString())
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }
    /**
     * Rebuilds the adapter from scratch on every document-list response, so a refresh after an
     * upload replaces the grid contents. It also ends the loader.
     */
    fun addgridview(docsModel: DocsDataModel) {
        val data = docsModel.data
        val documents = data.documents
        RentImagesAdapter(documents).also { mAdapter = it }
        docspreview1.layoutManager = GridLayoutManager(this, 3)
        docspreview1.adapter = mAdapter
        docspreview1.setHasFixedSize(true)
        hideShowProgressBar(View.GONE)
    }

    /**
     * Only type 2 leads to an upload; any other type with a valid path does nothing. A null or
     * blank path shows the error toast instead.
     */
    fun submitPicture(filepath: String?, type: Int) {
        try {

            if (!filepath.isNullOrBlank()) {
                if (type == 2) {
                    val options = BitmapFactory.Options()
                    BitmapFactory.decodeFile(filepath, options)
                    frontcall(filepath, type)
                }
            } else
                Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Decodes the file to a bitmap and uploads it labelled "front". The reference numbers,
     * category id and token come from the launch extras, each defaulting to an empty string,
     * together with the type id found in onCreate.
     */
    private fun frontcall(file_path: String, requesttype: Int) {
        val options = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(file_path, options)

        if (ConstantUtils.isConnected(this)) {
            UploadImageAPICallRetail(this).uploadBitmap(bitmap, requesttype, "front",
                    bundle?.getString("user_reference_number", "") ?: "",
                    bundle?.getString("source_reference_number", "") ?: "",
                    bundle?.getString("document_category_id", "") ?: "",
                    typeid!!,
                    bundle?.getString("token", "") ?: ""
            )
        } else {
            // Offline, the fragment's own progress dialog is closed first so it is not left
            // showing behind the snackbar.
            progressDialogDismiss()

            Snackbar.make(findViewById(R.id.mainview),
                    resources.getString(R.string.nointernet_title), Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * If the upload fragment is present and the container is showing, a first-time visit leaves
     * the screen, because no status view was loaded behind it. Otherwise the fragment is removed
     * and the status layout comes back. In every other case the screen finishes.
     */
    override fun onBackPressed() {

        if (supportFragmentManager.findFragmentByTag(tag.toString()) != null && container.visibility == View.VISIBLE) {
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
     * Marks the result OK for the calling activity as soon as any upload succeeds. It then hands
     * the response to the UploadDocAll instance registered under the same type number, if one
     * exists.
     */
    fun successResponse(responseObj: JSONObject, docVerificationType: Int) {
        setResult(Activity.RESULT_OK)

        if (responseObj.has("result") && docVerificationType != 3 && docVerificationType != 4) {
            if (responseObj.getJSONObject("result").has("digital_primary_id")) {
                responseObj.getJSONObject("result").getString("digital_primary_id")
            }
        }
        val frag = supportFragmentManager.findFragmentByTag(docVerificationType.toString())

        if (frag != null && frag is UploadDocAll) {
            frag.successResponse(responseObj, docVerificationType)
        }
    }

    /**
     * setDocLayoutVisibility runs only when the fragment was found, so a call with an unknown type
     * leaves the layout as it is.
     */
    fun removeFragment(docVerificationType: Int) {
        val frag = supportFragmentManager.findFragmentByTag(docVerificationType.toString())
        if (frag != null) {
            supportFragmentManager.beginTransaction().remove(frag).commit()
            setDocLayoutVisibility(true)
        }
    }

    /**
     * Keeps the fragment container and the status layout mutually exclusive: exactly one of them
     * is visible after each call.
     */
    private fun setDocLayoutVisibility(isDocStatusVisible: Boolean) {
        if (isDocStatusVisible) {
            container?.visibility = View.GONE
            mainview?.visibility = View.VISIBLE
        } else {
            container?.visibility = View.VISIBLE
            mainview?.visibility = View.GONE
        }
    }

    override fun <T> onResponse(response: T, requestType: Int) {
        // Example: count starts at 1. The first response raises it to 2 and the loader stays up;
        // the second finds 2, hides the loader and resets it to 1.
        if (count == 2) {
            hideShowProgressBar(View.GONE)
            count = 1
        } else {
            count++
        }
        when (requestType) {
            3 ->
            {
                parseStpResponsedocuments(response.toString())
            }
            6 ->
            {
                parseStpResponse(response.toString())
            }
        }
    }
    /**
     * Reads the status details response and styles the status text, icon and message from the
     * status of the document in category "9".
     */
    private fun parseStpResponse(response: String) {
        try {
            Log.d("STP RESPONSE ", response)
            val gson = Gson()
            val resposnedata = gson.fromJson(response, DocsModel::class.java)
            var statusr=""
            // Checks every document, so when several are in category "9" the last one's status is
            // shown.
            for (i in 0 until resposnedata.data.documents.size) {
                if(resposnedata.data.documents[i].categoryId.equals("9"))
                {
                     statusr= resposnedata.data.documents[i].status
                }
            }
            // The raw status string is displayed as it is; the branches below only choose its
            // colour, icon and message.
            apptext.text=statusr
            if(statusr=="In Process")
            {
                apptext.setTextColor(resources.getColor(R.color.inprocesscolor))
                statusicon.setImageResource(R.drawable.inprocess)
                textestatus.setText(R.string.text_in_process)
                upperview.visibility = View.VISIBLE

            }
            else if(statusr=="Complete")
            {
                apptext.setTextColor(resources.getColor(R.color.completedcolor))
                statusicon.setImageResource(R.drawable.ic_approvedicon)
                upperview.visibility= View.GONE
                textestatus.setText(R.string.text_approved_retails)
            }
            else if(statusr=="Pending")
            {
                apptext.setTextColor(resources.getColor(R.color.red))
                statusicon.setImageResource(R.drawable.ic_incorrect_doc)
                textestatus.setText(R.string.text_pending_retails)
                upperview.visibility= View.VISIBLE
            }
            else
            {
                // Any status other than the three matched strings, including the case where no
                // document had category "9", gets the rejected styling.
                apptext.setTextColor(resources.getColor(R.color.red))
                statusicon.setImageResource(R.drawable.ic_incorrect_doc)
                textestatus.setText(R.string.text_reject_retails)
                upperview.visibility= View.VISIBLE
            }



        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun parseStpResponsedocuments(response: String) {
        try {
            Log.d("STP RESPONSE ", response)
            // Building a JSONObject first makes a body that is not a JSON object throw before Gson
            // runs. The catch then skips the grid, and the loader is left for onResponse to
            // handle.
            JSONObject(response)
            val gson = Gson()
             val resposnedata = gson.fromJson(response, DocsDataModel::class.java)
            addgridview(resposnedata)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Called after an upload succeeds: it reloads the status and the document list. For type 2 it
     * also closes the upload fragment so the refreshed status layout is visible.
     */
    fun successResponseUIHandling(responseObj: JSONObject, docVerificationType: Int) {

        if (responseObj.has("result") && docVerificationType != 3 && docVerificationType != 4) {
            if (responseObj.getJSONObject("result").has("digital_primary_id")) {
                responseObj.getJSONObject("result").getString("digital_primary_id")
            }
        }

        getdocsdata()
        if (docVerificationType == 2) {
            removeFragment(docVerificationType)
        }
    }


    /**
     * Looks up the fragment by container id rather than by tag, so it reaches whichever
     * UploadDocAll is currently shown.
     */
    fun progressDialogDismiss() {
        val frag = supportFragmentManager.findFragmentById(R.id.container)
        if (frag != null && frag is UploadDocAll) {
            frag.dismissDialog()
        }
    }

    /**
     * Closes the loader after a failed request and shows the Volley error message.
     */
    override fun onError(error: VolleyError?) {
        hideShowProgressBar(View.GONE)
        Toast.makeText(this, error!!.message.toString(), Toast.LENGTH_SHORT).show()
    }

    /**
     * The toolbar's up arrow runs the same logic as the Back button.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


    /**
     * Checks camera and write-storage only; read-storage is requested but not tested here. Before
     * API 23 permissions are granted at install time, so the check returns true.
     */
    private fun isPermissionGranted(): Boolean {
        val cameraPermission: Int
        val storagePermission: Int

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED
        }
        return true
    }

    /**
     * Only the request code settingScreen is handled; results for any other code are ignored.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            settingScreen -> {

                var isGranted = false
                var isRationale = false

                // Fill with actual results from user
                for (index in permissions.indices) {
                    // isGranted can first become true only at index 0, which is CAMERA given the
                    // order in askRequiredPermissions. A later grant keeps whatever value it
                    // already has. Example: CAMERA granted and READ denied with a rationale still
                    // showable gives true and then false, so the retry dialog appears.
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        isGranted = index == 0 || isGranted
                    } else if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        val permission = permissions[index]
                        // No rationale after a denial means "don't ask again" was chosen. That is
                        // stored so the next launch goes straight to the settings dialog, and the
                        // branch below finishes the screen.
                        if (!shouldShowRequestPermissionRationale(permission)) {
                            mPrefs.edit().putBoolean("isRationale", true).apply()
                            isRationale = true
                        } else {
                            when (permission) {
                                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE -> isGranted = false
                            }
                        }
                    }
                }

                // The three branches mean: all granted with no permanent denial, so load;
                // only ordinary denials, so explain and offer a retry; a permanent denial, so
                // finish.
                if (isGranted && !isRationale) {
                    getImagesAPICall()
                } else if (!isGranted && !isRationale) {
                    detailAlertAboutPermission()
                } else if (isRationale) {
                    finish()
                }
            }
        }
    }

    /**
     * OK opens this app's system settings page under the settingScreen request code, and
     * onActivityResult rechecks the permissions on return. If the settings screen cannot be
     * started, or the user picks Exit, the screen finishes.
     */
    private fun detailPermissionEnableStep() {
        // The dialog is built only while none is showing. The reference is cleared when it is
        // dismissed, so later calls show it again.
        if (detailedPermissionEanbleDialog == null) {
            detailedPermissionEanbleDialog = android.app.AlertDialog.Builder(this)
                    .setTitle("Permission Enable")
                    .setMessage("Please enable the required permissions to proceed further.")
                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()

                        try {
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri = Uri.fromParts("package", this.packageName, null)
                            intent.data = uri
                            startActivityForResult(intent, settingScreen)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            finish()
                        }
                    }.setNegativeButton("Exit") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }.show()
            detailedPermissionEanbleDialog?.setOnDismissListener { detailedPermissionEanbleDialog = null }
        }
    }

    /**
     * The dialog is built only while the stored reference is null, which stops repeated denials
     * from stacking dialogs.
     */
    private fun detailAlertAboutPermission() {
        if (detailedPermissionDialog == null) {
            detailedPermissionDialog = AlertDialog.Builder(this)
                    .setTitle("Permission Denied")
                    .setMessage("Without this permissions you cannot be proceed ahead. Are you sure you want to deny this permissions?")
                    .setPositiveButton("Retry") { dialog, _ ->
                        dialog.dismiss()

                        // The reference is cleared before asking again so that a second ordinary
                        // denial can show this dialog once more.
                        detailedPermissionDialog = null

                        askRequiredPermissions()
                    }.setNegativeButton("Exit") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }.show()
        }
    }

    /**
     * The order matters: CAMERA must stay at index 0 for the granted check in
     * onRequestPermissionsResult.
     */
    private fun askRequiredPermissions() {
        ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), settingScreen)
    }

    /**
     * Returning from settings, the permissions are rechecked. If they are now granted, the stored
     * denial flag is cleared so the next launch takes the normal path again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == settingScreen) {
            if (!isPermissionGranted()) {
                finish()
            } else {
                mPrefs.edit().putBoolean("isRationale", false).apply()
                getImagesAPICall()
            }
        }
    }

    /**
     * Runs only after permissions are confirmed, from onCreate, the permission result or the
     * settings result. It either opens the upload fragment or loads the status and documents, then
     * wires the two buttons.
     */
    private fun getImagesAPICall() {
        if (status == "firsttime") {
            container?.let {
                it.visibility = View.VISIBLE
                mainview.visibility = View.GONE

                val uploadDocAll = UploadDocAll()
                val data = Bundle()
                data.putInt("type", tag)
                uploadDocAll.arguments = data
                loadFragment(uploadDocAll, tag)
            }
        } else {
            getdocsdata()
        }

        // Opens the same upload fragment under the same tag as the first-time path, so Back and
        // removeFragment treat both the same way.
        txtadddoc.setSafeOnClickListener {
            container?.let {
                it.visibility = View.VISIBLE
                mainview.visibility = View.GONE

                val uploadDocAll = UploadDocAll()
                val data = Bundle()
                data.putInt("type", tag)
                uploadDocAll.arguments = data
                loadFragment(uploadDocAll, tag)
            }
        }
        btn_done.setSafeOnClickListener {
            finish()
        }
    }
    /**
     * Blank messages are dropped so that no empty toast is shown; the type argument is not used.
     */
    fun errorResponse(message: String, docVerificationType: Int) {
        if (!message.isBlank()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Any value other than View.VISIBLE dismisses the shared loader.
     */
    private fun hideShowProgressBar(flag: Int) {
        if (flag == View.VISIBLE) {
            ConstantUtils.showLoader(this, getString(R.string.please_wait))
        } else {
            ConstantUtils.dismissLoader()
        }
    }
    /**
     * Wraps the click action in SafeClickListener so rapid repeated taps run it only once per
     * interval.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    /**
     * Each listener keeps its own last-click time, so throttling applies per view, not across
     * views.
     */
    class SafeClickListener(private var defaultInterval: Int = 1000,
                            private val onSafeCLick: (View) -> Unit) : View.OnClickListener {

        private var lastTimeClicked: Long = 0
        override fun onClick(v: View) {
            // Example with the 1000 ms default: a tap at 5000 ms runs the action, a tap at 5600 ms
            // is ignored, and a tap at 6000 ms runs it, since 1000 is not less than 1000. Ignored
            // taps do not move the timestamp.
            if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
                return
            }
            lastTimeClicked = SystemClock.elapsedRealtime()
            onSafeCLick(v)
        }
    }

    fun errorResponseUIHandling(message: String, docVerificationType: Int) {

    }
}
