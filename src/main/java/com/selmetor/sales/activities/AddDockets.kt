/*
 * Collects docket identifiers as removable chips and returns them to the calling screen, taking
 * them from camera barcode scans or from a separate search screen. An accepted CODE_128 or QR_CODE
 * scan that is not already a chip is sent as a lookup through SearchNACHPendingCasesController.
 * The lookup's answer comes back through searchPendingCaseResponse, which adds each returned
 * fb_transaction_id as a chip. After each accepted scan, the scanner is re-armed through
 * restartCameraPreview, with a five-second delay. The chip container is the shared state: its
 * texts go to the search screen under "selectedDocketsList", and addResultInent returns them under
 * "addedChipsList" when the screen closes.
 */
package com.selmetor.sales.activities

import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair

import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.selmetor.sales.R
import com.selmetor.sales.controller.SearchNACHPendingCasesController
import com.selmetor.sales.model.data.PendingData
import com.selmetor.sales.utils.ConstanUtilsKotlin
import com.selmetor.sales.utils.ConstantUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_add_dockets.*

import me.dm7.barcodescanner.zxing.ZXingScannerView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AddDockets : AppCompatActivity() {

    /**
     * Created anew for each lookup and kept so that onDestroy can cancel its request.
     */
    private var pendicasesApiObj: SearchNACHPendingCasesController? = null
    /**
     * Holds the latest duplicate check made in handleResult; nothing else reads it.
     */
    var isAlreadyAdded = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps the display awake while the camera is scanning; it is set before the layout is
        // inflated.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_dockets)
        setSupportActionBar(toolbar)
        assert(supportActionBar != null)
        supportActionBar?.title = "Select Dockets to Add"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        add_docket_scanner_view.startCamera()

        edt_add_docket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val searchAddActIntent = Intent(
                    this@AddDockets,
                    DocketSearchAndAddActivity::class.java
                )
                // The current chip texts go with the intent so that the search screen can see what
                // is already selected.
                val chipStringList = ArrayList<String>()
                for (i in 0 until added_docket_chips.childCount) {
                    val chip = added_docket_chips.getChildAt(i) as Chip
                    chipStringList.add(chip.text.toString())
                }

                searchAddActIntent.putStringArrayListExtra(
                    "selectedDocketsList", chipStringList
                )

                // Each view is paired with a transition name, "p1" to "p6". The shared-element
                // animation only links views whose names match in the started activity.
                val pairs = Pair.create<View, String>(
                    search_add_top_divider,
                    "p1"
                )
                val pairs2 = Pair.create<View, String>(
                    edt_docket_lable,
                    "p2"
                )

                val pairs3 = Pair.create<View, String>(
                    search_add_l,
                    "p3"
                )

                val pairs4 = Pair.create<View, String>(
                    search_add_bottom_divider,
                    "p4"
                )
                val pairs5 = Pair.create<View, String>(
                    added_docket_chip_l,
                    "p5"
                )
                val pairs6 = Pair.create<View, String>(
                    add_docket_done,
                    "p6"
                )

                val options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this@AddDockets, pairs, pairs2,
                        pairs3, pairs4, pairs5, pairs6
                    )
                // Request code 101 is the only code that onActivityResult handles.
                ActivityCompat.startActivityForResult(
                    this@AddDockets,
                    searchAddActIntent,
                    101,
                    options.toBundle()
                )
                // Passing zero for both animations turns off the default window transition, so
                // only the shared elements animate.
                overridePendingTransition(0, 0)

            }

        })
        add_docket_scanner_view.startCamera()
        // ZXingScannerView delivers one result and then pauses until resumeCameraPreview is called
        // with this handler again.
        add_docket_scanner_view.setResultHandler(scanResultListner)
        // The done button ends the screen the same way as back and the up arrow.
        add_docket_done.setOnClickListener { addResultInent()

        }
    }

    /**
     * The "tag" extra picks the path. "scan" merges the returned chips into this screen. "done"
     * passes the search screen's intent through unchanged as this activity's result and closes.
     * The camera is restarted for every result with code 101, including cancelled ones.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {

                if (data != null) {
                    // The !! throws if the search screen returned no "tag" extra.
                    val tag = data.getStringExtra("tag")!!
                    if (tag == "scan") {
                        val listStringResult =
                            data.getStringArrayListExtra("addedChipsList")
                        // The container is shown only when something came back.
                        // checkChipAlredyPresent adds only texts that are missing: with chips [A]
                        // and a returned list [A, B], only B is added and the counter reads
                        // "Selected: 2".
                        if (listStringResult.size > 0) {
                            if (added_docket_chips.visibility == View.GONE) {
                                added_docket_chips.visibility = View.VISIBLE
                            }
                        }
                        for (i in listStringResult) {
                            checkChipAlredyPresent(i)
                        }
                    } else if (tag == "done") {
                        setResult(RESULT_OK, data)
                        finish()
                    }

                }
            }
            add_docket_scanner_view.startCamera()
        }
    }


    private val scanResultListner: ZXingScannerView.ResultHandler =
        object : ZXingScannerView.ResultHandler {
            override fun handleResult(result: Result?) {
                val scanTxt: CharSequence?
                scanTxt = result?.text
                // A null or blank scan is dropped with no beep, no message and no preview restart.
                if (scanTxt != null && !scanTxt.isBlank()) {
                    // Plays at volume 100 on the music stream. The generator is released by a
                    // handler after 800 ms, the same length as the tone.
                    val toneGen1 = ToneGenerator(
                        AudioManager.STREAM_MUSIC,
                        100
                    )
                    toneGen1.startTone(ToneGenerator.TONE_PROP_BEEP, 800)
                    Handler().postDelayed({ toneGen1.release() }, 800L)
                    // Only CODE_128 and QR_CODE are accepted. Any other format shows a snackbar
                    // and re-arms the scanner after the delay.
                    if (result!!.barcodeFormat == BarcodeFormat.CODE_128
                        || result.barcodeFormat == BarcodeFormat.QR_CODE
                    ) {
                        if (added_docket_chips.visibility == View.GONE) {
                            added_docket_chips.visibility = View.VISIBLE
                        }
                        // A duplicate re-arms the scanner right here. A new text starts a lookup
                        // instead, and the scanner is re-armed on that lookup's response path.
                        isAlreadyAdded = checkChipAlredyPresentOnly(result.text)
                        if (isAlreadyAdded) {
                            ConstanUtilsKotlin.displaySnackbar(added_docket_chips, "Already available in selected dockets")
                            restartCameraPreview(true)
                        } else {
                            hitApiCall(result.text)
                        }

                    } else {
                        ConstanUtilsKotlin.displaySnackbar(added_docket_chips, "Invalid Barcode, Please scan valid barcode")
                        restartCameraPreview(true)
                    }


                }
            }
        }


    /**
     * Reports whether any chip's text exactly equals the argument, without changing anything. The
     * loop checks every child, and an empty container gives false.
     */
    private fun checkChipAlredyPresentOnly(getScanTxt: String): Boolean {
        var alreadyPresentInList = false

        for (i in 0 until added_docket_chips.childCount) {

            val chip: Chip = added_docket_chips.getChildAt(i) as Chip
            val string: String = chip.text.toString()

            if (string.contentEquals(getScanTxt)) {
                alreadyPresentInList = true

            }

        }
        return alreadyPresentInList
    }

    /**
     * Does the same match as checkChipAlredyPresentOnly, but adds the chip when it is absent. It
     * returns true only for a duplicate, so callers read true as "already selected". For example,
     * with three chips and a new text, a fourth chip is added and the counter becomes "Selected:
     * 4", aligned left.
     */
    private fun checkChipAlredyPresent(getScanTxt: String): Boolean {
        var alreadyPresentInList = false
        for (i in 0 until added_docket_chips.childCount) {

            val chip: Chip = added_docket_chips.getChildAt(i) as Chip
            val string: String = chip.text.toString()

            if (string.contentEquals(getScanTxt)) {
                alreadyPresentInList = true
            }

        }
        if (!alreadyPresentInList) {
            added_docket_chips.addView(getChip(getScanTxt))
            added_docket_counts.gravity =
                Gravity.LEFT
            added_docket_counts.text = resources.getString(R.string.selected) + ": " +
                    added_docket_chips.childCount
        }

        return alreadyPresentInList
    }


    /**
     * Builds a closable chip. Closing it removes the chip and refreshes the count. When the last
     * chip goes, the counter returns to the centred hint and the container is hidden, reversing
     * what checkChipAlredyPresent set.
     */
    private fun getChip(chipTxt: String): Chip {
        val chip = Chip(this)
        chip.isCloseIconVisible = true
        chip.setPadding(8, 0, 8, 0)
        chip.setOnCloseIconClickListener { v ->
            added_docket_chips.removeViewAt(added_docket_chips.indexOfChild(chip))
            added_docket_counts.text = resources.getString(R.string.selected) + ": " +
                    added_docket_chips.childCount
            if (added_docket_chips.childCount == 0) {
                added_docket_counts.gravity =
                    Gravity.CENTER
                added_docket_counts.text = getString(R.string.selected_shipment_hint)
                if (added_docket_chips.visibility == View.VISIBLE) {
                    added_docket_chips.visibility = View.GONE
                }
            }
        }
        chip.text = chipTxt
        return chip
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow returns the chips exactly as back and done do.
            android.R.id.home -> addResultInent()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the progress bar, then posts the request to the main thread's queue so the visibility
     * change is applied first. The scanned text is sent along with edt_add_docket and an empty
     * JSONArray.
     */
    private fun hitApiCall(getScanTxt: String) {
        dot_progress_bar.visibility =
            View.VISIBLE
        dot_progress_bar.post(object : Runnable {
            override fun run() {
                pendicasesApiObj =
                    SearchNACHPendingCasesController(this@AddDockets)
                pendicasesApiObj!!.requestSearchAPI(
                    getScanTxt, edt_add_docket, JSONArray()
                )
            }
        })
    }

    /**
     * Together with mRunnable, holds the pending delayed preview restart. The runnable sets this
     * field back to null once it has run.
     */
    private var handler: Handler? = null

    private var mRunnable: Runnable? = null
    /**
     * When error_code is 0, the "data" object is parsed into PendingData with Gson, and each
     * fb_transaction_id becomes a chip unless it is already present. For example, two returned
     * cases, one of which is already a chip, give one new chip and one snackbar. A non-zero code
     * shows and logs "info". Because getInt throws on a missing key, errorCode is null only when
     * response itself is null.
     */
    fun searchPendingCaseResponse(response: JSONObject?) {

        try {
            dot_progress_bar.visibility = View.GONE
            val errorCode = response?.getInt("error_code")

            if (errorCode != null) {
                if (errorCode == 0) {
                    val jsonObject = response!!.getJSONObject("data")
                    val pendingData =
                        Gson().fromJson<PendingData>(
                            jsonObject.toString(),
                            PendingData::class.java
                        )
                    // An absent or empty case list shows the "no record found" toast.
                    if (pendingData.couorier_pending_cases != null &&
                        pendingData.couorier_pending_cases.size > 0) {
                        val couriorPendingCases =
                            pendingData.couorier_pending_cases
                        for (i in couriorPendingCases.indices) {
                            val fbTransactionId =
                                couriorPendingCases[i].fb_transaction_id

                            if (added_docket_chips.visibility == View.GONE) {
                                added_docket_chips.visibility = View.VISIBLE
                            }
                            // A true result means this id was already selected, so only the
                            // snackbar appears.
                            if (checkChipAlredyPresent(fbTransactionId!!)) {
                                ConstanUtilsKotlin.displaySnackbar(
                                    added_docket_chips,
                                    "Already available in selected dockets")


                            }
                        }
                    } else {
                        Toast.makeText(this, resources.getString(R.string.no_record_found), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, response?.getString("info"), Toast.LENGTH_SHORT).show()
                    ConstantUtils.logE(
                        "Adderror",
                        response?.getString("info")
                    )
                }
            } else {
                Toast.makeText(this, response?.getString("info"), Toast.LENGTH_SHORT).show()
                ConstantUtils.logE(
                    "Adderror",
                    response?.getString("info")
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Runs after the catch as well, so scanning re-arms five seconds after every handled
        // response, successful or not.
        restartCameraPreview(true)
    }

    /**
     * Public, so the lookup can end without a response. It hides the bar and re-arms the scanner
     * only while the view exists.
     */
    fun dissmissProgressBar() {

        if (dot_progress_bar != null){
            dot_progress_bar.visibility =
                View.GONE
            restartCameraPreview(true)
        }
    }

    /**
     * With isWait true, the preview resumes after 5000 ms, so no new result arrives during that
     * time. With false, it resumes at once. Each call replaces both handler and mRunnable.
     */
    private fun restartCameraPreview(isWait: Boolean) {
        if (isWait) {
            handler = Handler()
            mRunnable = object : Runnable {
                override fun run() {

                    add_docket_scanner_view.resumeCameraPreview(scanResultListner)

                    if (handler != null) {
                        handler!!.removeCallbacks(mRunnable)
                        handler = null
                    }
                }
            }
            handler!!.postDelayed(
                mRunnable,
                5000L
            )
        } else {
            add_docket_scanner_view.resumeCameraPreview(scanResultListner)
        }
    }

    /**
     * Restarts the camera and registers the handler again, undoing the stop made in onPause.
     */
    override fun onResume() {
        super.onResume()
        if (add_docket_scanner_view != null) {
            add_docket_scanner_view.startCamera()
            add_docket_scanner_view.resumeCameraPreview(scanResultListner)
        }
    }

    /**
     * Stops the camera before the activity leaves the foreground.
     */
    override fun onPause() {

        if (add_docket_scanner_view != null) {
            add_docket_scanner_view.stopCamera()
        }
        super.onPause()

    }

    /**
     * Replaces the default back behaviour, since super is not called. It stops the camera, then
     * returns the chips through addResultInent.
     */
    override fun onBackPressed() {
        if (add_docket_scanner_view != null) {
            add_docket_scanner_view.stopCamera()
        }
        addResultInent()

    }


    /**
     * Sets RESULT_OK with the chip texts only when at least one chip exists. For example, chips A
     * and B give addedChipsList [A, B]. With no chips, the activity finishes without setting a
     * result, so the caller gets Android's default RESULT_CANCELED.
     */
    private fun addResultInent() {
        if (added_docket_chips.childCount > 0) {

            val intent = Intent()
            val chipStringList = ArrayList<String>()
            for (i in 0 until added_docket_chips.childCount) {
                val chip = added_docket_chips.getChildAt(i) as Chip
                chipStringList.add(chip.text.toString())
            }
            intent.putExtra("addedChipsList", chipStringList)
            setResult(RESULT_OK, intent)


        }
        finish()

    }

    /**
     * Cancels the lookup controller's request, if one was ever created, before the activity is
     * destroyed.
     */
    override fun onDestroy() {
        if (pendicasesApiObj != null) {
            pendicasesApiObj!!.cancelRequest()
        }
        super.onDestroy()
    }
}
