/*
 * Runs an onboarding screen where the user uploads a selfie and identity document images, then
 * marks onboarding complete on the server. Tapping a document tile stores a type and categoryId in
 * fields and opens a chooser dialog. The camera or gallery result arrives in onActivityResult,
 * which builds a multipart request from finalpath and those fields and sends it through
 * getOnBoardingUploadDocsData. Its success callback reads the same fields to pick the tile to mark
 * done, sets the flags that unlock later tiles and counts uploads; the second counted upload
 * reveals the save button. That button sends the completion flag, updates the cached login model
 * and restarts at HomeActivity.
 */
package com.selmetor.sales.activities

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.selmetor.sales.R
import com.selmetor.sales.model.response.LoginApiResponseModel
import com.selmetor.sales.model.response.OnBoardingUploadDocsResponse
import com.selmetor.sales.model.response.OnboardingFlagResponse
import com.selmetor.sales.network.ApiClient
import com.selmetor.sales.network.NetworkHelper
import com.selmetor.sales.sharedpreference.AppPreferenceManager
import com.selmetor.sales.utils.ConstantUtils
import com.selmetor.sales.utils.FileUtils
import com.selmetor.sales.utils.ScalingUtilities
import com.selmetor.sales.utils.camera.CameraPreview

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The activity is its own click listener, so the save button and every tile registered in onCreate
 * go through onClick, which dispatches on the view id.
 */
class OnboaringDocUploadActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Used as the request code both when asking for permissions in checkAndRequestPermissions and
     * when matching the answer in onRequestPermissionsResult; the two must stay the same value.
     */
    private var REQUEST_ID_MULTIPLE_PERMISSIONS:Int=0
    private var mCamera: Camera? = null
    private var mPreview: CameraPreview? = null
    private var mPicture: Camera.PictureCallback? = null
    /**
     * Set only when an upload with categoryId "9" succeeds, and read only by isvalidated.
     */
    private var isPanUploaded:Boolean = false
    /**
     * Gates the Aadhar back tile. It is set when an upload with categoryId "20" succeeds, which
     * covers both the front and the back tile.
     */
    private var isAadharfront:Boolean = false
    /**
     * Counts only successful selfie, pan and Aadhar back uploads; a front-only upload leaves it
     * unchanged. When it reaches exactly 2, the save button becomes visible.
     */
    private var uploadCount:Int = 0
    private var cameraFront:Boolean = false
    /**
     * File the camera app writes into. captureImage sets it through createImageFile, and
     * decodeFile replaces it. onActivityResult only handles a capture when it is non-null.
     */
    var photoFile: File? = null
    internal lateinit var listPermissionsNeeded: MutableList<String>
    private var userref_no: String? = null
    /**
     * Path of the file the next upload sends. It is overwritten by each createImageFile call, by
     * decodeFile's result, by the gallery lookup and by the document picker, so the latest writer
     * wins.
     */
    private var finalpath:String=""
    /**
     * True only while the back tile started the current upload. Front, pan and selfie taps reset
     * it, and the success callback relies on it to tell a back upload from a front upload, since
     * both send categoryId "20".
     */
    private var isAadharBack:Boolean=false
    /**
     * Set in onActivityResult as soon as a camera capture returns OK, before the upload has run or
     * succeeded. The front and pan tiles refuse to open until it is true.
     */
    private var isPhotoUploaded:Boolean=false
    /**
     * Limits the Aadhar back tile to one successful upload: it only goes from 0 to 1 in the
     * success callback, and the tap handler opens the dialog only while it is 0.
     */
    private var aadharBackCount:Int=0
    private val REQUEST_IMAGE_CAPTURE = 1000
    private val PERMISSION_REQUEST_CODE = 2
    private val READ_REQUEST_CODE = 3
    /**
     * categoryId and type are written by the tile tap before the dialog opens. They are read
     * twice: once when the request is built, and again when the response arrives to decide which
     * tile to mark. Tapping another tile while an upload is in flight changes which tile the
     * response marks.
     */
    private var categoryId:String=""
    private var type:String=""
    private var docItem:String=""
    /**
     * Sent as form values; callOnboardingFlagData later turns the flag it gets into an Int, so
     * these must stay numeric text.
     */
    private var setOnboardingTrue:String="1"
    private var setOnboardingFalse:String="0"
    private var appPreferenceManager: AppPreferenceManager? = null
    private var REQUEST_CODE = 1003


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboaring_doc_upload)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.title = resources.getString(R.string.onboarding_docs_upload)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Created before any request is made, because both network methods read the token from it
        // to build the auth header.
        appPreferenceManager=AppPreferenceManager(this@OnboaringDocUploadActivity)

        // userref_no stays null when the launching Intent has no extras at all; it is sent as the
        // ref_no form field on every document upload.
        if (intent.extras!=null) {
            userref_no = intent.getStringExtra("user_ref_no")
        }
        val btnsaveData = findViewById<Button>(R.id.btn_save_docs)
        btnsaveData.setOnClickListener(this)

        val ivAadharDoc = findViewById<ImageView>(R.id.iv_aadhar_doc)
        ivAadharDoc.setOnClickListener(this)

        val ivSelie = findViewById<ImageView>(R.id.iv_selfie)
        ivSelie.setOnClickListener(this)

        val ivPanCard = findViewById<ImageView>(R.id.iv_pan_doc)
        ivPanCard.setOnClickListener(this)

        val ivAadharFront = findViewById<ImageView>(R.id.iv_aadhar_front_doc)
        ivAadharFront.setOnClickListener(this)

        val ivAadharBack = findViewById<ImageView>(R.id.iv_aadhar_back_doc)
        ivAadharBack.setOnClickListener(this)


    }

    override fun onClick(view: View?) {
        if (view!=null) {
            when (view.id) {
                // Sends the completion flag directly. The button is only shown once uploadCount
                // reaches 2, and isvalidated is not consulted here.
                R.id.btn_save_docs -> {
                    callOnboardingFlagData("1")
                }

                R.id.iv_aadhar_back_doc -> {
                    if (isAadharfront) {
                        // After the first successful back upload, aadharBackCount is 1 and this
                        // whole block does nothing, so a second back upload cannot start. Before
                        // that, aadharBackCount == 0 alone decides.
                        if (!isAadharBack || aadharBackCount == 0) {
                            if (aadharBackCount == 0) {
                                type = "65"
                                categoryId = "20"
                                isAadharBack = true
                                showUploadDialog(false)
                            }
                        }
                    }else{
                        ConstantUtils.showToast(this, "Please Upload Aadhar front first")
                    }
                }

                R.id.iv_aadhar_front_doc ->{
                    // The front tile uses the same type and categoryId as the back tile; only
                    // isAadharBack = false tells the success callback that this was the front.
                    if (!isPhotoUploaded) {
                        ConstantUtils.showToast(this, "Please Upload selfie first")
                    }else{
                        type = "65"
                        categoryId = "20"
                        isAadharBack = false
                        showUploadDialog(false)
                    }
                }

                R.id.iv_pan_doc -> {
                    if (!isPhotoUploaded) {
                        ConstantUtils.showToast(this, "Please Upload selfie")
                    }else{
                        // Each tile sets the pair of values it sends. The dialog is opened only
                        // after they are set, because onActivityResult and the success callback
                        // read these fields later.
                        type = "38"
                        categoryId = "9"
                        isAadharBack = false
                        showUploadDialog(false)
                    }
                }

                R.id.iv_selfie -> {
                    // The selfie has no precondition and passes true, so its dialog offers the
                    // camera only.
                    type = "92"
                    categoryId = "10"
                    isAadharBack = false
                    showUploadDialog(true)
                }

                R.id.iv_aadhar_doc -> {
                    // Expands or collapses the Aadhar front/back row and its divider together; the
                    // success callback for a back upload collapses both again.
                    val ll = findViewById<LinearLayout>(R.id.ll_aadhar_front_back)
                    if (ll.visibility == View.GONE) {
                        findViewById<LinearLayout>(R.id.ll_aadhar_front_back).visibility = View.VISIBLE
                        findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_aadhar_front_back).visibility = View.GONE
                        findViewById<View>(R.id.view_line).visibility = View.GONE
                    }
                }
            }
        }
    }


    /**
     * Checks the selfie first and then the pan, and shows the toast for the first requirement that
     * is missing. It returns true only when both flags are set.
     */
    fun isvalidated(): Boolean {
        if (!isPhotoUploaded) {
            ConstantUtils.showToast(this, "Please Upload selfie")
            return false
        }
        if (!isPanUploaded) {
            ConstantUtils.showToast(this, "Please Upload Pan or Aadhar")
            return false
        }
        return true
    }

    /**
     * Sends one document as a multipart request with the user's reference number, category and
     * type. On success it updates tile state from the categoryId and isAadharBack field values at
     * the time the response arrives. Errors only show a toast and leave every flag unchanged, so
     * the tile can be tried again.
     */
    private fun getOnBoardingUploadDocsData(doc_cat: RequestBody?, doc_type: RequestBody?, file: MultipartBody.Part?) {

        // The header value is stored in a shared static on the interceptor, so it has to be set
        // before the request is built and sent.
        ApiClient.HeaderInterceptor.authToken = "client_id=YOUR_CLIENT_ID,token=" +
                appPreferenceManager?.getToken()

        val ref_no = RequestBody.create(MultipartBody.FORM, userref_no)

        NetworkHelper.create(this@OnboaringDocUploadActivity).setMessage("Please wait...")
            .requestApi(ApiClient.getClient().getOnBoardingUploadDocsData(ref_no,doc_cat,doc_type
                ,file)
                , object : NetworkHelper.RequestDelegate<OnBoardingUploadDocsResponse>() {
                    // State changes only when isSuccess is true and info is non-empty. A success
                    // without an info text leaves every tile and counter as it was.
                    override fun onSuccessResponse(cmsResponse: OnBoardingUploadDocsResponse?) {

                        if (cmsResponse != null) {
                            if (cmsResponse.isSuccess && !TextUtils.isEmpty(cmsResponse.info)) {
                                ConstantUtils.showToast(this@OnboaringDocUploadActivity,cmsResponse.info)

                                // Selfie: it counts toward the two uploads and its tile is
                                // disabled so it cannot be sent twice. isPhotoUploaded was already
                                // set when the capture returned.
                                if (categoryId.equals("10")) {
                                    uploadCount++
                                    ConstantUtils.logE("uploadcount",uploadCount)
                                    findViewById<ImageView>(R.id.iv_selfie).setImageResource(R.drawable.ic_doc_upload_done)
                                    findViewById<ImageView>(R.id.iv_selfie).isEnabled = false
                                }else {
                                    // Pan takes priority over the Aadhar checks because its
                                    // categoryId differs; it counts once and sets the flag that
                                    // isvalidated reads.
                                    if (categoryId.equals("9")) {
                                        uploadCount++
                                        isPanUploaded = true
                                        findViewById<ImageView>(R.id.iv_pan_doc).setImageResource(R.drawable.ic_doc_upload_done)
                                        findViewById<ImageView>(R.id.iv_pan_doc).isEnabled = false
                                    } else if (isAadharBack) {
                                        uploadCount++
                                        isAadharfront = true
                                        findViewById<ImageView>(R.id.iv_aadhar_doc).isEnabled = false
                                        findViewById<ImageView>(R.id.iv_aadhar_doc).setImageResource(R.drawable.ic_doc_upload_done)
                                        findViewById<LinearLayout>(R.id.ll_aadhar_front_back).visibility = View.GONE
                                        findViewById<View>(R.id.view_line).visibility = View.GONE
                                        aadharBackCount++

                                    }
                                    // Runs for both front and back uploads. The front on its own
                                    // sets isAadharfront, which unlocks the back tile, without
                                    // adding to uploadCount.
                                    if (categoryId.equals("20")) {

                                        isAadharfront = true
                                        findViewById<ImageView>(R.id.iv_aadhar_front_doc).setImageResource(R.drawable.ic_doc_upload_done)
                                        findViewById<ImageView>(R.id.iv_aadhar_front_doc).isEnabled = false

                                    }
                                }

                                // Worked case: selfie (1) then pan (2) shows the button; selfie
                                // (1), front (still 1), back (2) also shows it. The check is for
                                // equality, so a third counted upload does not hide the button
                                // again.
                                if (uploadCount == 2) {
                                    findViewById<Button>(R.id.btn_save_docs).visibility = View.VISIBLE
                                }

                            }
                        }
                    }

                    override fun onErrorResponse(error: OnBoardingUploadDocsResponse?) {
                        if (error != null) {
                            // The message is shown only when the error body carries a non-empty
                            // info. Any other error is silent.
                            if (!TextUtils.isEmpty(error.info)) {
                                ConstantUtils.showToast(this@OnboaringDocUploadActivity,error.info)
                            }
                        }
                    }

                    // Transport failures show a generic server error and change no state.
                    override fun onRequestFailed(o: Any?) {
                        ConstantUtils.showToast(this@OnboaringDocUploadActivity, getString(R.string.server_error))
                    }

                }, true)
    }

    /**
     * Reports the onboarding flag for the logged-in subuser. On success it writes the same value
     * into the cached login model, so later readers of AppPreferenceManager see it without logging
     * in again, and then leaves for HomeActivity.
     */
    fun callOnboardingFlagData(isOnboardingCompleted:String) {

        val strId = appPreferenceManager?.getLoginResponseModel()?.getData()?.subuser?.subuserId.toString()

        ApiClient.HeaderInterceptor.authToken = "client_id=YOUR_CLIENT_ID,token=" +
                appPreferenceManager?.getToken()

        NetworkHelper.create(this@OnboaringDocUploadActivity).setMessage("Please wait...")
            .requestApi(ApiClient.getClient().getOnboardingFlagData(strId,isOnboardingCompleted)
                , object : NetworkHelper.RequestDelegate<OnboardingFlagResponse>() {
                    override fun onSuccessResponse(cmsResponse: OnboardingFlagResponse?) {

                        if (cmsResponse != null) {
                            if (cmsResponse.isSuccess && !TextUtils.isEmpty(cmsResponse.info)) {

                                val loginApiResponseModel:LoginApiResponseModel?
                                        = appPreferenceManager?.getLoginResponseModel()

                                // isOnboardingCompleted.toInt() turns "1" into 1; a non-numeric
                                // argument would throw here, after the server has already accepted
                                // it.
                                loginApiResponseModel?.data?.subuser
                                    ?.setIsOnboardingCompleted(isOnboardingCompleted.toInt())

                                // Writes the changed model back to AppPreferenceManager.
                                appPreferenceManager?.setLoginResponseModel(loginApiResponseModel)

                                ConstantUtils.showToast(this@OnboaringDocUploadActivity,cmsResponse.info)

                                // CLEAR_TASK together with NEW_TASK removes this screen and
                                // everything below it, so Back from HomeActivity does not return
                                // to onboarding.
                                startActivity(Intent(this@OnboaringDocUploadActivity, HomeActivity::class.java)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                            or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                                finish()


                            }
                        }
                    }

                    override fun onErrorResponse(error: OnboardingFlagResponse?) {
                        if (error != null) {
                            if (!TextUtils.isEmpty(error.info)) {
                                ConstantUtils.showToast(this@OnboaringDocUploadActivity,error.info)
                            }
                        }
                    }

                    override fun onRequestFailed(o: Any?) {
                        ConstantUtils.showToast(this@OnboaringDocUploadActivity, getString(R.string.server_error))
                    }

                }, true)
    }

    /**
     * Builds a fresh dialog on each call. The source rows shown depend on isSelfie; the PDF row is
     * hidden in both cases. Each row dismisses the dialog after starting its action.
     */
    private fun showUploadDialog(isSelfie:Boolean) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.layout_upload_dialog)
        dialog.setCancelable(true)
        dialog.setTitle("Upload Document")
        val title = dialog.findViewById<TextView>(R.id.tv_document_title)
        val btnCamera = dialog.findViewById<LinearLayout>(R.id.camera_ll)
        val btnGallery = dialog.findViewById<LinearLayout>(R.id.gallery_ll)
        val btnDocument = dialog.findViewById<LinearLayout>(R.id.file_ll)
        // Selfie: camera only, so the selfie is always a new capture and goes through the
        // REQUEST_IMAGE_CAPTURE branch of onActivityResult.
        if (isSelfie) {
            btnCamera.visibility = View.VISIBLE
            btnDocument.visibility = View.GONE
            btnGallery.visibility = View.GONE
        }else{
            btnCamera.visibility = View.VISIBLE
            btnDocument.visibility = View.GONE
            btnGallery.visibility = View.VISIBLE
        }
        title.text = "Upload your document?"
        btnCamera.setOnClickListener( {
            // If a permission is missing, nothing is captured now. The request goes out, and
            // onRequestPermissionsResult calls captureImage once all are granted. The dialog
            // closes either way.
            val hasAllPermission = checkAndRequestPermissions()
            if (hasAllPermission) {
                captureImage()
            }
            dialog.dismiss()
        })
        btnGallery.setOnClickListener( {
            val pickPhoto = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // Request code 1 selects the gallery branch of onActivityResult, which looks up the
            // file path of the picked image.
            startActivityForResult(pickPhoto, 1)
            dialog.dismiss()
        })
        btnDocument.setOnClickListener( {
            pickFile1()
            dialog.dismiss()
        })
        dialog.show()
    }

    /**
     * Writes the photo to a FileProvider URI under the "com.selmetor.sales.provider" authority. The
     * result is then read back from finalpath, because EXTRA_OUTPUT is set.
     */
    private fun captureImage() {
        try {
            val cameraIntent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)


            // Ask the camera app to open the front camera
            cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            // These are hints the camera app may honour or ignore; only EXTRA_OUTPUT below decides
            // where the picture is written.
            cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);


            // Ensure that there's a camera activity to handle the intent
            if (cameraIntent.resolveActivity(packageManager) != null) {
                // createImageFile also overwrites finalpath with the new file's path. That path is
                // where the upload reads the photo once the camera returns.
                photoFile = createImageFile()

            }
            if (photoFile != null) {
                // getUriForFile needs this authority to match a provider declared for the app
                // whose paths cover photoFile. If not, it throws, and the catch below leaves the
                // camera unopened with no message.
                val photoURI = FileProvider.getUriForFile(this,
                    "com.selmetor.sales.provider",
                    photoFile!!)

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Returns the index of the first front-facing camera, or -1 if there is none, and records in
     * cameraFront that a front camera was found.
     */
    private fun findFrontFacingCamera(): Int {
        var cameraId = -1
        // Search for the front facing camera
        val numberOfCameras = Camera.getNumberOfCameras()
        for (i in 0 until numberOfCameras) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i
                cameraFront = true
                break
            }
        }
        return cameraId
    }


    /**
     * Same walk as findFrontFacingCamera but for the back camera; it returns the first match or -1
     * and sets cameraFront to false when one is found.
     */
    private fun findBackFacingCamera(): Int {
        var cameraId = -1
        //Search for the back facing camera
        //get the number of cameras
        val numberOfCameras = Camera.getNumberOfCameras()
        //for every camera check
        for (i in 0 until numberOfCameras) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i
                cameraFront = false
                break
            }

        }
        return cameraId
    }

    /**
     * Walks every camera index and returns the last Camera it opened there, or null when the
     * device reports no cameras. A front camera that throws on open is skipped without changing
     * cam.
     */
    private fun openFrontFacingCameraGingerbread(): Camera? {
        var cam: Camera? = null
        val cameraInfo = Camera.CameraInfo()
        val cameraCount = Camera.getNumberOfCameras()

        ConstantUtils.logE("cameraCount",cameraCount)

        for (camIdx in 0 until cameraCount) {
            Camera.getCameraInfo(camIdx, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(camIdx)
                } catch (e: RuntimeException) {

                }

            } else {
                cam = Camera.open(camIdx)
            }
        }
        return cam
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory and sets finalpath to it as a
     * side effect. It returns null if creation throws, in which case finalpath keeps its previous
     * value.
     */
    private fun createImageFile(): File? {
        var image: File? = null
        try {
            val timeStamp = SimpleDateFormat("ddMMyyyy_HHmmss").format(Date())
            val imageFileName = "IMG_$timeStamp"
            val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // createTempFile adds generated characters between prefix and suffix, so two calls
            // within the same second still get different files.
            image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */)
            finalpath = image.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return image
    }

    /**
     * Offers a PDF picker through a chooser under READ_REQUEST_CODE; if no app can handle the
     * request, or building it throws, a toast is shown instead.
     */
    private fun pickFile1() {
        try {
            val browseStorage = Intent(Intent.ACTION_VIEW)
            browseStorage.type = "application/pdf"
            // The action set here replaces the ACTION_VIEW passed to the constructor, so the
            // request that goes out is GET_CONTENT for application/pdf.
            browseStorage.action = Intent.ACTION_GET_CONTENT
            browseStorage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            if (browseStorage.resolveActivity(this.packageManager) != null) {

                ConstantUtils.logE("pdf file","pdffdf")
                startActivityForResult(Intent.createChooser(browseStorage, "Select PDF"), READ_REQUEST_CODE)
            } else {
                Toast.makeText(this@OnboaringDocUploadActivity, resources.getString(R.string.website_view_error), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Toast.makeText(this@OnboaringDocUploadActivity, resources.getString(R.string.website_view_error), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Collects whichever of camera, read-storage and write-storage are not yet granted, and
     * requests them in one call. It returns true only when none is missing; false means either a
     * request is pending or something threw.
     */
    private fun checkAndRequestPermissions(): Boolean {
        try {
            val cameraPermission = ContextCompat.checkSelfPermission(this@OnboaringDocUploadActivity,
                android.Manifest.permission.CAMERA)
            val readStoragePermission = ContextCompat.checkSelfPermission(this@OnboaringDocUploadActivity
                ,android.Manifest.permission.READ_EXTERNAL_STORAGE)
            val writeStoragePermission = ContextCompat.checkSelfPermission(this@OnboaringDocUploadActivity
                ,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            listPermissionsNeeded = ArrayList<String>()

            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.CAMERA)
            }

            if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            // Returning false after the request makes the caller skip the capture; the capture
            // resumes from onRequestPermissionsResult.
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this@OnboaringDocUploadActivity,
                    listPermissionsNeeded.toTypedArray(), REQUEST_ID_MULTIPLE_PERMISSIONS)
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * For the multi-permission request, the first denied permission of the three ends handling
     * with no capture. The screen also closes when the user has chosen never to be asked again. An
     * empty result, which occurs when the request is interrupted, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        try {
            when (requestCode) {
                REQUEST_ID_MULTIPLE_PERMISSIONS -> {
                    try {
                        if (grantResults.size > 0) {
                            for (i in permissions.indices) {
                                val permission = permissions[i]
                                val grantResult = grantResults[i]
                                if (permission == android.Manifest.permission.CAMERA || permission == android.Manifest.permission.READ_EXTERNAL_STORAGE
                                    || permission == android.Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                                        // Permission is denied (and never ask again is checked)
                                        // shouldShowRequestPermissionRationale will return false
                                        val isNeverAskAgain = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            !shouldShowRequestPermissionRationale(permission)
                                        } else {
                                            false
                                        }
                                        // Only a permanent refusal closes the screen; an ordinary
                                        // denial just returns, and the user can tap the camera row
                                        // again to be asked again.
                                        if (isNeverAskAgain) {
                                            finish()
                                        }
                                        return
                                    }
                                }
                            }
                            // Reached only when every listed permission was granted, so the
                            // capture the user chose in the dialog goes ahead.
                            captureImage()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Checks only the first entry of grantResults; if that is not granted, the user is
                // asked for camera permission by toast.
                PERMISSION_REQUEST_CODE -> try {
                    if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        captureImage()
                        startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE)
                    } else {
                        Toast.makeText(this, "Please grant camera permission to upload photo"
                            , Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns a file's length, or for a directory the sum over everything under it, found by
     * recursion. Here it is called on the captured photo file, so it returns that file's length.
     */
    fun getFolderSize(f: File): Long {
        var size:Long = 0
        if (f.isDirectory) {
            for ( file:File in f.listFiles()) {
                size += getFolderSize(file)
            }
        } else {
            size = f.length()
        }
        return size
    }

    /**
     * Scales the image at path to fit the given width and height using ScalingUtilities with FIT
     * logic, and writes it as a JPEG at quality 95 to a new file from createImageFile, which also
     * replaces photoFile and finalpath. It returns the new path, or the original path if anything
     * throws before the new file exists.
     */
    private fun decodeFile(path:String, DESIREDWIDTH:Int, DESIREDHEIGHT:Int):String {
        var strMyImagePath:String? = null
        var scaledBitmap: Bitmap? = null
        try {
            // Decode and scale the image
            val unscaledBitmap = ScalingUtilities.decodeFile(path, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT)
            scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT)

            photoFile = createImageFile()
            strMyImagePath = photoFile?.absolutePath


            try {
                val out = FileOutputStream(photoFile)
                scaledBitmap!!.compress(Bitmap.CompressFormat.JPEG, 95, out)
                out.flush()
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The bitmap is recycled once written, because only the new file's path is returned.
            scaledBitmap!!.recycle()
        } catch (e: Throwable) {
        }

        // strMyImagePath is still null when decoding failed or no file could be made, so the
        // caller falls back to uploading the original.
        if (strMyImagePath == null) {
            return path
        }
        return strMyImagePath
    }

    /**
     * Dispatches on the request code: REQUEST_IMAGE_CAPTURE for the camera, 1 for the gallery and
     * READ_REQUEST_CODE for the PDF picker. The camera and gallery paths end in
     * getOnBoardingUploadDocsData using the categoryId and type set by the last tile tap.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoFile != null) {

                    // Set before any size check or upload, so the front and pan tiles unlock as
                    // soon as the camera returns OK, even if the upload later fails.
                    isPhotoUploaded = true

                    // Get length of file in bytes
                    val fileSizeInBytes = getFolderSize(photoFile!!)
                    // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
                    val fileSizeInKB = fileSizeInBytes / 1024
                    val fileSizeInMB = fileSizeInKB / 2048

                    if (fileSizeInKB >= 2048) {
                        ConstantUtils.logE("Your File size is ", fileSizeInMB.toString() + " Mb")
                    } else {
                        ConstantUtils.logE("Your File size is ", fileSizeInKB.toString() + " Kb")
                    }

                    // Worked numbers: 5,000,000 bytes gives 4882 KB, which is over 2048, so the
                    // photo is rescaled to fit 1200 by 1600 before upload. 1,500,000 bytes gives
                    // 1464 KB, and the photo is sent as captured.
                    if (fileSizeInKB > 2048) {
                        try {
                            finalpath = decodeFile(finalpath, 1200, 1600)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }


                        if (!TextUtils.isEmpty(finalpath)) {

                            // categoryId and type are read here at result time; they are the
                            // values from the tile that opened the dialog.
                            val docCategory = RequestBody.create(MultipartBody.FORM, categoryId)
                            val docType = RequestBody.create(MultipartBody.FORM, type)
                            val doc_Item = RequestBody.create(MultipartBody.FORM, setOnboardingTrue)

                            val cameraFile = File(finalpath)
                            val surveyBody = RequestBody.create(MediaType.parse("image/*"), cameraFile)
                            val profilePhoto = MultipartBody.Part.createFormData("file",
                                finalpath, surveyBody)

                            getOnBoardingUploadDocsData(docCategory, docType, profilePhoto)
                        }
                    }else {
                        if (!TextUtils.isEmpty(finalpath)) {
                            val docCategory = RequestBody.create(MultipartBody.FORM, categoryId)
                            val docType = RequestBody.create(MultipartBody.FORM, type)
                            val doc_Item = RequestBody.create(MultipartBody.FORM, setOnboardingTrue)
                            val onboardItem = RequestBody.create(MultipartBody.FORM, setOnboardingFalse)

                            val cameraFile = File(finalpath)
                            val surveyBody = RequestBody.create(MediaType.parse("image/*"), cameraFile)
                            val profilePhoto = MultipartBody.Part.createFormData("file",
                                finalpath, surveyBody)

                            getOnBoardingUploadDocsData(docCategory, docType, profilePhoto)
                        }
                    }


                }
            } else if (resultCode == Activity.RESULT_CANCELED) {

                // A cancelled capture puts the selfie tile back to its add icon; no flag or
                // counter changes.
                findViewById<ImageView>(R.id.iv_selfie).setImageResource(R.drawable.add_new_file_icon)

            }

        }else if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            // The selected image's file path comes from the MediaStore DATA column. An empty path
            // means no upload happens.
            if (data != null) {

                val contentURI = data.data
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(contentURI!!, filePathColumn, null, null, null)
                // Cleared before the lookup, so a failed lookup cannot re-send the previous file
                // still held in finalpath.
                finalpath = ""
                if (cursor != null) {
                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        finalpath = cursor.getString(columnIndex) ?: ""
                    }
                    cursor.close()
                }

                if (!TextUtils.isEmpty(finalpath)) {
                    val docCategory = RequestBody.create(MultipartBody.FORM, categoryId)
                    val docType = RequestBody.create(MultipartBody.FORM, type)
                    val doc_Item = RequestBody.create(MultipartBody.FORM, setOnboardingTrue)
                    val onboardItem = RequestBody.create(MultipartBody.FORM, setOnboardingFalse)

                    val cameraFile = File(finalpath)
                    val surveyBody = RequestBody.create(MediaType.parse("image/*"), cameraFile)
                    val profilePhoto = MultipartBody.Part.createFormData("file",
                        finalpath, surveyBody)

                    getOnBoardingUploadDocsData(docCategory, docType, profilePhoto)
                }

            } else {

                // Reached when the gallery returned OK but without an Intent.
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show()
            }
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == READ_REQUEST_CODE) {
            ConstantUtils.logE("HERE alex ", "1")
            if (data != null) {
                ConstantUtils.logE("HERE alex ", "2")
                val uri = data.data
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(uri!!, null, null, null, null)
                cursor?.moveToFirst()
                try {
                    // If path resolution throws, finalpath keeps its previous value; nothing in
                    // this branch uploads it.
                    finalpath = FileUtils.getPathFromLocalUri(this@OnboaringDocUploadActivity, uri)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                cursor?.close()
                if (this.finalpath != null) {
                    if (this.finalpath.endsWith(".pdf") || this.finalpath.endsWith(".PDF")) {
                        // Picked PDF files are not uploaded
                    }
                }

            }

        }



    }

    /**
     * Up in the toolbar behaves like Back; the call still falls through to the superclass for any
     * other item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == android.R.id.home) {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
