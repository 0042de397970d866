/*
 * Captures a document photo and lets the user preview, rotate or crop it. The image is then
 * written as a JPEG, shrunk when over 2000 KB, and handed to CameraUploadDocumentController for
 * upload. Four overlapping panels (scanning, crop, processing, error) are switched by visibility.
 * The scanning panel's visibility also serves as the state that onResume and onBackPressed read to
 * decide whether the camera should be open. The bitmap field carries the image from onPictureTaken
 * through the crop buttons to the upload. The controller answers through
 * getCameraUploadDocumentResponse.
 */
package com.selmetor.sales.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selmetor.sales.R;
import com.selmetor.sales.controller.CameraUploadDocumentController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.UploadDocumentFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.ScalingUtilities;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class CameraActivity extends AppCompatActivity {

    //Document Scanning layout
    private RelativeLayout rlDocumentScanning;
    /**
     * Opened in initV and whenever scanning is shown again, closed after each capture and in
     * onPause, and destroyed in onDestroy.
     */
    private CameraView cvdsCamera;
    private Button btnCapture;
    private TextView txtdsInfo;
    private ImageView ivDocToggle, ivDocRotate;
    private ImageView ivHPDA;


    //Document crop layout
    private RelativeLayout rlDocumentCrop;
    private CropImageView cropImageView;
    private Button btnDocWithoutCrop, btnDocOkCrop, btnDocRetake, btnDocCrop;

    //Document Processing layout
    private RelativeLayout rlDocumentProcessing;
    private Button btnDocOk;

    //Error layout
    private RelativeLayout rlDocError;
    private Button btnDocErrorRetake;
    private TextView txtDocErrorDesc;

    //Classes
    private Context mContext;
    /**
     * Shown while a capture is decoded and during the upload. It is passed to the controller, and
     * getCameraUploadDocumentResponse dismisses it.
     */
    private SweetAlertDialog p_dialog;
    private AppPreferenceManager appPreferenceManager;
    private CameraUploadDocumentController cameraUploadDocumentController;
    /**
     * Both default to empty strings, so a missing extra still gives a string; they are sent to the
     * upload as document type and category.
     */
    String doc_type_id = "";
    String category_id = "";
    private JSONObject dataJsonObject = new JSONObject();

    /**
     * Holds the most recent temp JPEG; decodeFile replaces it with the scaled copy.
     */
    File photoFile = null;
    private String filePath = "";

    private String fb_transaction_id="";
    /**
     * Holds the image in play. Each capture sets it, btnDocOkCrop or the crop activity result
     * replaces it, and it is the image compressed for upload. The old value is recycled before a
     * new capture or crop-activity result replaces it.
     */
    Bitmap bitmap = null;
    /**
     * Holds the path actually given to the controller. createImageFile overwrites it on every
     * call, so after decodeFile it points at the scaled copy.
     */
    String finalpath="";
    Boolean inTxnFlow=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        initClasses();
        initV();
    }

    /**
     * Initializing the classes.
     */
    private void initClasses() {
        mContext = CameraActivity.this;
        appPreferenceManager = new AppPreferenceManager(mContext);
        p_dialog = new SweetAlertDialog(CameraActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        // Not cancelable, so the user can't dismiss it while a decode or upload runs; only code
        // dismisses it.
        p_dialog.setCancelable(false);
    }

    /**
     * Init values
     */
    private void initV() {
        // getSupportActionBar is null when the theme has no action bar, so this line needs a theme
        // that provides one.
        getSupportActionBar().hide();
        rlDocumentScanning = (RelativeLayout) findViewById(R.id.rlDocumentScanning);
        rlDocumentCrop = (RelativeLayout) findViewById(R.id.rlDocumentCrop);
        rlDocumentProcessing = (RelativeLayout) findViewById(R.id.rlDocumentProcessing);
        rlDocError = (RelativeLayout) findViewById(R.id.rlDocError);
        cvdsCamera = (CameraView) findViewById(R.id.cvdsCamera);
        btnCapture = (Button) findViewById(R.id.btnCapture);
        ivDocToggle = (ImageView) findViewById(R.id.ivDocToggle);
        ivDocRotate = (ImageView) findViewById(R.id.ivDocRotate);
        ivHPDA = (ImageView) findViewById(R.id.ivHPDA);
        btnDocWithoutCrop = (Button) findViewById(R.id.btnDocWithoutCrop);
        btnDocOkCrop = (Button) findViewById(R.id.btnDocOkCrop);
        btnDocRetake = (Button) findViewById(R.id.btnDocRetake);
        btnDocCrop = (Button) findViewById(R.id.btnDocCrop);
        btnDocOk = (Button) findViewById(R.id.btnDocOk);
        btnDocErrorRetake = (Button) findViewById(R.id.btnDocErrorRetake);
        txtDocErrorDesc = (TextView) findViewById(R.id.txtDocErrorDesc);
        txtdsInfo= (TextView) findViewById(R.id.txtdsInfo);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The containsKey checks keep the defaults when a key is absent. A key present
                // with a null value still yields null, which the null check before
                // equalsIgnoreCase allows for.
                doc_type_id = extras.containsKey("doc_type_id") ? extras.getString("doc_type_id") : "";
                category_id = extras.containsKey("category_id") ? extras.getString("category_id") : "";
                inTxnFlow = extras.containsKey("inTxnFlow") ? extras.getBoolean("inTxnFlow") : false;

                //Dynamic Data
                fb_transaction_id = extras.containsKey("fb_transaction_id") ? extras.getString("fb_transaction_id") : "";
            }

            try {

                cvdsCamera.open();
                cvdsCamera.setFocusable(true);
                // Document type "92" opens on the front camera; every other type keeps the default
                // facing.
                if (doc_type_id!=null && doc_type_id.equalsIgnoreCase("92")) {
                    cvdsCamera.setFacing(Facing.FRONT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Toggle Camera
            ivDocToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        cvdsCamera.toggleFacing();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Click Image from Camera
            btnCapture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        cvdsCamera.takePicture();
                        // Stays disabled until onPictureTaken re-enables it, so repeated taps
                        // can't start several captures.
                        btnCapture.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cvdsCamera.addCameraListener(new CameraListener() {
                @Override
                public void onCameraError(@NonNull CameraException exception) {
                    super.onCameraError(exception);
                }

                @Override
                public void onPictureTaken(PictureResult result) {
                    // getData returns the encoded image bytes, which BitmapFactory decodes below.
                    byte[] picture = result.getData();
                    try {
                        super.onPictureTaken(result);
                        Log.d("hERE ", "1.1");
                        p_dialog.show();
                        // Recycling the previous capture frees its pixel memory before the new
                        // decode; nothing may draw the old bitmap after this point.
                        if (bitmap!=null) {
                            bitmap.recycle();
                        }
                        bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);

                        cropImageView.setImageBitmap(bitmap);
                        // With the view disabled and the overlay and guidelines off, the crop
                        // panel only previews the capture until one of its buttons acts.
                        cropImageView.setEnabled(false);
                        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
                        cropImageView.setShowCropOverlay(false);
                        rlDocumentScanning.setVisibility(View.GONE);
                        rlDocumentCrop.setVisibility(View.VISIBLE);
                        rlDocumentProcessing.setVisibility(View.GONE);
                        btnCapture.setEnabled(true);
                        // Re-enabled here because a new capture starts a fresh attempt, even after
                        // an earlier upload attempt disabled it.
                        btnDocOk.setEnabled(true);
                        try{
                            // The camera stays released while the crop or processing panel is up.
                            // Retake, error retake, back and onResume reopen it when scanning
                            // returns.
                            cvdsCamera.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (p_dialog.isShowing()) {
                            p_dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAutoFocusStart(PointF point) {
                    super.onAutoFocusStart(point);
                }

                @Override
                public void onAutoFocusEnd(boolean successful, PointF point) {
                    super.onAutoFocusEnd(successful, point);
                }

                @Override
                public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
                    super.onZoomChanged(newValue, bounds, fingers);
                }
            });

            //Rotate Image
            ivDocRotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Rotation changes only the image held by cropImageView. The bitmap field
                        // keeps the unrotated capture unless btnDocOkCrop copies the view's result
                        // back.
                        cropImageView.rotateImage(90);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Retake Crop image
            btnDocRetake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlDocumentScanning.setVisibility(View.VISIBLE);
                    rlDocumentCrop.setVisibility(View.GONE);
                    rlDocumentProcessing.setVisibility(View.GONE);
                    try {
                        // Going back to scanning means reopening the camera that onPictureTaken
                        // closed.
                        cvdsCamera.open();
                        cvdsCamera.setFocusable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    btnCapture.setEnabled(true);
                }
            });

            //Crop Image - ok button
            btnDocOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ivHPDA.setImageBitmap(bitmap);
                        // The upload starts only when the static transaction ID is set and isn't
                        // the string "null"; otherwise the tap only updates the preview image.
                        if(UploadDocumentFragment.ID!=null && !UploadDocumentFragment.ID.equalsIgnoreCase("null")) {
                            // Disabled so a second tap can't start another upload. onPictureTaken
                            // and the generic error branch of the response re-enable it.
                            btnDocOk.setEnabled(false);
                            p_dialog.show();
                            imageProcessing(v);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Crop Image - without crop button
            btnDocWithoutCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Keeps the capture as it is and moves to the processing panel, where
                        // btnDocOk uploads it.
                        ivHPDA.setImageBitmap(bitmap);

                        rlDocumentScanning.setVisibility(View.GONE);
                        rlDocumentCrop.setVisibility(View.GONE);
                        rlDocumentProcessing.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Crop Image - Crop ok button
            btnDocOkCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The cropped result replaces the bitmap field, so rotation or cropping
                        // done in the view is what gets uploaded; the previous bitmap isn't
                        // recycled here.
                        bitmap = cropImageView.getCroppedImage();
                        ivHPDA.setImageBitmap(bitmap);

                        rlDocumentScanning.setVisibility(View.GONE);
                        rlDocumentCrop.setVisibility(View.GONE);
                        rlDocumentProcessing.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Crop Image - Crop button
            btnDocCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Returns to the crop preview with the current bitmap, which after
                        // btnDocOkCrop is already the cropped image.
                        cropImageView.setImageBitmap(bitmap);
                        cropImageView.setEnabled(false);
                        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);
                        cropImageView.setShowCropOverlay(false);
                        rlDocumentScanning.setVisibility(View.GONE);
                        rlDocumentCrop.setVisibility(View.VISIBLE);
                        rlDocumentProcessing.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //Error Layout - Retake button
            btnDocErrorRetake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the error panel shown for a 591 response and restarts scanning with a
                    // reopened camera.
                    rlDocError.setVisibility(View.GONE);
                    rlDocumentScanning.setVisibility(View.VISIBLE);
                    rlDocumentCrop.setVisibility(View.GONE);
                    rlDocumentProcessing.setVisibility(View.GONE);
                    try {
                        cvdsCamera.open();
                        cvdsCamera.setFocusable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            // Any exception while reading extras or wiring listeners skips all setup after that
            // point.
            e.printStackTrace();
        }
    }


    /**
     * Processes the current image and uploads it.
     */
    private void imageProcessing(View view) {
        imageProcessingAndUploadDoc();
    }

    /**
     * Image resolution conversion and call upload doc API.
     */
    private void imageProcessingAndUploadDoc() {
        try {
            // createImageFile also sets finalpath. A null return makes the next line throw into
            // the outer catch, and nothing is uploaded.
            photoFile = createImageFile();
            finalpath = photoFile.getAbsolutePath();

            FileOutputStream out = new FileOutputStream(photoFile);
            // Quality 100 keeps full detail, which is why large captures can cross the 2000 KB
            // threshold below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            finalpath = photoFile.getAbsolutePath();
            if (photoFile != null) {
                // Integer division gives whole kilobytes. Example: 3,145,728 bytes gives 3072 KB,
                // which is labeled "3 Mb" and, being over 2000, gets rescaled. 819,200 bytes gives
                // 800 KB, labeled "800 Kb", and is uploaded as written.
                long filesize = (getFolderSize(photoFile) / 1024);
                String sizeLabel = "";
                if (filesize >= 1024l) {
                    sizeLabel = (filesize / 1024l) + " Mb";
                } else {
                    sizeLabel = filesize + " Kb";
                }
                ConstantUtils.logE("Your File size is ", "Your File size is " + sizeLabel);
                // Above 2000 KB the image is shrunk to fit 1200 by 1600. decodeFile returns the
                // original path if it fails, so an upload still follows either way.
                if (filesize > 2000l) {
                    try {
                        finalpath = decodeFile(finalpath, 1200, 1600);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    uploadFile(finalpath);
                } else {
                    uploadFile(finalpath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a temp file in the app's pictures directory.
     */
    private File createImageFile() {
        try {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp;
            File storageDir = getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES);
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            // Side effect: every call moves finalpath to the new file, including the call made
            // inside decodeFile.
            finalpath = image.getAbsolutePath();
            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null on any failure; both callers use the result inside their own try blocks.
        return null;
    }

    /**
     * get File Size
     */
    public static long getFolderSize(File dir) {
        // Sums file lengths recursively for a directory. For a plain file it returns that file's
        // length, which is the case imageProcessingAndUploadDoc uses.
        long size = 0;
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    size += file.length();
                } else
                    size += getFolderSize(file);
            }
        } else {
            size += dir.length();
        }
        return size;
    }

    /**
     * Decodes and scales the image at path to fit within the given width and height
     * (ScalingUtilities FIT), writes it as a JPEG at quality 95 to a new temp file, and returns
     * that file's path. If anything fails before the new path is known, the input path comes back
     * unchanged.
     */
    private String decodeFile(String path, int DESIREDWIDTH, int DESIREDHEIGHT) {
        String strMyImagePath = null;
        Bitmap scaledBitmap = null;

        try {
            // Part 1: Decode image
            Bitmap unscaledBitmap = ScalingUtilities.decodeFile(path, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);

            // Part 2: Scale image
            scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);

            // Store to tmp file
            photoFile = createImageFile();

            strMyImagePath = photoFile.getAbsolutePath();

            try {
                FileOutputStream out = new FileOutputStream(photoFile);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the scaled bitmap is recycled here; the bitmap field is left alone.
            scaledBitmap.recycle();
        } catch (Throwable e) {
        }

        // A null here means decoding, scaling or creating the file failed, so the caller keeps
        // using the unscaled file.
        if (strMyImagePath == null) {
            return path;
        }
        return strMyImagePath;
    }


    /**
     * Uploads the document through the upload document API.
     */
    private void uploadFile(String multiFilePath) {
        try {
            // A new controller is built for each upload and shares the progress dialog, so the
            // response path can dismiss it.
            cameraUploadDocumentController = new CameraUploadDocumentController(CameraActivity.this, mContext, p_dialog);

            try {
                // A null or empty path shows a toast instead of uploading.
                if (multiFilePath != null && !multiFilePath.isEmpty()) {
                    HashMap map = new HashMap();
                    ConstantUtils.logE("transaction ID is: ", "" + UploadDocumentFragment.ID);
                    ConstantUtils.logE("doc_type_id is: ", "" + doc_type_id);

                    map.put("document_category", category_id);
                    map.put("document_type", doc_type_id);

                    new File(multiFilePath);
                    map.put("ID", "T" + UploadDocumentFragment.ID);
                    map.put("document_upload_source", "MERCHANT_APP");
                    map.put("updtype", "trans_merchant");


                    // The controller gets category, the static transaction ID, type and the
                    // finalpath field. On every route through imageProcessingAndUploadDoc, that
                    // field holds the same path as multiFilePath.
                    cameraUploadDocumentController.callCameraUploadDocumentApi(category_id, UploadDocumentFragment.ID, doc_type_id, finalpath);
                } else {
                    Toast.makeText(mContext, "Please capture valid document", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // While scanning is visible, the camera reopens. Otherwise the processing panel is
            // forced visible (hiding the crop panel) and the camera stays closed.
            if (rlDocumentScanning.getVisibility() == View.VISIBLE) {
                cvdsCamera.open();
                cvdsCamera.setFocusable(true);
                btnCapture.setEnabled(true);
            } else {
                rlDocumentScanning.setVisibility(View.GONE);
                rlDocumentCrop.setVisibility(View.GONE);
                rlDocumentProcessing.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Releases the camera whenever the activity leaves the foreground; onResume decides
            // whether to reopen it.
            cvdsCamera.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            cvdsCamera.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        // Returns true for every item, so each selection counts as handled here.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back from scanning closes the activity. Back from any other panel returns to scanning
        // with a reopened camera.
        if (rlDocumentScanning.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            rlDocumentScanning.setVisibility(View.VISIBLE);
            rlDocumentCrop.setVisibility(View.GONE);
            rlDocumentProcessing.setVisibility(View.GONE);
            try {
                cvdsCamera.open();
                cvdsCamera.setFocusable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            btnCapture.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the result of the CropImage library's crop activity; other request codes are
        // ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    if (bitmap!=null) {
                        bitmap.recycle();
                    }
                    // The crop result replaces the bitmap field after the old one is recycled. The
                    // processing panel then offers it for upload.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);

                    ivHPDA.setImageBitmap(bitmap);

                    rlDocumentScanning.setVisibility(View.GONE);
                    rlDocumentProcessing.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On a crop error the processing panel still shows the previous image, and a toast
                // gives the error.
                rlDocumentScanning.setVisibility(View.GONE);
                rlDocumentProcessing.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Cropping failed: " + (result.getError()), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Response of document upload callback.
     */
    public void getCameraUploadDocumentResponse(String response) {
        // Dismisses the dialog, then branches on ERROR_CODE. "0" toasts, returns the raw response
        // with RESULT_OK and finishes. "591" fills and shows the error panel. Any other code
        // toasts ERROR_MSG and re-enables capture and OK. A non-JSON response or a missing
        // ERROR_CODE throws into the catch, and nothing changes after the dismissal.
        if (p_dialog != null) {
            if (p_dialog.isShowing()) {
                p_dialog.dismiss();
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("ERROR_CODE").contentEquals("0")) {
                // runOnUiThread posts the toast to the main thread, or runs it at once when
                // already there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(mContext, "Document Uploaded Successfully", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                Intent intent = new Intent();
                intent.putExtra("response", response);
                setResult(RESULT_OK, intent);
                finish();
            }else if(jsonObject.getString("ERROR_CODE").contentEquals("591")) {


                String strErrorMsg_detail = "";
                // A missing ERROR_MSG or the literal "null" adds nothing between the two fixed
                // strings. Otherwise the message gets a leading space and is followed by a blank
                // line.
                if (jsonObject.has("ERROR_MSG") && jsonObject.getString("ERROR_MSG") != null && !jsonObject.getString("ERROR_MSG").equalsIgnoreCase("null")) {
                    strErrorMsg_detail = " " + jsonObject.getString("ERROR_MSG") + "\n\n";
                }
                final String finalErrorMsg = getResources().getString(R.string.lbl_doc_error_desc_1) + strErrorMsg_detail + getResources().getString(R.string.lbl_doc_error_desc_2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            txtDocErrorDesc.setText(finalErrorMsg);
                            rlDocError.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                // A missing or "null" ERROR_MSG leaves an empty toast text, but the buttons are
                // still re-enabled so the user can retry.
                final String errorMsg = jsonObject.has("ERROR_MSG") && jsonObject.getString("ERROR_MSG") != null && !jsonObject.getString("ERROR_MSG").equalsIgnoreCase("null") ? jsonObject.getString("ERROR_MSG") : "";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                            btnCapture.setEnabled(true);
                            btnDocOk.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
