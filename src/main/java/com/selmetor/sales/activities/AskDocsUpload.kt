/*
 * Runs a screen where the user picks a document type, selects a PDF, supplies its password if the
 * PDF is encrypted, and uploads it as a multipart request, after which the document grid and
 * status header are reloaded. Loading is a chain: onCreate calls getdocsdata, whose response (tag
 * 3) fills the grid and then calls getstatusdata, whose response (tag 6) stores docsModel and
 * redraws the status header. Picking a type goes from a click on framelayout through clickHere's
 * dialog to clickOnItem, which sets the spinner text and typeid. Adding a file goes through
 * permission, getdocs and onActivityResult, then optionally askpassword, and ends in uploadFile,
 * whose success restarts the load chain. The intent extras in bundle, typeid, docsModel and
 * mBottomSheetDialog are the state these steps share.
 */
package com.selmetor.sales.activities

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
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
import com.selmetor.sales.delegate.ServerRequestProgressListener
import com.selmetor.sales.dialog.CustomListViewDialog
import com.selmetor.sales.model.response.AllowTypes
import com.selmetor.sales.model.response.DocsDataModel
import com.selmetor.sales.model.response.DocsModel
import com.selmetor.sales.network.ApiClient
import com.selmetor.sales.network.NetworkHelper
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.ConstantUtils
import com.selmetor.sales.utils.FileUtilsNew

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.apache.pdfbox.io.RandomAccessFile
import org.apache.pdfbox.io.RandomAccessRead
import org.apache.pdfbox.pdfparser.PDFParser

/**
 * The implemented interfaces route callbacks here: type dialog picks arrive at clickOnItem,
 * CommonApiRequest results at onResponse and onError(VolleyError), and FileChooserManager results
 * at onFileChosen and onError(String).
 */
