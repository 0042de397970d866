/*
 * Runs an address-proof screen where the user either finishes an e-Aadhaar flow in another
 * activity or photographs the Aadhaar front and back and a selfie. Each photo is taken in a
 * fragment that covers the document list. The status TextViews hold the screen's state: most
 * branches compare their text with the uploaded, verified or processing strings. SharedPreferences
 * hold each captured image's file path and a flag that stops the back side from being sent twice.
 * onCreate resets those values, checks permissions and requests the stored documents through
 * CommonApiRequest; the answer is parsed in onResponse. Upload outcomes return through
 * successResponse, errorResponse and their UI-handling variants, keyed by doc type. Once both
 * sides read uploaded, control passes to AskGenericAddressUpload, whose result ends this activity.
 */
package com.selmetor.sales.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.selmetor.franchisee.docupload.RetrieveImageTask
import com.selmetor.franchisee.docupload.UploadImageAPICall
import com.selmetor.sales.R
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.docupload.UploadImageAPICallRetail
import com.selmetor.sales.docupload.UploadSelfie
import com.selmetor.sales.fragments.UploadDocAll
import com.selmetor.sales.model.response.AllowTypes
import com.selmetor.sales.model.response.DocsDataModel
import com.selmetor.sales.model.response.GetCustomerImageModel
import com.selmetor.sales.utils.AbstractApi
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConstantUtils
import com.selmetor.sales.utils.CustomTypefaceSpan
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import org.json.JSONObject

/**
 * Screen for uploading the Aadhaar front and back and the selfie as address proof.
 *
 * Hosts the address-proof capture flow: a document list with a fragment container on top, and
 * callbacks from the upload calls. The doc type codes used here are 0 for Aadhaar front, 1 for
 * Aadhaar back and 3 for the selfie.
 */
class AddressProofActivity : AppCompatActivity(), ResponseImageBitmap, OnResponseErrorListener {

    /**
     * App-named private preference store that holds the paths aadhar_front_path, aadhar_back_path
     * and selfie_path, and the aadhar_back_api_call and isRationale flags. It is separate from the
     * default preferences written in onCreate. Paths are saved before an upload or after a
     * download, and read back later to decode the image shown in each slot.
     */
    private lateinit var mPrefs: SharedPreferences
    private var toolbar: Toolbar? = null
    /**
     * Intent extras of this screen. onCreate replaces a null value with an empty Bundle, so after
     * onCreate the getters below only ever fall back to their defaults and never hit a null
     * bundle. It supplies the reference numbers, category id, token and transaction ids passed to
     * every request.
     */
    private var bundle: Bundle? = null
    /**
     * The two dialog references let each permission dialog be built only while its reference is
     * null, so repeated denials do not stack several copies on screen.
     */
    private var detailedPermissionEanbleDialog: AlertDialog? = null
    private var detailedPermissionDialog: AlertDialog? = null
    /**
     * Last customer-image response parsed in onResponse for REQUEST_CODE_GET_CUSTOMER_DOCUMENTS.
     * It is null until that response arrives, and isAllImageStatusVerified dereferences it, so
     * that method must only run after a successful parse.
     */
    private var mGetCustomerImagesResp: GetCustomerImageModel? = null
    /**
     * Built in onCreate before any request can be sent, because getImagesAPICall may run inside
     * onCreate itself when permissions are already granted.
     */
    private lateinit var commonApiRequest: CommonApiRequest
    /**
     * When true, the verified-e-Aadhaar branch of onResponse resets it to false before calling
     * startNextScreenBasedOnStatus(2), so that follow-up runs once per time the flag is raised.
     */
    private var isAskSelfieAfterEAadhaar = false
    /**
     * Request codes that tell apart returns from app settings and from the e-Aadhaar flow in
     * onActivityResult. The two screen codes must stay distinct from each other so a returning
     * result can be told apart.
     */
    private val settingScreen = 0x65
    /**
     * Both codes must also differ from request code 1, which onActivityResult reserves for the
     * AskGenericAddressUpload result.
     */
    private val eAadhaarScreen = 0x66
    /**
     * Doc type of the capture fragment opened most recently: 0 for front, 1 for back, 3 for
     * selfie, or -1 before any tap. It is also the fragment tag, and onBackPressed reads it to
     * decide which row to mark cancelled.
     */
    private var tag: Int = -1
    /**
     * typeId of the allowed type whose typeValue is exactly "Aadhar Card", kept as a string. It is
     * sent with each front and back upload, and an empty value is sent when no entry matched.
     */
    var typeid: String? = ""
        get() = field

