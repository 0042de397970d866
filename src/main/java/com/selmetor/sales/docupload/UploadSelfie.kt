/*
 * Shows a camera preview for a selfie and captures one photo. It shrinks the photo so its longer
 * side is at most 1024 px, turns landscape captures upright, saves the result as a JPEG in the
 * cache directory and hands the file path to the host activity. onViewCreated wires everything up:
 * the capture button attaches a fresh picture listener and then calls takePicture, so all image
 * work runs inside onPictureTaken. The rotate button flips the shared cameraFacing field and
 * applies it to the CameraView. enableDisable switches the border, button icon and hint text
 * between the ready and not-ready looks.
 */
package com.selmetor.sales.docupload

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selmetor.sales.R
import com.selmetor.sales.activities.AddressProofActivity
import com.selmetor.sales.activities.RetailUploadPhotoActivity
import com.selmetor.sales.utils.ConstantUtils
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class UploadSelfie : Fragment() {
    /**
     * The camera starts on the front lens. The rotate button toggles this field and reapplies it
     * to the CameraView each time.
     */
    private var cameraFacing = Facing.FRONT
    /**
     * Every enableDisable call made while the fragment is attached resets this to false.
     */
    private var isImageDetectionRunning: Boolean? = false
    private var ivBorder: ImageView? = null
    private var ivCaptureSelfie: ImageView? = null
    private var tvSelfieError: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot leaves the fragment manager to add the returned view to
        // the container.
        return inflater.inflate(R.layout.activity_face_detection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBorder = view.findViewById(R.id.iv_border)
        tvSelfieError = view.findViewById(R.id.tv_selfie_error)
        ivCaptureSelfie = view.findViewById(R.id.iv_capture_selfie)
        requireView().findViewById<CameraView>(R.id.face_detection_camera_view).facing = cameraFacing
        // Binding the CameraView to this fragment's lifecycle lets it open and close the camera as
        // the fragment resumes and pauses, so onResume and onPause hold no camera code.
        requireView().findViewById<CameraView>(R.id.face_detection_camera_view).setLifecycleOwner(
            this)
        // The fragment starts in the ready state: green border, active button icon, capture hint,
        // and the capture button enabled.
        enableDisable(true)
        requireView().findViewById<ImageView>(R.id.iv_capture_selfie)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing old listeners first means repeated taps never stack listeners, so
                    // each picture is processed and submitted only once.
                    requireView().findViewById<CameraView>(R.id.face_detection_camera_view)
                        .clearCameraListeners()
                    requireView().findViewById<CameraView>(R.id.face_detection_camera_view)
                        .addCameraListener(object : CameraListener() {
                            override fun onPictureTaken(result: PictureResult) {
                                super.onPictureTaken(result)
                                val jpeg: ByteArray? = result.data
                                // Null or empty picture data is ignored, so no dialog appears and
                                // nothing is submitted.
                                if (jpeg != null && jpeg.isNotEmpty()) {
                                    val progressDialog = ProgressDialog(requireActivity())
                                    try {
                                        val cameraView: CameraView? =
                                            requireView().findViewById(R.id.face_detection_camera_view)
                                        // The camera is closed before the picture is decoded and
                                        // scaled on this thread.
                                        cameraView?.close()
                                        progressDialog.setTitle("")
                                        // The dialog cannot be cancelled, so it stays up until the
                                        // delayed save below dismisses it or the outer catch does.
                                        progressDialog.setCancelable(false)
                                        progressDialog.setMessage("Capturing...")
                                        progressDialog.show()
                                        val options = BitmapFactory.Options()
                                        // This first pass only reads outWidth and outHeight and
                                        // allocates no pixels.
                                        options.inJustDecodeBounds = true
                                        BitmapFactory.decodeByteArray(
                                            jpeg,
                                            0,
                                            jpeg.size,
                                            options
                                        )
                                        var scaledHeight = options.outHeight.toFloat()
                                        var scaledWidth = options.outWidth.toFloat()
                                        // The image's own dimensions are passed as the requested
                                        // size. The returned value becomes the sampling factor for
                                        // the full decode below.
                                        options.inSampleSize = ConstantUtils.calculateInSampleSize(
                                            options,
                                            scaledWidth.toInt(),
                                            scaledHeight.toInt()
                                        )
                                        val ratio: Float = scaledWidth / scaledHeight
                                        // Cap the longer side at 1024 px, keeping the aspect ratio
                                        if (scaledHeight > 1024 || scaledWidth > 1024) {
                                            if (ratio < 1) {
                                                scaledWidth *= (1024 / scaledHeight)
                                                scaledHeight = 1024f
                                            } else if (ratio > 1) {
                                                scaledHeight *= (1024 / scaledWidth)
                                                scaledWidth = 1024f
                                            } else {
                                                // A square image over the limit becomes exactly
                                                // 1024x1024.
                                                scaledHeight = 1024f
                                                scaledWidth = 1024f
                                            }
                                        }
                                        // The second pass decodes the pixels using the sampling
                                        // factor set above.
                                        options.inJustDecodeBounds = false
                                        var srcBmp: Bitmap? = null
                                        var dstBmp: Bitmap? = null
                                        try {
                                            srcBmp = BitmapFactory.decodeByteArray(
                                                jpeg,
                                                0,
                                                jpeg.size,
                                                options
                                            )
                                            dstBmp = Bitmap.createBitmap(
                                                scaledWidth.toInt(),
                                                scaledHeight.toInt(),
                                                Bitmap.Config.ARGB_8888
                                            )
                                        } catch (ex: OutOfMemoryError) {
                                            // The error is only logged. A bitmap that failed to
                                            // allocate stays null, so the !! dereference below
                                            // throws, and the outer catch logs it and dismisses
                                            // the dialog.
                                            ex.printStackTrace()
                                        }
                                        // After the full decode, outWidth and outHeight hold the
                                        // sampled bitmap's size, so these ratios map the decoded
                                        // bitmap onto the target size.
                                        val ratioX: Float = scaledWidth / options.outWidth
                                        val ratioY: Float = scaledHeight / options.outHeight
                                        val middleX = scaledWidth / 2.0f
                                        val middleY = scaledHeight / 2.0f
                                        val scaleMatrix = Matrix()
                                        // The bitmap is drawn centred on the pivot and then scaled
                                        // about it, which makes it fill the destination exactly.
                                        // For example, a 1500x2000 source into 768x1024 gives
                                        // ratio 0.512 and pivot (384, 512). Its left edge is drawn
                                        // at 384 - 750 = -366 and scales to 384 + (-366 - 384) *
                                        // 0.512 = 0.
                                        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
                                        val canvas = Canvas(dstBmp!!)
                                        canvas.setMatrix(scaleMatrix)
                                        canvas.drawBitmap(
                                            srcBmp!!,
                                            middleX - srcBmp!!.getWidth() / 2f,
                                            middleY - srcBmp!!.getHeight() / 2f,
                                            Paint(Paint.FILTER_BITMAP_FLAG)
                                        )
                                        // The source is no longer needed once it has been drawn
                                        // into dstBmp.
                                        srcBmp!!.recycle()
                                        var photoBitmap: Bitmap? = null
                                        val photoMatrix = Matrix()
                                        // Landscape captures are rotated to portrait
                                        if (dstBmp!!.getWidth() >= dstBmp!!.getHeight()) {
                                            // A 1024x768 result is rotated by 270 degrees to
                                            // 768x1024. Filtering is on because rotation resamples
                                            // the pixels.
                                            photoMatrix.postRotate(270f)
                                            photoBitmap = Bitmap.createBitmap(
                                                dstBmp!!,
                                                0,
                                                0,
                                                dstBmp!!.getWidth(),
                                                dstBmp!!.getHeight(),
                                                photoMatrix,
                                                true
                                            )
                                        } else {
                                            // Portrait results are copied with an identity matrix,
                                            // so no filtering is requested.
                                            photoBitmap = Bitmap.createBitmap(
                                                dstBmp!!,
                                                0,
                                                0,
                                                dstBmp!!.getWidth(),
                                                dstBmp!!.getHeight(),
                                                photoMatrix,
                                                false
                                            )
                                        }
                                        dstBmp!!.recycle()
                                        // The 100 ms delay gives the progress dialog a chance to
                                        // draw before the JPEG is compressed and written.
                                        Handler().postDelayed({
                                            try {
                                                // The file name is fixed, so each capture overwrites
                                                // the previous selfie in the cache directory.
                                                val imgFile = File(
                                                    requireActivity().cacheDir,
                                                    "selfie.jpg"
                                                )
                                                val fos = FileOutputStream(imgFile.path)
                                                // Quality 100 keeps the least lossy JPEG encoding.
                                                photoBitmap?.compress(
                                                    Bitmap.CompressFormat.JPEG, 100, fos
                                                )
                                                fos.close()
                                                fos.flush()
                                                // The host activity receives the path and the type
                                                // argument, which defaults to -1 when absent.
                                                // requireArguments throws if the fragment was given
                                                // no arguments. A host of any other activity type
                                                // receives nothing.
                                                if (activity is AddressProofActivity) {
                                                    (activity as AddressProofActivity).submitPicture(
                                                        imgFile.path,
                                                        requireArguments().getInt("type", -1)
                                                    )
                                                }
                                                if (activity is RetailUploadPhotoActivity) {
                                                    (activity as RetailUploadPhotoActivity).submitPicture(
                                                        imgFile.path,
                                                        requireArguments().getInt("type", -1)
                                                    )
                                                }
                                            } catch (e: IOException) {
                                                // A write failure is only logged. The dialog is
                                                // still dismissed because dismiss sits outside this
                                                // try.
                                                e.printStackTrace()
                                            }
                                            progressDialog.dismiss()
                                        }, 100)
                                    } catch (ex: Exception) {
                                        // Any other failure during decode or scaling is logged,
                                        // and the dialog is closed so the screen does not stay
                                        // blocked.
                                        ex.printStackTrace()
                                        progressDialog.dismiss()
                                    }
                                }
                            }
                        })
                    // The listener is attached before this call, so the picture result always
                    // reaches the listener set up on this tap.
                    requireView().findViewById<CameraView>(R.id.face_detection_camera_view)
                        .takePicture()
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_rotate_camera)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Switching lenses restores the ready look and re-enables the capture button
                    // before the new facing is applied.
                    enableDisable(true)
                    cameraFacing = if (cameraFacing == Facing.FRONT) {
                        Facing.BACK
                    } else {
                        Facing.FRONT
                    }
                    requireView().findViewById<CameraView>(R.id.face_detection_camera_view).facing =
                        cameraFacing
                }
            })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Sets the capture UI to its ready look when enable is true and its not-ready look otherwise.
     * It also sets whether the capture button can be tapped.
     */
    private fun enableDisable(enable: Boolean) {
        // Does nothing while the fragment is detached, since resources needs an attached fragment.
        if (isAdded && activity != null) {
            if (enable) {
                // Clearing any bitmap first ensures the drawable resource set next is what the
                // view shows.
                ivBorder?.setImageBitmap(null)
                ivCaptureSelfie?.setImageBitmap(null)
                ivBorder?.setImageResource(R.drawable.green_outline_circle)
                tvSelfieError?.text = resources.getString(R.string.capture_now)
                ivCaptureSelfie?.setImageResource(R.drawable.ic_camera_active)
            } else {
                ivBorder?.setImageBitmap(null)
                ivCaptureSelfie?.setImageBitmap(null)

                ivBorder?.setImageResource(R.drawable.red_outline_circle)
                tvSelfieError?.text = resources.getString(R.string.selfie_correctness_msg)
                ivCaptureSelfie?.setImageResource(R.drawable.ic_camera_inactive)
            }

            // When enable is false, the button ignores taps, so no picture can be taken.
            ivCaptureSelfie?.isEnabled = enable

            isImageDetectionRunning = false
        }
    }
}
