/*
 * Lets the user choose how to sign an agreement and passes that choice to SignAgreementActivity.
 * Only the sign-type cards allowed by the passed-in e-sign details are shown. A card tap stores
 * the chosen typeId, typeKey and signType in the shared bundle and checks five runtime
 * permissions. It then reads a cached location and reverse-geocodes it to a city name. Only when a
 * city is found does redirectAhead start the next screen for request 101, and an OK result there
 * closes this screen with OK too; failed lookups hide the spinner and re-enable the two digital
 * cards, as onResume also does.
 */
package com.selmetor.sales.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.selmetor.sales.R
import com.selmetor.sales.model.response.ActionDetailsModel
import com.selmetor.sales.utils.ConstanUtilsKotlin
import com.selmetor.sales.utils.ConstantUtils

import kotlinx.android.synthetic.main.activity_sign_agreement_options.*

import java.io.IOException
import java.util.Locale

/**
 * Acts as its own LocationListener: getLocation registers it with the location manager and
 * onDestroy unregisters it.
 */
class SignAgreementOptionsActivity : AppCompatActivity(), LocationListener {

    val TAG = "SignAgrmntOption"
    /**
     * Assigned on each getLocation call and kept so onDestroy can remove this listener; it stays
     * null if no lookup ever ran.
     */
    private var mLocationManager: LocationManager? = null
    /**
     * Links requestPermissions to onRequestPermissionsResult. The 101 checked in onActivityResult
     * is a separate activity request code and arrives through a different callback.
     */
    private val MY_PERMISSIONS_REQUEST_REQUIRED = 101
    var fb_tr_id: String = ""
    private val REQUEST_CODE = 303
    /**
     * Read from the launching intent's extras; its allowedTypes list decides which cards appear
     * and which typeId and typeKey each tap stores.
     */
    private var mESignDetails: ActionDetailsModel.Data.EsignSuccessDetails? = null
    /**
     * Holds the incoming extras and is later reused as the extras for SignAgreementActivity, so
     * every incoming key is passed on along with the ones added here.
     */
    private var bundle: Bundle? = null
    /**
     * One of face_id, esign or manual, set by the last card tapped and read in redirectAhead.
     */
    private var signType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_agreement_options)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        assert(actionBar != null)
        actionBar!!.title = resources.getString(R.string.sign_agreement)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        // intent.extras is null when the activity starts without extras; an empty Bundle keeps
        // every later put call working.
        bundle = if (intent.extras != null) intent.extras else Bundle()
        if (bundle == null) {
            bundle = Bundle()
        }
        // getInt with default 0 makes a missing key read as 0, so only an explicit 11 takes the
        // branch below.
        val assignedFinancierId: Int? = bundle?.getInt("assignedFinancierId", 0)

        // Hides both digital cards for id 11, but the loop below can make them visible again when
        // the status is not completed and allowedTypes lists them.
        if (null != assignedFinancierId && assignedFinancierId == 11) {
            digi_sign_with_face_id_card.visibility = View.GONE
            digi_esign_card.visibility = View.GONE
        }

        mESignDetails = bundle?.getParcelable("eSignDetails")
        // Lowercasing and removing spaces means, for example, "Completed" and "completed" both
        // match the check below.
        val mESignStatus = (bundle?.getString("eSignStatus", "") ?: "").toLowerCase().replace(" ", "")

        // Cards only ever become visible here, one per allowed type with key ESIGN, SELFIE_SIGN or
        // UPLOAD, titled with its typeValue. Other keys are ignored, and when the status is
        // completed every card keeps the visibility it already had.
        if (mESignStatus != "completed") {
            for (i in 0 until (mESignDetails?.allowedTypes?.size ?: 0)) {
                when (mESignDetails?.allowedTypes?.get(i)?.typeKey) {
                    "ESIGN" -> {
                        digi_esign_card.visibility = View.VISIBLE
                        digi_esign_title.text = mESignDetails?.allowedTypes?.get(i)?.typeValue ?: ""
                    }
                    "SELFIE_SIGN" -> {
                        digi_sign_with_face_id_card.visibility = View.VISIBLE
                        digi_sign_with_face_id_title.text = mESignDetails?.allowedTypes?.get(i)?.typeValue ?: ""
                    }
                    "UPLOAD" -> {
                        download_upload_card.visibility = View.VISIBLE
                        download_upload_id_title.text = mESignDetails?.allowedTypes?.get(i)?.typeValue ?: ""
                    }
                }
            }

        }

        // The cast needs the layout background to be a GradientDrawable. The radii are x,y pairs
        // per corner, starting top-left and going clockwise, so only the top-left and top-right
        // corners are rounded, by 20 px each.
        var mDrawableForFaceId =
            (digi_sign_with_face_id_l.background) as GradientDrawable
        mDrawableForFaceId.cornerRadii = floatArrayOf(20f, 20f, 20f, 20f, 0f, 0f, 0f, 0f)

        digi_sign_with_face_id_card.setOnClickListener {
            signType = "face_id"
            // With no SELFIE_SIGN entry, typeId falls back to 0 and typeKey comes back blank.
            bundle?.putInt("typeId", getTypeIdFromAllowTypes("SELFIE_SIGN") ?: 0)
            bundle?.putString("typeKey", getTypeKeyFromAllowTypes("SELFIE_SIGN"))
            // The card stays unclickable until onResume or a failed city lookup. post defers the
            // permission check until after the click has been handled.
            digi_sign_with_face_id_card.isClickable = false;
            digi_sign_with_face_id_card.post(Runnable {
                if (checkRequiredPermissions()) {
                    progress_l.visibility = View.VISIBLE
                    retrieveCityNameGoAhead()
                }
            })
        }

        // Same flow as the face-id card, using the ESIGN entry and signType esign.
        digi_esign_card.setOnClickListener {
            signType = "esign"
            bundle?.putInt("typeId", getTypeIdFromAllowTypes("ESIGN") ?: 0)
            bundle?.putString("typeKey", getTypeKeyFromAllowTypes("ESIGN"))
            digi_esign_card.isClickable = false;
            digi_esign_card.post(Runnable {
                if (checkRequiredPermissions()) {
                    progress_l.visibility = View.VISIBLE
                    retrieveCityNameGoAhead()
                }
            })
        }

        // This card is neither made unclickable nor deferred with post. The permission check runs
        // inside the click itself, and endFailedCityLookup and onResume never touch its clickable
        // state.
        download_upload_card.setOnClickListener {
            signType = "manual"
            bundle?.putInt("typeId", getTypeIdFromAllowTypes("UPLOAD") ?: 0)
            bundle?.putString("typeKey", getTypeKeyFromAllowTypes("UPLOAD"))
            Log.e("ddfdfgsfg" ,getTypeKeyFromAllowTypes("UPLOAD") )
            if (checkRequiredPermissions()) {
                progress_l.visibility = View.VISIBLE
                retrieveCityNameGoAhead()
            }

        }

        // Gives the hint box a 1 px border in the divider colour.
        val border = (sign_with_face_id_hint_l?.background) as GradientDrawable
        border.setStroke(1, resources.getColor(R.color.divider))
    }

    // The last allowed type with a matching key wins; 0 when none matches
    private fun getTypeIdFromAllowTypes(typeKey: String) : Int? {
        var typeId = 0
        for (i in 0 until (mESignDetails?.allowedTypes?.size ?: 0)) {
            if (mESignDetails?.allowedTypes?.get(i)?.typeKey == typeKey) {
                typeId = mESignDetails?.allowedTypes?.get(i)?.typeId ?: 0
            }
        }
        return typeId
    }

    /**
     * Returns the requested key when allowedTypes contains it and a blank value otherwise, so it
     * works as a presence check that travels to the next screen as typeKey.
     */
    private fun getTypeKeyFromAllowTypes(typeKey: String) : String {
        var matchedKey = ""
        for (i in 0 until (mESignDetails?.allowedTypes?.size ?: 0)) {
            if (mESignDetails?.allowedTypes?.get(i)?.typeKey == typeKey) {
                matchedKey = mESignDetails?.allowedTypes?.get(i)?.typeKey ?: ""
            }
        }
        return matchedKey
    }

    private fun scheduleClick() {
        if (mESignDetails != null) {
            startActivityForResult(intent, 102)
        } else {
            ConstanUtilsKotlin.displaySnackbar(schedule_lable, resources.getString(R.string.undefined_error_msg))
        }
    }

    /**
     * Runs on the main thread from clicks and permission results. Geocoder.getFromLocation is a
     * blocking call, asked here for at most one address.
     */
    private fun retrieveCityNameGoAhead() {
        // The 0.0 defaults are never geocoded; the lookup only happens when a location exists and
        // overwrites them.
        var latitude: Double = 0.0
        var longitude: Double = 0.0
        val mLocation = getLocation()
        if (mLocation != null) {
            latitude = mLocation.getLatitude()
            longitude = mLocation.getLongitude()

            Log.d("msg", "New Latitude: $latitude" + "New Longitude: $longitude")

            val geocoder_city: Geocoder
            val addresses: List<Address>
            geocoder_city = Geocoder(this, Locale.getDefault())

            // IOException covers a failed geocoder lookup, for example with no network. Both catch
            // paths hide the spinner without showing the snackbar.
            try {
                addresses = geocoder_city.getFromLocation(
                    latitude,
                    longitude,
                    1
                ) // 1 = max number of results returned
                // locality is preferred, and subLocality is used when locality is null or blank.
                // If both are blank, the spinner is hidden, the cards are enabled again and no
                // screen is opened.
                var city_name: String? = addresses.firstOrNull()?.locality
                if (city_name.isNullOrBlank()) {
                    city_name = addresses.firstOrNull()?.subLocality
                }

                if (city_name.isNullOrBlank()) {
                    endFailedCityLookup()
                    ConstanUtilsKotlin.displaySnackbar(schedule_lable, resources.getString(R.string.undefined_error_msg))
                } else {
                    Log.d("city_name", city_name)
                    // Leaves the cards unclickable; onResume re-enables them once the user returns
                    // from SignAgreementActivity.
                    redirectAhead(city_name)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                endFailedCityLookup()
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
                endFailedCityLookup()
            }

        } else {
            endFailedCityLookup()
            ConstanUtilsKotlin.displaySnackbar(schedule_lable, resources.getString(R.string.undefined_error_msg))
        }

    }


    /** Hides the spinner and lets either card be tapped again after a lookup found no city. */
    private fun endFailedCityLookup() {
        progress_l.visibility = View.GONE
        digi_sign_with_face_id_card.isClickable = true
        digi_esign_card.isClickable = true
    }

    /**
     * Re-enables the two digital cards whenever the screen comes back to the front, for example
     * after SignAgreementActivity closes without OK or after the settings screen.
     */
    override fun onResume() {
        super.onResume()
        digi_sign_with_face_id_card.isClickable = true;
        digi_esign_card.isClickable = true;
    }

    /**
     * Unregisters the listener added in getLocation; the safe call skips this when no lookup ever
     * ran.
     */
    override fun onDestroy() {
        mLocationManager?.removeUpdates(this)
        super.onDestroy()
    }


    ///// Location listener callback ////////////////////////////////
    override fun onLocationChanged(location: Location?) {

    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    override fun onProviderEnabled(provider: String?) {

    }

    override fun onProviderDisabled(provider: String?) {

    }/// Location listener ends

    /**
     * The back arrow set in onCreate goes through onBackPressed; every other item is also reported
     * as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == android.R.id.home) {
                onBackPressed()
                return true
            }

        }

        return true
    }

    /**
     * Writes into the shared bundle, so city_name and signType replace values left by an earlier
     * tap before the extras are copied into the intent.
     */
    private fun redirectAhead(mCityName: String) {
        progress_l.visibility = View.GONE

        val intent = Intent(this, SignAgreementActivity::class.java)
        bundle?.putString("city_name", mCityName)
        bundle?.putString("signType", signType)
        intent.putExtras(bundle)

        // 101 is the request code onActivityResult checks before finishing with OK.
        startActivityForResult(intent, 101)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Walks the results in order. The first denial whose rationale the system no longer shows
        // opens the settings dialog and stops. Each other denial opens its own retry dialog. The
        // lookup runs only when every entry was granted; for example, five requested with two
        // denied leaves count at 3, so no lookup runs.
        if (requestCode == MY_PERMISSIONS_REQUEST_REQUIRED) {
            var count = 0;
            permissions.forEachIndexed { index, _ ->
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (!shouldShowRequestPermissionRationale(permissions[index])) {
                        askRationalPermissionMsg(1)
                        return
                    } else {
                        askRationalPermissionMsg(0)
                    }
                } else if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    count++
                    if (count == permissions.size)
                        // Starts the lookup without showing progress_l, unlike the card click
                        // paths; signType and the bundle keys were already set by the tap that
                        // asked for the permissions.
                        retrieveCityNameGoAhead()
                }
            }
        }

    }

    /**
     * Type 0 offers retry, which calls checkRequiredPermissions again and can request the
     * permissions anew. Type 1 opens this app's system details screen through the
     * APPLICATION_DETAILS_SETTINGS action with a package uri. Cancel only closes the dialog.
     */
    private fun askRationalPermissionMsg(type: Int) {
        var msg = "Without this permissions you cannot be proceed ahead. Are you sure you want to deny this permissions?"
        var positiveBtnTxt = resources.getString(R.string.retry)

        if (type == 1) {
            positiveBtnTxt = resources.getString(R.string.go_to_settings)
            msg = "Without this permissions you cannot be proceed ahead. Please go to device Settings->Apps->Paylendo and enable it manually."
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Permission Denied")
                .setMessage(msg)
                .setPositiveButton(positiveBtnTxt, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    when (type) {
                        0 -> checkRequiredPermissions()
                        1 -> {
                            try {
                                val appSettingsIntent = Intent()
                                appSettingsIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                                appSettingsIntent.data = Uri.fromParts("package", packageName, null)
                                startActivity(appSettingsIntent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
                .setNegativeButton(resources.getString(R.string.cancel), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
                .show()
    }

    /**
     * Only an OK result from SignAgreementActivity is passed up and closes this screen; any other
     * result leaves it open for another choice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Returns true only when all five permissions are granted and none still wants a rationale
     * shown. If any is missing, it starts a request and returns false, and
     * onRequestPermissionsResult carries on from there. If all are granted but one still wants a
     * rationale, it shows the settings dialog and returns false.
     */
    private fun checkRequiredPermissions(): Boolean {
        val requiredPermissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)

        var isLocAndStorePermissionGranted = false
        if (hasPermissions(this, *requiredPermissions)) {
            if (hasRationalPermissions(this, *requiredPermissions)) {
                isLocAndStorePermissionGranted = true
            } else {
                askRationalPermissionMsg(1)
            }
        } else {
            ActivityCompat.requestPermissions(this, requiredPermissions, MY_PERMISSIONS_REQUEST_REQUIRED)
        }

        return isLocAndStorePermissionGranted
    }

    /**
     * Stops at the first permission that is not granted; a null context counts as having them all.
     */
    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        var hasAllPermissions = true
        if (context != null) {
            permissions.forEach {
                val permissionStatus = ActivityCompat.checkSelfPermission(context, it)
                if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = false
                    return hasAllPermissions
                }
            }
        }
        return hasAllPermissions
    }

    /**
     * Returns false at the first permission for which the system would show a rationale, and true
     * otherwise. The check uses this activity, and context only decides whether the loop runs.
     */
    private fun hasRationalPermissions(context: Context?, vararg permissions: String): Boolean {
        var isAllPermRational = true

        if (context != null) {
            permissions.forEach {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, it)) {
                    isAllPermRational = false
                    return isAllPermRational
                }
            }
        }
        return isAllPermRational
    }

    /**
     * Returns a cached last-known fix, not a fresh one. The listener callbacks are empty, so
     * updates requested here never feed the result. When both providers are enabled, the network
     * fix, when there is one, replaces the GPS fix. Null when nothing is cached, a provider is off, or an exception is
     * caught.
     */
    fun getLocation(): Location? {
        var mLocation: Location? = null
        try {
            mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (mLocationManager != null) {
                // getting GPS status
                val isGPSEnabled: Boolean = mLocationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

                // getting network status
                val isNetworkEnabled: Boolean = mLocationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

                if (isGPSEnabled || isNetworkEnabled) {
                    if (isGPSEnabled) {
                        // Take the last known location from the GPS provider
                        if (ActivityCompat.checkSelfPermission(
                                        this,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                ) ==
                                PackageManager.PERMISSION_GRANTED
                        ) {
                            // minTime 0 and minDistance 0f ask for every update the provider
                            // produces; they go to the empty onLocationChanged until onDestroy
                            // removes the listener.
                            mLocationManager!!.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    0,
                                    0f,
                                    this
                            )
                        }
                        Log.d("GPS", "GPS Enabled")
                        if (mLocationManager != null) {
                            mLocation = mLocationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        }
                    }

                    if (isNetworkEnabled) {
                        // The network provider's last known location, when there is one, replaces the GPS one
                        if (ActivityCompat.checkSelfPermission(
                                        this,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                ) ==
                                PackageManager.PERMISSION_GRANTED
                        ) {
                            mLocationManager!!.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    0,
                                    0f,
                                    this
                            )
                        }
                        Log.d("Network", "Network Enabled")
                        if (mLocationManager != null) {
                            mLocation = mLocationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) ?: mLocation
                        }
                    }
                } else {
                    // Shows only a toast here; the caller then gets null and also shows its
                    // snackbar.
                    ConstantUtils.showToast(this, "Please enable Location or GPS and try again")
                }

            }

        } catch (e: Exception) {
            // A SecurityException from getLastKnownLocation without permission lands here, and
            // whatever fix was read before it is still returned.
            e.printStackTrace()
        }

        return mLocation
    }
}
