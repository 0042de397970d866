/*
 * Runs the agreement-signing screen for one transaction. On creation it asks the server for a
 * fillable PDF, using the transaction id and form type from the launch extras, and keeps the
 * returned URL that the later signing requests send on. The "signType" extra chooses the path.
 * "esign" requests an XML payload, hands it to an external e-sign activity, and posts the signed
 * response back to build the signed PDF. "manual" shows a document section with upload support.
 * Any other value forwards the extras to a selfie-capture screen. Uploads pass through a
 * storage-permission check, a camera-or-gallery dialog, optional downscaling and a multipart
 * request, after which the document list is fetched again and shown in a grid. Replies to requests
 * made with the shared request helper arrive in onResponse, routed by callback id, and most
 * successful paths end with RESULT_OK and finish.
 */
package com.selmetor.sales.activities

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.android.volley.VolleyError
import com.telvaza.action.esign.model.EsignXMLResponse
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.selmetor.sales.R
import com.selmetor.sales.adapter.RentImagesAdapter
import com.selmetor.sales.base.NewBaseModel
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ServerRequestProgressListener
import com.selmetor.sales.model.response.DocsDataModel
import com.selmetor.sales.model.response.EsignPDFResponse
import com.selmetor.sales.model.response.GenerateFillablePDF
import com.selmetor.sales.network.ApiClient
import com.selmetor.sales.network.NetworkHelper
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.ConstanUtilsKotlin
import com.selmetor.sales.utils.ConstantUtils
import com.selmetor.sales.utils.FileUtilsNew
import com.selmetor.sales.utils.ScalingUtilities
import com.selmetor.sales.utils.ScalingUtilities.ScalingLogic
import com.nsdl.egov.esignaar.NsdlEsignActivity

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_sign_agreement.*
import kotlinx.android.synthetic.main.custom_dialog_esign_verification.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.apache.pdfbox.io.RandomAccessFile
import org.apache.pdfbox.pdfparser.PDFParser

/**
 * Acts as the response and progress listener for commonApiRequest. The state its flows share is
 * mBundle (launch extras), pdfUrl (set by the fillable-PDF reply) and photoFile/finalpath (set by
 * createImageFile), so the order in which those are filled matters to the requests that read them.
 */
class SignAgreementActivity : AppCompatActivity(), OnResponseErrorListener, ServerRequestProgressListener {

    /**
     * Log tag used when the e-sign PDF request is built.
     */
    val TAG: String = "SignAgreementActivity"
    /**
     * Private preferences named after the app_name string. Here they hold only the "isRationale"
     * flag that permission() and onRequestPermissionsResult read and write.
     */
    private lateinit var mPrefs: SharedPreferences
    /**
     * Built with this activity as its listener, so its replies land in onResponse and onError.
     * generateFillablePDF and downloadPDF create their own local helpers with anonymous listeners,
     * so their replies never reach onResponse.
     */
    private lateinit var commonApiRequest: CommonApiRequest
    /**
     * Copy of the launch extras, or an empty Bundle when there are none. The selfie path adds
     * "generated_pdf_url" to it before forwarding, and generateEsignPdf replaces it with a fresh
     * read of the intent extras.
     */
    private var mBundle = Bundle()
    /**
     * Filled from "fb_transaction_id" by generateXML and generateEsignPdf, both of which read it
     * with !!, so that extra has to be present before either runs.
     */
    var fb_tr_id = ""

    /**
     * Request code for the external e-sign activity. Its result carries "signedResponse".
     */
    private val REQUEST_CODE = 303
    /**
     * Request code passed when the app-details settings screen is opened from
     * detailPermissionEnableStep.
     */
    private val settingScreen: Int = 101

    /**
     * Last parsed fillable-PDF reply, written by both generateFillablePDF and downloadPDF. It
     * stays null until the first reply, and the preview tap and the open-agreement actions read
     * its pdfUrl.
     */
    private var mGenerateFillablePDFResp: GenerateFillablePDF? = null
    /**
     * Local copy of the agreement, set only by downloadPDF. onResume checks whether it still
     * exists.
     */
    private var mFile: File? = null
    /**
     * Remote URL of the generated agreement, taken from a successful fillable-PDF reply. It is
     * sent with the XML request, the e-sign PDF request and the selfie hand-off, and stays empty
     * until that reply arrives.
     */
    var pdfUrl = ""

    /**
     * Request codes passed by openImageDialog when the camera or write-storage permission is
     * missing. onRequestPermissionsResult acts only on code 101.
     */
    val CAMERA_PERMISSION_REQUEST_CODE = 3
    val EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2
    val REQUEST_ID_MULTIPLE_PERMISSIONS = 1
    /**
     * Request code for the camera capture started in captureImage.
     */
    private val REQUEST_IMAGE_CAPTURE = 1000
    private val PICK_IMAGE_REQUEST = 1
    /**
     * Content URI of the last image picked from the gallery.
     */
    private var urifilePath: Uri? = null
    lateinit var txtpass: TextInputLayout
    /**
     * Copy of the "typeId" extra, refreshed at each upload.
     */
    var typeid = 0
    /**
     * Grid adapter, non-null only after a document list has been parsed. The toolbar home action
     * uses its item count to decide whether to report RESULT_OK.
     */
    private var mAdapter: RentImagesAdapter? = null
    var mBottomSheetDialog: BottomSheetDialog? = null