    /**
     * Order matters here: preferences are cleared before any click can read a stale path, the
     * bundle is fixed up before it is read, and the type id is resolved before any upload can send
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addressproofnew)
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = resources.getString(R.string.documents)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        commonApiRequest = CommonApiRequest(this, this)
        // This goes to the default shared preferences, not to mPrefs, so the clearing below does
        // not touch it.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("userLevel", "Initiate").apply()

        mPrefs = getSharedPreferences(resources.getString(R.string.app_name), MODE_PRIVATE)
        // Resetting the back-call flag and the three paths means successResponseUIHandling and
        // callAadharBackAPIOCR never decode a file left from an earlier visit. A blank back path
        // makes callAadharBackAPIOCR take the retry branch instead of uploading.
        mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
        mPrefs.edit().putString("aadhar_front_path", "").apply()
        mPrefs.edit().putString("aadhar_back_path", "").apply()
        mPrefs.edit().putString("selfie_path", "").apply()
        bundle = intent.extras
        if (bundle == null) {
            bundle = Bundle()
        }
        // When the caller says e-Aadhaar is already done, the completed state is painted first.
        // This hides the note, the OR separator and the upload row before the document request can
        // repaint them.
        if (bundle != null && bundle!!.getBoolean("is_eaadhar")) {
            seteaadhar_completed()
        }
        // The "document_type_id" parcelable list must be in the extras. A missing key makes the
        // non-null assertion throw and the screen fails during onCreate.
        val allowed: ArrayList<AllowTypes> = bundle!!.getParcelableArrayList("document_type_id")!!
        // If several entries match "Aadhar Card", the last one wins. If none match, typeid stays
        // empty.
        for (i in allowed.indices) {
            if (allowed[i].typeValue == "Aadhar Card") {
                typeid = allowed[i].typeId.toString()
            }
        }
        // isRationale is stored as true once the user has denied a permission without a rationale
        // being offered. From then on the screen skips the system prompt and goes straight to the
        // dialog that sends the user to app settings.
        if (!mPrefs.getBoolean("isRationale", false)) {
            if (isPermissionGranted()) {
                getImagesAPICall()
            } else {
                // The rationale check covers camera, write and read storage. isPermissionGranted
                // only tests camera and write, so a screen can reach this branch when those two
                // are granted but read storage is not.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this@AddressProofActivity,
                        Manifest.permission.CAMERA
                    )
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                        this@AddressProofActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                        this@AddressProofActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                ) {
                    // A rationale is due, which means the user denied once without blocking. The
                    // explanatory dialog offers Retry, which asks again, or Exit.
                    detailAlertAboutPermission()
                } else {
                    askRequiredPermissions()
                }
            }
        } else {
            // This is the path after a permanent denial: only the settings screen can grant the
            // permissions now. Its result returns under settingScreen.
            detailPermissionEnableStep()
        }
        /* When clicked on front side of aadhar */
        findViewById<ImageView>(R.id.aadhar_front_img).setOnClickListener(object :
            View.OnClickListener {
            // Taps on an already uploaded front are ignored. Any other state, including rejected,
            // cancelled, retry or blank, restarts capture of the front side.
            override fun onClick(v: View) {

                /* Aadhar front processing started */
                if (!findViewById<TextView>(R.id.aadhar_front_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded))
                ) {
                    /* Punching path as empty */
                    mPrefs.edit().putString("aadhar_front_path", "").apply()
                    // The back path is cleared as well, because a new front invalidates the
                    // pairing. callAadharBackAPIOCR, run after the new front succeeds, then finds
                    // no back path and marks the back for retry instead of sending an old image.
                    mPrefs.edit().putString("aadhar_back_path", "").apply()

                    /* Setting back side as canceled */
                    if (findViewById<TextView>(R.id.aadhar_back_status).text != null && !findViewById<TextView>(
                            R.id.aadhar_back_status
                        ).text.isBlank()
                    ) {

                        findViewById<TextView>(R.id.aadhar_back_status).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.aadhar_error_msg).visibility =
                            View.GONE
                        // The view's background must be a GradientDrawable. Any other drawable
                        // makes this cast throw, and every stroke change in this class relies on
                        // the same layout rule.
                        val drawable = findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable
                        // On API 23 and above the themed getColor overload is used. Older devices
                        // fall back to the single-argument call, and this same split appears
                        // wherever a color is set.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                                resources.getColor(
                                    R.color.red,
                                    theme
                                )
                            )
                            drawable.setStroke(
                                1,
                                resources.getColor(R.color.red, theme)
                            )
                        } else {
                            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                                resources.getColor(
                                    R.color.red
                                )
                            )
                            drawable.setStroke(
                                1,
                                resources.getColor(R.color.red)
                            )
                        }
                        findViewById<TextView>(R.id.aadhar_back_status).text =
                            resources.getString(R.string.cancelled)
                        findViewById<TextView>(R.id.aadhar_error_msg).text = ""
                    }
                    findViewById<TextView>(R.id.aadhar_front_status).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.aadhar_error_msg).visibility = View.GONE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        findViewById<TextView>(R.id.aadhar_front_status).setTextColor(
                            resources.getColor(
                                R.color.yellow_dark,
                                theme
                            )
                        )
                    } else {
                        findViewById<TextView>(R.id.aadhar_front_status).setTextColor(
                            resources.getColor(
                                R.color.yellow_dark
                            )
                        )
                    }
                    findViewById<TextView>(R.id.aadhar_front_status).text =
                        resources.getString(R.string.processing)
                    findViewById<TextView>(R.id.aadhar_error_msg).text = ""
                    // The list and bottom bar are hidden before the fragment is added, so only the
                    // capture fragment is visible while it runs.
                    setDocLayoutVisibility(false)
                    // tag is set before loadFragment so the fragment is tagged "0". errorResponse,
                    // successResponse and removeFragment look it up under that tag, and
                    // onBackPressed reads tag to know which row to cancel.
                    tag = 0
                    val fragment = UploadDocAll()
                    val arguments = Bundle()
                    arguments.putInt("type", tag)
                    fragment.setArguments(arguments)
                    loadFragment(fragment, tag)
                }
            }
        })

        /* When clicked on back side of aadhar */
        findViewById<ImageView>(R.id.aadhar_back_img).setOnClickListener(object : View.OnClickListener {
            // The back side can only be captured after the front reads uploaded. A tap on the back
            // before that is redirected to the front handler. A tap on a back that already reads
            // uploaded does nothing.
            override fun onClick(v: View) {

                /* Aadhar front is already uploaded */
                if (findViewById<TextView>(R.id.aadhar_front_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded))
                ) {

                    /* Aadhar back is not already uploaded */
                    if (!findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                            .contentEquals(resources.getString(R.string.textuploaded))
                    ) {

                        /* Punching path as empty */
                        mPrefs.edit().putString("aadhar_back_path", "").apply()

                        findViewById<TextView>(R.id.aadhar_back_status).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.aadhar_error_msg).visibility =
                            View.GONE
                        val drawable = findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                                resources.getColor(
                                    R.color.yellow_dark,
                                    theme
                                )
                            )
                            drawable.setStroke(
                                1, resources.getColor(
                                    R.color.yellow_dark,
                                    theme
                                )
                            )
                        } else {
                            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                                resources.getColor(
                                    R.color.yellow_dark
                                )
                            )
                            drawable.setStroke(
                                1, resources.getColor(
                                    R.color.yellow_dark
                                )
                            )
                        }
                        findViewById<TextView>(R.id.aadhar_back_status).text =
                            resources.getString(R.string.processing)
                        findViewById<TextView>(R.id.aadhar_error_msg).text = ""
                        setDocLayoutVisibility(false)
                        // Type 1 makes the UploadDocAll fragment capture the back, and
                        // submitPicture with doc type 1 later routes the photo to
                        // callAadharBackAPIOCR.
                        tag = 1
                        val fragment = UploadDocAll()
                        val arguments = Bundle()
                        arguments.putInt("type", tag)
                        fragment.setArguments(arguments)
                        loadFragment(fragment, tag)
                    }

                    /* Aadhar front is not already uploaded */
                } else {

                    /* Click on aadhar front side */
                    findViewById<ImageView>(R.id.aadhar_front_img).performClick()
                }
            }
        })


        /* When clicked on selfie */
        findViewById<ImageView>(R.id.selfie_img).setOnClickListener(object : View.OnClickListener {
            // The selfie is only blocked when its status reads verified, which is the text set
            // from a stored server document. A selfie that reads uploaded after a fresh capture
            // can still be tapped and retaken.
            override fun onClick(v: View) {

                /* Selfie is not already verified */
                if (!findViewById<TextView>(R.id.selfie_status).text.toString()
                        .contentEquals(resources.getString(R.string.verified))
                ) {

                    /* Punching path as empty */
                    mPrefs.edit().putString("selfie_path", "").apply()
                    findViewById<TextView>(R.id.selfie_status).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.selfie_error_msg).visibility = View.GONE
                    val drawable = findViewById<ImageView>(R.id.selfie_img).background as GradientDrawable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        drawable.setStroke(
                            1, resources.getColor(
                                R.color.yellow_dark,
                                theme
                            )
                        )
                        findViewById<TextView>(R.id.selfie_status).setTextColor(
                            resources.getColor(
                                R.color.yellow_dark,
                                theme
                            )
                        )
                    } else {
                        drawable.setStroke(
                            1, resources.getColor(
                                R.color.yellow_dark
                            )
                        )
                        findViewById<TextView>(R.id.selfie_status).setTextColor(
                            resources.getColor(
                                R.color.yellow_dark
                            )
                        )
                    }
                    findViewById<TextView>(R.id.selfie_status).text =
                        resources.getString(R.string.processing)
                    findViewById<TextView>(R.id.selfie_error_msg).text = ""
                    setDocLayoutVisibility(false)
                    // Type 3 selects the selfie fragment. UploadSelfie replaces UploadDocAll here,
                    // so the UploadDocAll-only helpers such as progressDialogDismiss and
                    // retryAadhaarBack do not reach it.
                    tag = 3
                    val fragment = UploadSelfie()
                    val arguments = Bundle()
                    arguments.putInt("type", tag)
                    fragment.setArguments(arguments)
                    loadFragment(fragment, tag)
                }
            }
        })

        // The view is looked up as nullable and the listener is attached with a safe call, so a
        // layout without the e-Aadhaar image simply has no handler.
        val eaadhaarImg = findViewById<ImageView?>(R.id.eaadhaar_img)
        eaadhaarImg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When there is no connection the tap does nothing and shows no message.
                if (ConstantUtils.isConnected(this@AddressProofActivity)) {
                    // The shared AppConstants fields are filled from this screen's bundle, with
                    // missing values stored as empty strings, before OfflineAadharActivity starts.
                    // Its outcome returns in onActivityResult under eAadhaarScreen.
                    AppConstants.aadhaar_transaction_id = "Retail"
                    AppConstants.fb_transactionID =
                        bundle?.getString("source_reference_number", "") ?: ""
                    AppConstants.aadhaar_dob = bundle?.getString("dob", "") ?: ""
                    val intent =
                        Intent(this@AddressProofActivity, OfflineAadharActivity::class.java)
                    intent.putExtra("flow", "Retail")
                    startActivityForResult(intent, eAadhaarScreen)
                }
            }

        })

        val strInfo = findViewById<TextView>(R.id.tv_mmt_info)
        val strName = resources.getString(R.string.text_eadhar)

        // "Note: " is six characters, so the first span covers indices 0 to 6 in semibold. The
        // second covers 6 to 6 plus the length of strName in regular. For example, a 20-character
        // strName gives spans 0–6 and 6–26, together covering the whole 26-character string.
        val spannableString1 = SpannableString("Note: $strName")
        val typeface = ResourcesCompat.getFont(this, R.font.poppins_semibold)
        val typefaceRegular = ResourcesCompat.getFont(this, R.font.poppins_regular)
        spannableString1.setSpan(
            CustomTypefaceSpan(
                "",
                typeface
            ), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString1.setSpan(
            CustomTypefaceSpan(
                "",
                typefaceRegular
            ), 6, strName.length + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        strInfo.text = spannableString1


    }

    /**
     * An exception thrown from the superclass onResume is caught and printed rather than crashing
     * the screen.
     */
    override fun onResume() {
        try {
            super.onResume()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Used by parseStpResponsedocuments when the front document is marked REWORK. Clearing the
     * front path means a later success handler cannot decode the rejected image, and the status
     * text no longer reads uploaded, so a tap on the front starts a new capture.
     */
    fun aadharfrontviewreject() {
        mPrefs.edit().putString("aadhar_front_path", "").apply()
        findViewById<TextView>(R.id.aadhar_front_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.VISIBLE
        (findViewById<ImageView>(R.id.aadhar_front_img).background as GradientDrawable).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStroke(1, resources.getColor(R.color.red, theme))
                findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red, theme))
            } else {
                setStroke(1, resources.getColor(R.color.red))
                findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red))
            }
        }
        findViewById<TextView>(R.id.aadhar_front_status).text = resources.getString(R.string.rejected)
        findViewById<TextView>(R.id.aadhar_error_msg).text = resources.getString(R.string.doc_upload_rejected)
    }

    /**
     * Back-side counterpart of the reject view. It also resets aadhar_back_api_call, so the next
     * back capture passes the guard in callAadharBackAPIOCR instead of being marked for retry.
     */
    fun aadharbackviewreject() {
        mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
        mPrefs.edit().putString("aadhar_back_path", "").apply()
        findViewById<TextView>(R.id.aadhar_back_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.VISIBLE
        (findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStroke(1, resources.getColor(R.color.red, theme))
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red, theme))
            } else {
                setStroke(1, resources.getColor(R.color.red))
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red))
            }
        }
        findViewById<TextView>(R.id.aadhar_back_status).text = resources.getString(R.string.rejected)
        findViewById<TextView>(R.id.aadhar_error_msg).text = resources.getString(R.string.doc_upload_rejected)
    }

    /**
     * Paints the front as uploaded in green without touching the stored path. Because the status
     * now reads uploaded, front taps are ignored and back taps are allowed.
     */
    fun aadharfrontviewapprove() {
        findViewById<TextView>(R.id.aadhar_front_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.GONE
        (findViewById<ImageView>(R.id.aadhar_front_img).background as GradientDrawable).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStroke(1, resources.getColor(R.color.green, theme))
                findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.green, theme))
            } else {
                setStroke(1, resources.getColor(R.color.green))
                findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.green))
            }
        }
        findViewById<TextView>(R.id.aadhar_front_status).text =
            resources.getString(R.string.textuploaded)
        findViewById<TextView>(R.id.aadhar_error_msg).text = ""
    }

    /**
     * The back-call flag is reset here too, so an approval that arrives while a back upload is
     * marked as in flight frees the guard.
     */
    fun aadharbackviewapprove() {
        mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
        findViewById<TextView>(R.id.aadhar_back_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.GONE

        (findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStroke(1, resources.getColor(R.color.green, theme))
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.green, theme))
            } else {
                setStroke(1, resources.getColor(R.color.green))
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.green))
            }
        }
        findViewById<TextView>(R.id.aadhar_back_status).text =
            resources.getString(R.string.textuploaded)
        findViewById<TextView>(R.id.aadhar_error_msg).text = ""
    }

    /**
     * Unlike the back variant, this only recolors the status text; the border stroke of the front
     * image keeps whatever color it had.
     */
    fun aadharfrontviewprocess() {
        findViewById<TextView>(R.id.aadhar_front_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.GONE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<TextView>(R.id.aadhar_front_status).setTextColor(
                resources.getColor(R.color.yellow_tangerine, theme)
            )
        } else
            findViewById<TextView>(R.id.aadhar_front_status).setTextColor(
                resources.getColor(R.color.yellow_tangerine)
            )
        findViewById<TextView>(R.id.aadhar_front_status).text =
            resources.getString(R.string.processing)
        findViewById<TextView>(R.id.aadhar_error_msg).text = ""

    }

    /**
     * Paints the back as pending review in tangerine, with both the text and the stroke. The text
     * reads processing, so a back tap restarts capture as long as the front reads uploaded.
     */
    fun aadharbackviewprocess() {
        findViewById<TextView>(R.id.aadhar_back_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.aadhar_error_msg).visibility = TextView.GONE
        (findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable).apply {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                    resources.getColor(R.color.yellow_tangerine, theme)
                )
                setStroke(1, resources.getColor(R.color.yellow_tangerine, theme))
            } else {
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                    resources.getColor(
                        R.color.yellow_tangerine
                    )
                )
                setStroke(1, resources.getColor(R.color.yellow_tangerine))
            }
        }
        findViewById<TextView>(R.id.aadhar_back_status).text =
            resources.getString(R.string.processing)
        findViewById<TextView>(R.id.aadhar_error_msg).text = ""
    }

    /**
     * Three request codes arrive here: settingScreen from the settings dialog, eAadhaarScreen from
     * OfflineAadharActivity, and 1 from AskGenericAddressUpload. Any other code is ignored after
     * the superclass call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == settingScreen) {
            // Coming back from settings without camera and write permission closes the screen. If
            // they were granted, the stored isRationale flag is cleared so the next launch follows
            // the normal permission path, and the documents are loaded now.
            if (!isPermissionGranted()) {
                finish()
            } else {
                mPrefs.edit().putBoolean("isRationale", false).apply()
                getImagesAPICall()
            }
        } else if (requestCode == eAadhaarScreen) {
            // RESULT_OK from the e-Aadhaar flow paints the completed state. RESULT_FIRST_USER
            // means that flow ended without success and may carry a message extra, which is shown
            // as a toast when the result intent is present.
            if (resultCode == Activity.RESULT_OK) {
                seteaadhar_completed()
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                data?.let {
                    Toast.makeText(this, it.getStringExtra("message"), Toast.LENGTH_LONG).show()
                }
                // Fall back to uploading whichever Aadhaar side is still missing
                if (!findViewById<TextView>(R.id.aadhar_front_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded))
                ) {
                    // The recommended badge moves from e-Aadhaar to the upload row before the
                    // front capture opens, so the screen points the user at the path still
                    // available.
                    changeRecommendedFromEaadhaarToOCR()
                    findViewById<ImageView>(R.id.aadhar_front_img).performClick()
                } else if (!findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded))
                ) {
                    changeRecommendedFromEaadhaarToOCR()
                    findViewById<ImageView>(R.id.aadhar_back_img).performClick()
                } else if (findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded)) &&
                    findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded))
                ) {
                    hideEAadharOption()
                    getstatusaddress()
                }
            }
        } else if (requestCode == 1) {
            // The result of AskGenericAddressUpload is handed back unchanged to whoever opened
            // this screen, and this screen closes, so both screens end together.
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Paints e-Aadhaar as verified and completed, disables its image so the flow cannot be
     * relaunched, and shows its row with the recommended badge. It hides the note, the OR
     * separator, the upload row and the upload badge. Called from onCreate when the caller passes
     * is_eaadhar, and after a RESULT_OK from the e-Aadhaar flow.
     */
    private fun seteaadhar_completed() {
        (findViewById<ImageView>(R.id.eaadhaar_img).background as GradientDrawable).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStroke(1, resources.getColor(R.color.green, theme))
                findViewById<TextView>(R.id.eaadhaar_status).setTextColor(
                    resources.getColor(R.color.green, theme)
                )
                findViewById<TextView>(R.id.eaadhaar_error_msg).setTextColor(
                    resources.getColor(R.color.green, theme)
                )
            } else {
                setStroke(1, resources.getColor(R.color.green))
                findViewById<TextView>(R.id.eaadhaar_status).setTextColor(
                    resources.getColor(
                        R.color.green
                    )
                )
                findViewById<TextView>(R.id.eaadhaar_error_msg).setTextColor(
                    resources.getColor(
                        R.color.green
                    )
                )
            }
        }
        findViewById<TextView>(R.id.eaadhaar_status).text = resources.getString(R.string.verified)
        // The start-side compound drawable needs API 17, so older devices get the text and color
        // without the completed icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById<TextView>(R.id.eaadhaar_status)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_completed, 0, 0, 0)
        }
        findViewById<TextView>(R.id.eaadhaar_error_msg).text =
            resources.getString(R.string.eaadhaar_completed)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById<TextView>(R.id.eaadhaar_error_msg)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_completed, 0, 0, 0)
        }
        findViewById<TextView>(R.id.eaadhaar_status).visibility = TextView.VISIBLE
        findViewById<TextView>(R.id.eaadhaar_error_msg).visibility = TextView.VISIBLE
        findViewById<ImageView>(R.id.eaadhaar_img).setImageResource(R.drawable.ic_aadhaar_front)
        findViewById<ImageView>(R.id.eaadhaar_img)?.isEnabled = false
        findViewById<RelativeLayout>(R.id.rlKYC_e_aadhaar).visibility = TextView.VISIBLE
        findViewById<ImageView>(R.id.e_aadhaar_recommended_img).visibility = ImageView.VISIBLE
        findViewById<LinearLayout>(R.id.textnote).visibility = LinearLayout.GONE
        findViewById<LinearLayout>(R.id.llAadhaarOR).visibility = LinearLayout.GONE
        findViewById<RelativeLayout>(R.id.rlKYC_upload_aadhaar).visibility = ImageView.GONE
        findViewById<ImageView>(R.id.kyc_recommended_img).visibility = ImageView.GONE
    }

    /**
     * Used only when the e-Aadhaar flow returns without success. It moves the recommended badge to
     * the upload option and leaves every other view as it was.
     */
    private fun changeRecommendedFromEaadhaarToOCR() {
        findViewById<ImageView>(R.id.kyc_recommended_img).visibility = ImageView.VISIBLE
        findViewById<ImageView>(R.id.e_aadhaar_recommended_img).visibility = ImageView.GONE
    }

    /**
     * Asks for camera, read and write storage together under request code 101, the only code
     * onRequestPermissionsResult handles. The three results are judged as one batch there.
     */
    private fun askRequiredPermissions() {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ), 101
        )
    }

    /**
     * Loads the documents already on file for this reference under request id 4. onResponse passes
     * that id's answer to parseStpResponsedocuments. With no connection the screen closes, because
     * nothing can be shown without this data.
     */
    private fun getImagesAPICall() {
        if (ConstantUtils.isConnected(this)) {
            val params: MutableMap<String, String> = HashMap()
            // With the bundle always set after onCreate, a missing category id becomes an empty
            // string both here and in the query string.
            params["category_id"] = "" + bundle?.getString("document_category_id", "")
            // The URL is the gateway base, the documents path, the source reference number, and
            // then ?category_id= with the category id. For example, reference S1 and category 7
            // end in …S1?category_id=7. A missing reference number is concatenated as the text
            // null.
            commonApiRequest.getConnectionForDocuments(
                "https://user-gateway.example" + AbstractApi.URL_GET_DOCUMENTS_DATA + bundle?.getString("source_reference_number") + "?category_id=" + bundle?.getString(
                    "document_category_id", ""
                ), params, 4
            )
        } else {
            finish()
        }
    }

    /**
     * Sends an id_match request built from the bundle's transaction ids, the global user reference
     * number and the bundle token. Its answer arrives in onResponse under REQUEST_CODE_UPLOAD and
     * is reported as doc type 4. Offline, it hides the progress bar and shows the no-internet
     * snackbar.
     */
    private fun faceVerifyAPICall() {
        if (ConstantUtils.isConnected(this)) {
            val map = HashMap<String, String>()
            map["fb_transaction_id"] = (bundle?.getString("fb_transaction_id", "") ?: "")
            map["user_reference_number"] = AppConstants.user_reference_number
            map["transaction_id"] = (bundle?.getString("transaction_id", "") ?: "")
            map["type"] = "id_match"
            val fillDetailsURL=AbstractApi.VERIFY_FACE
            // REQUEST_CODE_UPLOAD is passed through as the request identifier for this call,
            // alongside the token taken from the bundle.
            commonApiRequest.fastCashFaceVerify(fillDetailsURL, map, bundle?.getString("token", "") ?: "",
                REQUEST_CODE_UPLOAD)
        } else {
            hideProgressBar()
            Snackbar.make(
                findViewById<Button>(R.id.confirm_continue_btn),
                resources.getString(R.string.nointernet_title), Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Below API 23 runtime permissions do not exist, so the answer is always true. From API 23 on,
     * only camera and write storage are tested, and anything not reported as denied counts as
     * granted.
     */
    private fun isPermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_DENIED
        } else true
    }

    /**
     * Only request code 101, from askRequiredPermissions, is handled. The outcome is either
     * loading the documents, re-explaining through a dialog, or closing the screen.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            // isGranted ends true only when every permission in the batch was granted; any denial
            // leaves it false, whatever the order of the permissions array.
            var isGranted = false
            // isRationale becomes true when a denied permission no longer offers a rationale,
            // which means the user blocked further prompts. That choice is also stored in
            // preferences so the next onCreate goes straight to the settings dialog.
            var isRationale = false
            for (ind in permissions.indices) {
                //Checking the grant results
                if (grantResults[ind] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true
                } else if (grantResults[ind] == PackageManager.PERMISSION_DENIED) {
                    // A denied permission that still offers a rationale leaves isGranted false.
                    // The check on the three names covers every permission this screen asks for.
                    if (shouldShowRequestPermissionRationale(permissions[ind])) {
                        if (permissions[ind] == Manifest.permission.CAMERA
                                || permissions[ind] == Manifest.permission.WRITE_EXTERNAL_STORAGE
                                || permissions[ind] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                            isGranted = false
                        }
                    } else {
                        mPrefs.edit().putBoolean("isRationale", true).apply()
                        isRationale = true
                    }
                }
            }
            if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                isGranted = false
            }
            // Worked cases: all three granted gives true and false, so documents load. Camera
            // granted but storage denied with a rationale gives false and false, so the
            // explanation dialog shows. Any permission blocked gives isRationale true and the
            // screen closes. An empty result array, as after an interrupted request, leaves both
            // false and shows the dialog.
            if (isGranted && !isRationale) {
                getImagesAPICall()
            } else if (!isGranted && !isRationale) {
                detailAlertAboutPermission()
            } else if (isRationale) {
                finish()
            }
        }
    }

    /**
     * Offers a way out of a permanent denial. OK opens this app's details page in system settings
     * under settingScreen, and onActivityResult re-checks the permissions there. A failure to
     * start that page, or the Exit button, closes the screen.
     */
    private fun detailPermissionEnableStep() {
        // The dialog is built only while none is showing. The reference is cleared when it is
        // dismissed, so later calls show it again.
        if (detailedPermissionEanbleDialog == null) {
            detailedPermissionEanbleDialog = AlertDialog.Builder(this)
                .setTitle("Permission Enable")
                .setMessage("Please enable the required permissions to proceed further.")
                .setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                    try {
                        val intent = Intent()
                        // This action string is the settings action for an app's details page. The
                        // package URI selects this app.
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivityForResult(
                            intent,
                            settingScreen
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        finish()
                    }
                }
                .setNegativeButton("Exit") { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }.show()
            detailedPermissionEanbleDialog?.setOnDismissListener { detailedPermissionEanbleDialog = null }
        }
    }

    /**
     * Explains why the permissions are needed. Retry clears the reference before asking again, so
     * a second denial can show the dialog anew. Exit closes the screen.
     */
    private fun detailAlertAboutPermission() {
        if (detailedPermissionDialog == null) {
            detailedPermissionDialog = AlertDialog.Builder(this)
                .setTitle("Permission Denied")
                .setMessage("Without this permissions you cannot be proceed ahead. Are you sure you want to deny this permissions?")
                .setPositiveButton("Retry") { dialog, _ ->
                    dialog.dismiss()
                    detailedPermissionDialog = null
                    askRequiredPermissions()
                }
                .setNegativeButton("Exit") { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }.show()
        }
    }

    /**
     * With OCR shown, all three rows must read uploaded. Otherwise the e-Aadhaar status and the
     * selfie must both read uploaded. The response field must already be parsed, because it is
     * dereferenced with a non-null assertion.
     */
    private fun isAllImageStatusVerified(): Boolean {
        return if (mGetCustomerImagesResp?.result?.ocrDisplay!!) {
            (findViewById<TextView>(R.id.aadhar_front_status).text.toString().contentEquals(resources.getString(R.string.textuploaded))
                    && findViewById<TextView>(R.id.aadhar_back_status).text.toString().contentEquals(resources.getString(R.string.textuploaded))
                    && findViewById<TextView>(R.id.selfie_status).text.toString().contentEquals(resources.getString(R.string.textuploaded)))
        } else {
            findViewById<TextView>(R.id.eaadhaar_status).text.toString().contentEquals(resources.getString(R.string.textuploaded))
                    && findViewById<TextView>(R.id.selfie_status).text.toString().contentEquals(resources.getString(R.string.textuploaded))
        }
    }

    //Show either the document status layout or the fragment container
    private fun setDocLayoutVisibility(isDocStatusVisible: Boolean) {
        // The two states are exclusive: true shows the list and the bottom bar and hides the
        // fragment container; false does the reverse. onBackPressed uses the list's visibility to
        // tell whether a capture fragment is open.
        if (isDocStatusVisible) {
            findViewById<FrameLayout>(R.id.container).visibility = View.GONE
            findViewById<ScrollView>(R.id.doc_main_l_scroll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.kyc_doc_bottom_l).visibility = View.VISIBLE
        } else {
            findViewById<ScrollView>(R.id.doc_main_l_scroll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.kyc_doc_bottom_l).visibility = View.GONE
            findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
        }
    }

    /**
     * Replaces the container's content with the fragment under the doc type as its string tag,
     * such as "0", "1" or "3", which the lookups by tag rely on. It adds the change to the back
     * stack, and commitAllowingStateLoss lets the commit go through even after the activity state
     * has been saved.
     */
    private fun loadFragment(fragment: Fragment, tag: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(com.google.android.material.R.id.container, fragment,
            tag.toString() + "")
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Handles only types 0 and 1. Each clears that side's stored path and paints it rejected in
     * red with the rejection message. Type 1 also frees the back-call guard. Other types change
     * nothing, and the message argument is not shown to the user.
     */
    fun errorResponseUIHandling(message: String, docVerificationType: Int) {
        when (docVerificationType) {
            0 -> {
                mPrefs.edit().putString("aadhar_front_path", "").apply()
                findViewById<TextView>(R.id.aadhar_front_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.aadhar_error_msg).visibility = View.VISIBLE
                (findViewById<ImageView>(R.id.aadhar_front_img).background as GradientDrawable).let { draw ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        draw.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        draw.setStroke(1, resources.getColor(R.color.red))
                        findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red))
                    }
                }
                findViewById<TextView>(R.id.aadhar_front_status).text = resources.getString(R.string.rejected)
                findViewById<TextView>(R.id.aadhar_error_msg).text = resources.getString(R.string.doc_upload_rejected)
            }

            1 -> {
                mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
                mPrefs.edit().putString("aadhar_back_path", "").apply()
                findViewById<TextView>(R.id.aadhar_back_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.aadhar_error_msg).visibility = View.VISIBLE
                (findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable).let { draw ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        draw.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        draw.setStroke(1, resources.getColor(R.color.red))
                        findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red))
                    }
                }
                findViewById<TextView>(R.id.aadhar_back_status).text = resources.getString(R.string.rejected)
                findViewById<TextView>(R.id.aadhar_error_msg).text = resources.getString(R.string.doc_upload_rejected)
            }
        }
    }

    /**
     * Routes an upload failure by doc type. For the front and back, the path is cleared and the
     * fragment tagged with the type shows the error itself; if it is not an UploadDocAll, nothing
     * more happens. The selfie row is painted rejected directly. Type 4, from the face-verify and
     * document requests, hides the progress bar and shows any non-blank message as a toast.
     */
    fun errorResponse(message: String, docVerificationType: Int) {
        when (docVerificationType) {
            0 -> {
                mPrefs.edit().putString("aadhar_front_path", "").apply()
                supportFragmentManager.findFragmentByTag(docVerificationType.toString() + "")?.let { fragment ->
                    if (fragment is UploadDocAll) {
                        fragment.errorResponse(message, docVerificationType)
                    }
                }
            }
            1 -> {
                mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
                mPrefs.edit().putString("aadhar_back_path", "").apply()
                supportFragmentManager.findFragmentByTag(docVerificationType.toString() + "")?.let { fragment ->
                    if (fragment is UploadDocAll) {
                        fragment.errorResponse(message, docVerificationType)
                    }
                }
            }
            3 -> {
                mPrefs.edit().putString("selfie_path", "").apply()
                findViewById<TextView>(R.id.selfie_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.selfie_error_msg).visibility = View.VISIBLE
                (findViewById<ImageView>(R.id.selfie_img).background as GradientDrawable).let { draw ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        draw.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        draw.setStroke(1, resources.getColor(R.color.red))
                        findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red))
                    }
                }
                findViewById<TextView>(R.id.selfie_status).text = resources.getString(R.string.rejected)
                findViewById<TextView>(R.id.selfie_error_msg).text = resources.getString(R.string.doc_upload_rejected)
            }

            4 -> {
                hideProgressBar()
                if(message.isNotBlank()){
                    Toast.makeText(this,message,Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Does nothing when no fragment carries this tag. Otherwise it removes the fragment with a
     * plain commit, which, unlike loadFragment, does not allow state loss, and brings back the
     * document list.
     */
    fun removeFragment(docVerificationType: Int) {
        val existedFragment =
            supportFragmentManager.findFragmentByTag(docVerificationType.toString() + "")
        if (existedFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(existedFragment).commit()
            setDocLayoutVisibility(true)
        }
    }

    /**
     * Applies an upload success for the front or back directly to the list rows. Other types fall
     * through the when and change nothing.
     */
    fun successResponseUIHandling(responseObj: JSONObject, docVerificationType: Int) {
        if(responseObj.has("result") && docVerificationType!=3  && docVerificationType!=4){
            val jobj = responseObj.getJSONObject("result")
            if(jobj.has("digital_primary_id")){
                 jobj.getString("digital_primary_id")
            }
        }
                when (docVerificationType) {

                    0 -> {
                        val aadhar_front_status = findViewById<TextView>(R.id.aadhar_front_status)
                        val aadhar_error_msg = findViewById<TextView>(R.id.aadhar_error_msg)
                        val aadhar_front_img = findViewById<ImageView>(R.id.aadhar_front_img)
                        val aadhar_back_status = findViewById<TextView>(R.id.aadhar_back_status)

                        aadhar_front_status.visibility = View.VISIBLE
                        aadhar_error_msg.visibility = View.GONE
                        var background = aadhar_front_img.background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            background.setStroke(1, resources.getColor(R.color.green, this.theme))
                            aadhar_front_status.setTextColor(resources.getColor(R.color.green, this.theme))
                        } else {
                            background.setStroke(1, resources.getColor(R.color.green))
                            aadhar_front_status.setTextColor(resources.getColor(R.color.green))
                        }

                        aadhar_front_status.text = resources.getString(R.string.textuploaded)
                        aadhar_error_msg.text = ""

                        // A front success triggers the back upload. If a back photo path is
                        // already saved and no back call is in flight, it is sent now. Otherwise
                        // the back is marked for retry. For example, after capturing only the
                        // front, the back path is empty, so the back status turns red and reads
                        // retry.
                        callAadharBackAPIOCR()

                        // decodeFile returns null for an empty path or an unreadable file. In that
                        // case the slot keeps its current image and only the status changes.
                        val options =  BitmapFactory.Options()
                        val bitmap = BitmapFactory.decodeFile(
                                mPrefs.getString("aadhar_front_path", ""), options)
                        if (bitmap != null) {
                            aadhar_front_img.setImageBitmap(bitmap)
                            aadhar_front_img.scaleType = ImageView.ScaleType.CENTER_CROP
                        }

                        // Both sides uploaded is the exit condition. The e-Aadhaar option is
                        // hidden and AskGenericAddressUpload opens with request code 1.
                        if (aadhar_back_status.text.toString().contentEquals(resources.getString(R.string.textuploaded))) {
                            hideEAadharOption()
                            getstatusaddress()
                        }
                    }

                    1 -> {
                        // The guard is freed first so that a later back capture can upload again.
                        mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()

                        val aadhar_back_status = findViewById<TextView>(R.id.aadhar_back_status)
                        val aadhar_error_msg = findViewById<TextView>(R.id.aadhar_error_msg)
                        val aadhar_back_img = findViewById<ImageView>(R.id.aadhar_back_img)

                        aadhar_back_status.visibility = View.VISIBLE
                        aadhar_error_msg.visibility = View.GONE
                        var background = aadhar_back_img.background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            background.setStroke(1, resources.getColor(R.color.green, this.theme))
                            aadhar_back_status.setTextColor(resources.getColor(R.color.green, this.theme))
                        } else {
                            background.setStroke(1, resources.getColor(R.color.green))
                            aadhar_back_status.setTextColor(resources.getColor(R.color.green))
                        }

                        aadhar_back_status.text = resources.getString(R.string.textuploaded)
                        aadhar_error_msg.text = ""

                        val options =  BitmapFactory.Options()
                        val bitmap = BitmapFactory.decodeFile(
                                mPrefs.getString("aadhar_back_path", ""), options)
                        if (bitmap != null) {
                            aadhar_back_img.setImageBitmap(bitmap)
                            aadhar_back_img.scaleType = ImageView.ScaleType.CENTER_CROP
                        }

                        // The same exit condition as in the front branch, checked from the back's
                        // side, so whichever side finishes second triggers the next screen.
                        if (findViewById<TextView>(R.id.aadhar_front_status).text.toString().contentEquals(resources.getString(R.string.textuploaded))) {
                            hideEAadharOption()
                            getstatusaddress()
                        }
                        // Only the back branch closes its capture fragment and restores the list.
                        // The front branch leaves the fragment in place.
                        removeFragment(docVerificationType)
                    }
                }
            }


    /**
     * Opens AskGenericAddressUpload with request code 1, passing on the reference numbers, category and
     * status from this screen's bundle, with each missing value sent as an empty string.
     */
    private fun getstatusaddress() {
        val mIntent = Intent(this, AskGenericAddressUpload::class.java)
        val mBundle = Bundle()

        val source_reference_number = bundle?.getString("source_reference_number", "") ?: ""
        mBundle.putString("source_reference_number", source_reference_number)
        val document_category_id = bundle?.getString("document_category_id", "") ?: ""
        mBundle.putString("document_category_id", document_category_id)
        val status = bundle?.getString("status", "") ?: ""
        mBundle.putString("status", status)
        // path records which screen opened AskGenericAddressUpload. The token and user reference
        // number come from AppConstants rather than from this screen's bundle.
        mBundle.putString("path", "Addressproofactivity")


        mBundle.putString("token", AppConstants.userToken)
        mBundle.putString("user_reference_number", AppConstants.user_reference_number)
        mIntent.putExtras(mBundle)

        // Request code 1 is matched in onActivityResult, which passes the result back and finishes
        // this screen too.
        startActivityForResult(mIntent, 1)
    }


    fun successResponse(responseObj: JSONObject, docVerificationType: Int) {
        // RESULT_OK is set on every success of any type, so a later finish reports success to the
        // caller even if another step fails afterwards.
        setResult(Activity.RESULT_OK)
        if(responseObj.has("result") && docVerificationType!=3  && docVerificationType!=4){
            val jobj = responseObj.getJSONObject("result")
            if(jobj.has("digital_primary_id")){
                 jobj.getString("digital_primary_id")
            }
        }
                when (docVerificationType) {

                    0 -> {
                        // The lookup uses the same string tag that loadFragment assigned. The type
                        // check makes a missing fragment, or a fragment of another class, a silent
                        // no-op.
                        val uploadDocAll = supportFragmentManager.findFragmentByTag(docVerificationType.toString())

                        if (uploadDocAll is UploadDocAll) {
                            uploadDocAll.successResponse(responseObj, docVerificationType)
                        }
                    }

                    1 -> {
                        // Clearing the guard here, before the fragment is told, lets a retake of
                        // the back be uploaded.
                        mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
                        val uploadDocAll = supportFragmentManager.findFragmentByTag(docVerificationType.toString())

                        if (uploadDocAll is UploadDocAll) {
                            uploadDocAll.successResponse(responseObj, docVerificationType)
                        }
                    }

                    // The selfie row is updated here, not through a fragment, because
                    // submitPicture has already removed the selfie fragment before starting its
                    // upload.
                    3 -> {
                        val selfie_status = findViewById<TextView>(R.id.selfie_status)
                        val selfie_error_msg = findViewById<TextView>(R.id.selfie_error_msg)
                        val selfie_img = findViewById<ImageView>(R.id.selfie_img)

                        selfie_status.visibility = View.VISIBLE
                        selfie_error_msg.visibility = View.GONE
                        var background = selfie_img.background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            background.setStroke(1, resources.getColor(R.color.green, this.theme))
                            selfie_status.setTextColor(resources.getColor(R.color.green, this.theme))
                        } else {
                            background.setStroke(1, resources.getColor(R.color.green))
                            selfie_status.setTextColor(resources.getColor(R.color.green))
                        }

                        selfie_status.text = resources.getString(R.string.textuploaded)
                        selfie_error_msg.text = ""


                        // The image comes from the path submitPicture stored before uploading. A
                        // path that cannot be decoded leaves the previous image in place.
                        val options =  BitmapFactory.Options()
                        val bitmap = BitmapFactory.decodeFile(
                                mPrefs.getString("selfie_path", ""), options)
                        if (bitmap != null) {
                            selfie_img.setImageBitmap(bitmap)
                            selfie_img.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    }

                    4 -> {
                        // Type 4 is reported by the face-verify and documents-request paths. Here
                        // it only hides the progress bar.
                        hideProgressBar()
                        val aadhar_front_status = findViewById<TextView>(R.id.aadhar_front_status)
                        val aadhar_back_status = findViewById<TextView>(R.id.aadhar_back_status)
                        val selfie_status = findViewById<TextView>(R.id.selfie_status)
                        if(aadhar_front_status.text.toString().contentEquals(resources.getString(R.string.textuploaded)) && aadhar_back_status.text.toString().contentEquals(resources.getString(R.string.textuploaded)))
                            selfie_status.text.toString().contentEquals(resources.getString(R.string.textuploaded))
                    }
                }
            }



    /**
     * A null check lets this run safely on a layout without the progress bar view.
     */
    fun hideProgressBar() {
        val kyc_progressbar = findViewById<ProgressBar>(R.id.kyc_progressbar)
        if(kyc_progressbar!=null)
            kyc_progressbar.visibility=View.GONE
    }

    /**
     * Sends the saved back photo as side "back" with doc type 1. A blank path, or a call already
     * marked in flight, skips the upload and marks the back for retry. Example:
     * submitPicture(path, 1) saves the path and calls here. The flag is false, so it becomes true
     * and the upload starts. A second call before any handler resets the flag is diverted to the
     * retry state.
     */
    private fun callAadharBackAPIOCR() {
        val aadhar_back_path = mPrefs.getString("aadhar_back_path", "")
        if (aadhar_back_path == null || aadhar_back_path.isBlank() || mPrefs.getBoolean("aadhar_back_api_call", false)) {
            retryAadhaarBack()
            return
        }
        // The flag is raised before decoding and the connectivity check, so a front success that
        // arrives meanwhile cannot start a second back upload. Success, error, reject, approve and
        // back-press handlers reset it.
        mPrefs.edit().putBoolean("aadhar_back_api_call", true).apply()
        val options = BitmapFactory.Options()

        val bitmap = BitmapFactory.decodeFile(
                aadhar_back_path, options)



        if (ConstantUtils.isConnected(this@AddressProofActivity)) {
            val uploadImageAPICallRetail = UploadImageAPICallRetail(this@AddressProofActivity)

            val user_reference_number = bundle?.getString("user_reference_number", "") ?: ""
            val source_reference_number = bundle?.getString("source_reference_number", "") ?: ""
            val document_category_id = bundle?.getString("document_category_id", "") ?: ""
            val typeid = this.typeid ?: ""
            val token = bundle?.getString("token", "") ?: ""

            // Arguments go as bitmap, doc type 1, side "back", user reference, source reference,
            // category, type id and token. Missing bundle values are sent as empty strings.
            uploadImageAPICallRetail.uploadBitmap(bitmap, 1, "back", user_reference_number, source_reference_number, document_category_id, typeid, token)
        } else {
            // Offline, the UploadDocAll fragment's dialog is dismissed and a snackbar shows. The
            // guard flag stays raised.
            progressDialogDismiss()
            Snackbar.make(findViewById<Button>(R.id.confirm_continue_btn), resources.getString(R.string.nointernet_title), Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        // A hidden list means a capture fragment is open. Back then closes that fragment and marks
        // its row cancelled, instead of leaving the screen.
        if (findViewById<ScrollView>(R.id.doc_main_l_scroll).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.container).visibility = View.GONE
            findViewById<ScrollView>(R.id.doc_main_l_scroll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.kyc_doc_bottom_l).visibility = View.VISIBLE
            removeFragment(tag)
            // Each case clears that slot's path and shows it cancelled in red. The back case also
            // frees the upload guard. When tag is -1 no row matches, so only the list is restored.
            when (tag) {
                0 -> {
                    mPrefs.edit().putString("aadhar_front_path", "").apply()
                    findViewById<TextView>(R.id.aadhar_front_status).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.aadhar_error_msg).visibility = View.GONE
                    val bgShape1 = findViewById<ImageView>(R.id.aadhar_front_img).background as GradientDrawable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgShape1.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        @Suppress("DEPRECATION")
                        bgShape1.setStroke(1, resources.getColor(R.color.red))
                        @Suppress("DEPRECATION")
                        findViewById<TextView>(R.id.aadhar_front_status).setTextColor(resources.getColor(R.color.red))
                    }
                    findViewById<TextView>(R.id.aadhar_front_status).text = resources.getString(R.string.cancelled)
                    findViewById<TextView>(R.id.aadhar_error_msg).text = ""
                }

                1 -> {
                    mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
                    mPrefs.edit().putString("aadhar_back_path", "").apply()
                    findViewById<TextView>(R.id.aadhar_back_status).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.aadhar_error_msg).visibility = View.GONE
                    val bgShape2 = findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgShape2.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        @Suppress("DEPRECATION")
                        bgShape2.setStroke(1, resources.getColor(R.color.red))
                        @Suppress("DEPRECATION")
                        findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red))
                    }
                    findViewById<TextView>(R.id.aadhar_back_status).text = resources.getString(R.string.cancelled)
                    findViewById<TextView>(R.id.aadhar_error_msg).text = ""
                }

                3 -> {
                    mPrefs.edit().putString("selfie_path", "").apply()
                    findViewById<TextView>(R.id.selfie_status).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.selfie_error_msg).visibility = View.GONE
                    val bgShape3 = findViewById<ImageView>(R.id.selfie_img).background as GradientDrawable
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        bgShape3.setStroke(1, resources.getColor(R.color.red, theme))
                        findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red, theme))
                    } else {
                        @Suppress("DEPRECATION")
                        bgShape3.setStroke(1, resources.getColor(R.color.red))
                        @Suppress("DEPRECATION")
                        findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red))
                    }
                    findViewById<TextView>(R.id.selfie_status).text = resources.getString(R.string.cancelled)
                    findViewById<TextView>(R.id.selfie_error_msg).text = ""
                }
            }
        } else {
            // With the list visible, back leaves the screen and sets no result here; a RESULT_OK
            // set earlier by successResponse still stands.
            finish()
        }

    }


    /**
     * Entry point for a captured photo, keyed by doc type. A null or blank path shows a generic
     * toast. Any exception thrown while decoding or uploading is caught and printed, so the rows
     * keep their current state.
     */
    fun submitPicture(path: String?, docType: Int) {
        try {

            if (path != null && !path.isBlank()) {
                when (docType) {
                    // The front is uploaded as side "front" through the retail upload call. The
                    // path is stored after the call starts, and successResponseUIHandling later
                    // reads it back to show the captured image.
                    0 -> {
                        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options())
                        if (ConstantUtils.isConnected(this)) {
                            UploadImageAPICallRetail(
                                this,
                            ).uploadBitmap(
                                bitmap,
                                docType,
                                "front",
                                bundle?.getString("user_reference_number","")?:"",
                                bundle?.getString("source_reference_number","")?:"",
                                bundle?.getString("document_category_id","")?:"",
                                typeid ?:"",
                                bundle?.getString("token","")?:""
                            )
                        } else {
                            progressDialogDismiss()
                            Snackbar.make(
                                findViewById<Button>(R.id.confirm_continue_btn),
                                resources.getString(R.string.nointernet_title),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                        mPrefs.edit().putString("aadhar_front_path", path).apply()

                    }

                    // The back path must be stored before callAadharBackAPIOCR runs, because that
                    // method reads the path from preferences and treats a blank one as a retry.
                    1 -> {
                        mPrefs.edit().putString("aadhar_back_path", path).apply()
                        callAadharBackAPIOCR()
                    }

                    3 -> {
                        // The selfie fragment is removed before the upload starts, which is why
                        // the selfie success and error handlers update the row directly.
                        removeFragment(docType)
                        mPrefs.edit().putString("selfie_path", path).apply()

                        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options())
                        if (ConstantUtils.isConnected(this)) {
                            // The selfie uses the other upload class, with a different argument
                            // order: empty side, transaction id, the global user reference number,
                            // the bundle transaction id for the face check, and the token.
                            UploadImageAPICall(
                                this,
                            ).uploadBitmap(
                                bitmap, docType, "",
                                bundle?.getString("transaction_id","")?:"",
                                AppConstants.user_reference_number,
                                bundle?.getString("fb_transaction_id","")?:"",
                                bundle?.getString("token","")?:""
                            )
                        } else {
                            // Offline, the stored selfie path is cleared and the row is shown
                            // cancelled in red with a snackbar, so the next tap starts a fresh
                            // capture.
                            progressDialogDismiss()
                            mPrefs.edit().putString("selfie_path", "").apply()
                            findViewById<TextView>(R.id.selfie_status).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.selfie_error_msg).visibility = View.GONE
                            val bgShape3 = findViewById<ImageView>(R.id.selfie_img).background as GradientDrawable
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                bgShape3.setStroke(1, resources.getColor(R.color.red, theme))
                                findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red, theme))
                            } else {
                                @Suppress("DEPRECATION")
                                bgShape3.setStroke(1, resources.getColor(R.color.red))
                                @Suppress("DEPRECATION")
                                findViewById<TextView>(R.id.selfie_status).setTextColor(resources.getColor(R.color.red))
                            }
                            findViewById<TextView>(R.id.selfie_status).text = resources.getString(R.string.cancelled)
                            findViewById<TextView>(R.id.selfie_error_msg).text = ""
                            Snackbar.make(
                                findViewById<Button>(R.id.confirm_continue_btn),
                                resources.getString(R.string.nointernet_title),
                                Snackbar.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            } else {
                Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the back as needing another capture: the status reads retry, in red. It leaves the
     * stored path and the guard flag untouched. If the open fragment is UploadDocAll, it receives
     * an empty error for type 1 so it can show its failure state.
     */
    private fun retryAadhaarBack() {
        findViewById<TextView>(R.id.aadhar_back_status).text = resources.getString(R.string.retry)
        val bgShape2 = findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bgShape2.setStroke(1, resources.getColor(R.color.red, theme))
            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red, theme))
        } else {
            @Suppress("DEPRECATION")
            bgShape2.setStroke(1, resources.getColor(R.color.red))
            @Suppress("DEPRECATION")
            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.red))
        }
        val currentFragment =
            supportFragmentManager.findFragmentById(com.google.android.material.R.id.container)
        if (currentFragment is UploadDocAll) {
            currentFragment.errorResponse("", 1)
        }
    }

    /**
     * Decides the step after a capture. After a front (type 0) with the back not yet uploaded, it
     * shows the back as processing and taps the back image. The back handler then opens the back
     * fragment, because the front must already read uploaded by then.
     */
    fun startNextScreenBasedOnStatus(currentDocType: Int) {
        // Both Aadhaar sides uploaded: nothing to do here
        if (findViewById<TextView>(R.id.aadhar_front_status).text.toString()
                .contentEquals(resources.getString(R.string.textuploaded))
            && findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                .contentEquals(resources.getString(R.string.textuploaded))
        ) {
        }
        if (!findViewById<TextView>(R.id.aadhar_back_status).text.toString()
                .contentEquals(resources.getString(R.string.textuploaded))
            && currentDocType == 0
        ) {
            findViewById<TextView>(R.id.aadhar_back_status).visibility = View.VISIBLE

            val bgShape2 = findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                bgShape2.setStroke(1, resources.getColor(R.color.yellow_dark, theme))
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.yellow_dark, theme))
            } else {
                @Suppress("DEPRECATION")
                bgShape2.setStroke(1, resources.getColor(R.color.yellow_dark))
                @Suppress("DEPRECATION")
                findViewById<TextView>(R.id.aadhar_back_status).setTextColor(resources.getColor(R.color.yellow_dark))
            }
            findViewById<TextView>(R.id.aadhar_back_status).text =
                resources.getString(R.string.processing)
            // The simulated tap goes through the back click handler's checks. If the front does
            // not read uploaded, the tap is redirected to the front handler instead.
            findViewById<ImageView>(R.id.aadhar_back_img).performClick()
        } else if (currentDocType == 2 && findViewById<TextView>(R.id.selfie_status).text.toString()
                .contentEquals(resources.getString(R.string.textuploaded))
        ) {
            removeFragment(currentDocType)
        }
    }

    /**
     * Only an UploadDocAll fragment in the container has its dialog dismissed. With the selfie
     * fragment or nothing in the container, this does nothing.
     */
    fun progressDialogDismiss() {
        val currentFragment =
            supportFragmentManager.findFragmentById(com.google.android.material.R.id.container)
        if (currentFragment is UploadDocAll) {
            currentFragment.dismissDialog()
        }
    }

    // Handles the server responses for customer document images: it fills the Aadhaar, eAadhaar
    // and selfie status views, then starts the download of any stored images, and it reports the
    // outcome of document verification requests.
    override fun <T> onResponse(obj: T, reqId: Int) {
        // The shared loader is dismissed for every request id before the branches run.
        ConstantUtils.dismissLoader()
        // Request id 4 comes from getImagesAPICall and is handled only by the documents parser.
        // The when below has no branch for it.
        if (4 == reqId) {
            parseStpResponsedocuments(obj.toString())
        }
        when (reqId) {
            REQUEST_CODE_GET_CUSTOMER_DOCUMENTS -> {
                // A parse failure throws out of onResponse, because this branch has no try block,
                // unlike the upload branch below.
                mGetCustomerImagesResp = Gson().fromJson<GetCustomerImageModel>(
                    obj.toString(),
                    GetCustomerImageModel::class.java
                )
                if (null != mGetCustomerImagesResp) {
                    // A non-zero error code stops here, leaving every view as it was.
                    if (mGetCustomerImagesResp!!.errorCode != 0) {
                        return
                    }
                    // eAadhaar offered but not yet verified
                    if (mGetCustomerImagesResp!!.result.displayEaadhar && !mGetCustomerImagesResp!!.result
                            .eaadharVerified
                    ) {
                        val eaadhaar_status = findViewById(R.id.eaadhaar_status) as TextView
                        eaadhaar_status.visibility = View.GONE
                        val eaadhaar_error_msg = findViewById(R.id.eaadhaar_error_msg) as TextView
                        eaadhaar_error_msg.visibility = View.GONE
                        val eaadhaar_img = findViewById(R.id.eaadhaar_img) as ImageView?
                        eaadhaar_img?.isEnabled = true
                        val rl_kyc_e_aadhaar = findViewById(R.id.rlKYC_e_aadhaar) as RelativeLayout
                        rl_kyc_e_aadhaar.visibility = View.VISIBLE
                        val img_recommanded = findViewById(R.id.e_aadhaar_recommended_img) as ImageView
                        img_recommanded.visibility = View.VISIBLE
                        // With OCR shown, the OR separator and the upload row appear next to
                        // e-Aadhaar. The selfie row is only revealed once both sides already read
                        // verified. Without OCR, e-Aadhaar is the only option shown.
                        if (mGetCustomerImagesResp!!.result.ocrDisplay) {
                            val llAadhaarOR = findViewById(R.id.llAadhaarOR) as LinearLayout
                            llAadhaarOR.visibility = View.VISIBLE
                            val rlKYCUploadAadhaar = findViewById(R.id.rlKYC_upload_aadhaar) as RelativeLayout
                            rlKYCUploadAadhaar.visibility = View.VISIBLE
                            if ((findViewById(R.id.aadhar_front_status) as TextView)
                                    .getText().toString().contentEquals(
                                        resources.getString(
                                            R.string.verified
                                        )
                                    )
                                && (findViewById(R.id.aadhar_back_status) as TextView)
                                    .getText().toString().contentEquals(
                                        resources.getString(
                                            R.string.verified
                                        )
                                    )
                            ) {
                                val rl_selfie = findViewById(R.id.rl_selfie) as RelativeLayout
                                rl_selfie.visibility = View.VISIBLE
                            }
                        } else {
                            val llAadhaarOR = findViewById(R.id.llAadhaarOR) as LinearLayout
                            llAadhaarOR.visibility = View.GONE
                            val rlKYCUploadAadhaar = findViewById(R.id.rlKYC_upload_aadhaar) as RelativeLayout
                            rlKYCUploadAadhaar.visibility = View.GONE
                            val imgKYCRecommendImg = findViewById(R.id.kyc_recommended_img) as ImageView
                            imgKYCRecommendImg.visibility = View.GONE
                        }
                    }
                    // eAadhaar neither offered nor verified
                    if (!mGetCustomerImagesResp!!.result.displayEaadhar && !mGetCustomerImagesResp!!.result
                            .eaadharVerified
                    ) {
                        val rl_kyc_e_aadhaar = findViewById(R.id.rlKYC_e_aadhaar) as RelativeLayout
                        rl_kyc_e_aadhaar.visibility = View.GONE
                        val recommanded_image = findViewById(R.id.e_aadhaar_recommended_img) as ImageView
                        recommanded_image.visibility = View.GONE
                        if (mGetCustomerImagesResp!!.result.ocrDisplay) {
                            val llAadhaarOR = findViewById(R.id.llAadhaarOR) as LinearLayout
                            llAadhaarOR.visibility = View.GONE
                            val rlKYCUploadAadhaar = findViewById(R.id.rlKYC_upload_aadhaar) as RelativeLayout
                            rlKYCUploadAadhaar.visibility = View.VISIBLE
                            val imgKYCRecommendImg = findViewById(R.id.kyc_recommended_img) as ImageView
                            imgKYCRecommendImg.visibility = View.VISIBLE
                            if ((findViewById(R.id.aadhar_front_status) as TextView)
                                    .getText().toString().contentEquals(
                                        resources.getString(
                                            R.string.verified
                                        )
                                    )
                                && (findViewById(R.id.aadhar_back_status) as TextView)
                                    .getText().toString().contentEquals(
                                        resources.getString(
                                            R.string.verified
                                        )
                                    )
                            ) {
                                val rl_selfie = findViewById(R.id.rl_selfie) as RelativeLayout
                                rl_selfie.visibility = View.VISIBLE
                            }
                        } else {
                            val llAadhaarOR = findViewById(R.id.llAadhaarOR) as LinearLayout
                            llAadhaarOR.visibility = View.GONE
                            val rlKYCUploadAadhaar = findViewById(R.id.rlKYC_upload_aadhaar) as RelativeLayout
                            rlKYCUploadAadhaar.visibility = View.GONE
                            val imgKYCRecommendImg = findViewById(R.id.kyc_recommended_img) as ImageView
                            imgKYCRecommendImg.visibility = View.GONE
                        }
                    }
                    // eAadhaar verified
                    if (mGetCustomerImagesResp!!.result.eaadharVerified
                        || mGetCustomerImagesResp!!.result.displayEaadhar && mGetCustomerImagesResp!!.result
                            .eaadharVerified
                    ) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ((findViewById(R.id.eaadhaar_img) as ImageView).getBackground() as GradientDrawable).setStroke(
                                1,
                                resources.getColor(
                                    R.color.green,
                                    theme
                                )
                            )
                            (findViewById(R.id.eaadhaar_status) as TextView).setTextColor(
                                resources.getColor(
                                    R.color.green,
                                    theme
                                )
                            )
                            (findViewById(R.id.eaadhaar_error_msg) as TextView).setTextColor(
                                resources.getColor(
                                    R.color.green,
                                    theme
                                )
                            )
                        } else {
                            ((findViewById(R.id.eaadhaar_img) as ImageView).getBackground() as GradientDrawable).setStroke(
                                1,
                                resources.getColor(
                                    R.color.green
                                )
                            )
                            (findViewById(R.id.eaadhaar_status) as TextView).setTextColor(
                                resources.getColor(
                                    R.color.green
                                )
                            )
                            (findViewById(R.id.eaadhaar_error_msg) as TextView).setTextColor(
                                resources.getColor(
                                    R.color.green
                                )
                            )
                        }
                        (findViewById(R.id.eaadhaar_status) as TextView).setText(
                            resources.getString(
                                R.string.verified
                            )
                        )
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            (findViewById(R.id.eaadhaar_status) as TextView)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    R.drawable.ic_completed,
                                    0,
                                    0,
                                    0
                                )
                        }
                        (findViewById(R.id.eaadhaar_error_msg) as TextView).setText(
                            resources.getString(R.string.eaadhaar_completed)
                        )
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            (findViewById(R.id.eaadhaar_error_msg) as TextView)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    R.drawable.ic_completed,
                                    0,
                                    0,
                                    0
                                )
                        }
                        (findViewById(R.id.eaadhaar_status) as TextView).visibility = View.VISIBLE
                        (findViewById(R.id.eaadhaar_error_msg) as TextView).visibility = View.VISIBLE
                        val imgEaadhar = findViewById(R.id.eaadhaar_img) as ImageView?
                        imgEaadhar?.isEnabled = false
                        // The deferred follow-up runs from here, after the verified state is
                        // known, and resets the flag before calling.
                        if (isAskSelfieAfterEAadhaar) {
                            isAskSelfieAfterEAadhaar = false
                            startNextScreenBasedOnStatus(2)
                        }
                        val rlKYCEAadhaar = findViewById(R.id.rlKYC_e_aadhaar) as RelativeLayout
                        rlKYCEAadhaar.visibility = View.VISIBLE
                        val imgRecommandded = findViewById(R.id.e_aadhaar_recommended_img) as ImageView
                        imgRecommandded.visibility = View.VISIBLE
                        if (mGetCustomerImagesResp!!.result.eaadharVerified) {
                            val imgEAadhaar = findViewById(R.id.eaadhaar_img) as ImageView
                            imgEAadhaar.setImageResource(R.drawable.ic_aadhaar_front)
                            val rl_selfie = findViewById(R.id.rl_selfie) as RelativeLayout
                            rl_selfie.visibility = View.VISIBLE
                        }
                        val llAadhaarOR = findViewById(R.id.llAadhaarOR) as LinearLayout
                        llAadhaarOR.visibility = View.GONE
                        val rlKYCUploadAadhaar = findViewById(R.id.rlKYC_upload_aadhaar) as RelativeLayout
                        rlKYCUploadAadhaar.visibility = View.GONE
                        val imgKYCRecommendImg = findViewById(R.id.kyc_recommended_img) as ImageView
                        imgKYCRecommendImg.visibility = View.GONE
                    }
                    // Stored documents are only restored when the response carries a non-blank
                    // digital primary id, which is also saved as each image view's tag.
                    if (mGetCustomerImagesResp!!.result.digitalPrimaryId != null
                        && !mGetCustomerImagesResp!!.result.digitalPrimaryId.isBlank()
                    ) {
                        if (mGetCustomerImagesResp!!.result.documents
                                .aadharFront.documentUrl != null &&
                            !mGetCustomerImagesResp!!.result.documents
                                .aadharFront.documentUrl.isBlank()
                        ) {
                            (findViewById(R.id.aadhar_front_status) as TextView).setText(
                                resources.getString(R.string.verified)
                            )
                            (findViewById(R.id.aadhar_front_img) as ImageView).setTag(
                                mGetCustomerImagesResp!!.result.digitalPrimaryId
                            )
                            // The slot's spinner is shown before the download starts.
                            // onSuccessBitmapCreation and onFailureBitmapCreation hide it again
                            // for the same doc type.
                            setInsideProgressVisibility(0, View.VISIBLE)
                            saveImageFromURL(
                                mGetCustomerImagesResp!!.result
                                    .documents.aadharFront.documentUrl,
                                mGetCustomerImagesResp!!.result.digitalPrimaryId,
                                0
                            )
                        }
                        if (mGetCustomerImagesResp!!.result.documents
                                .aadharBack.documentUrl != null &&
                            !mGetCustomerImagesResp!!.result.documents
                                .aadharBack.documentUrl.isBlank()
                        ) {
                            (findViewById(R.id.aadhar_back_status) as TextView).setText(
                                resources.getString(R.string.verified)
                            )
                            (findViewById(R.id.aadhar_back_img) as ImageView).setTag(
                                mGetCustomerImagesResp!!.result.digitalPrimaryId
                            )
                            setInsideProgressVisibility(1, View.VISIBLE)
                            saveImageFromURL(
                                mGetCustomerImagesResp!!.result
                                    .documents.aadharBack.documentUrl,
                                mGetCustomerImagesResp!!.result.digitalPrimaryId,
                                1
                            )
                        }
                        if ((null != mGetCustomerImagesResp!!.result.documents
                                .aadharFront.documentUrl
                                    && !mGetCustomerImagesResp!!.result
                                .documents.aadharFront.documentUrl
                                .isBlank())
                            && (null != mGetCustomerImagesResp!!.result
                                .documents.aadharBack.documentUrl
                                    && !mGetCustomerImagesResp!!.result
                                .documents.aadharBack.documentUrl
                                .isBlank())
                        ) {
                            // With both stored sides present, e-Aadhaar is no longer offered.
                            hideEAadharOption()
                        }
                        if (null != mGetCustomerImagesResp!!.result.documents
                                .selfie.documentUrl
                                    && !mGetCustomerImagesResp!!.result.documents
                                .selfie.documentUrl.isBlank()
                        ) {
                            val rl_selfie = findViewById(R.id.rl_selfie) as RelativeLayout
                            rl_selfie.visibility = View.VISIBLE
                            (findViewById(R.id.selfie_status) as TextView).setText(
                                resources.getString(R.string.verified)
                            )
                            setInsideProgressVisibility(3, View.VISIBLE)
                            saveImageFromURL(
                                mGetCustomerImagesResp!!.result
                                    .documents.selfie.documentUrl,
                                mGetCustomerImagesResp!!.result.digitalPrimaryId,
                                3
                            )
                        }
                    }
                }
            }
            REQUEST_CODE_UPLOAD -> try {
                val responseObj = JSONObject(obj.toString())
                // A response without a success key is ignored. success false is reported with the
                // server's info text, or with a generic message when info is missing. Every
                // outcome is reported as doc type 4.
                if (responseObj.has("success")) {
                    if (responseObj.getBoolean("success")) {
                        successResponse(responseObj, 4)
                    } else {
                        if (responseObj.has("info")) {
                            errorResponse(
                                responseObj.getString("info"),
                                4
                            )
                            hideProgressBar()
                        } else {
                            errorResponse("Something went wrong!!!", 4)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A malformed response is reported as a type 4 error carrying the exception
                // message, which hides the progress bar and shows a toast.
                errorResponse(e.message.toString(), 4)
            }
        }
    }

    /**
     * Network request ids matched in onResponse. They must stay distinct from each other and from
     * the literal 4 used for the documents request.
     */
    companion object {
        private const val REQUEST_CODE_GET_CUSTOMER_DOCUMENTS = 1002
        private const val REQUEST_CODE_UPLOAD = 1003
    }

    // Document types: 0 = Aadhar front, 1 = Aadhar back, 3 = selfie
    override fun onError(error: VolleyError?) {
        // Any network failure dismisses the loader and the progress bar, then toasts the error
        // message. The error argument must be non-null, because it is dereferenced with an
        // assertion.
        ConstantUtils.dismissLoader()
        hideProgressBar()
        Toast.makeText(this, error!!.message.toString(), Toast.LENGTH_SHORT).show()
    }

    // For each face, an approved document wins over a pending one, and a pending one over a rework
    private fun parseStpResponsedocuments(jsonString: String) {
        try {
            // The whole raw response is written to the debug log before parsing.
            Log.d("STP RESPONSE ", jsonString)
            val gson: Gson = Gson()
            // A null parse result or a null documents list throws on the first access below and is
            // caught at the end. An empty list changes nothing.
            val docsModel: DocsDataModel? = gson.fromJson(jsonString, DocsDataModel::class.java)
            var flag_front_approve: Boolean = false
            var flag_front_process: Boolean = false
            var flag_front_reject: Boolean = false
            var flag_back_approve: Boolean = false
            var flag_back_process: Boolean = false
            var flag_back_reject: Boolean = false
            for (i in 0 until docsModel!!.data.documents.size) {

                // Face names are compared case-sensitively, FRONT for the front and Back for the
                // back, while statuses ignore case. Worked orders: REWORK then APPROVE ends
                // approved, because APPROVE needs no flag. APPROVE then REWORK stays approved.
                // REWORK then NOT_SEEN ends processing, because the pending test does not check
                // the reject flag. Each matching entry also loads its own image URL.
                if (docsModel.data.documents.get(i).documentFace.equals("FRONT") && docsModel.data.documents.get(i).underwriterStatus.equals("APPROVE", true)) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_front_img))
                    aadharfrontviewapprove()
                    flag_front_approve = true
                }
                if (docsModel.data.documents.get(i).documentFace.equals("FRONT") && docsModel.data.documents.get(i).underwriterStatus.equals("NOT_SEEN", true)
                    && !flag_front_approve && !flag_front_process) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_front_img))
                    aadharfrontviewprocess()
                    flag_front_process = true
                }
                if (docsModel.data.documents.get(i).documentFace.equals("FRONT") && docsModel.data.documents.get(i).underwriterStatus.equals("REWORK", true)
                    && !flag_front_approve && !flag_front_process && !flag_front_reject) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_front_img))
                    aadharfrontviewreject()
                    flag_front_reject = true
                }
                if (docsModel.data.documents.get(i).documentFace.equals("Back") && docsModel.data.documents.get(i).underwriterStatus.equals("APPROVE", true)) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_back_img))
                    aadharbackviewapprove()
                    flag_back_approve = true
                }
                if (docsModel.data.documents.get(i).documentFace.equals("Back") && docsModel.data.documents.get(i).underwriterStatus.equals("NOT_SEEN", true)
                    && !flag_back_approve && !flag_back_process) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_back_img))
                    aadharbackviewprocess()
                    flag_back_process = true
                }
                if (docsModel.data.documents.get(i).documentFace.equals("Back") && docsModel.data.documents.get(i).underwriterStatus.equals("REWORK", true)
                    && !flag_back_approve && !flag_back_process && !flag_back_reject) {
                    Glide.with(this).load(docsModel.data.documents.get(i).documentUrl).centerCrop()
                        .into(findViewById<ImageView>(R.id.aadhar_back_img))
                    aadharbackviewreject()
                    flag_back_reject = true
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The download runs in RetrieveImageTask with this activity, the ResponseImageBitmap
     * implementer, as the receiver of the outcome for the given doc type.
     */
    private fun saveImageFromURL(urlStr: String, digitalPrimaryId: String, docType: Int) {
        RetrieveImageTask(urlStr, digitalPrimaryId, docType, this).execute()
    }

    /**
     * Caches a downloaded document under a fixed name in internal storage for types 0, 1 and 3,
     * overwriting any earlier copy. It then stores the file's path and shows the slot as uploaded
     * in green, so later handlers that decode the path find the image. A null bitmap skips all of
     * this.
     */
    override fun onSuccessBitmapCreation(bitmap: Bitmap?, digitalPrimaryId: String, docType: Int) {
        if (bitmap != null) {
            try {
                val imageName: String = when (docType) {
                    0 -> "aadhar_front.jpg"
                    1 -> "aadhar_back.jpg"
                    3 -> "selfie.jpg"
                    else -> ""
                }
                val imageFile = File(filesDir, imageName)
                val fos = FileOutputStream(imageFile.path)
                // JPEG at quality 100 keeps the cached copy as close to the download as the format
                // allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.close()
                fos.flush()

                when (docType) {
                    0 -> {
                        mPrefs.edit().putString("aadhar_front_path", imageFile.path).apply()
                        findViewById<TextView>(R.id.aadhar_front_status)!!.visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.aadhar_error_msg)!!.visibility = View.GONE
                        val drawable: GradientDrawable =
                            findViewById<ImageView>(R.id.aadhar_front_img)!!.background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            drawable.setStroke(
                                1,
                                resources.getColor(R.color.green, getTheme())
                            )

                            findViewById<TextView>(R.id.aadhar_front_status).setTextColor(
                                resources.getColor(
                                    R.color.green,
                                    getTheme()
                                )
                            )

                        } else {
                            drawable.setStroke(1, resources.getColor(R.color.green))
                            findViewById<TextView>(R.id.aadhar_front_status).setTextColor(
                                resources.getColor(
                                    R.color.green

                                )
                            )
                        }
                        // The status ends as uploaded, replacing the verified text set when the
                        // download started. From then on, front taps are ignored and back taps are
                        // allowed.
                        findViewById<TextView>(R.id.aadhar_front_status)!!.text =
                            resources.getString(R.string.textuploaded)
                        findViewById<TextView>(R.id.aadhar_error_msg)!!.text = ""
                        findViewById<ImageView>(R.id.aadhar_front_img).setImageBitmap(bitmap)
                        findViewById<ImageView>(R.id.aadhar_front_img)!!.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    1 -> {
                        mPrefs.edit().putString("aadhar_back_path", imageFile.path).apply()
                        findViewById<TextView>(R.id.aadhar_back_status)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.aadhar_error_msg)!!.visibility = View.GONE
                        val drawable: GradientDrawable =
                            findViewById<ImageView>(R.id.aadhar_back_img)!!.background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            drawable.setStroke(
                                1,
                                resources.getColor(R.color.green, getTheme())
                            )

                            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                                resources.getColor(
                                    R.color.green,
                                    getTheme()
                                )
                            )

                        } else {
                            drawable.setStroke(1, resources.getColor(R.color.green))
                            findViewById<TextView>(R.id.aadhar_back_status).setTextColor(
                                resources.getColor(
                                    R.color.green

                                )
                            )
                        }
                        findViewById<TextView>(R.id.aadhar_back_status)!!.text =
                            resources.getString(R.string.textuploaded)
                        findViewById<TextView>(R.id.aadhar_error_msg)!!.text = ""
                        findViewById<ImageView>(R.id.aadhar_back_img).setImageBitmap(bitmap)
                        findViewById<ImageView>(R.id.aadhar_back_img)!!.scaleType = ImageView.ScaleType.CENTER_CROP
                    }

                    3 -> {
                        mPrefs.edit().putString("selfie_path", imageFile.path).apply()
                        findViewById<TextView>(R.id.selfie_status)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.selfie_error_msg)!!.visibility = View.GONE
                        val drawable: GradientDrawable = findViewById<ImageView>(R.id.selfie_img)!!.background as GradientDrawable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            drawable.setStroke(
                                1,
                                resources.getColor(R.color.green, getTheme())
                            )

                            findViewById<TextView>(R.id.selfie_status).setTextColor(
                                resources.getColor(
                                    R.color.green,
                                    getTheme()
                                )
                            )

                        } else {
                            drawable.setStroke(1, resources.getColor(R.color.green))
                            findViewById<TextView>(R.id.selfie_status).setTextColor(
                                resources.getColor(
                                    R.color.green

                                )
                            )
                        }
                        findViewById<TextView>(R.id.selfie_status)!!.text =
                            resources.getString(R.string.textuploaded)
                        findViewById<TextView>(R.id.selfie_error_msg)!!.text = ""
                        findViewById<ImageView>(R.id.selfie_img).setImageBitmap(bitmap)
                        findViewById<ImageView>(R.id.selfie_img)!!.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The spinner and the loader are cleared on every path, including a null bitmap or a
        // failed write.
        setInsideProgressVisibility(docType, View.GONE)

        ConstantUtils.dismissLoader()
    }

    /**
     * Only types 0, 1 and 3 have a spinner; any other type is ignored.
     */
    private fun setInsideProgressVisibility(docType: Int, visibility: Int) {
        when (docType) {
            0 -> findViewById<ProgressBar>(R.id.aadhar_front_img_progress)!!.visibility =
                visibility
            1 -> findViewById<ProgressBar>(R.id.aadhar_back_img_progress)!!.visibility =
                visibility
            3 -> findViewById<ProgressBar>(R.id.selfie_img_progress)!!.visibility =
                visibility
        }
    }

    /**
     * A failed download blanks that slot's status, so it reads neither verified nor uploaded. The
     * next tap on it therefore starts a new capture.
     */
    override fun onFailureBitmapCreation(bitmap: Bitmap?, digitalPrimaryId: String, docType: Int) {
        when (docType) {
            0 -> {
                findViewById<TextView>(R.id.aadhar_front_status).text = ""
            }
            1 -> {
                findViewById<TextView>(R.id.aadhar_back_status).text = ""
            }
            3 -> {
                findViewById<TextView>(R.id.selfie_status).text = ""
            }
        }
        setInsideProgressVisibility(docType, View.GONE)
    }

    /**
     * Hides the e-Aadhaar row and the OR separator. The recommended badges are left as they are.
     */
    fun hideEAadharOption() {
        findViewById<RelativeLayout>(R.id.rlKYC_e_aadhaar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llAadhaarOR).visibility=View.GONE
    }


    /**
     * The toolbar's up arrow goes through onBackPressed, so it closes an open capture fragment
     * before it leaves the screen. True is returned for every item, so no menu item falls through
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            when {
                item.itemId == android.R.id.home -> {
                    onBackPressed()
                }
            }
        }
        return true
    }
}
