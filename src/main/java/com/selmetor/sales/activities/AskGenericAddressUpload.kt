/*
 * Runs a document-upload screen. Once the storage and camera permissions are settled, it fetches
 * the document list for the reference number and category passed in the launching intent and shows
 * it in a grid. It then fetches per-category status and paints a status banner. The user picks a
 * document type from a dialog built from that status data. The screen then captures a photo,
 * offers a Camera/Gallery choice, or swaps in an UploadDocAll fragment that calls back into
 * submitPicture, successResponse and successResponseUIHandling. Captured photos and chosen files,
 * with PDFs first passing a password check, go out as one multipart upload whose success reloads
 * both lists, and the integer field tag links these steps by naming the current upload step and
 * serving as the fragment's tag string.
 */
package com.selmetor.sales.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.kbeanie.imagechooser.api.ChosenFile
import com.kbeanie.imagechooser.api.FileChooserListener
import com.kbeanie.imagechooser.api.FileChooserManager
import com.selmetor.sales.R
import com.selmetor.sales.adapter.DocumentsListAdapter
import com.selmetor.sales.adapter.RentImagesAdapter
import com.selmetor.sales.base.NewBaseModel
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.delegate.ServerRequestProgressListener
import com.selmetor.sales.dialog.CustomListViewDialog
import com.selmetor.sales.docupload.UploadImageAPICallRetail
import com.selmetor.sales.fragments.UploadDocAll
import com.selmetor.sales.fragments.UploadDocumentFragment
import com.selmetor.sales.model.response.AllowTypes
import com.selmetor.sales.model.response.DocsDataModel
import com.selmetor.sales.model.response.DocsModel
import com.selmetor.sales.network.ApiClient
import com.selmetor.sales.network.NetworkHelper
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.ConstantUtils
import com.selmetor.sales.utils.FileUtilsNew
import com.selmetor.sales.utils.ScalingUtilities

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.apache.pdfbox.io.RandomAccessFile
import org.apache.pdfbox.pdfparser.PDFParser
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is its own listener for the list-dialog adapter, the request controller's response,
 * progress and error callbacks, and the file chooser. Every result therefore lands in one of the
 * overrides below and is routed by an integer tag or a request code.
 */