    /**
     * Output file of the current camera capture, created by createImageFile. decodeFile replaces
     * it with the scaled copy it writes.
     */
    var photoFile: File? = null
    /**
     * Absolute path of the file most recently created by createImageFile. This is the path
     * uploaded after a camera capture.
     */
    private var finalpath = ""
    /**
     * Failure dialog shown when the signed PDF could not be generated. Its retry button calls
     * generateXML again.
     */
    internal var customDialog: CustomDialog? = null

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_agreement)
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        assert(supportActionBar != null)
        supportActionBar!!.setTitle(resources.getString(R.string.sign_agreement))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        commonApiRequest = CommonApiRequest(this@SignAgreementActivity, this)

        // Every caller that opens preferences under the same app_name string sees the same
        // "isRationale" value.
        mPrefs = getSharedPreferences(
                resources.getString(R.string.app_name),
                Context.MODE_PRIVATE
        )

        val comingIntent = intent
        // Falls back to an empty Bundle, so later lookups return their defaults instead of failing
        // on a null bundle.
        if (comingIntent != null) {
            mBundle = comingIntent.extras ?: Bundle()
        }

        // The face-id section is the default layout. Only signType "manual" swaps it for the
        // document section.
        findViewById<RelativeLayout>(R.id.payment_new_nested_scrollview).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.digi_sign_with_face_id_l).visibility = View.VISIBLE
        Log.e("called ","captured intent: "+mBundle.getString("signType","face_id").equals("esign"))
        // A missing key and the "face_id" default both fail this test, so only an explicit
        // "manual" value switches sections and loads documents. For example, "esign" keeps the
        // face-id layout, and its proceed tap goes to generateXML.
        if (mBundle.containsKey("signType") &&
            mBundle.getString("signType", "face_id").equals("manual")
        ) {
            findViewById<RelativeLayout>(R.id.payment_new_nested_scrollview).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.digi_sign_with_face_id_l).visibility = View.GONE
        getdocsdata()
        }
        val proceedToSignDocumentBtn =
                findViewById<AppCompatButton>(R.id.proceed_to_sign_document_btn)
        proceedToSignDocumentBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicking is disabled until onResume or a failed XML request re-enables it, so a double tap cannot launch
                // two flows. The work is posted so the disabled state takes effect first.
                findViewById<AppCompatButton>(R.id.proceed_to_sign_document_btn).isClickable =
                        false
                findViewById<AppCompatButton>(R.id.proceed_to_sign_document_btn).post {

                    // Only "esign" takes the XML route. Every other value, including a missing
                    // one, opens the selfie screen. That screen's RESULT_OK under request code 101
                    // is forwarded by onActivityResult, which then finishes this screen.
                    if (mBundle.containsKey("signType") &&
                        mBundle.getString("signType", "face_id").equals("esign")
                    ) {
                        generateXML()
                    } else {
                        val intent = Intent(this@SignAgreementActivity, ActionUploadSelfie::class.java)
                        // pdfUrl is still empty here if the fillable-PDF reply has not arrived
                        // yet.
                        mBundle.putString("generated_pdf_url", pdfUrl)
                        intent.putExtras(mBundle)
                        startActivityForResult(intent, 101)
                    }
                } // post
            }
        })

        // The preview tile always shows a fixed PDF icon, a tap hint and a count of 1. It does not
        // reflect the actual file.
        val docPreviewImg = findViewById<AppCompatImageView>(R.id.doc_preview_img)
        docPreviewImg.setImageResource(R.drawable.ic_pdf_icon)
        docPreviewImg.scaleType = ImageView.ScaleType.CENTER
        findViewById<AppCompatTextView>(R.id.doc_status_txt).text =
                resources.getString(R.string.tap_to_see)
        findViewById<AppCompatTextView>(R.id.doc_status_txt).setTextColor(
                resources.getColor(
                        R.color.myPrimaryColor
                )
        )
        findViewById<TextView>(R.id.doc_count).text = "1"
        // Opens the remote PDF only once a non-blank URL has been received. The tile is disabled
        // before launching to block repeated taps, and is re-enabled in onResume or when the
        // launch throws, for example when no PDF viewer is installed.
        findViewById<RelativeLayout>(R.id.display_fillable_pdf_l).setOnClickListener {
            if (mGenerateFillablePDFResp?.data?.pdfUrl?.isNotBlank() == true) {
                findViewById<RelativeLayout>(R.id.display_fillable_pdf_l).isClickable = false
                try {
                    val intent: Intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(Uri.parse(mGenerateFillablePDFResp?.data?.pdfUrl), "application/pdf");
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    startActivity(intent)
                } catch (e: Exception) {
                    findViewById<RelativeLayout>(R.id.display_fillable_pdf_l).isClickable = true
                    e.printStackTrace()
                }
            }
        }
        // First fillable-PDF request. A success fills pdfUrl, which the proceed path needs.
        generateFillablePDF()

        // Hides itself, shows the spinner and requests the PDF again, then branches on its own
        // current text. Download text leads to another request, and open text views the remote URL
        // already received.
        findViewById<AppCompatTextView>(R.id.display_pdf_status_btn).setOnClickListener {
            try {
                findViewById<AppCompatTextView>(R.id.display_pdf_status_btn).visibility =
                        View.GONE
                findViewById<ProgressBar>(R.id.download_agreement_pb).visibility = View.VISIBLE
                generateFillablePDF()
                if (findViewById<AppCompatTextView>(R.id.display_pdf_status_btn).text.toString()
                                .contentEquals(resources.getString(R.string.download_agreement_copy))
                ) {
                    findViewById<AppCompatTextView>(R.id.display_pdf_status_btn).text =
                            resources.getString(R.string.downloading)
                    findViewById<ProgressBar>(R.id.download_agreement_pb).visibility =
                            View.VISIBLE
                    generateFillablePDF()
                } else if (findViewById<AppCompatTextView>(R.id.display_pdf_status_btn).text.toString()
                                .contentEquals(resources.getString(R.string.open_agreement))
                ) {
                    if (mGenerateFillablePDFResp != null) {
                        var intent: Intent = Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(
                                    Uri.parse(mGenerateFillablePDFResp?.data?.pdfUrl),
                                    "application/pdf"
                            );
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        startActivity(intent)
                    } else {
                        ConstanUtilsKotlin.displaySnackbar(
                                findViewById<AppCompatTextView>(R.id.display_pdf_status_btn),
                                "PDf not found"
                        )
                    }
                }
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        // The label text works as a two-state switch. While it reads "download", a tap shows
        // "downloading", starts downloadPDF and re-requests the PDF. The downloadPDF listener then
        // sets the text to "open", so the next tap launches a viewer on the remote URL.
        findViewById<TextView>(R.id.txt_download_agreement).setOnClickListener {
            if (findViewById<TextView>(R.id.txt_download_agreement).text.toString()
                            .contentEquals(resources.getString(R.string.download_agreement_copy))
            ) {

                findViewById<TextView>(R.id.txt_download_agreement).text =
                        resources.getString(R.string.downloading)
                findViewById<ProgressBar>(R.id.download_agreement_pb).visibility =
                        View.VISIBLE
                try {
                    downloadPDF()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                generateFillablePDF()
            } else if (findViewById<TextView>(R.id.txt_download_agreement).text.toString()
                            .contentEquals(resources.getString(R.string.open_agreement))
            ) {
                // Opening uses the remote URL from the last reply, not the local file written by
                // downloadPDF.
                if (mGenerateFillablePDFResp != null) {
                    var intent: Intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(
                                Uri.parse(mGenerateFillablePDFResp?.data?.pdfUrl),
                                "application/pdf"
                        );
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    startActivity(intent)
                } else {
                    ConstanUtilsKotlin.displaySnackbar(
                            findViewById<TextView>(R.id.txt_download_agreement),
                            "PDf not found"
                    )
                }
            }
        }
        // Adding a document always passes through the permission flow before the camera or gallery
        // choice is offered.
        findViewById<TextView>(R.id.txtadddoc).setOnClickListener {

            permission()

        }
        // Done reports RESULT_OK whether or not anything was uploaded or signed.
        findViewById<Button>(R.id.btn_done).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Returning from a viewer or another screen lands here. If the downloaded copy has
     * disappeared, the PDF container is hidden and the retry button is shown again. Both buttons
     * disabled on tap are made clickable again.
     */
    override fun onResume() {
        super.onResume()
        if (mFile != null) {
            if (!mFile!!.exists()) {
                pdf_container?.visibility = View.GONE
                display_pdf_status_btn?.visibility = View.VISIBLE
                display_pdf_status_btn?.isClickable = true
            }
        }
        proceed_to_sign_document_btn?.isClickable = true
        display_fillable_pdf_l?.isClickable = true
    }

    /**
     * Home acts as back. When the grid holds at least one document, RESULT_OK is set first.
     * onBackPressed can also set RESULT_OK itself once e-sign is done. The method returns true for
     * every item.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem?): Boolean {
        // Handle item selection
        when (menuItem?.itemId) {
            android.R.id.home -> {
                if (mAdapter != null) {
                    if (mAdapter?.itemCount!! > 0) {
                        setResult(Activity.RESULT_OK)
                    }
                    onBackPressed()
                } else {
                    onBackPressed()
                }

            }
        }
        return true
    }

    /**
     * Routes activity results by request code: 101 for the selfie screen, REQUEST_CODE for e-sign,
     * 1212 for a content URI to upload, REQUEST_IMAGE_CAPTURE for the camera, and
     * PICK_IMAGE_REQUEST for the gallery.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful selfie flow is forwarded. Any other result leaves the user on this
        // screen.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode)
                finish()
            }
        } else if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The signed response is logged in chunks, then posted to build the signed PDF. An
                // empty response posts nothing.
                data!!.let {
                    var signedResponse: String = it.getStringExtra("signedResponse")!!
                    logLargeString(signedResponse)
                    if (!TextUtils.isEmpty(signedResponse)) {
                        generateEsignPdf(signedResponse)
                    }


                }

            }
        } else if (requestCode == 1212) {
            if (resultCode == RESULT_OK) {
                val uri = data!!.data
                // The content URI is resolved to a file path before upload. When offline, a
                // snackbar is shown instead.
                val finalFile = File(FileUtilsNew.getPath(this@SignAgreementActivity, uri))
                if (ConstantUtils.isConnected(this@SignAgreementActivity))
                    uploadFile(finalFile.toString())
                else
                    Snackbar.make(display_pdf_status_btn, resources.getString(R.string.nointernet_title), Snackbar.LENGTH_LONG).show()
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                if (photoFile != null) {
                    // The size is in KB. A 3,145,728-byte photo gives 3072, which is above 2000,
                    // so it is rescaled to fit 1200x1600 and finalpath then points at the smaller
                    // copy. If scaling throws, the original path is kept.
                    val filesizet = getFolderSize(photoFile!!) / 1024
                    if (filesizet > 2000) {
                        try {
                            finalpath = decodeFile(finalpath, 1200, 1600).toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // When offline, the captured photo is not uploaded and no message is shown.
                    if (ConstantUtils.isConnected(this@SignAgreementActivity))
                        uploadFile(finalpath)

                    Log.e("called ","captured image: $finalpath")

                }
            }
        } else if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.data != null) {
            try {
                urifilePath = data.data
                Log.e("File path is ", "  urifilePath+ $urifilePath")
                val uri = data.data
                val finalFile = File(FileUtilsNew.getPath(this@SignAgreementActivity, uri))
                Log.e("called ","selected image: $finalFile")
                if (ConstantUtils.isConnected(this@SignAgreementActivity))
                    uploadFile(finalFile.toString())

            } catch (e: Exception) {
            }

        }
    }

    /**
     * Decodes the image at path, fitted within width by height, rescales it and writes it as a
     * JPEG at quality 95 into a new temp file from createImageFile. That call also moves photoFile
     * and finalpath to the new file. Returns the new file's path, or the input path if anything
     * throws before that path is known.
     */
    fun decodeFile(path: String, width: Int, height: Int): String {
        var scaledPath: String? = null

        try {
            val destBitmap: Bitmap? = ScalingUtilities.createScaledBitmap(
                    ScalingUtilities.decodeFile(
                            path, width, height,
                            ScalingLogic.FIT
                    ), width, height, ScalingLogic.FIT)
            // A new file is created, so the original capture is left untouched on disk.
            photoFile = createImageFile()
            scaledPath = photoFile?.absolutePath

            try {
                val out = FileOutputStream(photoFile!!)
                destBitmap!!.compress(Bitmap.CompressFormat.JPEG, 95, out)
                out.flush()
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            destBitmap!!.recycle()
        } catch (e: Throwable) {
        }

        // Falls back to the unscaled path when decoding or file creation failed.
        return scaledPath ?: path
    }

    /**
     * Returns the byte length of a plain file, or the recursive sum of the lengths of everything
     * under a directory. The !! on listFiles requires a directory that can be listed.
     */
    fun getFolderSize(f: File): Long {
        var size: Long = 0
        if (f.isDirectory) {
            for (file in f.listFiles()!!) {
                size += getFolderSize(file)
            }
        } else {
            size = f.length()
        }
        return size
    }

    /**
     * Requests the e-sign XML for the transaction and the current pdfUrl. On success it launches
     * the external e-sign activity with that XML, environment "PROD" and the package name as the
     * return value. Every failure path makes the proceed button clickable again. A success leaves
     * it disabled until onResume. The retry button in CustomDialog also calls this.
     */
    fun generateXML() {
        fb_tr_id = mBundle.getString("fb_transaction_id")!!
        val progressBuilder = NetworkHelper.create(this)
        progressBuilder.setMessage("Please wait...").requestApi(ApiClient.getClient()
                .getGenerateXml(fb_tr_id, pdfUrl),
                object : NetworkHelper.RequestDelegate<EsignXMLResponse>() {
                    override fun onSuccessResponse(data: EsignXMLResponse?) {
                        // Only success == true continues. A null reply or a false flag shows the
                        // server message, or a generic one when the message is null.
                        if (data?.success == true) {
                            val intent = Intent(this@SignAgreementActivity, NsdlEsignActivity::class.java)
                            intent.putExtra("msg", data.data?.responseXml)
                            intent.putExtra("env", "PROD")
                            intent.putExtra("returnUrl", application.packageName)
                            startActivityForResult(intent, REQUEST_CODE)


                        } else {
                            val message = data?.message
                                    ?: this@SignAgreementActivity.getString(R.string.some_error_occured)
                            showToast(message)
                            proceed_to_sign_document_btn?.isClickable = true
                        }
                    }

                    override fun onErrorResponse(error: EsignXMLResponse?) {
                        val message = error?.message
                                ?: this@SignAgreementActivity.getString(R.string.some_error_occured)
                        showToast(message)
                        proceed_to_sign_document_btn?.isClickable = true
                    }

                    // A transport failure is only logged, with no message to the user.
                    override fun onRequestFailed(data: Any?) {
                        Log.d("SignAgreenmentAct", "" + data)
                        proceed_to_sign_document_btn?.isClickable = true
                    }

                },
                false)
    }

    /**
     * Posts the signed XML, transaction id and pdfUrl as form fields under callback id 11, so the
     * reply reaches parsePDFResponse through onResponse. mBundle is first reloaded from the intent
     * extras, which drops anything put into it after launch.
     */
    fun generateEsignPdf(xmlResponse: String) {
        val param = HashMap<String, String>()
        val intent = intent
        val bundle = intent?.extras ?: Bundle()
        mBundle = bundle
        fb_tr_id = mBundle.getString("fb_transaction_id")!!
        Log.e(TAG, "fb_tr_id $fb_tr_id")
        param.put("source_reference_number", fb_tr_id)
        param.put("response_xml", xmlResponse)
        param.put("source", "SALES_APP")
        param.put("pdf_url", pdfUrl)
        param.put("source_reference_type", "transaction")
        // The loader shown here is dismissed in onResponse or onError.
        ConstantUtils.showLoader(this@SignAgreementActivity, getString(R.string.loading))
        commonApiRequest.postConnectionLaravalWithBody(AbstractApi.URL_GENERATE_ESIGN_PDF, param, 11)
    }

    /**
     * Logs text in slices of at most 3000 characters by recursing on the remainder. For example,
     * 7000 characters log as 3000, 3000 and 1000. Empty text logs nothing.
     */
    fun logLargeString(str: String) {

        if (!TextUtils.isEmpty(str)) {
            if (str.length > 3000) {
                Log.e("ESIGN", str.substring(0, 3000))
                logLargeString(str.substring(3000))
            } else {
                Log.e("ESIGN", str)

            }
        }
    }

    /**
     * Every reply first dismisses the loader. Ids 10, 11, 3 and 12 go to their parsers, and id 8
     * triggers a fresh document fetch. Any other id only dismisses the loader. Requests made here
     * use id 3 in getdocsdata, 11 in generateEsignPdf and 12 in getstatusdata.
     */
    override fun <T : Any?> onResponse(response: T, callbackId: Int) {
        hideShowProgressBar(View.GONE)
        if (10 == callbackId) {
            hideShowProgressBar(View.GONE)
            parseEsignXMLResponse(response.toString())

        } else if (11 == callbackId) {
            hideShowProgressBar(View.GONE)
            parsePDFResponse(response.toString())

        } else if (3 == callbackId) {
            hideShowProgressBar(View.GONE)
            parseStpResponsedocuments(response.toString())

        } else if (12 == callbackId) {
            hideShowProgressBar(View.GONE)
            parseStpResponse(response.toString())
        } else if (8 == callbackId) {
            hideShowProgressBar(View.GONE)
            getdocsdata()
        }
    }

    private fun parseStpResponse(response: String) {
    }

    /**
     * Only a failed reply has an effect here: a toast with the server message, or a generic one
     * when the message is null.
     */
    fun parseEsignXMLResponse(response: String) {
        var esignxmlResponse = Gson().fromJson(response, EsignXMLResponse::class.java)
        if (esignxmlResponse.success != true) {
            val message = esignxmlResponse.message
                    ?: this@SignAgreementActivity.getString(R.string.some_error_occured)
            showToast(message)
        }
    }

    /**
     * A failed signed-PDF reply opens the retry dialog. A success marks e-sign done, shows the
     * success layout and closes with RESULT_OK two seconds later.
     */
    fun parsePDFResponse(response: String) {
        var esignPDFResponse = Gson().fromJson(response, EsignPDFResponse::class.java)
        if (esignPDFResponse.success != true) {
            findViewById<RelativeLayout>(R.id.layEsignSuccess).visibility
            findViewById<RelativeLayout>(R.id.digi_sign_with_face_id_l).visibility
            showXMLErrorDialog()
        } else {
            iseSignDone = true
            findViewById<RelativeLayout>(R.id.layEsignSuccess).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.digi_sign_with_face_id_l).visibility = View.GONE
            // The 2000 ms delay keeps the success layout on screen. Because iseSignDone is already
            // set, a back press during that window also returns RESULT_OK.
            Handler().postDelayed(
                    Runnable {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }, 2000
            )
        }
    }

    fun showToast(msg: String) {
        Toast.makeText(this@SignAgreementActivity, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Request errors only dismiss the loader. No dialog or message follows, even for the
     * signed-PDF request.
     */
    override fun onError(error: VolleyError?) {
        hideShowProgressBar(View.GONE)
    }

    /**
     * The references are kept so that repeated calls do not stack duplicate dialogs.
     */
    private var detailedPermissionDialog: AlertDialog? = null
    private var detailedPermissionEanbleDialog: AlertDialog? = null
    private var alertDialog: AlertDialog? = null

    /**
     * Set once the signed PDF succeeds. From then on, back returns RESULT_OK.
     */
    var iseSignDone = false

    /* e-sign failed: dialog offering back or retry */
    private fun showXMLErrorDialog() {
        // A new dialog is built on every failure. Its back button finishes the activity, and its
        // retry button reruns generateXML.
        customDialog = CustomDialog(this).apply {
            show()
        }
    }

    override fun onBackPressed() {
        // After a completed e-sign, back reports success. Otherwise default back handling applies.
        if (iseSignDone) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /*get documents*/
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private fun getdocsdata() {
        // Fetches the transaction's uploaded documents under callback id 3. The query carries
        // type_id from the "typeId" extra, defaulting to 0. When offline, the activity finishes
        // instead.
        if (ConstantUtils.isConnected(this)) {
            val typeId = mBundle.getInt("typeId", 0)
            val pararmes = HashMap<String, String>()
            pararmes["category_id"] = "36"
            ConstantUtils.showLoader(
                    this@SignAgreementActivity,
                    this@SignAgreementActivity.getString(R.string.loading)
            )
            commonApiRequest.getConnectionForDocuments(
                    "https://gateway.example" + AbstractApi.URL_GET_DOCUMENTS_DATA + mBundle.getString(
                            "fb_transaction_id",
                            ""
                    ) + "?type_id=" + mBundle.getInt("typeId", 0), null, 3
            )
        } else {
            finish()
        }
    }

    /* status*/
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private fun getstatusdata() {
        if (ConstantUtils.isConnected(this)) {
            ConstantUtils.showLoader(
                    this@SignAgreementActivity,
                    this@SignAgreementActivity.getString(R.string.loading)
            )
            commonApiRequest.callGetApi(
                    AbstractApi.URL_DOC_DETAILS + mBundle.getString(
                            "fb_transaction_id",
                            ""
                    ) + "/document-details",
                    null, 12
            )
        } else {
            finish()
        }
    }

    /**
     * Only View.VISIBLE shows the loader. Any other value, INVISIBLE included, dismisses it.
     */
    private fun hideShowProgressBar(view: Int) {
        if (view == View.VISIBLE) {
            ConstantUtils.showLoader(this@SignAgreementActivity, "Loading...")
        } else {
            ConstantUtils.dismissLoader()
        }
    }

    /**
     * Parses the document list. A non-empty list sets the header to "In Process", and an empty one
     * sets it to "Pending". In both cases the grid is rebuilt. A non-success reply shows the
     * server message as a toast. Parse errors are only printed.
     */
    private fun parseStpResponsedocuments(response: String) {
        try {
            Log.e("STP RESPONSE ", response)
            val docsModel: DocsDataModel = Gson().fromJson(response, DocsDataModel::class.java)
            if (docsModel.isSuccess) {
                if (docsModel.data.documents.size > 0) {
                    apptext.text = "In Process"
                    apptext?.setTextColor(resources.getColor(R.color.inprocesscolor))
                    statusicon.setImageResource(R.drawable.ic_info_in_progess)
                    textestatus.setText(R.string.text_in_process)
                    upperview.visibility = View.VISIBLE
                } else {
                    apptext?.text = "Pending"
                    apptext?.setTextColor(resources.getColor(R.color.red))
                    statusicon.setImageResource(R.drawable.ic_incorrect_doc)
                    textestatus.setText(R.string.text_pending_retails)
                    upperview.visibility = View.VISIBLE

                }
                addgridview(docsModel)
                hideShowProgressBar(View.GONE)
            } else {

                ConstantUtils.showToast(this, docsModel.message)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A new three-column adapter replaces the previous one on every refresh, so the grid always
     * matches the latest reply. The home action reads its count.
     */
    fun addgridview(docsModel: DocsDataModel) {
        mAdapter = RentImagesAdapter(docsModel.data.documents)
        docspreview.layoutManager = GridLayoutManager(this@SignAgreementActivity, 3)
        docspreview.adapter = mAdapter
        docspreview.setHasFixedSize(true)
    }

    /**
     * Requests the fillable PDF through a separate helper, so the reply goes to the anonymous
     * listener and not to onResponse. A responseCode of 0 shows the container and proceed button
     * and stores pdfUrl. Any other code shows the server message and falls back to the retry
     * button. Being offline or getting a request error gives that same retry state.
     */
    private fun generateFillablePDF() {
        try {
            findViewById<ProgressBar>(R.id.download_agreement_pb).visibility = View.VISIBLE
            if (ConstantUtils.isConnected(this@SignAgreementActivity)) {
                val commonApiRequest = CommonApiRequest(this, object : OnResponseErrorListener {
                    override fun <T : Any?> onResponse(response: T, callbackId: Int) {
                        findViewById<ProgressBar>(R.id.download_agreement_pb).visibility = View.GONE
                        mGenerateFillablePDFResp =
                                Gson().fromJson(response.toString(), GenerateFillablePDF::class.java)
                        // Gson can return null for an empty body. In that case nothing is updated
                        // beyond hiding the spinner.
                        if (mGenerateFillablePDFResp != null) {
                            if (mGenerateFillablePDFResp!!.responseCode != 0) {
                                ConstanUtilsKotlin.displaySnackbar(
                                        findViewById(R.id.proceed_to_sign_document_btn),
                                        mGenerateFillablePDFResp?.message ?: ""
                                )

                                findViewById<ProgressBar>(R.id.download_agreement_pb).visibility =
                                        View.GONE
                                pdf_container.visibility = View.GONE
                                display_pdf_status_btn.visibility = View.VISIBLE
                            } else {
                                pdf_container.visibility = View.VISIBLE
                                proceed_to_sign_document_btn.visibility = View.VISIBLE
                                pdfUrl = mGenerateFillablePDFResp?.data?.pdfUrl.toString()
                            }
                        }
                    }

                    override fun onError(error: VolleyError?) {
                        findViewById<ProgressBar>(R.id.download_agreement_pb)?.visibility = View.GONE
                        pdf_container?.visibility = View.GONE
                        display_pdf_status_btn?.visibility = View.VISIBLE
                    }

                })
                // The URL is built from the transaction id and the "typeKey" extra, each
                // defaulting to empty. Callback id 1 is never checked by the anonymous listener.
                commonApiRequest.callGetApi(
                        AbstractApi.URL_GENERATE_FILLABLE_PDF + mBundle.getString(
                                "fb_transaction_id",
                                ""
                        ) + "?form_type=" + mBundle.getString("typeKey", ""),
                        null, 1
                )
            } else {
                findViewById<ProgressBar>(R.id.download_agreement_pb).visibility = View.GONE
                pdf_container.visibility = View.GONE
                display_pdf_status_btn.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Repeats the fillable-PDF request and, on responseCode 0, streams the returned URL into
     * filesDir/MyPdf.pdf. Once that background task ends, the listener switches the download label
     * to "open" and hides this method's spinner, download_agreement_pb_, which is a different
     * spinner from the one generateFillablePDF uses.
     */
    private fun downloadPDF() {
        findViewById<ProgressBar>(R.id.download_agreement_pb_).visibility = View.VISIBLE
        if (ConstantUtils.isConnected(this@SignAgreementActivity)) {
            val commonApiRequest = CommonApiRequest(this, object : OnResponseErrorListener {
                override fun <T : Any?> onResponse(response: T, callbackId: Int) {
                    findViewById<ProgressBar>(R.id.download_agreement_pb_).visibility = View.GONE
                    mGenerateFillablePDFResp =
                            Gson().fromJson(response.toString(), GenerateFillablePDF::class.java)
                    if (mGenerateFillablePDFResp != null) {
                        if (mGenerateFillablePDFResp!!.responseCode != 0) {
                            ConstanUtilsKotlin.displaySnackbar(
                                    findViewById(R.id.proceed_to_sign_document_btn),
                                    mGenerateFillablePDFResp?.message ?: ""
                            )
                            findViewById<ProgressBar>(R.id.download_agreement_pb_).visibility =
                                    View.GONE
                            pdf_container.visibility = View.GONE
                            display_pdf_status_btn.visibility = View.VISIBLE
                        } else {
                            pdf_container.visibility = View.VISIBLE
                            proceed_to_sign_document_btn.visibility = View.VISIBLE
                            // The file name is fixed, so each download overwrites the previous
                            // copy.
                            mFile = File(filesDir, "MyPdf.pdf");
                            DownloadPDFFile(mFile!!, object : downloadPDFListener {
                                override fun pdfListener() {
                                    val txtDownloadAgreement =
                                            findViewById<TextView>(R.id.txt_download_agreement)
                                    txtDownloadAgreement?.text =
                                            resources.getString(R.string.open_agreement)
                                    txtDownloadAgreement?.setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            0,
                                            0
                                    )
                                    val downloadAgreementPb =
                                            findViewById<ProgressBar>(R.id.download_agreement_pb_)
                                    downloadAgreementPb?.visibility = View.GONE
                                }
                            }
                            ).execute(mGenerateFillablePDFResp?.data?.pdfUrl);
                        }
                    }
                }

                override fun onError(error: VolleyError?) {
                    findViewById<ProgressBar>(R.id.download_agreement_pb_)?.visibility = View.GONE
                    pdf_container?.visibility = View.GONE
                    display_pdf_status_btn?.visibility = View.VISIBLE
                }
            })
            commonApiRequest.callGetApi(
                    AbstractApi.URL_GENERATE_FILLABLE_PDF + mBundle.getString(
                            "fb_transaction_id",
                            ""
                    ) + "?form_type=" + mBundle.getString("typeKey", ""),
                    null, 1
            )
        } else {
            findViewById<ProgressBar>(R.id.download_agreement_pb_).visibility = View.GONE
            pdf_container.visibility = View.GONE
            display_pdf_status_btn.visibility = View.VISIBLE
        }

    }

    /**
     * Progress callbacks from the request helper are ignored.
     */
    override fun <T : Any?> onProgress(progress: T, callbackId: Int) {
    }

    fun permission() {
        // Once "isRationale" is set, which happens after a permanent denial, the only path is the
        // dialog pointing to app settings until the permissions are granted.
        if (isPermissionGranted()) mPrefs.edit().remove("isRationale").apply()
        // The flag is cleared just above whenever both permissions are granted, so a user who
        // enabled them in settings gets the normal path again.
        if (!mPrefs.getBoolean("isRationale", false)) {
            if (isPermissionGranted()) {
                /* Choose camera or gallery */
                openImageDialog()
            } else {
                // The rationale check is true after an earlier plain denial, which shows the
                // explanation dialog first. It is false on the first request, which asks the
                // system directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                        || ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.READ_EXTERNAL_STORAGE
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
     * Requires both read and write external storage. Below API 23 permissions are granted at
     * install, so this always returns true there.
     */
    private fun isPermissionGranted(): Boolean {
        var isGranted = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                            this@SignAgreementActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(
                            this@SignAgreementActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED
            ) {
                isGranted = false
            }
        }
        return isGranted
    }

    /**
     * Handles only code 101, from askRequiredPermissions. For example, both granted opens the
     * camera-or-gallery chooser. A denial that still allows a rationale shows the explanation
     * dialog. Any permanent denial saves the flag and finishes the activity.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            101 -> {
                var isGranted = false
                var isDenied = false
                var permCount = 0
                // grantResults is read in step with permissions. isGranted ends true only if
                // every entry was granted, and any permanent denial (no rationale) saves
                // "isRationale", which then overrides the other outcomes.
                for (permission in permissions) {
                    if (grantResults[permCount] == PackageManager.PERMISSION_GRANTED) {
                        isGranted = true
                    } else if (grantResults[permCount] == PackageManager.PERMISSION_DENIED) {
                        if (!shouldShowRequestPermissionRationale(permission)) {
                            mPrefs.edit().putBoolean("isRationale", true).apply()
                            isDenied = true
                        } else {
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permission) {
                                isGranted = false
                            } else if (Manifest.permission.READ_EXTERNAL_STORAGE == permission) {
                                isGranted = false
                            }
                        }
                    }
                    ++permCount
                }
                // Forces failure if any entry was not granted, so a single granted permission
                // cannot open the chooser.
                if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                    isGranted = false
                }
                if (isGranted && !isDenied) {
                    openImageDialog()

                } else if (!isGranted && !isDenied) {
                    detailAlertAboutPermission()
                } else if (isDenied) {
                    finish()
                }
            }
        }
    }

    /**
     * Shown once a permanent denial is recorded. OK opens this app's system settings page, and
     * Exit finishes the activity.
     */
    private fun detailPermissionEnableStep() {
        // The dialog is built only while none is showing. The reference is cleared when it is
        // dismissed, so later calls show it again.
        if (detailedPermissionEanbleDialog == null) {

            detailedPermissionEanbleDialog = AlertDialog.Builder(
                    this@SignAgreementActivity
            )
                    .setTitle("Permission Enable")
                    .setMessage("Please enable the required permissions to proceed further.")
                    .setPositiveButton(
                            "OK",
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                    try {
                                        val i = Intent()
                                        i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        i.data = Uri
                                                .fromParts("package", packageName, null)
                                        // If the settings screen cannot be opened, the activity
                                        // finishes.
                                        startActivityForResult(i, settingScreen)
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                        finish()
                                    }
                                }
                            }
                    )
                    .setNegativeButton(
                            "Exit",
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                    finish()
                                }
                            }
                    )
                    .show()
            detailedPermissionEanbleDialog?.setOnDismissListener { detailedPermissionEanbleDialog = null }
        }
    }

    /**
     * Explains a plain denial. Retry clears the stored reference before asking again, so a later
     * denial can show the dialog again. Exit finishes the activity.
     */
    private fun detailAlertAboutPermission() {
        if (detailedPermissionDialog == null) {
            detailedPermissionDialog = AlertDialog.Builder(
                    this@SignAgreementActivity
            )
                    .setTitle("Permission Denied")
                    .setMessage("Without this permissions you cannot be proceed ahead. Are you sure you want to deny this permissions?")
                    .setPositiveButton(
                            "Retry",
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                    detailedPermissionDialog = null
                                    askRequiredPermissions()
                                }
                            }
                    )
                    .setNegativeButton(
                            "Exit",
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.dismiss()
                                    finish()
                                }
                            }
                    )
                    .show()
        }
    }

    /**
     * Asks for both storage permissions under code 101, which onRequestPermissionsResult handles.
     */
    private fun askRequiredPermissions() {
        val permissions =
                arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
        ActivityCompat.requestPermissions(this@SignAgreementActivity, permissions, 101)
    }

    /**
     * Each option dismisses the chooser and then checks its own permission: camera for capture,
     * write storage for the gallery. If the permission is missing, it is requested under that
     * option's own code. Otherwise the capture or pick starts directly.
     */
    private fun openImageDialog() {
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.dialog_camera_gallery, null)
        val alertDialogBuilder = AlertDialog.Builder(this)
        // The reference is replaced on every call. It is kept only so the click handlers can
        // dismiss the dialog.
        alertDialog = alertDialogBuilder.create()
        alertDialog!!.setView(view)
        alertDialog!!.setCancelable(true)
        val camTextView = view.findViewById<TextView>(R.id.cam_textview)
        val galleryTextview = view.findViewById<TextView>(R.id.gallery_textview)
        camTextView.setOnClickListener {
            alertDialog!!.dismiss()

            if (ContextCompat.checkSelfPermission(
                            applicationContext,
                            Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                        this@SignAgreementActivity,
                        arrayOf(Manifest.permission.CAMERA),
                        CAMERA_PERMISSION_REQUEST_CODE
                )
            } else {
                captureImage()
            }
        }
        galleryTextview.setOnClickListener {
            alertDialog!!.dismiss()

            if (ContextCompat.checkSelfPermission(
                            applicationContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                        this@SignAgreementActivity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE
                )
            } else {
                pickupimage()
            }
        }
        alertDialog!!.show()
    }

    /**
     * Opens a chooser for any image content. The result returns under PICK_IMAGE_REQUEST, and the
     * slide animation applies to the transition.
     */
    private fun pickupimage() {
        try {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(
                    Intent.createChooser(
                            intent,
                            "Select Picture"
                    ),
                    PICK_IMAGE_REQUEST
            )
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*upload document*/
    private fun uploadFile(imagePath: String?) {
        try {
            typeid = mBundle.getInt("typeId", 0)
            val file = imagePath?.let { File(it) }
            Log.e("FILE: ", " ${file?.absolutePath}")

            val fileToUpload =
                    file?.let { RequestBody.create(MediaType.parse("file/*"), it) }
            // The part's filename is the full local path as passed in, not just the file's name.
            val filename: MultipartBody.Part =
                    MultipartBody.Part.createFormData("file", imagePath, fileToUpload!!)
            /*mandatory field*/

            val userRefNumber =
                    RequestBody.create(
                            MultipartBody.FORM,
                            mBundle.getString("user_reference_number", "") ?: ""
                    )
            val fbTransactionId =
                    RequestBody.create(
                            MultipartBody.FORM,
                            mBundle.getString("fb_transaction_id", "") ?: ""
                    )
            /*static*/
            val partnerType = RequestBody.create(
                    MultipartBody.FORM,
                    "SALES_APP"
            )
            val categoryId =
                    RequestBody.create(MultipartBody.FORM, "36")
            // The source type is the "typeId" extra as text. For example, typeId 4 is sent as "4",
            // and a missing key sends "0".
            val sourceType =
                    RequestBody.create(MultipartBody.FORM, mBundle.getInt("typeId", 0).toString())
            /*  static*/
            val type =
                    RequestBody.create(MultipartBody.FORM, "front")

            /*hardcoded*/
            val sourceReferenceType =
                    RequestBody.create(MultipartBody.FORM, "transaction")

            val progressBuilder = NetworkHelper.create(this@SignAgreementActivity)
            progressBuilder.setMessage("Please wait...").requestApi(ApiClient.getClient()
                    .uploadDocument(
                            userRefNumber,
                            fbTransactionId,
                            partnerType,
                            categoryId,
                            sourceType,
                            type,
                            sourceReferenceType,
                            null,
                            filename
                    ),
                    object : NetworkHelper.RequestDelegate<NewBaseModel>() {
                        // A successful upload re-runs getdocsdata, which reaches the grid through
                        // callback id 3.
                        override fun onSuccessResponse(data: NewBaseModel?) {
                            getdocsdata()
                        }

                        override fun onErrorResponse(error: NewBaseModel?) {
                            Log.d("AskAddressUpload", "" + error)
                        }

                        override fun onRequestFailed(data: Any) {
                            Log.d("AskAddressUpload", "" + data.toString())
                        }

                    }, true)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true when PDFBox parses the whole file without throwing, and false on any exception,
     * for example a file that is unreadable or not a PDF.
     */
    private fun checkpassword(pdfFile: File): Boolean {
        var istrue: Boolean
        try {
            val raFile = RandomAccessFile(pdfFile, "r")
            val parser = PDFParser(raFile)
            parser.parse()
            istrue = true
        } catch (e: Exception) {
            e.printStackTrace()
            istrue = false
        }

        return istrue
    }

    /**
     * A new output file is created only when some app can handle the capture intent. The camera
     * writes the full image to that file through the FileProvider URI, and onActivityResult later
     * reads photoFile and finalpath.
     */
    private fun captureImage() {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                photoFile = createImageFile()
            }
            if (photoFile != null) {
                val photoURI = FileProvider.getUriForFile(this@SignAgreementActivity, "com.selmetor.sales.provider", photoFile!!)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Creates an empty JPEG temp file named from the current time in the app-specific pictures
     * directory, and records its path in finalpath as a side effect. createTempFile adds a unique
     * part to the name, so two calls within the same second still get different files. If the
     * directory is null, Java's default temp directory is used. Returns null on failure.
     */
    private fun createImageFile(): File? {
        var image: File? = null
        try {
            val timeStamp = SimpleDateFormat("ddMMyyyy_HHmmss").format(Date())
            val imageFileName = "IMG_$timeStamp"
            val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            )
            finalpath = image.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return image
    }

    /**
     * Failure dialog for the signed-PDF step. Back finishes the hosting activity. Retry casts that
     * activity to SignAgreementActivity and calls generateXML, so it must be hosted by this
     * activity. Any click dismisses the dialog.
     */
    class CustomDialog(var activity: Activity) : Dialog(activity), View.OnClickListener {
        var dialog: Dialog? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.custom_dialog_esign_verification)
            // The dialog fills the screen width with its content's height, on a transparent window
            // background.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            back.setOnClickListener(this)
            retry.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.back -> activity.finish()
                R.id.retry -> (activity as SignAgreementActivity).generateXML()
                else -> {
                }
            }
            dismiss()
        }

    }


    /**
     * Streams the URL given as the first parameter into file on a background thread, in 1024-byte
     * chunks until read returns -1 or 0. Errors are printed and not reported. onPostExecute then
     * calls the listener back on the main thread.
     */
    class DownloadPDFFile(var file: File, downloadPDFListener: downloadPDFListener?) :
            AsyncTask<String, Void, String>() {
        val mListener=downloadPDFListener
        override fun doInBackground(vararg params: String?): String {
            try {
                val fileOutputStream = FileOutputStream(file)
                val url = URL(params[0])
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "GET"
                urlConnection.connect()
                val inputStream = urlConnection.inputStream
                val buffer = ByteArray(1024)
                var bufferLength = 0
                while (inputStream.read(buffer).also { bufferLength = it } > 0) {
                    fileOutputStream.write(buffer, 0, bufferLength)
                }
                fileOutputStream.close()
                fileOutputStream.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            mListener?.pdfListener()
        }
    }

    /**
     * Callback that downloadPDF uses to update its label and spinner once DownloadPDFFile has
     * finished.
     */
    interface downloadPDFListener {
        fun pdfListener();
    }
}
