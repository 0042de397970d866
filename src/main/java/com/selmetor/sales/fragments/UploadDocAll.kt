/*
 * Lets the user photograph one identity or address document with a live camera preview, review the
 * shot, and hand a JPEG copy to the hosting activity. The "type" argument picks the on-screen
 * labels, the cache file name and the guidance pictures. onViewCreated wires the capture, retake
 * and use controls: a capture is decoded, possibly rotated into dstBmp and shown for review, and
 * "use" writes the shown image to the cache directory and passes its path to the host's
 * submitPicture. The host later calls successResponse, errorResponse or dismissDialog, which close
 * the progress dialog and either forward the result back to the host or switch the screen to its
 * retake state. onResume and onPause open and close the camera and release the captured bitmap.
 */
package com.selmetor.sales.fragments

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selmetor.sales.R
import com.selmetor.sales.activities.AddressProofActivity
import com.selmetor.sales.activities.AskGenericAddressUpload
import com.selmetor.sales.activities.AskPanUpload
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONObject

/**
 * The "use" button forwards a picture only when the host is AddressProofActivity, AskPanUpload or
 * AskGenericAddressUpload; with any other host the file is still written but no submitPicture call
 * is made.
 */
class UploadDocAll : Fragment() {

    /**
     * Created anew on each "use" tap and dismissed by dismissDialog, errorResponse,
     * successResponse, or an IOException while the file is written.
     */
    private var progressDialogue: ProgressDialog? = null
    /**
     * Holds the fragment arguments, or an empty Bundle if there were none, so it is non-null once
     * onViewCreated has run; every later bundle!! read depends on that having happened first.
     */
    private var bundle: Bundle? = null
    /**
     * Rotated capture shown in iv_captured; it is recycled on retake and in onPause, after the
     * ImageView has been cleared.
     */
    private var dstBmp: Bitmap? = null

    /**
     * Last response passed to successResponse; ocrfront and ocrback read it back rather than
     * taking it as a parameter.
     */
    private var mResponseObj: JSONObject? = null
    /**
     * Set only by errorResponse; successResponse passes it on to the host's
     * errorResponseUIHandling when the stored message is not "Success".
     */
    private var mErrorMessage = ""
    /**
     * Starts at -1 and is changed only by errorResponse and successResponse, from the type the
     * host passes in; onResume uses 0 and 1 to choose which stored image path to reload.
     */
    private var mDocVerificationType: Int? = -1