class AskDocsUpload : AppCompatActivity(), DocumentsListAdapter.RecyclerViewItemClickListener,
    OnResponseErrorListener, ServerRequestProgressListener, FileChooserListener {
    /**
     * Holds the intent extras. Keys read are document_type_id, status, source_reference_number,
     * document_category_id and user_reference_number.
     */
    private var bundle: Bundle? = null
    /**
     * Assigned only in parseStpResponse. Until the status response has been parsed, reading it in
     * clickHere throws, and clickHere's catch then leaves the type dialog unopened.
     */
    lateinit var docsModel: DocsModel
    /**
     * The document type list dialog. clickOnItem dismisses it after a pick.
     */
    internal var customDialog: CustomListViewDialog? = null
    var photoFile: File? = null
    /**
     * Preference file named after the app_name string. It stores the isRationale flag that
     * permission and onRequestPermissionsResult share.
     */
    private lateinit var mPrefs: SharedPreferences
    private val REQUEST_PICK_FILE = 500
    /**
     * Set only while the password sheet from askpassword is open. While it is non-null,
     * onBackPressed asks for confirmation instead of leaving.
     */
    var mBottomSheetDialog: BottomSheetDialog? = null
    private var mAdapter: RentImagesAdapter? = null
    /**
     * Allowed types taken from the document_type_id extra. getdocumenttype uses it to turn a
     * chosen type name into its id.
     */
    private var mAllowTypes: ArrayList<AllowTypes>? = null
    /**
     * Set by getdocumenttype and sent by uploadFile as the type id part. If it was never set,
     * reading it throws inside uploadFile's try, which hides the loader and skips the upload.
     */
    lateinit var typeid: String;
    /**
     * Belongs to the password sheet open at the time. GeneralTextWatcher reads it, so askpassword
     * must have run first.
     */
    lateinit var txtpass: TextInputLayout;
    var list: Array<String> = arrayOf()
    private lateinit var commonApiRequest: CommonApiRequest;
    var finalpath: String = ""
    /**
     * Created by pickFile, or on demand in onActivityResult when a REQUEST_PICK_FILE result
     * arrives and no manager exists.
     */
    private var fm: FileChooserManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ask_docs_upload)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        assert(supportActionBar != null)
        supportActionBar!!.title = resources.getString(R.string.documents)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)

        commonApiRequest = CommonApiRequest(this, this)

        // Missing extras are replaced by an empty Bundle, so later lookups that give a default
        // return that default instead of failing on null.
        bundle = intent.extras

        if (bundle==null)
            bundle = Bundle()
        mAllowTypes = bundle?.getParcelableArrayList("document_type_id")
        // The initial header comes from the status extra. parseStpResponse later redraws it with
        // the same mapping from server data.
        val status = bundle?.getString("status", "") ?: ""
        findViewById<TextView>(R.id.apptext).text = status
        // Only the exact strings In Process, Complete and Pending have their own look. Any other
        // value, including empty, shows the reject text in red.
        if (status.equals("In Process")) {
            findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.inprocesscolor))
            findViewById<TextView>(R.id.textestatus).setText(R.string.text_in_process)
            findViewById<ImageView>(R.id.statusicon).setImageResource(R.drawable.inprocess)
            findViewById<RelativeLayout>(R.id.upperview).setVisibility(View.VISIBLE)
        } else if (status.equals("Complete")) {
            findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.completedcolor))
            findViewById<ImageView>(R.id.statusicon).setImageResource(R.drawable.ic_approvedicon)
            // textView6 is hidden only here, in the Complete branch. parseStpResponse never
            // changes its visibility.
            findViewById<TextView>(R.id.textView6).visibility=View.GONE
            findViewById<RelativeLayout>(R.id.upperview).setVisibility(View.GONE)
            findViewById<TextView>(R.id.textestatus).setText(R.string.text_approved_retails)
        } else if (status.equals("Pending")) {
            findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.red))
            findViewById<ImageView>(R.id.statusicon).setImageResource(R.drawable.ic_incorrect_doc)
            findViewById<TextView>(R.id.textestatus).setText(R.string.text_pending_retails)
            findViewById<RelativeLayout>(R.id.upperview).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.red))
            findViewById<ImageView>(R.id.statusicon).setImageResource(R.drawable.ic_incorrect_doc)
            findViewById<TextView>(R.id.textestatus).setText(R.string.text_reject_retails)
            findViewById<RelativeLayout>(R.id.upperview).setVisibility(View.VISIBLE)
        }
        val framelayout = findViewById<FrameLayout>(R.id.framelayout)
        // Tapping the frame opens the document type dialog built from docsModel.
        framelayout.setSafeOnClickListener {
            clickHere()
        }

        mPrefs = getSharedPreferences(
            resources.getString(R.string.app_name),
            Context.MODE_PRIVATE
        );

        val txtadddoc = findViewById<TextView>(R.id.txtadddoc)
        // Adding a document requires a chosen type, which means non-blank spinner text.
        // clickOnItem sets that text and a successful upload clears it, so each upload needs a
        // fresh pick.
        txtadddoc.setSafeOnClickListener {
            val spinner = findViewById<TextView>(R.id.how_it_works_spinner)
            val value = spinner.getText()
            if (value == null || value.isBlank()) {
                Toast.makeText(
                    this, R.string.text_select_document,
                    Toast.LENGTH_LONG
                ).show()
            } else {

                permission()
            }
        }
        val how_it_works = findViewById<TextView>(R.id.how_it_works)
        // Reopens the upload instructions sheet that clickOnItem also shows.
        how_it_works.setSafeOnClickListener {
            openBottomSheetForhowtoupload()
        }
        val btn = findViewById<Button>(R.id.btn_done)
        btn.setSafeOnClickListener {
            finish()
        }
        // Starts the load chain that ends in parseStpResponse.
        getdocsdata()

    }


    /**
     * Builds a new adapter on every call, so each reload replaces the whole grid. A null data
     * field makes the !! throw, and the caller's catch then skips the status request.
     */
    fun addgridview(docsModel: DocsDataModel) {
        val array: List<DocsDataModel.DataBean.DocumentsBean> = docsModel.data!!.documents
        mAdapter = RentImagesAdapter(array)
        val mLayoutManager: RecyclerView.LayoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.docspreview).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.docspreview).adapter = mAdapter
        findViewById<RecyclerView>(R.id.docspreview).setHasFixedSize(true)
    }
    /**
     * Opens the system document picker limited to the PDF MIME type. Its result returns to
     * onActivityResult under request code 1212.
     */
    fun getdocs() {
        val intent = Intent()
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT)
        intent.setType("application/pdf")
        startActivityForResult(intent, 1212)
    }

    /**
     * The FileChooserManager result comes back through onActivityResult under REQUEST_PICK_FILE and
     * is passed on to onFileChosen.
     */
    private fun pickFile() {
        fm = FileChooserManager(this)
        fm!!.setFileChooserListener(this)
        try {
            // A failure to launch the chooser is only logged, so nothing visible happens.
            fm!!.choose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun getstatusdata() {
        // When offline the screen closes rather than showing stale status.
        if (ConstantUtils.isConnected(this)) {
            val param: HashMap<String, String> = HashMap()
            // For a source reference ABC the URL ends in
            // ABC/document-details?request_from=sales_app.
            val url = (AbstractApi.URL_DOC_DETAILS
                    + bundle?.getString("source_reference_number", "")
                    + "/document-details" + "?request_from=sales_app")
            // Tag 6 makes onResponse send the reply to parseStpResponse.
            commonApiRequest.callGetApi(url, param, 6)
        } else {
            finish()
        }
    }

    /**
     * Request code used when opening the app settings page. onActivityResult has no branch for it,
     * so returning from settings only reaches super.
     */
    private val settingScreen = 101
    /**
     * The "isRationale" preference is set once the user has denied with no rationale left to show.
     * From then on, unless the permissions are granted, the user is only sent to the app settings
     * screen and is never asked again.
     * Otherwise: granted leads to the picker, a pending rationale leads to the explanation dialog,
     * and anything else triggers a fresh request.
     */
    fun permission() {
        if (!mPrefs.getBoolean("isRationale", false) || isPermissionGranted()) {
            if (isPermissionGranted()) {
                getdocs();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                ||
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                detailAlertAboutPermission()
            } else {
                askRequiredPermissions()
            }
        } else {
            detailPermissionEnableStep()
        }
    }
        /**
         * Collects the allowed type names of every document whose categoryId equals the
         * document_category_id extra. Two matching documents with types A, B and C give the list
         * A, B, C, and repeated names are kept. With no match the dialog opens empty.
         */
        fun clickHere()
        {
            try {
                var list: Array<String> = arrayOf();
                if(docsModel.data!=null&&docsModel.data!!.documents!=null){
                    for(i in 0..docsModel.data!!.documents.size-1){
                        if (docsModel.data!!.documents.get(i)!!.categoryId .equals(bundle?.getString("document_category_id", "") ?: "")){
                            if(docsModel.data!!.documents.get(i)!!.allowedTypes!=null) {
                                for (j in 0..docsModel.data!!.documents.get(i)!!.allowedTypes.size - 1) {
                                    // plus returns a new array each time, so the local list grows
                                    // one element per allowed type.
                                    list = list.plus(docsModel.data!!.documents.get(i)!!.allowedTypes.get(j)!!.typeValue)
                                }
                            }
                        }
                    }
                }
                // The adapter reports picks back through clickOnItem.
                val adapter = DocumentsListAdapter(list, this!!)
                customDialog = CustomListViewDialog(this, adapter)
                customDialog!!.show()
                customDialog!!.setCanceledOnTouchOutside(true)
            }catch (e:Exception){e.printStackTrace()}
        }

        /**
         * Shows the same dialog with three fixed entries, without using server data.
         */
        fun clickHere(view: View) {
            var list: Array<String> = arrayOf("Bank Statement", "Form 16","ITR")
            val adapter = DocumentsListAdapter(list, this!!)
            customDialog = CustomListViewDialog(this, adapter)
            customDialog!!.show()
            customDialog!!.setCanceledOnTouchOutside(true)
        }
        override fun onOptionsItemSelected(item: MenuItem?): Boolean {
            if (item != null) {
                // The toolbar up arrow goes through onBackPressed, so it gets the same
                // confirmation as the back key while the password sheet is open.
                if (item.getItemId() === android.R.id.home) {
                    onBackPressed()
                    return true
                }
            }
            return super.onOptionsItemSelected(item)
        }
        /**
         * The spinner text is set first, because the add document click checks it. Then the
         * instructions sheet opens and typeid is resolved.
         */
        override fun clickOnItem(data: String) {
            findViewById<TextView>(R.id.how_it_works_spinner).setText(data)
            findViewById<TextView>(R.id.how_it_works).visibility = View.VISIBLE
            openBottomSheetForhowtoupload()
            getdocumenttype(data)
            if (customDialog != null) customDialog!!.dismiss()
        }

        /**
         * Linear scan in which the last entry with a matching name wins. If no entry matches,
         * typeid keeps its earlier value. mAllowTypes must be non-null here.
         */
        private fun getdocumenttype(docname: String) {
            for (i in 0..mAllowTypes!!.size - 1) {
                if (mAllowTypes!!.get(i).typeValue.equals(docname)) {
                    typeid = mAllowTypes!!.get(i).typeId.toString()
                }
            }
        }

        private fun askpassword(myFile: File) {
            try {
                // Builds the sheet on the UI thread, so the method can be called from any thread.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // Stored in the field so onBackPressed knows a password sheet is open.
                        // setCancelable(false) keeps it open until the password is accepted or the
                        // user confirms cancelling.
                        mBottomSheetDialog = BottomSheetDialog(this@AskDocsUpload, R.style.bottomSheetDialogTheme);
                        val inflater =
                            this@AskDocsUpload!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val workView = inflater.inflate(R.layout.dialog_ask_password, null)
                        mBottomSheetDialog?.setContentView(workView)
                        mBottomSheetDialog?.setCancelable(false)
                        val submit_file_password =
                            workView.findViewById(R.id.submit_file_password) as Button
                        val showtxt = workView.findViewById(R.id.showHideBtn) as AppCompatTextView
                        val pdfpassword = workView.findViewById(R.id.pdfpassword) as AppCompatEditText
                        txtpass = workView.findViewById(R.id.txtpass) as TextInputLayout
                        submit_file_password.setSafeOnClickListener {
                            // openPDF checks the password by parsing the file with it. Only a
                            // successful parse closes the sheet and uploads with that password.
                            if (openPDF(myFile, pdfpassword.text.toString())) {
                                mBottomSheetDialog?.dismiss()
                                mBottomSheetDialog = null
                                if (ConstantUtils.isConnected(this@AskDocsUpload)) {
                                    uploadFile(myFile.toString(), pdfpassword.text.toString())
                                }
                            } else {
                                txtpass.setError(resources.getString(R.string.text_wrong_password));
                                txtpass.isErrorEnabled = true
                                // A watcher is added after each wrong attempt. Any of them clears
                                // the error on the next keystroke.
                                pdfpassword.addTextChangedListener(
                                    GeneralTextWatcher(
                                        pdfpassword
                                    )
                                )
                            }
                        }

                        showtxt.setSafeOnClickListener {
                            // The toggle state is read from the button's own label. Show switches
                            // to plain text and any other label switches back to masked.
                            if (showtxt.text.toString().equals("Show")) {
                                pdfpassword.transformationMethod =
                                    HideReturnsTransformationMethod.getInstance()
                                showtxt.text = "Hide"
                            } else {
                                pdfpassword.transformationMethod =
                                    PasswordTransformationMethod.getInstance()
                                showtxt.text = "Show"
                            }
                        }

                        // Show Bottom Sheet Dialog
                        mBottomSheetDialog?.show()
                        // On key release, back calls onBackPressed, which asks for confirmation
                        // because mBottomSheetDialog is set. Returning false lets the dialog
                        // continue, and being non-cancelable it stays open.
                        mBottomSheetDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
                            override fun onKey(
                                p0: DialogInterface?,
                                keyCode: Int,
                                event: KeyEvent?
                            ): Boolean {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (event!!.action == KeyEvent.ACTION_UP) {
                                        onBackPressed()
                                    }
                                }
                                return false
                            }
                        })
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * Ignores a click that comes less than defaultInterval ms after the last accepted one. With
     * accepted clicks at 5000 ms, a click at 5600 is dropped and one at 6100 is accepted. Only
     * accepted clicks reset the timer.
     */
    class SafeClickListener(
        private var defaultInterval: Int = 1000,
        private val onSafeCLick: (View) -> Unit
    ) : View.OnClickListener {
        private var lastTimeClicked: Long = 0
        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
                return
            }
            lastTimeClicked = SystemClock.elapsedRealtime()
            onSafeCLick(v)
        }
    }

    private fun openBottomSheetForhowtoupload() {
        // This local shares the field's name, so the instructions sheet does not set the field and
        // does not affect onBackPressed.
        var mBottomSheetDialog = BottomSheetDialog(this@AskDocsUpload, R.style.bottomSheetDialogTheme);
        val inflater =
            this@AskDocsUpload!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val workView = inflater.inflate(R.layout.layout_how_to_upload, null)
        mBottomSheetDialog!!.setContentView(workView)
        mBottomSheetDialog!!.setCancelable(false)
        // The parent exists only after setContentView. Its CoordinatorLayout params carry the
        // sheet behavior that is forced to fully expanded.
        val parentView = workView.parent as View
        val params =
            parentView.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        val okBtn = workView.findViewById(R.id.enable_location_button) as Button
        // The sheet is not cancelable, so this button is its only way to close.
        okBtn.setSafeOnClickListener {
            mBottomSheetDialog!!.dismiss()
        }
        // Show Bottom Sheet Dialog
        mBottomSheetDialog!!.show()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Handles the PDF picked through getdocs.
        if (requestCode == 1212) {
            // RESULT_OK = -1
            if (resultCode == RESULT_OK) {
                try {
                    val uri = data!!.data
                    // FileUtilsNew turns the returned content URI into a file path.
                    val path = FileUtilsNew.getPath(this, uri)
                    val myFile = File(path)
                    // Suffix check ignoring case, so report.PDF passes and report.pdf.txt does
                    // not.
                    if (myFile.toString().endsWith(".pdf", true)) {
                        // checkpassword is true when the file parses with no password, so it
                        // uploads with an empty password. Any parse failure, not only encryption,
                        // leads to the password sheet.
                        if (checkpassword(myFile)) {
                            if (ConstantUtils.isConnected(this)) {
                                uploadFile(myFile.toString(), "")
                            }
                        } else {
                            askpassword(myFile)
                        }
                    } else {
                        Toast.makeText(
                            this,
                            "Please select only PDF files",
                            Toast.LENGTH_LONG
                        ).show()
                        // Returning here skips the super call below.
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        else if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK) {
            // If fm is null, a new manager with this activity as listener is created so that
            // submit has a listener to report to.
            if (fm == null) {
                fm = FileChooserManager(this)
                fm!!.setFileChooserListener(this)
            }
            // The chooser passes its result to onFileChosen or onError(String).
            fm!!.submit(requestCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }




    /**
     * Returns true only when PDFBox parses the file with the given password. Any exception,
     * including read errors, counts as a wrong password.
     */
    fun openPDF(pdfFile: File, password: String?):Boolean {
        val parser: PDFParser
        return try {
            val r: RandomAccessRead = RandomAccessFile(pdfFile, "r")
            parser = PDFParser(r, password)
            parser.parse()
            return true
        } catch (e: Exception) {
            e.printStackTrace();
            false
        }

    }

    /**
     * Parses with no password. Returns true only if that succeeds, which makes it the test for
     * whether a password is needed.
     */
    private fun checkpassword(pdfFile: File?): Boolean {
        val parser: PDFParser
        return try {
            val r: RandomAccessRead = RandomAccessFile(pdfFile, "r")
            parser = PDFParser(r)
            parser.parse()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun isPermissionGranted(): Boolean {
        //<-----Check Android version is equal or hight to 6------->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Granted only when neither read nor write storage permission is denied.
            return !(ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED)
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 101 matches askRequiredPermissions.
        if (requestCode == 101) {
            var permissionAccepted = false
            var isDeniedStep = false
            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permissionAccepted = true
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    val permission = permissions[i]
                    val showRationaleDialog =
                        shouldShowRequestPermissionRationale(permission!!)
                    // Denied with no rationale left to show means the user blocked further
                    // prompts. Storing isRationale sends later permission calls to the settings
                    // dialog.
                    if (!showRationaleDialog) {
                        isDeniedStep = true
                        mPrefs.edit().putBoolean("isRationale", true).apply();
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permission
                        || Manifest.permission.READ_EXTERNAL_STORAGE == permission
                    ) {
                        permissionAccepted = false
                    }
                }
            }
            // Example: granted read with denied write and a rationale still shown leaves
            // isDeniedStep false and permissionAccepted false, so the explanation dialog appears.
            // An empty result array takes the same path.
            if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                permissionAccepted = false
            }
            // permissionAccepted is true only if every entry was granted.
            if (permissionAccepted && !isDeniedStep) {
                getdocs();
            } else if (!permissionAccepted && !isDeniedStep) {
                detailAlertAboutPermission()
            } else if (isDeniedStep) {
                // Any permanent denial closes the screen.
                finish()
            }
        }
    }

    private var detailedPermissionEanbleDialog: AlertDialog? = null
    private fun detailPermissionEnableStep() {
        // The dialog is built only while none is showing. The reference is cleared when it is
        // dismissed, so later calls show it again.
        if (detailedPermissionEanbleDialog == null) {
            detailedPermissionEanbleDialog = AlertDialog.Builder(this)
                .setTitle("Permission Enable")
                .setMessage("Please enable the required permissions to proceed further.")
                .setPositiveButton(
                    "OK"
                ) { dialog, which ->
                    dialog.dismiss()
                    try {
                        val intent = Intent()
                        // Opens this app's settings details page so the user can grant the
                        // permissions there.
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri = Uri.fromParts(
                            "package", this@AskDocsUpload.packageName,
                            null
                        )
                        intent.data = uri
                        startActivityForResult(intent, settingScreen)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If the settings page cannot be opened, the screen closes.
                        finish()
                    }
                }
                .setNegativeButton(
                    "Exit"
                ) { dialog, which ->
                    dialog.dismiss()
                    finish()
                }
                .show()
            detailedPermissionEanbleDialog?.setOnDismissListener { detailedPermissionEanbleDialog = null }
        }
    }

    private var detailedPermissionDialog: AlertDialog? = null
    private fun detailAlertAboutPermission() {
        // Guards against stacking dialogs. Retry clears the reference before asking again, so a
        // later denial can show it anew.
        if (detailedPermissionDialog == null) {
            detailedPermissionDialog = AlertDialog.Builder(this)
                .setTitle("Permission Denied")
                .setMessage("Without this permissions you cannot be proceed ahead. Are you sure you want to deny this permissions?")
                .setPositiveButton(
                    "Retry"
                ) { dialog, which ->
                    dialog.dismiss()
                    detailedPermissionDialog = null
                    askRequiredPermissions()
                }
                .setNegativeButton(
                    "Exit"
                ) { dialog, which ->
                    dialog.dismiss()
                    finish()
                }
                .show()
        }
    }

    private fun askRequiredPermissions() {
        // Both storage permissions are requested together under code 101, which
        // onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), 101
        )
    }
        /**
         * Shows the loader first, and every outcome, including a thrown exception, hides it again.
         * The form parts are the reference numbers from the extras, the fixed SALES_APP, front and
         * transaction values, the category, typeid, an optional password and the file.
         */
        fun uploadFile(filePath: String, pdfpassword: String) {
            try {
                hideShowProgressBar(View.VISIBLE)
                val file = File(filePath)
                val apiService1 = ApiClient.getClient()
                Log.e(
                    "FILE: ",
                    " " + file.absolutePath
                )
                // The part is named file and uses the full path as its filename.
                val fileToUpload = MultipartBody.Part.createFormData(
                    "file", filePath,
                    RequestBody.create(MediaType.parse("file/*"), file)
                );
                val userRefNumber = RequestBody.create(
                    MultipartBody.FORM,
                    bundle?.getString("user_reference_number", "")
                )
                val sourceRefNumber = RequestBody.create(
                    MultipartBody.FORM,
                    bundle?.getString("source_reference_number", "")
                )
                val requestFrom = RequestBody.create(MultipartBody.FORM, "SALES_APP")
                val categoryId = RequestBody.create(
                    MultipartBody.FORM,
                    bundle?.getString("document_category_id", "") ?: ""
                )
                val typeId = RequestBody.create(MultipartBody.FORM, typeid)
                val sign = RequestBody.create(MultipartBody.FORM, "front")
                val type = RequestBody.create(MultipartBody.FORM, "transaction")
                var password: RequestBody? = null
                // An empty string means the PDF needed no password, and the password part is then
                // passed as null.
                if(pdfpassword!=""){
                     password =
                        RequestBody.create(
                            MultipartBody.FORM, pdfpassword
                        )
                }
                val combinedRequest = apiService1.uploadDocument(
                    userRefNumber, sourceRefNumber, requestFrom, categoryId, typeId,
                    sign, type, password, fileToUpload
                )
                NetworkHelper.create(this)
                    .requestApi(
                        combinedRequest, object : NetworkHelper.RequestDelegate<NewBaseModel?>() {
                            override fun onSuccessResponse(output: NewBaseModel?) {
                               // Marks the result OK for the calling screen even if the user
                               // leaves with Done later.
                               setResult(RESULT_OK)
                                // Clears the chosen type so the next upload needs a new pick, then
                                // reloads the grid and status.
                                findViewById<TextView>(R.id.how_it_works_spinner).setText("")
                                hideShowProgressBar(View.GONE)
                                getdocsdata();
                            }

                            override fun onErrorResponse(output: NewBaseModel?) {
                                Log.d("AskAddressUpload", "" + output.toString())
                                hideShowProgressBar(View.GONE)
                                ConstantUtils.showToast(
                                    this@AskDocsUpload,
                                    this@AskDocsUpload.getString(R.string.text_error_uploading)
                                )
                            }

                            override fun onRequestFailed(t: Any) {
                                Log.d("AskAddressUpload", "" + t.toString())
                                hideShowProgressBar(View.GONE)
                                ConstantUtils.showToast(
                                    this@AskDocsUpload,
                                    this@AskDocsUpload.getString(R.string.text_error_uploading)
                                )
                            }
                        }, true
                    )
            } catch (e: Exception) {
                e.printStackTrace()
                hideShowProgressBar(View.GONE)
            }
        }

        override fun <T : Any?> onProgress(progObj: T, progressTag: Int) {

        }

        /**
         * Dispatches by tag: 3 is the document list from getdocsdata and 6 is the status from
         * getstatusdata. Tag 8 and any other tag are ignored.
         */
        override fun <T : Any?> onResponse(obj: T, tag: Int) {
            if (8 != tag) {
                if (3 == tag) {
                   parseStpResponsedocuments(obj.toString())
                }
                else if (6 == tag) {
                    parseStpResponse(obj.toString())
                }
            }
        }

        /**
         * Every CommonApiRequest failure, including the two loads, shows the same upload error
         * text.
         */
        override fun onError(error: VolleyError) {
            try {
                hideShowProgressBar(View.GONE)
                ConstantUtils.showToast(
                    this,
                    getString(R.string.text_error_uploading)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    private fun getdocsdata() {
        val param: HashMap<String, String> = HashMap()
        // The loader shown here stays up through both chained requests. parseStpResponse or
        // onError hides it.
        if (ConstantUtils.isConnected(this)) {
            hideShowProgressBar(View.VISIBLE)
            val url = ("https://user-gateway.example"
                    + AbstractApi.URL_GET_DOCUMENTS_DATA
                    + bundle?.getString("source_reference_number")
                    + "?category_id=" +
                    bundle?.getString("document_category_id", ""))
            // Tag 3 makes onResponse send the reply to parseStpResponsedocuments.
            commonApiRequest.getConnectionForDocuments(url, param, 3)

        } else
            finish()
    }
    private fun parseStpResponsedocuments(jsonObject: String) {
        try {
            Log.d("STP RESPONSE ", jsonObject)
            val model = Gson().fromJson(
                jsonObject,
                DocsDataModel::class.java
            )
                // The grid is filled before the status request starts. If parsing fails, neither
                // step runs.
                addgridview(model)
                getstatusdata()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
        private fun parseStpResponse(jsonObject: String) {
            try {
                Log.d("STP RESPONSE ", jsonObject)
                // This is the only place docsModel is set, which allows clickHere to build its
                // type list.
                docsModel = Gson().fromJson(
                    jsonObject,
                    DocsModel::class.java
                )
                var status: String? = ""
                // Takes the status of the last document whose categoryId is 3. With no match,
                // status stays empty and the reject look below is used.
                for (i in 0..docsModel.data.documents.size-1){
                    if(docsModel.data.documents.get(i)!!.categoryId .equals("3")){
                        status=docsModel.data.documents.get(i)!!.status
                    }
                }
                findViewById<TextView>(R.id.apptext).setText(status)
                // The String? equals extension handles null, so a null status also falls to the
                // last branch.
                if (status.equals("In Process")) {
                    findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.inprocesscolor))
                    findViewById<ImageView>(R.id.statusicon).setImageResource(R.drawable.inprocess)
                    findViewById<TextView>(R.id.textestatus).setText(R.string.text_in_process)
                    findViewById<RelativeLayout>(R.id.upperview).setVisibility(View.VISIBLE)
                } else if (status.equals("Complete")) {
                    findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.completedcolor))
                    findViewById<ImageView>(R.id.statusicon).setImageResource(R.drawable.ic_approvedicon)
                    findViewById<RelativeLayout>(R.id.upperview).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.textestatus).setText(R.string.text_approved_retails)
                } else if (status.equals("Pending")) {
                    findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.red))
                    findViewById<ImageView>(R.id.statusicon).setImageResource(R.drawable.ic_incorrect_doc)
                    findViewById<TextView>(R.id.textestatus).setText(R.string.text_pending_retails)
                    findViewById<RelativeLayout>(R.id.upperview).setVisibility(View.VISIBLE)
                } else {
                    findViewById<TextView>(R.id.apptext).setTextColor(resources.getColor(R.color.red))
                    findViewById<ImageView>(R.id.statusicon).setImageResource(R.drawable.ic_incorrect_doc)
                    findViewById<TextView>(R.id.textestatus).setText(R.string.text_reject_retails)
                    findViewById<RelativeLayout>(R.id.upperview).setVisibility(View.VISIBLE)
                }
                // Ends the loader started in getdocsdata.
                hideShowProgressBar(View.GONE)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        private fun hideShowProgressBar(isShow: Int) {
            // Showing is posted to the UI thread. Any other value dismisses the loader directly on
            // the calling thread.
            if (isShow == View.VISIBLE) runOnUiThread {
                ConstantUtils.showLoader(
                    this,
                    this@AskDocsUpload.getString(R.string.please_wait)
                )
            } else ConstantUtils.dismissLoader()
        }

        fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
            // A new listener is made on each call, so each view keeps its own one-second timer.
            val safeClickListener = SafeClickListener {
                onSafeClick(it)
            }
            setOnClickListener(safeClickListener)
        }

        override fun onBackPressed() {
            // Only the password sheet sets mBottomSheetDialog, so only that sheet triggers this
            // confirmation. Yes closes it and clears the field, and No leaves it open.
            if (mBottomSheetDialog != null) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(resources.getString(R.string.text_retail_cancel))
                builder.setPositiveButton(
                    resources
                        .getString(R.string.label_transaction_yes)
                ) { dialog: DialogInterface?, position: Int ->
                    if (mBottomSheetDialog != null) {
                        if (mBottomSheetDialog!!.isShowing) {
                            mBottomSheetDialog!!.dismiss()
                            mBottomSheetDialog = null
                        }
                    }
                }
                builder.setNegativeButton(
                    resources
                        .getString(R.string.label_transaction_no), null
                )
                builder.show()
            } else {
                super.onBackPressed()
            }
        }

    /**
     * Receives files from FileChooserManager started by pickFile.
     */
    override fun onFileChosen(chosenFile: ChosenFile?) {
        try {
            val path = chosenFile!!.filePath
            val myFile = File(path)
            // A path containing .pdf or .PDF anywhere counts as a PDF, so a.pdf.txt does and a.Pdf
            // does not.
            if (path.contains(".pdf") || path.contains(".PDF")) {
                if (!checkpassword(myFile)) {
                    askpassword(myFile)
                } else {
                    uploadFile(myFile.toString(), "")
                }
            } else {
                // Non-PDF files are uploaded with no password check.
                uploadFile(myFile.toString(), "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chooser errors show the same upload error toast as network failures.
     */
    override fun onError(error: String?) {
        try {
            hideShowProgressBar(View.GONE)
            ConstantUtils.showToast(
                this,
                getString(R.string.text_error_uploading)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class GeneralTextWatcher(view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        /**
         * Any edit clears the wrong password error on txtpass.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (txtpass.isErrorEnabled) {
                txtpass.error = null
                txtpass.isErrorEnabled = false
            }
        }
        override fun afterTextChanged(s: Editable?) {}
    }

}
