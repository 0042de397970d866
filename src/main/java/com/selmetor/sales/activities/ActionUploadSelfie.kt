/*
 * Captures a front-camera selfie, shrinks it to fit 1024 pixels on its longer side, turns
 * landscape or square shots to portrait, and stores it as a JPEG in the app's private files
 * directory. Tapping the capture image registers a single picture listener and then takes the
 * picture. That listener decodes the bytes, draws them onto a smaller bitmap, and writes the file
 * 100 ms later. After a save, the screen replaces the capture control with a proceed button that
 * opens MakeSignature with the saved path and this activity's own extras. A RESULT_OK from request
 * 101 is passed back to this activity's caller and closes it.
 */
package com.selmetor.sales.activities

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle

import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.selmetor.sales.R
import com.selmetor.sales.utils.ConstantUtils
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Facing
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ActionUploadSelfie : AppCompatActivity() {
    /**
     * The front camera is applied to the CameraView once in onCreate; nothing here changes it
     * later.
     */
    private var cameraFacing = Facing.FRONT
    /**
     * Stays null until a capture has been written, then points at the fixed file that each later
     * capture overwrites; the proceed handler reads its path.
     */
    var savedPhoto: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_selfie)
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(myToolbar)
        assert(supportActionBar != null)
        supportActionBar!!.title = resources.getString(R.string.sign_agreement_laf)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_arrow)

        val ivBorder = findViewById<AppCompatImageView>(R.id.iv_action_selfie_border)
        ivBorder.setImageResource(R.drawable.green_outline_circle)

        val cameraView = findViewById<CameraView>(R.id.action_selfie_face_detection_camera_view)
        // setLifecycleOwner below lets the camera open and close with this activity's lifecycle.
        cameraView.facing = cameraFacing

        cameraView.setLifecycleOwner(this)

        val ivCaptureSelfie = findViewById<AppCompatImageView>(R.id.iv_action_capture_selfie)
        ivCaptureSelfie.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?){
                val cameraViewLoc = findViewById<CameraView>(R.id.action_selfie_face_detection_camera_view)
                // Listeners are cleared first so repeated taps never stack up listeners that would
                // each process and write the same picture.
                cameraView.clearCameraListeners()
                cameraView.addCameraListener(object :CameraListener(){
                    override fun onPictureTaken(result: PictureResult) {
                        super.onPictureTaken(result)
                        val jpeg: ByteArray? = result.data
                        try {
                            // Null or empty picture data is ignored, and no dialog or file is
                            // produced.
                            if (!(jpeg == null || jpeg.size == 0)) {
                                // The preview is closed while processing runs; it is reopened only
                                // on the out-of-memory path.
                                cameraViewLoc?.close()
                                val progressDialogue = ProgressDialog(this@ActionUploadSelfie)
                                progressDialogue.setTitle("")
                                progressDialogue.setCancelable(false)
                                progressDialogue.setMessage("Capturing...")
                                progressDialogue.show()
                                // for capturing the selfie image process start here
                                val options = BitmapFactory.Options()
                                // With inJustDecodeBounds set, the first decode only fills
                                // outWidth and outHeight and allocates no pixels.
                                options.inJustDecodeBounds = true
                                BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, options)
                                var imageHeight = options.outHeight.toFloat()
                                var imageWidth = options.outWidth.toFloat()
                                options.inSampleSize = ConstantUtils.calculateInSampleSize(options, imageWidth.toInt(), imageHeight.toInt())
                                val ratio = imageWidth / imageHeight
                                val MAX = 1024
                                // fit the image within MAX pixels keeping the aspect ratio
                                if (imageHeight > MAX || imageWidth > MAX) {
                                    if (ratio < 1) {
                                        imageWidth *= (MAX / imageHeight)
                                        imageHeight = MAX.toFloat()
                                    } else if (ratio > 1) {
                                        imageHeight *= (MAX / imageWidth)
                                        imageWidth = MAX.toFloat()
                                    } else {
                                        imageHeight = MAX.toFloat()
                                        imageWidth = MAX.toFloat()
                                    }
                                }
                                options.inJustDecodeBounds = false
                                var scaledBitmap: Bitmap? = null
                                var realImage: Bitmap? = null
                                try {
                                    realImage = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, options)
                                    // The target bitmap has the fitted size computed above. Pixels
                                    // come from realImage, which was decoded with the sample size
                                    // set earlier.
                                    scaledBitmap = Bitmap.createBitmap(imageWidth.toInt(), imageHeight.toInt(), Bitmap.Config.ARGB_8888)
                                } catch (exception: OutOfMemoryError) {
                                    exception.printStackTrace()
                                    progressDialogue.dismiss()
                                    cameraViewLoc?.open()
                                    return
                                }
                                // After the full decode, outWidth and outHeight hold the decoded
                                // bitmap's size. These ratios therefore scale that bitmap onto the
                                // target size.
                                val ratioX: Float = imageWidth / options.outWidth
                                val ratioY: Float = imageHeight / options.outHeight
                                val middleX: Float = imageWidth / 2.0f
                                val middleY: Float = imageHeight / 2.0f
                                val scaleMatrix = Matrix()
                                scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
                                val canvas = Canvas(scaledBitmap!!)
                                canvas.setMatrix(scaleMatrix)
                                // The decoded image is drawn centred on the target's middle point,
                                // and the matrix scales it about that same point so it fills the
                                // smaller bitmap.
                                canvas.drawBitmap(realImage!!, middleX - realImage.width / 2.0f, middleY - realImage.height / 2.0f, Paint(Paint.FILTER_BITMAP_FLAG))

                                // The full-size decode is freed once it has been drawn, because
                                // only the scaled copy is used after this.
                                realImage.recycle()
                                var scaledBitmapCopy = scaledBitmap
                                // landscape captures are turned to portrait
                                if (scaledBitmapCopy.width >= scaledBitmapCopy.height) {
                                    val matrix = Matrix()
                                    matrix.postRotate(270f)
                                    scaledBitmapCopy = Bitmap.createBitmap(scaledBitmapCopy, 0, 0, scaledBitmapCopy.width, scaledBitmapCopy.height, matrix, true)
                                } else {
                                    val matrix = Matrix()
                                    scaledBitmapCopy = Bitmap.createBitmap(scaledBitmapCopy, 0, 0, scaledBitmapCopy.width, scaledBitmapCopy.height, matrix, false)
                                }
                                scaledBitmap.recycle()

                                val selfieBitmapCopy = scaledBitmapCopy

                                // Writing the file and updating the views are posted with a 100 ms
                                // delay through a Handler on the calling thread's looper. The
                                // dialog stays up until this runnable ends.
                                Handler().postDelayed(Runnable {
                                    var directory: String? = null
                                    try {
                                        // Files go under the app's private files directory in a
                                        // "Sample Media" folder that prepareDirectory creates if
                                        // it is missing.
                                        directory = filesDir.toString() + "/Sample Media/"
                                        prepareDirectory(directory)

                                        // The file name is fixed, so each capture replaces the
                                        // previous selfie.
                                        val fileName = directory + "action_selfie.jpg"
                                        savedPhoto = File(fileName)

                                        if (!savedPhoto!!.exists()) {
                                            try {
                                                savedPhoto?.createNewFile()
                                            } catch (e: IOException) {
                                                Log.d("createFileSignature", e.toString())
                                            }
                                        }

                                        val fileoutputstream = FileOutputStream(savedPhoto!!.path)
                                        // Quality 100 keeps the largest JPEG detail.
                                        // FileOutputStream truncates any earlier content of the
                                        // file.
                                        selfieBitmapCopy.compress(Bitmap.CompressFormat.JPEG, 100, fileoutputstream)
                                        fileoutputstream.close()
                                        fileoutputstream.flush()

                                        // These view changes run only if the write above did not
                                        // throw an IOException.
                                        findViewById<AppCompatTextView>(R.id.tv_action_selfie_error).setBackgroundColor(Color.parseColor("#F2F8FF"))
                                        val tvMessage = findViewById<AppCompatTextView>(R.id.tv_action_selfie_error)
                                        tvMessage.text = resources.getString(R.string.selfie_upload_successful)
                                        tvMessage.typeface = Typeface.create(this@ActionUploadSelfie.resources
                                                .getResourceName(R.font.poppins_regular), Typeface.NORMAL)

                                        // The capture control is hidden and proceed is shown, so
                                        // the next step is reachable only after a file has been
                                        // written.
                                        val ivCaptureSelfie = findViewById<AppCompatImageView>(R.id.iv_action_capture_selfie)
                                        ivCaptureSelfie.visibility = View.GONE
                                        val btnProceed = findViewById<AppCompatButton>(R.id.iv_action_proceed)
                                        btnProceed.visibility = View.VISIBLE

                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                    }
                                    // The dialog is dismissed whether the save succeeded or
                                    // failed.
                                    progressDialogue.dismiss()
                                }, 100)
                            }
                        }catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                })
                cameraView.takePicture()
            }
        })

        val btnProceed = findViewById<AppCompatButton>(R.id.iv_action_proceed)
        btnProceed.setOnClickListener {
            // Clickability is turned off to stop double taps from launching MakeSignature twice;
            // onResume turns it back on.
            btnProceed.isClickable = false
            btnProceed.post {
                val extras: Bundle? = this@ActionUploadSelfie.intent.extras
                // A missing extras bundle is replaced by an empty one, so putExtras always gets a
                // value.
                val extrasLoc = extras ?: Bundle()

                val intent = Intent(this, MakeSignature::class.java)
                // The selfie path is put in before the incoming extras are copied, so an incoming
                // "selfie_path" key would replace it.
                intent.putExtra("selfie_path", savedPhoto?.path)
                intent.putExtras(extrasLoc)
                // Request code 101 is what onActivityResult checks for.
                startActivityForResult(intent, 101)
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // The toolbar's up arrow acts like the back button, and the item is still passed on to
        // super.
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()  // back button is clicked then close the activity
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // This makes proceed usable again when the user comes back from MakeSignature without it
        // returning RESULT_OK.
        findViewById<AppCompatButton>(R.id.iv_action_proceed).isClickable = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the signature screen is passed to this activity's caller
        // and closes this screen. A cancel leaves the user here.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Returns true when the directory exists or was created. Any exception is logged, shown as a
     * long toast and returned as false.
     */
    fun prepareDirectory(tempDir: String?): Boolean {
        return try {
            makedirs(tempDir)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Could not initiate File System.. Is Sdcard mounted properly?", Toast.LENGTH_LONG).show()
            false
        }
    }

    private fun makedirs(tempDir: String?): Boolean {
        val tempdir = File(tempDir)
        if (!tempdir.exists()) tempdir.mkdirs()
        // The result of mkdirs is not used; the return value depends only on whether the path is a
        // directory afterwards.
        return tempdir.isDirectory()
    }

}