    /**
     * Chosen in onPictureTaken from the type; it stays blank for types with no branch (for example
     * 4, 8, 10 or a missing type), and a blank name makes the use button skip writing and
     * submitting.
     */
    var filename = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_upload_doc_all, container, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

    }


    /**
     * Runs after the view exists, so requireView() in the branches below is valid; it fills the
     * labels once from the type and attaches all listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = arguments
        // With no arguments, getInt("type", -1) yields -1, no branch matches, and every label
        // stays empty.
        if (bundle == null) {
            bundle = Bundle()
        }
        var title = ""
        var info = ""
        var captureSide = ""
        var reviewInfo = ""

        // Paired types share a title and differ only in captureSide: 0/1, 5/6, 11/12 and 13/14 are
        // front/back. Types 2, 3, 7 and 9 set no side, so the side labels stay empty.
        when (bundle!!.getInt("type", -1)) {
            0 -> {
                title = resources.getString(R.string.aadhar_capture)
                info = resources.getString(R.string.doc_capture_info)
                captureSide = resources.getString(R.string.front_side)
                reviewInfo = resources.getString(R.string.doc_review_info)
            }

            1 -> {
                title = resources.getString(R.string.aadhar_capture)
                info = resources.getString(R.string.doc_capture_info)
                captureSide = resources.getString(R.string.back_side)
                reviewInfo = resources.getString(R.string.doc_review_info)
            }

            2 -> {
                title = resources.getString(R.string.pancard_capture)
                info = resources.getString(R.string.doc_capture_info)
                reviewInfo = resources.getString(R.string.doc_review_info)
            }
            3 -> {
                title = resources.getString(R.string.text_driving)
                info = resources.getString(R.string.doc_capture_info)
                reviewInfo = resources.getString(R.string.doc_review_info)
            }
            5 -> {
                title = resources.getString(R.string.text_passport)
                info = resources.getString(R.string.doc_capture_info)
                captureSide = resources.getString(R.string.front_side)
                reviewInfo = resources.getString(R.string.doc_review_info)
            }
            6 -> {
                title = resources.getString(R.string.text_passport)
                info = resources.getString(R.string.doc_capture_info)
                captureSide = resources.getString(R.string.back_side)
                reviewInfo = resources.getString(R.string.doc_review_info)
            }
            7 -> {
                title = resources.getString(R.string.text_electricity_bill)
                info = resources.getString(R.string.doc_capture_info)
                reviewInfo = resources.getString(R.string.doc_review_info)
                // For types 7, 9, 11 and 12 the camera preview and the captured image are each
                // fixed to half the screen height; on a 1920 px tall screen both become 960 px.
                val height = resources.displayMetrics.heightPixels / 2
                requireView().findViewById<CameraView>(R.id.camera).layoutParams.height = height
                requireView().findViewById<ImageView>(R.id.iv_captured).layoutParams.height =
                    height
            }
            9 -> {
                title = resources.getString(R.string.text_lpg_receipt)
                info = resources.getString(R.string.doc_capture_info)
                reviewInfo = resources.getString(R.string.doc_review_info)
                val height = resources.displayMetrics.heightPixels / 2
                requireView().findViewById<CameraView>(R.id.camera).layoutParams.height = height
                requireView().findViewById<ImageView>(R.id.iv_captured).layoutParams.height =
                    height
            }
            11 -> {
                title = resources.getString(R.string.text_voterid)
                info = resources.getString(R.string.doc_capture_info)
                captureSide = resources.getString(R.string.front_side)
                reviewInfo = resources.getString(R.string.doc_review_info)
                val height = resources.displayMetrics.heightPixels / 2
                requireView().findViewById<CameraView>(R.id.camera).layoutParams.height = height
                requireView().findViewById<ImageView>(R.id.iv_captured).layoutParams.height =
                    height
            }
            12 -> {
                title = resources.getString(R.string.text_voterid)
                info = resources.getString(R.string.doc_capture_info)
                captureSide = resources.getString(R.string.back_side)
                reviewInfo = resources.getString(R.string.doc_review_info)
                val height = resources.displayMetrics.heightPixels / 2
                requireView().findViewById<CameraView>(R.id.camera).layoutParams.height = height
                requireView().findViewById<ImageView>(R.id.iv_captured).layoutParams.height =
                    height
            }
            13 -> {
                // Types 13 and 14 take their title from the "title" argument, or "" if it is
                // absent, and hide both how-it-works links; howitworksLogic has no branch for
                // these types anyway.
                title = bundle!!.getString("title", "")
                info = resources.getString(R.string.doc_capture_info)
                captureSide = resources.getString(R.string.front_side)
                reviewInfo = resources.getString(R.string.doc_review_info)
                requireView().findViewById<TextView>(R.id.how_it_works).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.how_it_works1).visibility = View.GONE
            }
            14 -> {
                title = bundle!!.getString("title", "")
                info = resources.getString(R.string.doc_capture_info)
                captureSide = resources.getString(R.string.back_side)
                reviewInfo = resources.getString(R.string.doc_review_info)
                requireView().findViewById<TextView>(R.id.how_it_works).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.how_it_works1).visibility = View.GONE
            }
        }

        // Both links open the same guidance sheet; the closure captures title as it stands after
        // the when block above.
        requireView().findViewById<TextView>(R.id.how_it_works1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                howitworksLogic(title)
            }
        })

        requireView().findViewById<TextView>(R.id.how_it_works).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                howitworksLogic(title)
            }
        })




        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_info).text = info
        // The same side text is shown on the capture screen and the review screen, and it is empty
        // for single-sided types.
        view.findViewById<TextView>(R.id.tv_capture_side).text = captureSide
        view.findViewById<TextView>(R.id.tv_review).text = resources.getString(R.string.review_photo)
        view.findViewById<TextView>(R.id.tv_review_info).text = reviewInfo
        view.findViewById<TextView>(R.id.tv_review_side).text = captureSide

        // Runs asynchronously after takePicture. It decodes the JPEG, closes the camera, shows the
        // image in review mode and sets the file name that the use button will later write.
        view.findViewById<CameraView>(R.id.camera).addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                val jpeg: ByteArray? = result.data
                // Missing or empty picture data is ignored; the camera stays open and the capture
                // layout stays visible, so the user can simply shoot again.
                if (jpeg == null || jpeg.isEmpty()) return
                val tempBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
                // The preview is stopped while the user reviews; retake and onResume open it
                // again.
                view.findViewById<CameraView>(R.id.camera)?.close()
                // A 3000x4000 (portrait) capture keeps a 0 degree rotation, while a 4000x3000
                // capture gets 90 degrees and comes out 3000x4000.
                val matrix = Matrix()
                // Landscape captures are rotated to portrait
                if (tempBitmap.width < tempBitmap.height) {
                    matrix.postRotate(0f)

                } else {
                    matrix.postRotate(90f)
                }
                dstBmp = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.width, tempBitmap.height, matrix, true)
                view.findViewById<ImageView>(R.id.iv_captured).setImageBitmap(dstBmp)
                // Switches from the capture layout to the review layout. Retake and use are hidden
                // here and shown again further down, once filename has been chosen.
                view.findViewById<RelativeLayout>(R.id.rl_capture).visibility = View.GONE
                view.findViewById<ImageView>(R.id.iv_captured).visibility = View.VISIBLE
                view.findViewById<RelativeLayout>(R.id.rl_review).visibility = View.VISIBLE
                view.findViewById<Button>(R.id.btn_retake).visibility = View.GONE
                view.findViewById<Button>(R.id.btn_use).visibility = View.GONE
                this@UploadDocAll.view!!.findViewById<TextView>(R.id.how_it_works)?.visibility = View.VISIBLE

                // Every listed type maps to a fixed cache file name; a type with no branch leaves
                // filename as it was.
                when (bundle!!.getInt("type", -1)) {

                    0 -> {
                        filename = "aadhaar_front.jpg"
                    }
                    1 -> {
                        filename = "aadhaar_back.jpg"
                    }
                    2 -> {
                        filename = "pancard_front.jpg"
                    }
                    3 -> {
                        filename = "dl_front.jpg"
                    }
                    5 -> {
                        filename = "passport_front.jpg"
                    }
                    6 -> {
                        filename = "passport_back.jpg"
                    }
                    7 -> {
                        filename = "electricity_front.jpg"
                    }
                    9 -> {
                        filename = "lpg_front.jpg"
                    }
                    11 -> {
                        filename = "voterid_front.jpg"
                    }
                    12 -> {
                        filename = "voterid_back.jpg"
                    }
                    13 ->
                    {
                        // With a default given, getString returns "" when "title" is absent, so
                        // the title itself becomes the file name, and a blank title means no file
                        // is written.
                        filename = bundle!!.getString("title", "")!!
                    }
                    14 ->
                    {
                        filename = bundle!!.getString("title", "")!!
                    }
                }


                view.findViewById<Button>(R.id.btn_retake)?.visibility = View.VISIBLE
                view.findViewById<Button>(R.id.btn_use)?.visibility = View.VISIBLE
                this@UploadDocAll.view!!.findViewById<TextView>(R.id.how_it_works)?.visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.customer_confirmation_msg)?.visibility =
                    View.GONE
            }
        })

        // Clears any earlier result text before shooting; the picture arrives later in
        // onPictureTaken.
        view.findViewById<ImageView>(R.id.iv_capture).setOnClickListener {
            view.findViewById<TextView>(R.id.customer_confirmation_msg).visibility =
                View.GONE
            view.findViewById<TextView>(R.id.aadhaar_data_name).text = ""
            view.findViewById<TextView>(R.id.aadhaar_identity_number).text = ""
            view.findViewById<CameraView>(R.id.camera).takePicture()
        }

        // Returns to capture mode. The ImageView is cleared before recycleBitmap so it never draws
        // a recycled bitmap, and then the camera is reopened.
        view.findViewById<Button>(R.id.btn_retake).setOnClickListener {
            view.findViewById<RelativeLayout>(R.id.rl_capture).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.rl_review).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_captured).setImageBitmap(null)
            recycleBitmap()
            view.findViewById<CameraView>(R.id.camera)?.open()
            when (mDocVerificationType) {

                1 -> {

                }
                2 -> {

                }
                3 -> {

                }
                4 -> {

                }
                5 -> {

                }
                6 -> {

                }
            }
        }

        // The dialog cannot be cancelled by the user; it stays up until the host calls one of the
        // response methods, or until writing the file fails.
        view.findViewById<Button>(R.id.btn_use).setOnClickListener {
            progressDialogue = ProgressDialog(activity)
            progressDialogue!!.setTitle("")
            progressDialogue!!.setCancelable(false)
            progressDialogue!!.setMessage("Processing...")
            progressDialogue!!.show()




            // A blank filename means the type had no file-name branch or the title was blank, so
            // nothing is written and the host is not called.
            if (!filename.isBlank()) {
                val file = File(requireActivity().cacheDir, filename)
                // The JPEG is encoded from the ImageView's drawing cache, so its pixel size
                // follows the view's on-screen size, not the full-resolution dstBmp.
                view.findViewById<ImageView>(R.id.iv_captured).isDrawingCacheEnabled = true
                view.findViewById<ImageView>(R.id.iv_captured).buildDrawingCache(true)
                val b =
                    view.findViewById<ImageView>(R.id.iv_captured).drawingCache
                // The raw type argument is passed to the host as the document type, and the host
                // echoes it back through the response methods.
                val frag = bundle!!.getInt("type", -1)
                try {
                    val f = FileOutputStream(file.path)
                    b?.compress(Bitmap.CompressFormat.JPEG, 100, f)
                    f.close()
                    f.flush()
                    view.findViewById<ImageView>(R.id.iv_captured).isDrawingCacheEnabled = false

                    // Only these three host types receive the path; the file name inside the cache
                    // directory encodes the document kind.
                    when (activity) {

                        is AddressProofActivity -> {
                            (activity as AddressProofActivity).submitPicture(file.path, frag)
                        }
                        is AskPanUpload -> {
                            (activity as AskPanUpload).submitPicture(file.path, frag)
                        }
                        is AskGenericAddressUpload -> {
                            (activity as AskGenericAddressUpload).submitPicture(file.path, frag)
                        }
                    }
                } catch (e: IOException) {
                    // On a write failure the dialog is dismissed so the screen is usable again,
                    // and the host is not notified.
                    e.printStackTrace()
                    progressDialogue?.dismiss()
                }
            }
        }
    }

    /**
     * Picks four guidance drawables by type (the main preview plus three images) and opens the
     * bottom sheet. Types 5/6 and 11/12 share their sets, and 7 and 9 reuse the set of type 3.
     * Types 13, 14 and any unlisted type open nothing.
     */
    private fun howitworksLogic(title: String) {
        when (bundle!!.getInt("type", -1)) {
            0 -> {
                this.openBottomSheetForhowtoupload(
                    R.drawable.ic_aadhaar_card,
                    R.drawable.ic_avoid_glare_01_01,
                    R.drawable.ic_no_texture_background_aadhar,
                    R.drawable.ic_no_full_image,
                    title
                )

            }
            1 -> {
                this.openBottomSheetForhowtoupload(
                    R.drawable.ic_aadhaar_card,
                    R.drawable.ic_avoid_glare_01_01,
                    R.drawable.ic_no_texture_background_aadhar,
                    R.drawable.ic_no_full_image,
                    title
                )

            }

            2 -> {
                this.openBottomSheetForhowtoupload(
                    R.drawable.ic_pan_card,
                    R.drawable.ic_avoid_glarepan,
                    R.drawable.ic_no_texture_backgroundpan,
                    R.drawable.ic_no_blurry_pancard,
                    title
                )

            }

            3 -> {
                this.openBottomSheetForhowtoupload(
                    R.drawable.ic_driving_license,
                    R.drawable.ic_avoid_glare,
                    R.drawable.ic_no_texture_background,
                    R.drawable.ic_no_blurry,
                    title
                )
            }

            6 -> {
                this.openBottomSheetForhowtoupload(
                    R.drawable.ic_passport,
                    R.drawable.ic_avoid_glare_pass,
                    R.drawable.ic_no_texture_background_pass,
                    R.drawable.ic_no_blurrypass,
                    title
                )
            }
            5 -> {
                this.openBottomSheetForhowtoupload(
                    R.drawable.ic_passport,
                    R.drawable.ic_avoid_glare_pass,
                    R.drawable.ic_no_texture_background_pass,
                    R.drawable.ic_no_blurrypass,
                    title
                )
            }
            7 -> {
                this.openBottomSheetForhowtoupload(
                    R.drawable.ic_driving_license,
                    R.drawable.ic_avoid_glare,
                    R.drawable.ic_no_texture_background,
                    R.drawable.ic_no_blurry,
                    title
                )
            }
            9 -> {
                this.openBottomSheetForhowtoupload(
                    R.drawable.ic_driving_license,
                    R.drawable.ic_avoid_glare,
                    R.drawable.ic_no_texture_background,
                    R.drawable.ic_no_blurry,
                    title
                )

            }

            11 -> {
                this.openBottomSheetForhowtoupload(
                    R.drawable.ic_voting_card,
                    R.drawable.ic_avoid_glare_voter,
                    R.drawable.ic_no_texture_background_voterid,
                    R.drawable.ic_no_blurry_voterid,
                    title
                )

            }

            12 -> {
                this.openBottomSheetForhowtoupload(
                    R.drawable.ic_voting_card,
                    R.drawable.ic_avoid_glare_voter,
                    R.drawable.ic_no_texture_background_voterid,
                    R.drawable.ic_no_blurry_voterid,
                    title
                )

            }

        }
    }

    /**
     * The isRecycled check lets retake and onPause both call this without recycling the same
     * bitmap twice; the dstBmp reference itself is kept.
     */
    private fun recycleBitmap() {
        if (dstBmp != null) {
            if (!dstBmp!!.isRecycled) {
                dstBmp?.recycle()
            }
        }
    }

    /**
     * If the fragment was left in review mode with retake showing, onPause has already cleared the
     * image, so it is reloaded from stored paths instead of reopening the camera. In every other
     * case the camera is opened.
     */
    override fun onResume() {
        super.onResume()

        if (view?.findViewById<RelativeLayout>(R.id.rl_review)?.visibility == View.VISIBLE) {
            if (view?.findViewById<Button>(R.id.btn_retake)?.visibility == View.VISIBLE
            ) {
                // The preferences file is named after the app_name string, and prefs is null when
                // the fragment has no activity, which makes path null and leads to the retake
                // branch.
                val prefs = activity?.getSharedPreferences(resources.getString(R.string.app_name), Context.MODE_PRIVATE)

                // Type 0 reloads "aadhar_front_path" and type 1 reloads "aadhar_back_path"; a
                // blank path falls back to retake, which reopens the camera. A file that fails to
                // decode leaves the view empty, and the method returns without opening the camera.
                if(mDocVerificationType == 0){

                    var path : String? = prefs?.getString("aadhar_front_path","")

                    if(!path.isNullOrBlank())
                    {
                        val options = BitmapFactory.Options()
                        var bitmap  = BitmapFactory.decodeFile(path,options)
                        if(bitmap != null)
                            view?.findViewById<ImageView>(R.id.iv_captured)?.setImageBitmap(bitmap)
                    }
                    else
                        view?.findViewById<Button>(R.id.btn_retake)?.performClick()
                    return
                }

                if(mDocVerificationType == 1){
                    var path : String? = prefs?.getString("aadhar_back_path","")
                    if(!path.isNullOrBlank())
                    {
                        val options = BitmapFactory.Options()
                        val bitmap  = BitmapFactory.decodeFile(path,options)
                        if(bitmap != null)
                            view?.findViewById<ImageView>(R.id.iv_captured)?.setImageBitmap(bitmap)
                    }
                    else
                        view?.findViewById<Button>(R.id.btn_retake)?.performClick()
                    return
                }
                // Without a stored image, go back to capture mode via the retake button.
                view?.findViewById<Button>(R.id.btn_retake)?.performClick()
                return
            }
        }

        view?.findViewById<CameraView>(R.id.camera)?.open()
    }

    /**
     * The image is cleared before the bitmap is recycled, and the camera is closed before
     * super.onPause so the preview stops while the fragment is paused.
     */
    override fun onPause() {
        view?.findViewById<ImageView>(R.id.iv_captured)?.setImageBitmap(null)
        recycleBitmap()
        view?.findViewById<CameraView>(R.id.camera)?.close()
        super.onPause()
    }

    /**
     * Called by the host to end the wait; clicking retake resets the screen to capture mode.
     * isAdded and the activity check keep the click from running on a detached fragment.
     */
    fun dismissDialog() {
        progressDialogue?.dismiss()

        // Click on the retake button
        if (isAdded && activity != null) {
            view?.findViewById<Button>(R.id.btn_retake)?.performClick()
        }
    }

    /**
     * Called by the host on failure. It stores the message and type, leaves only retake available,
     * and shows the message in red in aadhaar_data_name. how_it_works1 reappears unless the
     * fragment's tag is "13" or "14", which are tags assigned by the host.
     */
    fun errorResponse(message: String, docVerificationType: Int) {
        mErrorMessage = message
        mDocVerificationType = docVerificationType
        progressDialogue?.dismiss()
        view?.findViewById<Button>(R.id.btn_retake)?.visibility = View.VISIBLE
        view?.findViewById<Button>(R.id.btn_use)?.visibility = View.GONE
        if (!tag.equals("13") && !tag.equals("14")) view!!.findViewById<TextView>(R.id.how_it_works1)?.visibility =
            View.VISIBLE
        view?.findViewById<TextView>(R.id.aadhaar_identity_number)?.visibility = View.GONE
        // The getColor overload that takes a theme exists only from API 23 (M); older devices use
        // the deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view?.findViewById<TextView>(R.id.aadhaar_data_name)
            ?.setTextColor(resources.getColor(R.color.red, activity?.theme))
        else view?.findViewById<TextView>(R.id.aadhaar_data_name)
            ?.setTextColor(resources.getColor(R.color.red))
        view?.findViewById<TextView>(R.id.aadhaar_data_name)?.text = ""
        view?.findViewById<TextView>(R.id.aadhaar_data_name)?.append(message)
        view?.findViewById<TextView>(R.id.aadhaar_data_name)?.visibility = View.VISIBLE
    }

    /**
     * Called by the host with the server reply. getString("message") throws a JSONException if the
     * key is missing. A "Success" message is routed back to the host by host class and type; any
     * other message puts the screen into its retake state.
     */
    fun successResponse(responseObj: JSONObject, docVerificationType: Int) {
        mResponseObj = responseObj
        mDocVerificationType = docVerificationType
        progressDialogue?.dismiss()

        if (mResponseObj!!.getString("message") == "Success") {
            // For AddressProofActivity, type 0 removes and advances with index 0 and type 1 with
            // index 2, so the back side maps to step 2. Other types are not forwarded for this
            // host.
            if (activity is AddressProofActivity) {
                when (mDocVerificationType) {

                    0 -> {
                        if(mResponseObj!=null && mResponseObj!!.getString("message") =="Success")
                            (activity as AddressProofActivity).successResponseUIHandling(mResponseObj!!, mDocVerificationType!!)
                        else
                            (activity as AddressProofActivity).errorResponseUIHandling(mErrorMessage, mDocVerificationType!!)
                        (activity as AddressProofActivity).removeFragment(0)
                        (activity as AddressProofActivity).startNextScreenBasedOnStatus(0)
                    }
                    1 -> {
                        if(mResponseObj!=null && mResponseObj!!.getString("message") =="Success")
                            (activity as AddressProofActivity).successResponseUIHandling(mResponseObj!!, mDocVerificationType!!)
                        else
                            (activity as AddressProofActivity).errorResponseUIHandling(mErrorMessage, mDocVerificationType!!)
                        (activity as AddressProofActivity).removeFragment(2)
                        (activity as AddressProofActivity).startNextScreenBasedOnStatus(2)
                    }

                }
            }


            // This host is handled again in the block at 594; between the two blocks, types 13, 14
            // and 0 to 12 except 2, 4, 8 and 10 reach successResponseUIHandling.
            if (activity is AskGenericAddressUpload) {
                when (mDocVerificationType) {
                    13 -> {
                        if(mResponseObj!=null && mResponseObj!!.getString("message") =="Success")
                            (activity as AskGenericAddressUpload).successResponseUIHandling(mResponseObj!!, mDocVerificationType!!)
                        else
                            (activity as AskGenericAddressUpload).errorResponseUIHandling(mErrorMessage, mDocVerificationType!!)
                    }

                    14 -> {
                       if(mResponseObj!=null && mResponseObj!!.getString("message") =="Success")
                           (activity as AskGenericAddressUpload).successResponseUIHandling(mResponseObj!!, mDocVerificationType!!)
                       else
                           (activity as AskGenericAddressUpload).errorResponseUIHandling(mErrorMessage, mDocVerificationType!!)
                    }
                }
            }

            // For AskPanUpload only type 2 is forwarded, followed by removeFragment(2).
            if (activity is AskPanUpload) {
                when (mDocVerificationType) {
                    2 -> {
                        if(mResponseObj!=null && mResponseObj!!.getString("message") =="Success")
                            (activity as AskPanUpload).successResponseUIHandling(mResponseObj!!, mDocVerificationType!!)
                        else
                            (activity as AskPanUpload).errorResponseUIHandling(mErrorMessage, mDocVerificationType!!)
                        (activity as AskPanUpload).removeFragment(2)
                    }
                }
            }



            // ocrfront and ocrback have identical bodies, so front and back types are forwarded in
            // the same way.
            if (activity is AskGenericAddressUpload) {
                when (mDocVerificationType) {

                    0 -> {
                        ocrfront()


                    }

                    1 -> {
                        ocrback()

                    }

                    3 -> {
                        ocrfront()
                    }

                    5 -> {
                        ocrfront()
                    }
                    6 -> {
                        ocrback()
                    }
                    7 -> {
                        ocrfront()
                    }
                    9 -> {
                        ocrfront()
                    }

                    11 -> {
                        ocrfront()
                    }
                    12 -> {
                        ocrback()
                    }

                }
            }
        } else {
            // For a non-"Success" reply the server's message is shown in red with a leading space,
            // and only retake stays available.
            view?.findViewById<Button>(R.id.btn_retake)?.visibility = View.VISIBLE
            view?.findViewById<Button>(R.id.btn_use)?.visibility = View.GONE
            if (!tag.equals("13") && !tag.equals("14")) view!!.findViewById<TextView>(R.id.how_it_works1)?.visibility =
                View.VISIBLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) view?.findViewById<TextView>(R.id.aadhaar_data_name)
                ?.setTextColor(resources.getColor(R.color.red, activity?.theme))
            else view?.findViewById<TextView>(R.id.aadhaar_data_name)
                ?.setTextColor(resources.getColor(R.color.red))
            view?.findViewById<TextView>(R.id.aadhaar_data_name)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.aadhaar_identity_number)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.aadhaar_data_name)?.text = ""
            view?.findViewById<TextView>(R.id.aadhaar_data_name)?.append(" " + mResponseObj!!.getString("message"))
        }
    }

    /**
     * Casts the activity to AskGenericAddressUpload without checking it, so callers must ensure
     * that class is the host, as the when block at 594 does. It reads mResponseObj and
     * mDocVerificationType set by successResponse.
     */
    fun ocrfront() {

        if(mResponseObj!=null && mResponseObj!!.getString("message") =="Success")
            (activity as AskGenericAddressUpload).successResponseUIHandling( mResponseObj!!,mDocVerificationType!!)
        else
            (activity as AskGenericAddressUpload).errorResponseUIHandling(mErrorMessage, mDocVerificationType!!)
    }

    fun ocrback() {

        if(mResponseObj!=null && mResponseObj!!.getString("message") =="Success")
            (activity as AskGenericAddressUpload).successResponseUIHandling(mResponseObj!!, mDocVerificationType!!)
        else
            (activity as AskGenericAddressUpload).errorResponseUIHandling(mErrorMessage, mDocVerificationType!!)

    }
    /**
     * The first drawable fills the large preview and the next three fill image1 to image3; the
     * sheet is forced to full expansion and full screen height. Since the sheet is not cancelable,
     * only dummybutton closes it.
     */
    private fun openBottomSheetForhowtoupload(icDrivingLicense: Int, icAvoidGlare: Int, icNoTextureBackground: Int, icNoBlurry: Int, title: String) {
        val dialog = BottomSheetDialog(context!!, R.style.bottomSheetDialogTheme)
        val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_show_preview, null)


        dialog.setContentView(view)
        dialog.setCancelable(false)

        // The sheet's container exists only after setContentView, and the cast assumes it carries
        // CoordinatorLayout params, as BottomSheetDialog's layout provides.
        val parent = view.parent as View
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is BottomSheetBehavior<*>) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        val imageViewPreview = view.findViewById<ImageView>(R.id.imageview_preview)
        val image1 = view.findViewById<ImageView>(R.id.image1)
        val image2 = view.findViewById<ImageView>(R.id.image2)
        val image3 = view.findViewById<ImageView>(R.id.image3)
        val fullimage:TextView=view.findViewById<TextView>(R.id.fullimage)
        imageViewPreview.setImageResource(icDrivingLicense)
        image1.setImageResource(icAvoidGlare)
        image2.setImageResource(icNoTextureBackground)
        image3.setImageResource(icNoBlurry)

        val height = resources.displayMetrics.heightPixels
        view.layoutParams.height = height
        // For the literal title "Aadhaar Capture", image3 is sized to 1/5 of the screen width and
        // 1/6 of its height (216x320 on a 1080x1920 screen), and the fullimage text is hidden.
        if (title == "Aadhaar Capture") {

            val height = resources.displayMetrics.heightPixels
            val width = resources.displayMetrics.widthPixels
            val h8= height/6
            val w8= width/5
            image3.layoutParams.width = w8
            image3.layoutParams.height = h8
            fullimage.visibility=View.GONE
        }
        // Titles other than "Aadhaar Capture" and the driving-licence string get a preview 1/3 of
        // the screen height and three images 1/6 high each, for example 640 and 320 px on a 1920
        // px screen.
        if (title == "Aadhaar Capture" || title == resources.getString(R.string.text_driving)) {

        } else {
            val height = resources.displayMetrics.heightPixels
            val h3 = height / 3
            val h8= height/6
            imageViewPreview.layoutParams.height = h3
            image1.layoutParams.height = h8
            image2.layoutParams.height = h8
            image3.layoutParams.height = h8
        }


        view.findViewById<RelativeLayout>(R.id.dummybutton).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

}