class AskGenericAddressUpload : AppCompatActivity(),
    DocumentsListAdapter.RecyclerViewItemClickListener, OnResponseErrorListener,
    ServerRequestProgressListener, ResponseImageBitmap, FileChooserListener {
    /**
     * True when the selected document type needs a back face. gettypeid sets it, and
     * successResponseUIHandling (step 13) and checkuploadcondition read it to move to step 14.
     */
    var backface = false
    /**
     * Extras from the launching intent. onCreate replaces a missing bundle with an empty one, so
     * lookups with a default return that default instead of null.
     */
    private var bundle: Bundle? = null
    private lateinit var commonApiRequest: CommonApiRequest
    /**
     * Dialog listing the allowed type names for the category, built in clickHere;
     * customDialogDocOpt below holds the fixed Camera/Gallery choice built in getdocs.
     */
    internal var customDialog: CustomListViewDialog? = null
    internal var customDialogDocOpt: CustomListViewDialog? = null
    private var detailedPermissionDialog: AlertDialog? = null
    private var detailedPermissionEanbleDialog: AlertDialog? = null
    /**
     * docsDataModel holds the documents response (request tag 3) and feeds the grid and
     * checkuploadcondition. docsModel holds the status response (tag 6) and feeds the banner, the
     * type dialog and gettypeid. Both are lateinit, so reading either before its response has been
     * parsed throws.
     */
    lateinit var docsDataModel: DocsDataModel
    lateinit var docsModel: DocsModel
    /**
     * Kept so that onActivityResult can hand the chooser result back to the same manager; it is
     * rebuilt there if null.
     */
    private var fm: FileChooserManager? = null
    /**
     * Copies the selected type's allow_upload flag in gettypeid. When true, the add-document click
     * offers Camera or Gallery instead of opening the upload fragment.
     */
    var ispdf = false
    private var mAdapter: RentImagesAdapter? = null
    var mBottomSheetDialog: BottomSheetDialog? = null
    private lateinit var mPrefs: SharedPreferences
    /**
     * Target file for the camera app's full-size output. decodeFile also replaces it when a photo
     * is rescaled.
     */
    var photoFile: File? = null
    /**
     * Current upload step, which doubles as the fragment tag string in loadFragment, onBackPressed
     * and removeFragment. It becomes 13 when a type is picked from the dialog, and
     * checkuploadcondition or successResponseUIHandling may move it to a back-face step (1, 6, 12
     * or 14).
     */
    private var tag = 0
    private var toolbar: Toolbar? = null
    lateinit var txtpass: TextInputLayout
    /**
     * Allowed-type id of the selected type, set by gettypeid. submitPicture and uploadFile run
     * gettypeid before frontcall, backcall or the multipart body read it, because reading this
     * lateinit field before it is set throws.
     */
    lateinit var typeid: String
    /**
     * Request code for the app-details settings screen; onActivityResult checks the permissions
     * again when that screen returns.
     */
    private val settingScreen = 101
    /**
     * Display name of the chosen type. It is matched against allowed type values in gettypeid,
     * against document type names in checkuploadcondition, and against the fixed names in
     * successResponseUIHandling.
     */
    var selected: String? = ""
    /**
     * Last option picked in the Camera/Gallery dialog.
     */
    var selectedOption: String? = ""
    /**
     * Request code for the camera intent started in takePicture.
     */
    private val REQUEST_IMAGE_CAPTURE = 100
    /**
     * Path of the last created image file
     */
    var finalpath: String = ""

    /**
     * Sets up the toolbar with an up arrow and hands control to permission(); nothing is fetched
     * until the permissions are settled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_address_upload)
        toolbar = findViewById(R.id.toolbar)
        toolbar?.title = resources.getString(R.string.upload_documents)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        bundle = intent.extras
        if (bundle == null) bundle = Bundle()
        commonApiRequest = CommonApiRequest(this, this)
        permission()
        findViewById<TextView>(R.id.how_it_works).visibility = View.GONE
    }

    /**
     * Second request of the load chain, started from parseStpResponsedocuments. It fetches
     * per-category document status for the source reference number, and its response returns to
     * onResponse under tag 6 for parseStpResponse. Without a connection the screen closes.
     */
    private fun getstatusdata() {
        if (ConstantUtils.isConnected(this)) {
            val params = HashMap<String?, String>()
            commonApiRequest.callGetApi(
                AbstractApi.URL_DOC_DETAILS + bundle?.getString(
                    "source_reference_number", ""
                ) + "/document-details?request_from=sales_app", params, 6
            )
        } else {
            finish()
        }
    }

    /**
     * First request of the load chain, used by getdocs and after a successful upload, with its
     * response returning under tag 3. The query carries the category and type id from the extras:
     * with reference R1, category 5 and no type_id extra, the path ends in
     * R1?category_id=5&type_id=0.
     */
    private fun getDocumentsdata() {
        if (ConstantUtils.isConnected(this)) {
            val params = HashMap<String?, String>()
            val typeId = bundle?.getInt("type_id", 0)
            commonApiRequest.getConnectionForDocuments(
                "https://user-gateway.example" + AbstractApi.URL_GET_DOCUMENTS_DATA + bundle?.getString(
                    "source_reference_number"
                ) + "?category_id=" + bundle?.getString(
                    "document_category_id",
                    ""
                ) + "&type_id=" + bundle?.getInt("type_id", 0), params, 3
            )
        } else {
            finish()
        }
    }

    /**
     * Replaces the grid adapter with the documents from the tag-3 response, three per row. The
     * adapter is rebuilt on every reload, so each reload shows the latest list.
     */
    fun addgridview(docsModel: DocsDataModel) {
        val data = docsModel.data
        val documents = data.documents
        mAdapter = RentImagesAdapter(documents)
        val docspreview = findViewById<RecyclerView>(R.id.docspreview)
        docspreview.layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.docspreview).adapter = mAdapter
        docspreview.setHasFixedSize(true)
    }

    /**
     * Turns the loader on, starts the tag-3 request, and wires the screen: the type picker on the
     * frame layout, the Camera/Gallery dialog, and the add, how-it-works and done buttons. It runs
     * at startup and again from setDocLayoutVisibility after each fragment removal, so each run
     * installs fresh click listeners whose timers start at zero.
     */
    fun getdocs() {
        hideShowProgressBar(View.VISIBLE)
        getDocumentsdata()
        findViewById<FrameLayout>(R.id.framelayout).setSafeOnClickListener { clickHere(it) }
        customDialogDocOpt = CustomListViewDialog(
            this, DocumentsListAdapter(arrayOf("Camera", "Gallery"), this)
        )
        customDialogDocOpt?.setCanceledOnTouchOutside(true)
        mPrefs =
            getSharedPreferences(resources.getString(R.string.app_name), Context.MODE_PRIVATE)
        val txtadddoc = findViewById<TextView>(R.id.txtadddoc)
        // Decides how the document is collected once a type is chosen. A type_id extra of 184 goes
        // straight to the camera, a type whose allow_upload flag is set gets the Camera/Gallery
        // dialog, and any other type opens UploadDocAll in the upload container.
        txtadddoc.setSafeOnClickListener {
            val textString = findViewById<TextView>(R.id.how_it_works_spinner).text.toString()
            if (textString != null && !textString.isBlank()) {
                // Sets typeid, ispdf and backface for the selected type; the branch below reads
                // ispdf, so this call has to come first.
                gettypeid()
                if (bundle?.getInt("type_id", 0) == 184) {
                    takePicture()
                } else {
                    if (ispdf) {
                        customDialogDocOpt!!.show()
                        customDialogDocOpt!!.updateTitle("Select Type")
                    } else {
                        // Runs before the fragment is built, so any back-face step it selects
                        // becomes the tag passed to UploadDocAll and used for the fragment
                        // transaction.
                        checkuploadcondition()
                        findViewById<FrameLayout>(R.id._ask_upload_container).visibility =
                            View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.mainview).visibility = View.GONE
                        val docAll: Fragment = UploadDocAll()
                        val bundle = Bundle()
                        bundle.putInt("type", tag)
                        bundle.putString("title", selected)
                        docAll.arguments = bundle
                        loadFragment(docAll, tag)
                    }
                }
            } else {
                // A blank type label means nothing has been picked yet from clickHere's dialog.
                Toast.makeText(
                    this, R.string.text_select_document, Toast.LENGTH_LONG
                ).show()
            }
        }
        findViewById<TextView>(R.id.how_it_works).setSafeOnClickListener { openBottomSheetForhowtoupload() }

        val btndone = findViewById<Button>(R.id.btn_done)
        // Done only closes the screen; the result code is whatever successResponse or a successful
        // upload set, if either ran.
        btndone.setSafeOnClickListener {
            finish()
        }
    }

    /**
     * Replaces the container with the fragment under tag's string, which is how onBackPressed,
     * removeFragment and successResponse find it again. commitAllowingStateLoss lets the
     * transaction run even after the activity state was saved, but such a transaction is not kept
     * if the activity is later restored.
     */
    private fun loadFragment(fragment: Fragment, tag: Int) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fragment, tag.toString())
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Entry point of the permission flow. The isRationale preference is set once a permission was
     * denied with don't-ask-again; it skips the system prompt and goes straight to the settings
     * dialog, because the system no longer shows the prompt in that state. Otherwise, granted
     * permissions load the documents, a showable rationale opens the explanation dialog, and the
     * remaining case asks directly.
     */
    fun permission() {
        mPrefs =
            getSharedPreferences(resources.getString(R.string.app_name), Context.MODE_PRIVATE)
        if (!mPrefs.getBoolean("isRationale", false)) {
            if (isPermissionGranted()) {
                getdocs()
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) || ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE
                    ) || ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.CAMERA
                    )
                ) {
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
     * Builds the type dialog from docsModel. It collects every allowedTypes value of every
     * document whose categoryId equals the extra's category, in order, so two matching documents
     * with two types each give four entries, repeats included. If the status response has not been
     * parsed yet, reading docsModel throws and the catch leaves the dialog unopened. A null
     * typeValue makes requireNoNulls throw the same way.
     */
    fun clickHere(view: View) {
        try {
            var list: Array<String?>? = arrayOf<String?>()
            if (docsModel != null) {
                if (docsModel.data != null) {
                    if (docsModel.data.documents != null) {
                        if (docsModel.data.documents.indices != null) {
                            for (i in docsModel.data.documents.indices) {
                                if (docsModel.data.documents.get(i).categoryId == (bundle?.getString(
                                        "document_category_id", ""
                                    ) ?: "")
                                ) {
                                    if (docsModel.data.documents.get(i).allowedTypes != null) {
                                        for (k in docsModel.data.documents
                                            .get(i).allowedTypes
                                            .indices) {
                                            list = list!!.plus(
                                                docsModel.data.documents.get(i).allowedTypes
                                                    .get(k).typeValue
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            val adapter = DocumentsListAdapter(list!!.requireNoNulls(), this)
            customDialog = CustomListViewDialog(this, adapter)
            customDialog?.setCanceledOnTouchOutside(true)
            customDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back first closes an open upload fragment. When the fragment tagged with the current step
     * exists and the upload container is visible, the toolbar title and up arrow are restored, and
     * removeFragment brings back the main view and reloads. Otherwise the screen finishes.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentByTag(tag.toString()) != null && findViewById<View>(
                R.id._ask_upload_container
            ).visibility == View.VISIBLE
        ) {
            setSupportActionBar(toolbar)
            assert(supportActionBar != null)
            supportActionBar!!.title =
                resources.getString(R.string.text_upload_address_proof)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
            removeFragment(tag)
        } else {
            finish()
        }
    }

    /**
     * Shared callback for both list dialogs, told apart only by the item text: Camera and Gallery
     * come from the option dialog, and anything else is a type name. A type named Camera or
     * Gallery would therefore be handled as an option.
     */
    override fun clickOnItem(data: String) {
        if (data == "Camera" || data == "Gallery") {
            selectedOption = data
            if (selectedOption == "Camera") {
                takePicture()
            } else if (selectedOption == "Gallery") {
                pickFile()
            }
            if (customDialogDocOpt != null) customDialogDocOpt!!.dismiss()
        } else {
            selected = data
            findViewById<TextView>(R.id.how_it_works_spinner).text = data
            // Choosing a type resets the step to 13; checkuploadcondition and
            // successResponseUIHandling may move it on later.
            tag = 13
            selected = data
            if (customDialog != null) customDialog!!.dismiss()
        }
    }

    /**
     * Starts the camera app with a FileProvider URI in EXTRA_OUTPUT, so the full-size photo is
     * written into photoFile rather than returned as a thumbnail; the result arrives in
     * onActivityResult under REQUEST_IMAGE_CAPTURE. The authority string has to match a provider
     * declared for the app, or getUriForFile throws and the catch stops the capture.
     */
    private fun takePicture() {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                // Create the File where the photo should go
                photoFile = createImageFile()
            }
            if (photoFile != null) {
                val photoURI: Uri = FileProvider.getUriForFile(
                    this, "com.selmetor.sales.provider", photoFile!!
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates an empty JPEG in the app's external Pictures directory and records its path in
     * finalpath as a side effect. createTempFile inserts random digits between prefix and suffix,
     * so two photos taken in the same second still get distinct names. Returns null if creation
     * fails.
     */
    private fun createImageFile(): File? {
        var image: File? = null
        try {
            val timeStamp = SimpleDateFormat("ddMMyyyy_HHmmss").format(Date())
            val imageFileName = "IMG_$timeStamp"
            val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
            )
            finalpath = image.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return image
    }

    private fun ShowMessageError() {
        val dialog = BottomSheetDialog(this, R.style.bottomSheetDialogTheme)
        val view = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.dialog_address_error, null
        )
        dialog.setContentView(view)
        dialog.setCancelable(false)
        val btnError = view.findViewById<Button>(R.id.btn_go)
        btnError.setSafeOnClickListener {
            dialog.dismiss()
            findViewById<TextView>(R.id.txtadddoc).performClick()
        }
        dialog.show()
    }

    /**
     * Shows the how-to-upload sheet fully expanded. The sheet view's parent carries the
     * BottomSheetBehavior, and setting STATE_EXPANDED there overrides the default collapsed peek
     * height. Cancelling is disabled, so only the sheet's button closes it.
     */
    private fun openBottomSheetForhowtoupload() {
        val dialog =
            BottomSheetDialog(this, R.style.bottomSheetDialogTheme)
        val sheetView = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.layout_how_to_upload_address, null
        )
        dialog.setContentView(sheetView)
        dialog.setCancelable(false)
        val parent = sheetView.parent as View
        val layoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior is BottomSheetBehavior<*>) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        val btnEnableLoc = sheetView.findViewById<Button>(R.id.enable_location_button)
        btnEnableLoc.setSafeOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * True only when none of read storage, write storage and camera is denied. Before Android 6.0,
     * permissions are granted at install time, so it returns true there.
     */
    private fun isPermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            !(ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_DENIED)
        } else {
            true
        }
    }

    /**
     * Handles the answer to askRequiredPermissions under request code 101. An empty result, as
     * when the request is interrupted, leaves both flags false and so reopens the denial dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            var isAllPermissionGranted = false
            var isPermissionRational = false
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionGranted = true
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    val permission = permissions[i]
                    // After a denial, a false rationale check means the user chose not to be asked
                    // again. That is remembered in isRationale, so the next permission() call goes
                    // to the settings dialog.
                    if (!shouldShowRequestPermissionRationale(permission!!)) {
                        isPermissionRational = true
                        mPrefs.edit().putBoolean("isRationale", true).apply()
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permission || Manifest.permission.READ_EXTERNAL_STORAGE == permission || Manifest.permission.CAMERA == permission) {
                        isAllPermissionGranted = false
                    }
                }
            }
            // A single granted result sets the flag above even when others were denied, so this
            // check forces it back to false. For example, results of granted, denied and granted,
            // with the rationale still showable, end in the retry dialog.
            if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                isAllPermissionGranted = false
            }
            // Whenever any permission was permanently denied the screen closes. Otherwise, if
            // every permission came back granted the documents load; if not, the denial dialog
            // offers a retry.
            if (isAllPermissionGranted && !isPermissionRational) {
                getdocs()
            } else if (!isAllPermissionGranted && !isPermissionRational) {
                detailAlertAboutPermission()
            } else if (isPermissionRational) {
                finish()
            }
        }
    }

    /**
     * Dialog For Enable Permission
     */
    private fun detailPermissionEnableStep() {
        // The dialog is built only while none is showing. The reference is cleared when it is
        // dismissed, so later calls show it again.
        if (detailedPermissionEanbleDialog == null) {
            // OK opens this app's system settings page. Returning from it lands in
            // onActivityResult under settingScreen, which reloads or closes depending on the new
            // permission state.
            detailedPermissionEanbleDialog =
                AlertDialog.Builder(this).setTitle("Permission Enable")
                    .setMessage("Please enable the required permissions to proceed further.")
                    .setPositiveButton(
                        "OK"
                    ) { dialog, i ->
                        dialog.dismiss()
                        try {
                            val intent = Intent()
                            intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.fromParts("package", packageName, null)
                            startActivityForResult(intent, settingScreen)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            finish()
                        }
                    }.setNegativeButton(
                        "Exit"
                    ) { dialog, i ->
                        dialog.dismiss()
                        finish()
                    }.show()
            detailedPermissionEanbleDialog?.setOnDismissListener { detailedPermissionEanbleDialog = null }
        }
    }

    /**
     * Dialog For Permission
     */
    private fun detailAlertAboutPermission() {
        if (detailedPermissionDialog == null) {
            // Explains the denial. Retry clears the reference before asking again so that a second
            // denial can build a fresh dialog; Exit closes the screen.
            detailedPermissionDialog =
                AlertDialog.Builder(this).setTitle("Permission Denied")
                    .setMessage("Without this permissions you cannot be proceed ahead. Are you sure you want to deny this permissions?")
                    .setPositiveButton(
                        "Retry"
                    ) { dialog, i ->
                        dialog.dismiss()
                        detailedPermissionDialog = null
                        askRequiredPermissions()
                    }.setNegativeButton(
                        "Exit"
                    ) { dialog, i ->
                        dialog.dismiss()
                        finish()
                    }.show()
        }
    }

    /**
     * Requests the storage and camera permissions the screen needs
     */
    private fun askRequiredPermissions() {
        // Request code 101 is the one onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ), 101
        )
    }

    /**
     * Advances the step after an upload for step docVerificationType succeeds. Steps 0, 5 and 11,
     * and step 13 when backface is set, move tag to their back step, remove the finished fragment
     * and click the add button to open the back-face fragment. The other listed steps only remove
     * their fragment.
     */
    @Throws(JSONException::class)
    fun successResponseUIHandling(responseObj: JSONObject, docVerificationType: Int) {
        if (responseObj.has("result") && docVerificationType != 3 && docVerificationType != 4) {
            val resultObj = responseObj.getJSONObject("result")
            if (resultObj.has("digital_primary_id")) {
                val digitalId = resultObj.getString("digital_primary_id")
            }
        }
        when (docVerificationType) {
            0 -> {
                tag = 1
                // removeFragment clears the type label through setDocLayoutVisibility, so the
                // label is restored from selected before the click; a blank label would make the
                // add handler only show a toast. When the fragment was found and removed, the
                // click also gets past the one-second guard, because getdocs has just installed a
                // fresh listener.
                removeFragment(docVerificationType)
                findViewById<TextView>(R.id.how_it_works_spinner).text = selected
                findViewById<TextView>(R.id.txtadddoc).performClick()
            }
            1 -> removeFragment(docVerificationType)
            3 -> removeFragment(docVerificationType)
            5 -> {
                tag = 6
                removeFragment(docVerificationType)
                findViewById<TextView>(R.id.how_it_works_spinner).text = selected
                findViewById<TextView>(R.id.txtadddoc).performClick()
            }
            6 -> removeFragment(docVerificationType)
            7 -> removeFragment(docVerificationType)
            9 -> removeFragment(docVerificationType)
            11 -> {
                tag = 12
                removeFragment(docVerificationType)
                findViewById<TextView>(R.id.how_it_works_spinner).text = selected
                findViewById<TextView>(R.id.txtadddoc).performClick()
            }
            12 -> removeFragment(docVerificationType)
            13 -> if (backface) {
                tag = 14
                removeFragment(docVerificationType)
                findViewById<TextView>(R.id.how_it_works_spinner).text = selected
                findViewById<TextView>(R.id.txtadddoc).performClick()
            } else {
                removeFragment(docVerificationType)
            }
            14 -> removeFragment(docVerificationType)
        }
        // A back-side fragment opened above keeps its tag so that back can find it.
        if (tag != docVerificationType && (tag == 1 || tag == 6 || tag == 12 || tag == 14)) return
        // Otherwise the tag is reset from the selected document name. Any name not listed
        // falls back to 13.
        if (selected == "Aadhar Card") {
            // For example, after a front upload at step 0, tag becomes 1 and the return above
            // keeps it. When the back upload then succeeds at step 1, tag equals the step, and
            // with selected set to Aadhar Card it is reset to 0 here.
            tag = 0
        } else if (selected == "Driving Licence") {
            tag = 3
        } else if (selected == "Passport") {
            tag = 5
        } else if (selected == "Electricity Bill") {
            tag = 7
        } else if (selected == "LPG Gas Receipt") {
            tag = 9
        } else if (selected == "Voters ID Card") {
            tag = 11
        } else {
            tag = 13
        }
    }

    /**
     * Marks the screen's result as OK and forwards the response to the UploadDocAll fragment
     * registered under the step's tag, if one is present. Responses for a step with no such
     * fragment go no further.
     */
    @Throws(JSONException::class)
    fun successResponse(responseObj: JSONObject, docVerificationType: Int) {
        setResult(RESULT_OK)
        if (responseObj.has("result") && docVerificationType != 3 && docVerificationType != 4) {
            val resultObj: JSONObject =
                responseObj.getJSONObject("result")
            if (resultObj.has("digital_primary_id")) {
                val digitalId = resultObj.getString("digital_primary_id")
            }
        }
        val fragobj = supportFragmentManager.findFragmentByTag(docVerificationType.toString())
        if (fragobj != null && fragobj is UploadDocAll) {
            fragobj.successResponse(responseObj, docVerificationType)
        }
    }

    /**
     * Decodes the image at path at full size and uploads it as the front face, with the ids from
     * the extras and typeid; submitPicture sets typeid just before. When offline, it closes the
     * fragment's progress dialog and shows a snackbar on the upload container instead.
     */
    fun frontcall(path: String, docType: Int) {
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options())
        if (ConstantUtils.isConnected(this)) {
            val uploadImage = UploadImageAPICallRetail(this)
            uploadImage.uploadBitmap(
                bitmap,
                docType,
                "front",
                bundle?.getString("user_reference_number", "") ?: "",
                bundle?.getString("source_reference_number", "") ?: "",
                bundle?.getString("document_category_id", "") ?: "",
                typeid,
                bundle?.getString("token", "") ?: ""
            )
        } else {
            progressDialogDismiss()
            Snackbar.make(
                findViewById(R.id._ask_upload_container),
                resources.getString(R.string.nointernet_title), Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Same as frontcall but sends the face as back; submitPicture uses it for steps 1, 6, 12 and
     * 14.
     */
    fun backcall(path: String, docType: Int) {
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options())
        if (ConstantUtils.isConnected(this)) {
            val uploadImage = UploadImageAPICallRetail(this)
            uploadImage.uploadBitmap(
                bitmap,
                docType,
                "back",
                bundle?.getString("user_reference_number", "") ?: "",
                bundle?.getString("source_reference_number", "") ?: "",
                bundle?.getString("document_category_id", "") ?: "",
                typeid,
                bundle?.getString("token", "") ?: ""
            )
        } else {
            progressDialogDismiss()
            Snackbar.make(
                findViewById(R.id._ask_upload_container),
                resources.getString(R.string.nointernet_title), Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Finds the allowedTypes of the last document whose categoryId equals the extra's category. It
     * then copies typeid, ispdf and backface from the type whose value equals selected. If no type
     * matches, the three fields keep their previous values. If no document matches the category,
     * allowedtypes stays null and the !! throws.
     */
    fun gettypeid() {
        var allowedtypes: List<AllowTypes>? = null
        for (i in docsModel.data.documents.indices) {
            if (docsModel.data.documents.get(i).categoryId == (bundle?.getString(
                    "document_category_id", ""
                ) ?: "")
            ) {
                allowedtypes = docsModel.data.documents.get(i).allowedTypes
            }
        }
        for (i in allowedtypes!!.indices) {
            if (allowedtypes.get(i).typeValue.equals(selected)) {
                typeid = allowedtypes.get(i).typeId.toString()
                ispdf = allowedtypes.get(i)
                    .allow_upload.toBoolean()
                backface = allowedtypes.get(i)
                    .is_back_required.toBoolean()
            }
        }
    }

    /**
     * Entry point for images from the upload fragment. It refreshes typeid, then routes steps 1,
     * 6, 12 and 14 to the back upload and steps 0, 3, 5, 7, 9, 11 and 13 to the front upload; any
     * other step number sends nothing. A null or blank path only shows a toast.
     */
    fun submitPicture(path: String?, docType: Int) {
        try {
            if (path != null && !path.isBlank()) {
                gettypeid()
                when (docType) {
                    0 -> frontcall(path, docType)
                    1 -> backcall(path, docType)
                    3 -> frontcall(path, docType)
                    5 -> frontcall(path, docType)
                    6 -> backcall(path, docType)
                    7 -> frontcall(path, docType)
                    9 -> frontcall(path, docType)
                    11 -> frontcall(path, docType)
                    12 -> backcall(path, docType)
                    13 -> frontcall(path, docType)
                    14 -> backcall(path, docType)
                }
            } else {
                Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Method to dismiss Progress dialog
     */
    fun progressDialogDismiss() {
        // Only an UploadDocAll in the container has a progress dialog to close; with any other
        // fragment or none, nothing happens.
        val fr = supportFragmentManager.findFragmentById(R.id.container)
        if (fr != null && fr is UploadDocAll) {
            fr.dismissDialog()
        }
    }

    /**
     * Error response common for all
     *
     * @param message Error message to be displayed
     */
    fun errorResponse(message: String, docVerificationType: Int) {
        // Blank messages are not shown.
        if (!message.isBlank()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Used for network errors
     *
     * @param error Error occurred in volley
     */
    override fun onError(error: VolleyError?) {
        Toast.makeText(this, error!!.message.toString(), Toast.LENGTH_SHORT).show()

    }

    /**
     * Removes the fragment tagged with the given step. Only if one was found does it return to the
     * main view and reload the lists through setDocLayoutVisibility. Unlike
     * commitAllowingStateLoss in loadFragment, commit throws when called after the activity state
     * was saved.
     */
    fun removeFragment(docVerificationType: Int) {
        val fragobj = supportFragmentManager.findFragmentByTag(docVerificationType.toString())
        if (fragobj != null) {
            supportFragmentManager.beginTransaction().remove(fragobj).commit()
            setDocLayoutVisibility(true)
        }
    }

    /**
     * True hides the upload container, shows the main view, clears the type label and runs
     * getdocs, which turns the loader on and starts the tag-3 request. False shows the container
     * and hides the main view.
     */
    private fun setDocLayoutVisibility(isDocStatusVisible: Boolean) {
        if (isDocStatusVisible) {
            findViewById<View>(R.id._ask_upload_container)?.visibility = View.GONE
            findViewById<View>(R.id.mainview)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.how_it_works_spinner).text = ""

            getdocs()
        } else {
            findViewById<View>(R.id._ask_upload_container)?.visibility = View.VISIBLE
            findViewById<View>(R.id.mainview)?.visibility = View.GONE
        }
    }

    override fun onSuccessBitmapCreation(bitmap: Bitmap?, digitalPrimaryId: String, docType: Int) {
        TODO("not implemented")
    }

    override fun onFailureBitmapCreation(bitmap: Bitmap?, digitalPrimaryId: String, docType: Int) {
        TODO("not implemented")
    }

    /**
     * Routes CommonApiRequest results by request tag: 3 is the documents list from
     * getDocumentsdata, and 6 is the status data from getstatusdata. The parameter named tag
     * shadows the step field of the same name.
     */
    override fun <T : Any?> onResponse(`object`: T, tag: Int) {
        if (3 == tag) {
            parseStpResponsedocuments(`object`.toString())
        } else if (6 == tag) {
            parseStpResponse(`object`.toString())
        }
    }

    /**
     * Parses the status response into docsModel and paints the banner from the status of the last
     * document whose category matches the extra. In Process, Complete and Pending each get their
     * own colour, icon and text. Any other value, including an empty one when no category matches,
     * shows the rejected state. It ends the load chain by hiding the loader; on a parse failure
     * the exception is only printed and the loader stays on.
     */
    private fun parseStpResponse(response: String) {
        try {
            Log.e("STP RESPONSE ", response)
            val gson = Gson()
            var str: String? = ""
            docsModel = gson.fromJson(response, DocsModel::class.java)
            for (i in docsModel.data.documents.indices) {
                if (docsModel.data.documents.get(i).categoryId == (bundle?.getString(
                        "document_category_id", ""
                    ) ?: "")
                ) {
                    str = docsModel.data.documents.get(i).status
                }
            }
            findViewById<TextView>(R.id.apptext).text = str
            if (str == "In Process") {
                findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.inprocesscolor))
                findViewById<ImageView>(R.id.statusicon).setImageResource(R.drawable.inprocess)
                findViewById<TextView>(R.id.textestatus).text =
                    resources.getString(R.string.text_in_process)
                findViewById<View>(R.id.upperview).visibility =
                    View.VISIBLE
            } else if (str == "Complete") {
                findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.completedcolor))
                findViewById<ImageView>(R.id.statusicon).setImageResource(R.drawable.ic_approvedicon)
                // Complete also hides textView6 and the upper view, while the other states show
                // the upper view.
                findViewById<TextView>(R.id.textView6).visibility = View.GONE
                findViewById<View>(R.id.upperview).visibility =
                    View.GONE
                findViewById<TextView>(R.id.textestatus).text =
                    resources.getString(R.string.text_approved_retails)
            } else if (str == "Pending") {
                findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.red))
                findViewById<ImageView>(R.id.statusicon)
                    .setImageResource(R.drawable.ic_incorrect_doc)
                findViewById<TextView>(R.id.textestatus).text =
                    resources.getString(R.string.text_pending_retails)
                findViewById<View>(R.id.upperview).visibility =
                    View.VISIBLE
            } else {
                findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.red))
                findViewById<ImageView>(R.id.statusicon)
                    .setImageResource(R.drawable.ic_incorrect_doc)
                findViewById<TextView>(R.id.textestatus).text =
                    resources.getString(R.string.text_reject_retails)
                findViewById<View>(R.id.upperview).visibility =
                    View.VISIBLE
            }
            runOnUiThread { hideShowProgressBar(View.GONE) }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses the documents response into docsDataModel, refreshes the grid and only then starts
     * the status request, so the two requests run one after the other. If parsing fails, neither
     * the grid refresh nor the status request runs.
     */
    private fun parseStpResponsedocuments(response: String?) {
        try {
            Log.e("STP RESPONSE ", response.toString())
            val gson = Gson()
            docsDataModel = gson.fromJson(response, DocsDataModel::class.java)
            addgridview(docsDataModel)
            getstatusdata()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Scans docsDataModel for documents of the extra's category whose type name equals selected,
     * and may move the step to its back face before the upload fragment opens. Category ids are
     * compared as text, so a numeric id 5 matches an extra of 5 only through toString.
     */
    private fun checkuploadcondition() {
        val documents = docsDataModel.data.documents
        var isFrontSelected = ""
        var isBackSelected = ""
        for (i in documents.indices) {
            if (documents[i].categoryId.toString() == (bundle?.getString(
                    "document_category_id", ""
                ) ?: "")
            ) {

                if (docsDataModel.data.documents[i].documentTypeName == selected) {
                    when (tag) {
                        0 -> {
                            if (docsDataModel.data.documents[i].underwriterStatus == "APPROVE") {
                                if (docsDataModel.data.documents[i].documentFace.equals(
                                        "Front",
                                        ignoreCase = true
                                    )
                                ) {
                                    if (isBackSelected != "") {
                                        isFrontSelected =
                                            docsDataModel.data.documents[i].documentFace
                                    } else {
                                        isBackSelected =
                                            docsDataModel.data.documents[i].documentFace
                                    }
                                    if (isBackSelected == "" && isFrontSelected == "") {
                                        tag = 1
                                    }
                                }
                            }
                        }
                        5 -> {
                            if (docsDataModel.data.documents[i].underwriterStatus == "APPROVE") {
                                if (docsDataModel.data.documents[i].documentFace.equals(
                                        "Front",
                                        ignoreCase = true
                                    )
                                ) {
                                    if (isBackSelected != "") {
                                        isFrontSelected =
                                            docsDataModel.data.documents[i].documentFace
                                    } else {
                                        isBackSelected =
                                            docsDataModel.data.documents[i].documentFace
                                    }
                                    if (isBackSelected == "" && isFrontSelected == "") {
                                        tag = 6
                                    }
                                }
                            }
                        }
                        11 -> {
                            if (docsDataModel.data.documents[i].underwriterStatus == "APPROVE") {
                                if (docsDataModel.data.documents[i].documentFace.equals(
                                        "Front",
                                        ignoreCase = true
                                    )
                                ) {
                                    if (isBackSelected != "") {
                                        isFrontSelected =
                                            docsDataModel.data.documents[i].documentFace
                                    } else {
                                        isBackSelected =
                                            docsDataModel.data.documents[i].documentFace
                                    }
                                    if (isBackSelected == "" && isFrontSelected == "") {
                                        tag = 12
                                    }
                                }
                            }
                        }
                        // Step 13 moves to 14 when an approved front face already exists and the
                        // selected type needs a back face, so the fragment opens for the back
                        // side.
                        13 -> {
                            if (docsDataModel.data.documents[i].underwriterStatus == "APPROVE") {

                                if (docsDataModel.data.documents[i].documentFace.equals(
                                        "Front",
                                        ignoreCase = true
                                    ) && backface
                                ) {
                                    tag = 14
                                }
                            }
                        }

                    }
                }
            }

        }
    }

    /**
     * The toolbar's up arrow behaves like the back key, so it closes an open upload fragment
     * before the screen itself.
     */
    public override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            when (item.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    return true
                }
                else -> return super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Used to Show/Hide Progress Bar
     * @param state View.VISIBLE shows the loader, any other value hides it
     */
    private fun hideShowProgressBar(state: Int) {
        // runOnUiThread runs the block at once on the main thread and posts it otherwise, so
        // upload callbacks can call this from any thread.
        runOnUiThread {
            // Any state other than View.VISIBLE dismisses the loader; callers pass View.GONE.
            if (state == View.VISIBLE) ConstantUtils.showLoader(
                this@AskGenericAddressUpload, getString(R.string.please_wait)
            ) else ConstantUtils.dismissLoader()
        }
    }
    //Prevent multiple click listener
    class SafeClickListener(
        private var defaultInterval: Int = 1000, private val onSafeCLick: (View) -> Unit
    ) : View.OnClickListener {
        /**
         * Time of the last accepted click, taken from elapsedRealtime, which wall-clock changes do
         * not affect.
         */
        private var lastTimeClicked: Long = 0
        override fun onClick(v: View) {
            // Clicks within defaultInterval milliseconds of the last accepted one are dropped.
            // With the default of 1000, clicks at 5000 ms and 5600 ms run once, and a third click
            // at 6100 ms runs again.
            if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
                return
            }
            lastTimeClicked = SystemClock.elapsedRealtime()
            onSafeCLick(v)
        }
    }
    /**
     * Each call makes a new SafeClickListener with its own timer, so installing the listener again
     * also resets the guard.
     */
    fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
        val safeClickListener = SafeClickListener {
            onSafeClick(it)
        }
        setOnClickListener(safeClickListener)
    }

    /** The same, called as upload.setSafeOnClickListener(view) { } by AskPasswordRunnable. */
    @JvmName("setSafeOnClickListenerOf")
    fun setSafeOnClickListener(view: View, onSafeClick: (View) -> Unit) = view.setSafeOnClickListener(onSafeClick)

    /**
     * Opens the system document picker filtered to PDFs; the choice returns to onActivityResult
     * under request code 1212.
     */
    fun getdocspdf() {
        val intent = Intent()
        intent.action = Intent.ACTION_OPEN_DOCUMENT
        intent.type = "application/pdf"
        startActivityForResult(intent, 1212)
    }

    /**
     * Opens the chooser library's picker with this activity as listener. The picked file arrives
     * in onFileChosen once onActivityResult passes the chooser's result to submit. A failure to
     * start is only printed.
     */
    private fun pickFile() {
        fm = FileChooserManager(this)
        fm?.setFileChooserListener(this)
        try {
            fm?.choose()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    // Asks for the PDF password and uploads the file once it opens with it
    private fun askpassword(myFile: File) {
        // Builds the password dialog on the main thread. The Submit listener is attached in the
        // show listener, not the builder, because a builder button always dismisses the dialog.
        // Set this way, a wrong password keeps the dialog open with an error, and only a password
        // that opens the PDF dismisses it and uploads the file with that password.
        try {
            runOnUiThread {
                txtpass = TextInputLayout(this)
                val passwordField = TextInputEditText(txtpass.context)
                // The watcher clears the error as soon as the field changes. It reads txtpass,
                // which this call has just replaced, so it acts on the current dialog.
                passwordField.addTextChangedListener(GeneralTextWatcher(passwordField))
                txtpass.addView(passwordField)
                val dialog = AlertDialog.Builder(this)
                    .setTitle("Password protected PDF")
                    .setView(txtpass)
                    .setPositiveButton("Submit", null)
                    .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
                    .create()
                dialog.setOnShowListener {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                        val password = passwordField.text.toString()
                        if (openPDF(myFile, password)) {
                            dialog.dismiss()
                            uploadFile(myFile.toString(), password)
                        } else {
                            txtpass.isErrorEnabled = true
                            txtpass.error = "Incorrect password"
                        }
                    }
                }
                dialog.show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Handles the camera photo, a PDF from getdocspdf (1212), the image chooser (500) and the
     * return from app settings. The settings check is a separate if, so it runs in addition to
     * whichever branch above matched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                if (photoFile != null) {
                    // The folder-size result divided by 1024 is compared with 2000. For example,
                    // 3,145,728 gives 3072 and enters the resize branch, while 1,048,576 gives
                    // 1024 and skips it.
                    val size = UploadDocumentFragment.getFolderSize(photoFile!!) / 1024
                    if (size > 2000) {
                        try {
                            val file = File(finalpath)
                            val bytes = file.readBytes()
                            val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size);
                            // finalpath changes only in the last branch, where decodeFile writes a
                            // copy scaled to fit 1200 by 1600 and returns its path.
                            if (image.height > image.width) {
                                val matrix = Matrix()
                                matrix.postRotate(90f)
                                Bitmap.createBitmap(
                                    image, 0, 0, image.width, image.height, matrix, true
                                )
                            } else if (image.width > image.height) {
                                val matrix = Matrix()
                                matrix.postRotate(360f)
                                Bitmap.createBitmap(
                                    image, 0, 0, image.width, image.height, matrix, true
                                )
                            } else {
                                finalpath = decodeFile(finalpath, 1200, 1600)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Camera photos are uploaded without a password, whether or not they were
                    // resized.
                    uploadFile(finalpath, "")
                }
            }

        } else if (requestCode == 1212) {
            if (resultCode == RESULT_OK) {
                try {
                    // FileUtilsNew turns the content URI into a file path. A PDF that parses
                    // without a password is uploaded at once when online; otherwise the password
                    // dialog takes over.
                    val uri = data!!.data
                    val string = FileUtilsNew.getPath(this@AskGenericAddressUpload, uri)
                    val myFile = File(string)
                    val isavailbale = checkpassword(myFile)
                    if (!isavailbale) {
                        askpassword(myFile)
                    } else {
                        if (ConstantUtils.isConnected(this)) {
                            val path = myFile.toString()
                            uploadFile(path, "")
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } else if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                // The manager is rebuilt when the activity no longer holds one, such as after
                // being recreated while the chooser was open, so the result can still reach
                // onFileChosen.
                if(fm==null) {
                    fm= FileChooserManager(this)
                    fm?.setFileChooserListener(this)
                }
                fm?.submit(requestCode, data)
            }
        }

        if (requestCode == settingScreen) {
            // On return from settings, missing permissions close the screen. Otherwise isRationale
            // is cleared so the normal flow applies again, and the documents load.
            if (!isPermissionGranted()) {
                finish()
            } else {
                mPrefs.edit().putBoolean("isRationale", false).apply()
                getdocs()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    fun getImageUri(inContext: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(
            inContext.contentResolver, inImage, "Title", null
        )
        return Uri.parse(path)
    }

    fun getRealPathFromURI(uri: Uri): String {
        val cursor = contentResolver.query(uri, null, null, null, null)
        cursor!!.moveToFirst()
        val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }
    /**
     * Reads the EXIF orientation tag from the image file and returns the bitmap turned or mirrored
     * to match. A missing tag counts as normal, and tags such as transpose fall through to return
     * the bitmap unchanged.
     */
    @Throws(IOException::class)
    fun modifyOrientation(bitmap: Bitmap, image_absolute_path: String): Bitmap {
        val ei = ExifInterface(image_absolute_path)
        val orientation: Int =
            ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotate(bitmap, 90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotate(bitmap, 180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotate(bitmap, 270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flip(bitmap, horizontal = true, vertical = false)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> flip(bitmap, horizontal = false, vertical = true)
            else -> bitmap
        }
    }

    /**
     * Returns a new bitmap turned by degrees; createBitmap shifts the result back into view, so a
     * 1200 by 1600 bitmap turned 90 degrees comes back 1600 by 1200.
     */
    fun rotate(bitmap: Bitmap?, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Mirrors the bitmap with a scale of -1 on each chosen axis, so its size stays the same.
     */
    fun flip(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix()
        matrix.preScale((if (horizontal) -1 else 1).toFloat(), (if (vertical) -1 else 1).toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Scales the image at mCurrentPhotoPath with ScalingUtilities' FIT logic for the given width
     * and height and writes it as JPEG at quality 95 to a new file from createImageFile. That call
     * also moves photoFile and finalpath. It returns the new path, or the original path if
     * anything throws before the new path is known.
     */
    private fun decodeFile(mCurrentPhotoPath: String, DESIREDWIDTH: Int, DESIREDHEIGHT: Int): String {

        var strMyImagePath: String? = null

        try {
            // Decode and scale the image
            val scaledBitmap: Bitmap = ScalingUtilities.createScaledBitmap(
                ScalingUtilities.decodeFile(
                    mCurrentPhotoPath, DESIREDWIDTH,
                    DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT
                ), DESIREDWIDTH,
                DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT
            )

            // Store to tmp file
            photoFile = createImageFile()
            // If createImageFile returned null, this line throws and the outer catch keeps the
            // original path.
            strMyImagePath = photoFile!!.absolutePath
            val f: FileOutputStream?

            try {
                f = FileOutputStream(photoFile)
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, f)
                f.flush()
                f.close()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // The scaled bitmap is recycled once written, since only the file is used afterwards.
            scaledBitmap.recycle()
        } catch (e: Throwable) {
        }

        if (strMyImagePath == null) {
            return mCurrentPhotoPath
        }
        return strMyImagePath
    }

    /**
     * Returns true when the PDF parses with the given password and false on any exception, so a
     * wrong password and an unreadable file look the same to askpassword.
     */
    internal fun openPDF(
        pdfFile: File, password: String
    ): Boolean {
        try {
            val fis = File(pdfFile.toURI())
            val raf = RandomAccessFile(fis, "r")
            val parser = PDFParser(raf, password)
            parser.parse()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Tries to parse the PDF with no password. True means it opens as is and can be uploaded
     * directly; false sends callers to the password dialog.
     */
    private fun checkpassword(pdfFile: File): Boolean {
        try {
            val fis = File(pdfFile.toURI())
            val raf = RandomAccessFile(fis, "r")
            val parser = PDFParser(raf)
            parser.parse()
            return true
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Upload the selected file to API
     * @param filePath
     */
    internal fun uploadFile(filePath: String, password: String) {
        // Sends one multipart request with the file, the extras' ids, the type id from gettypeid,
        // source SALES_APP, face front and reference type transaction. The password part is built
        // only for a non-empty password and is passed as null otherwise. Success does not hide the
        // loader turned on here: it reloads the lists, and parseStpResponse hides the loader at
        // the end of that chain. Failure and error responses hide it and show a toast.
        try {
            runOnUiThread { hideShowProgressBar(View.VISIBLE) }
            gettypeid()
            val file = File(filePath)
            Log.e("FILE: ", " " + file.absolutePath)
            val filePart = MultipartBody.Part.createFormData(
                "file",
                filePath,
                RequestBody.create(MediaType.parse("file/*"), file)
            )
            val userReferenceNumber =
                RequestBody.create(
                    MultipartBody.FORM,
                    bundle?.getString("user_reference_number", "")
                )
            val sourceReferenceNumber =
                RequestBody.create(
                    MultipartBody.FORM,
                    bundle?.getString("source_reference_number", "")
                )

            val source =
                RequestBody.create(MultipartBody.FORM, "SALES_APP")
            val documentcategoryid =
                RequestBody.create(
                    MultipartBody.FORM,
                    (bundle?.getString("document_category_id", "")
                        ?: "")
                )
            val documentTypeId = RequestBody.create(MultipartBody.FORM, typeid)
            val face = RequestBody.create(MultipartBody.FORM, "front")
            val sourceReferenceType = RequestBody.create(MultipartBody.FORM, "transaction");
            var documentPassword: RequestBody? = null;
            if (password != "") {
                documentPassword = RequestBody.create(MultipartBody.FORM, password)
            }
            val apiInterface = ApiClient.getClient()
            val call = apiInterface.uploadDocument(
                userReferenceNumber,
                sourceReferenceNumber,
                source,
                documentcategoryid,
                documentTypeId,
                face,
                sourceReferenceType,
                documentPassword,
                filePart
            )
            val networkHelper =
                NetworkHelper.create(this)
            networkHelper.requestApi(
                call,
                object : NetworkHelper.RequestDelegate<NewBaseModel>() {
                    override fun onRequestFailed(`object`: Any) {
                        Log.d("AskAddressUpload", `object`.toString())
                        hideShowProgressBar(View.GONE)
                        runOnUiThread { Toast.makeText(this@AskGenericAddressUpload, "Something went wrong!!!", Toast.LENGTH_SHORT).show() }
                    }

                    // Clearing the type label means the next add click asks for a type again.
                    override fun onSuccessResponse(baseResponse: NewBaseModel?) {
                        setResult(RESULT_OK)
                        findViewById<TextView>(R.id.how_it_works_spinner).text = ""
                        getDocumentsdata()
                    }

                    override fun onErrorResponse(baseResponse: NewBaseModel?) {
                        Log.d("AskAddressUpload", baseResponse.toString())
                        hideShowProgressBar(View.GONE)
                        runOnUiThread { Toast.makeText(this@AskGenericAddressUpload, "Something went wrong!!!", Toast.LENGTH_SHORT).show() }
                    }
                }, false
            )

        } catch (e: Exception) {
            e.printStackTrace();
            hideShowProgressBar(View.GONE)
        }
    }
    fun errorResponseUIHandling(message: String, docVerificationType: Int) {

    }
    override fun <T : Any?> onProgress(`object`: T, tag: Int) {

    }

    /**
     * Handles a chooser result. A path containing .pdf or .PDF anywhere is checked for a password
     * first, so report.pdf is checked while scan.Pdf is uploaded as is; other files upload
     * directly. Unlike the 1212 branch, this path makes no connectivity check.
     */
    override fun onFileChosen(p0: ChosenFile?) {
        try {
            val path = p0!!.filePath
            val myFile = File(path)
            if (path.contains(".pdf") || path.contains(".PDF")) {
                val isavailbale = checkpassword(myFile)
                if (!isavailbale) {
                    askpassword(myFile)
                } else {
                    val path = myFile.toString()
                    uploadFile(path, "")
                }

            } else {
                val path = myFile.toString()
                uploadFile(path, "")
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * A chooser failure only hides the loader.
     */
    override fun onError(p0: String?) {
        try{
            runOnUiThread { hideShowProgressBar(View.GONE) }

        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Clears the wrong-password error on the password layout as soon as the text changes.
     */
    inner class GeneralTextWatcher(view: View) : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?, i: Int, i1: Int, i2: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable?) {
        }

        override fun onTextChanged(
            charSequence: CharSequence?, i: Int, i1: Int, i2: Int
        ) {
            if (txtpass.isErrorEnabled) {
                txtpass.error = null
                txtpass.isErrorEnabled = false
            }
        }

    }
}
