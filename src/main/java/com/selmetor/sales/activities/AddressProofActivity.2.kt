package com.selmetor.sales.activities

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import com.selmetor.sales.R
import com.selmetor.sales.controller.CommonApiRequest
import com.selmetor.sales.delegate.OnResponseErrorListener
import com.selmetor.sales.delegate.ResponseImageBitmap
import com.selmetor.sales.docupload.UploadSelfie
import com.selmetor.sales.fragments.UploadDocAll
import com.selmetor.sales.model.response.AllowTypes
import com.selmetor.sales.utils.AppConstants
import com.selmetor.sales.utils.ConstantUtils
import com.selmetor.sales.utils.CustomTypefaceSpan

class AddressProofActivity : AppCompatActivity(),
    OnResponseErrorListener, ResponseImageBitmap {

    private var toolbar: Toolbar? = null
    private var bundle: Bundle? = null
    private lateinit var mPrefs: SharedPreferences
    private var typeid: String? = null
    private lateinit var commonApiRequest: CommonApiRequest
    private var tag = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addressproofnew)
        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = resources.getString(R.string.documents)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        commonApiRequest = CommonApiRequest(this, this)
        // "userLevel" is written to the default preferences on every open, not to the app_name
        // file.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("userLevel", "Initiate").apply()

        // This file is separate from the default preferences written above. Paths and the
        // back-side flag are reset on every launch so that images from an earlier visit are never
        // reused.
        mPrefs = getSharedPreferences(resources.getString(R.string.app_name), MODE_PRIVATE)
        mPrefs.edit().putBoolean("aadhar_back_api_call", false).apply()
        mPrefs.edit().putString("aadhar_front_path", "").apply()
        mPrefs.edit().putString("aadhar_back_path", "").apply()
        mPrefs.edit().putString("selfie_path", "").apply()
        bundle = intent.extras
        if (bundle == null) {
            bundle = Bundle()
        }
        if (bundle != null && bundle!!.getBoolean("is_eaadhar")) {
            seteaadhar_completed()
        }
        // The caller must pass "document_type_id". With no extras, the bundle is an empty Bundle,
        // getParcelableArrayList returns null, and the !! throws.
        val allowed: ArrayList<AllowTypes> = bundle!!.getParcelableArrayList("document_type_id")!!
        // If several entries match "Aadhar Card", the last one wins. If none match, typeid stays
        // null.
        for (i in allowed.indices) {
            if (allowed[i].typeValue == "Aadhar Card") {
                typeid = allowed[i].typeId.toString()
            }
        }
        // Once "isRationale" is set, only the manual enable steps are shown and no permission
        // prompt is raised again.
        if (!mPrefs.getBoolean("isRationale", false)) {
            if (isPermissionGranted()) {
                getImagesAPICall()
            } else {
                // The explanation is shown if any one of the three permissions has been denied
                // before. Otherwise the permissions are requested directly.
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
                    detailAlertAboutPermission()
                } else {
                    askRequiredPermissions()
                }
            }
        } else {
            detailPermissionEnableStep()
        }
        /* When clicked on front side of aadhar */
        findViewById<ImageView>(R.id.aadhar_front_img).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {

                /* Aadhar front processing started */
                if (!findViewById<TextView>(R.id.aadhar_front_status).text.toString()
                        .contentEquals(resources.getString(R.string.textuploaded))
                ) {
                    /* Punching path as empty */
                    mPrefs.edit().putString("aadhar_front_path", "").apply()
                    // The back path is cleared too, because a new front capture makes any earlier
                    // back image invalid.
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
                        // The view's background must be a GradientDrawable, or this cast throws
                        // ClassCastException.
                        val drawable = findViewById<ImageView>(R.id.aadhar_back_img).background as GradientDrawable
                        // The getColor overload that takes a theme exists only from API 23 (M).
                        // Older versions use the deprecated single-argument form.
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
                    // The document layout is hidden while the upload fragment is shown.
                    setDocLayoutVisibility(false)
                    // The tag selects the side being captured: 0 is front, 1 is back, 3 is selfie.
                    // It is passed both as the fragment's "type" argument and to loadFragment.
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
            override fun onClick(v: View) {

                /* Selfie is not already verified */
                if (!findViewById<TextView>(R.id.selfie_status).text.toString()
                        .contentEquals(resources.getString(R.string.verified))
                ) {

                    /* Punching path as empty */
                    mPrefs.edit().putString("selfie_path", "").apply()
                    findViewById<TextView>(R.id.selfie_status).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.selfie_error_msg).visibility = View.GONE
                    // Same requirement as the Aadhar images: the background must be a
                    // GradientDrawable.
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
                    tag = 3
                    val fragment = UploadSelfie()
                    val arguments = Bundle()
                    arguments.putInt("type", tag)
                    fragment.setArguments(arguments)
                    loadFragment(fragment, tag)
                }
            }
        })

        // The view is looked up as nullable, so the click listener is attached only when the
        // layout contains it.
        val eaadhaarImg = findViewById<ImageView?>(R.id.eaadhaar_img)
        eaadhaarImg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When there is no connection, the tap is ignored and no message is shown.
                if (ConstantUtils.isConnected(this@AddressProofActivity)) {
                    AppConstants.aadhaar_transaction_id = "Retail"
                    // A missing reference number or dob becomes an empty string, so the shared
                    // fields are never null.
                    AppConstants.fb_transactionID =
                        bundle?.getString("source_reference_number", "") ?: ""
                    AppConstants.aadhaar_dob = bundle?.getString("dob", "") ?: ""
                    val intent =
                        Intent(this@AddressProofActivity, OfflineAadharActivity::class.java)
                    intent.putExtra("flow", "Retail")
                    // The result comes back under the eAadhaarScreen request code.
                    startActivityForResult(intent, eAadhaarScreen)
                }
            }

        })

        val strInfo = findViewById<TextView>(R.id.tv_mmt_info)
        val strName = resources.getString(R.string.text_eadhar)

        // The prefix "Note: " is exactly 6 characters, so the first span covers 0..6 and the
        // second starts at 6. For a name of 20 characters the text is 26 long and the regular span
        // runs 6..26.
        val spannableString1 = SpannableString("Note: $strName")
        val typeface = ResourcesCompat.getFont(this, R.font.poppins_semibold)
        val typefaceRegular = ResourcesCompat.getFont(this, R.font.poppins_regular)
        spannableString1.setSpan(
            CustomTypefaceSpan(
                "",
                typeface
            ), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The end offset is strName.length + 6, which is the full string length, so the regular
        // font reaches the last character.
        spannableString1.setSpan(
            CustomTypefaceSpan(
                "",
                typefaceRegular
            ), 6, strName.length + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        strInfo.text = spannableString1


    }

    override fun onResume() {
        // Any exception from super.onResume is printed and swallowed, so the activity keeps
        // running instead of crashing.
        try {
            super.onResume()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
