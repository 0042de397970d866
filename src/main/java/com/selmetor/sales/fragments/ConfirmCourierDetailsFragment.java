/*
 * Collects courier details for a batch of pending shipments and hands them, with a
 * proof-of-delivery image, to AddCourierDetailApiController. The shipments arrive as a parcelable
 * list in the fragment arguments and are shown as closable chips; closing the last chip finishes
 * the host activity with RESULT_OK. The image path lives in selectedImagePath: the upload dialog
 * clears it, the gallery result fills it from MediaStore, and createImageFile overwrites it for
 * camera shots and downscaled copies. On confirm, validate gates the upload and the progress
 * dialog is shown; getAddCorierDetailResponse dismisses it and toasts the server's info message.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.selmetor.sales.R;
import com.selmetor.sales.controller.AddCourierDetailApiController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.response.PendingShipmentResponseModel;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.ScalingUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmCourierDetailsFragment extends Fragment {
    private Button btn_confirm;
    private EditText edt_courier_name, edt_tracking_number, edt_courier_sent_on;
    private LinearLayout ll_spinner;
    private Activity mActivity;
    private Context mContext;
    /**
     * Target file of the current camera capture, also reassigned by decodeFile to the downscaled
     * copy. onActivityResult handles a camera result only while this is non-null.
     */
    private File photoFile;
    private TextView txt_upload, txt_send_by;
    /**
     * Path of the chosen image; empty means none, which validate rejects. It is reset each time
     * the upload dialog opens.
     */
    String selectedImagePath = "";
    private CheckBox chk_terms;
    private SweetAlertDialog p_dialog;
    private AddCourierDetailApiController addCourierDetailApiController;
    private static final String TAG = "ConfirmCourierDetailsFr";
    private Object bitmap;
    private String imagePath = "";
    /**
     * Shipments being confirmed, passed whole to the upload call on confirm.
     */
    private ArrayList<PendingShipmentResponseModel> pendingShipmentList;
    /**
     * Last chip built by getChip; it is returned even when no activity is attached, so it can be
     * null or the previous chip.
     */
    Chip chip = null;
    //we show all selected shipment codes in the form of chips group
    private ChipGroup mCourierShipmentChips = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_confirm_courier_details, container, false);
        // Without arguments an empty list is used, so onViewCreated adds no chips.
        if (getArguments() != null)
            pendingShipmentList = getArguments().getParcelableArrayList("pendingShipmentList");
        else
            pendingShipmentList = new ArrayList<>();

        // initUI must bind the views before setListeners attaches to them, and initClasses must
        // run first because the listeners use mActivity, mContext and p_dialog.
        initClasses();
        initUI(mView);
        setListeners();
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound here rather than in initUI; the chip close listeners read this field when removing
        // chips.
        mCourierShipmentChips = view.findViewById(R.id.courier_shipments_chips);

        for (int i = 0; i < pendingShipmentList.size(); i++) {
            String caseStr = "Docket";
            if(pendingShipmentList.get(i).getTotalDocketCases().length() >= 1){
                caseStr = "Dockets";
            }

            // The label joins code, total cases and a word; for example a shipment SH1 with total
            // "3" gives "SH1 | 3 Dockets".
            Chip chip = getChip(pendingShipmentList.get(i).getShipmentCode() + " | " + pendingShipmentList.get(i).getTotalDocketCases() + " " + caseStr);
            // getChip returns null when no activity is attached and no chip was built earlier.
            if (chip != null) {
                mCourierShipmentChips.addView(chip);
            }
        }
    }

    /**
     * To get the Chip
     * @param text chip label
     * @return Chip
     */
    private Chip getChip(String text) {
        // A Chip needs a context; with no attached activity no chip is built and the chip field is
        // returned as it was.
        if(getActivity() != null) {
            chip = new Chip(getActivity());
            chip.setCloseIconVisible(true);

            // Raw pixel values, as View.setPadding takes them, not dp.
            chip.setPadding(8, 0, 8, 0);

            chip.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view passed to the close-icon listener is the chip itself, so its index
                    // in the group locates the chip to remove.
                    mCourierShipmentChips.removeViewAt(mCourierShipmentChips.indexOfChild(v));

                    // Once the selected chips reach zero, then auto close the screen
                    if (mCourierShipmentChips.getChildCount() == 0) {
                        // getActivity can be null once the fragment is detached; the resulting
                        // exception is caught and only logged.
                        try {
                            Toast.makeText(getActivity(),
                                    getActivity().getResources().getString(R.string.shipment_not_present_msg),
                                    Toast.LENGTH_SHORT).show();

                            // When every shipment has been removed, the host activity finishes
                            // with RESULT_OK rather than RESULT_CANCELED.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            chip.setText(text);
        }
        return chip;
    }

    private void setListeners() {
        // Writes the picked date into the sent-on field; the picker's zero-based month matches
        // Calendar.MONTH, so no adjustment is needed.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                String myFormat = "MM/dd/yyyy";
                // Locale.US keeps the digits and separators fixed whatever the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                edt_courier_sent_on.setText(sdf.format(myCalendar.getTime()));
            }
        };
        edt_courier_sent_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar myCalendar = Calendar.getInstance();
                // The picker opens at today's date each time, not at the date already in the
                // field.
                new DatePickerDialog(mActivity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        txt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUploadImageDialog();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows its own toast on failure, so nothing else happens here in that
                // case.
                if (validate()) {
                    p_dialog.show();
                    // A new controller is built for each confirm, bound to this fragment and to
                    // p_dialog.
                    addCourierDetailApiController = new AddCourierDetailApiController(ConfirmCourierDetailsFragment.this, mContext, p_dialog);
                    // Decodes the image at full size from the path; BitmapFactory returns null if
                    // the file can't be decoded.
                    Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);
                    // The fourth argument is an empty string; the text in edt_courier_sent_on is
                    // not included.
                    addCourierDetailApiController.uploadBitmap(bitmap,
                            edt_courier_name.getText().toString(),
                            edt_tracking_number.getText().toString(),
                            "",
                            pendingShipmentList
                    );
                }
            }
        });
    }


    /**
     * Checks run in a fixed order and stop at the first failure, which gets its own toast: courier
     * name, tracking number, image, then the terms box. Only exactly empty text fails, so
     * whitespace passes, and the sent-on date is not checked.
     */
    private boolean validate() {
        ConstantUtils.logE(TAG, "validate: " + selectedImagePath);
        if (edt_courier_name.getText().toString().equals("")) {
            Toast.makeText(mActivity, getString(R.string.enter_courier), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edt_tracking_number.getText().toString().equals("")) {
            Toast.makeText(mActivity, getString(R.string.enter_tracking_number1), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedImagePath.equals("")) {
            Toast.makeText(mActivity, getString(R.string.upload_image), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!chk_terms.isChecked()) {
            Toast.makeText(mActivity, getString(R.string.terms_and_condition_for_docket_tracking), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void initClasses() {
        mActivity = getActivity();
        mContext = getContext();
        // Built from mActivity, so initClasses must run while the fragment is attached.
        p_dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait");
        // Not cancelable, so the user can't dismiss it; only code holding p_dialog, such as
        // getAddCorierDetailResponse, closes it.
        p_dialog.setCancelable(false);
    }

    private void initUI(View mView) {
        ll_spinner = mView.findViewById(R.id.ll_spinner);
        edt_courier_name = mView.findViewById(R.id.edt_courier_name);
        edt_tracking_number = mView.findViewById(R.id.edt_tracking_number);
        edt_courier_sent_on = mView.findViewById(R.id.edt_courier_sent_on);
        txt_send_by = mView.findViewById(R.id.txt_send_by);
        btn_confirm = mView.findViewById(R.id.btn_confirm);
        txt_upload = mView.findViewById(R.id.txt_upload);
        chk_terms = mView.findViewById(R.id.chk_terms);
    }


    /**
     * Takes the raw response text and expects a JSON object with string fields success and info.
     */
    public void getAddCorierDetailResponse(String response) {
        // Dismissed before parsing, so a malformed response still clears the dialog.
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        ConstantUtils.logE(TAG, "getAddCorierDetailResponse: " + response);
        try {
            // below line of code is used to get data from json object.
            JSONObject responseObject = new JSONObject(response);
            // Both outcomes show the same info toast; success only picks the branch. A missing
            // field or invalid JSON is logged without any toast.
            if (responseObject.getString("success").equals("false")) {
                Toast.makeText(mActivity, "" + responseObject.getString("info"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "" + responseObject.getString("info"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void openUploadImageDialog() {
        // Cleared first, so a cancelled pick leaves no image and validate blocks the upload until
        // a new one arrives.
        selectedImagePath = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Upload POD Image");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 routes the result to the gallery branch of onActivityResult.
                startActivityForResult(pickPhoto, 1);
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                takePicture();
            }
        });

        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Request code 0 is the capture started by takePicture; the camera writes the image to
        // photoFile, so the intent data is not read.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoFile != null) {
                    // Both values are the size in KB, bytes divided by 1024; only file_size
                    // decides resizing, the other is only logged.
                    long file_size = getFolderSize(photoFile) / 1024;
                    long fileSizeInMB = getFolderSize(photoFile) / 1024;
                    if (fileSizeInMB >= 2048) {
                        fileSizeInMB = fileSizeInMB / 2048;
                        ConstantUtils.logE("Your File size is ", fileSizeInMB + " Mb");
                    } else
                        ConstantUtils.logE("Your File size is ", fileSizeInMB + " Kb");

                    // Above 2048 KB the photo is downscaled: a 3,500,000-byte file gives 3417 KB
                    // and goes through decodeFile, while 1,500,000 bytes gives 1464 KB and keeps
                    // its path.
                    if (file_size > 2048) {

                        try {
                            // selectedImagePath here is the camera file set by createImageFile in
                            // takePicture; decodeFile replaces it with the downscaled copy's path,
                            // or returns it unchanged when no copy path was obtained.
                            selectedImagePath = decodeFile(selectedImagePath, 1200, 1600);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (selectedImagePath != null) {
                            Toast.makeText(mContext, "Image Uploaded Successfully!", Toast.LENGTH_SHORT).show();
                            ConstantUtils.logE(TAG, "onActivityResult: selectedImagePath " + selectedImagePath);
                            txt_upload.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_done_black_24dp, 0);

                            File imgFile = new File(selectedImagePath);

                            if (imgFile.exists()) {
                                BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            }
                        }
                    } else {

                        if (selectedImagePath != null) {
                            Toast.makeText(mContext, "Image Uploaded Successfully!", Toast.LENGTH_SHORT).show();
                            ConstantUtils.logE(TAG, "onActivityResult: selectedImagePath " + selectedImagePath);
                            txt_upload.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_done_black_24dp, 0);

                            File imgFile = new File(selectedImagePath);
                            if (imgFile.exists()) {
                                BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            }
                        }
                    }
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                ConstantUtils.logE(TAG, "onActivityResult:RESULT_CANCELED ");
                // Clearing the path makes validate reject confirm until another image is chosen.
                selectedImagePath = "";
            }
        } else {

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) {

                    if (imageReturnedIntent != null) {
                        Uri selectedImage = imageReturnedIntent.getData();

                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // Resolves the picked content URI to a file path through the MediaStore
                        // DATA column; if the cursor is null or empty or lacks the column, the
                        // path stays empty from openUploadImageDialog.
                        Cursor cursor = mContext.getContentResolver().query(
                                selectedImage, filePathColumn, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                if (columnIndex >= 0) {
                                    selectedImagePath = cursor.getString(columnIndex);
                                }
                            }
                            cursor.close();
                        }

                        if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
                            ConstantUtils.logE(TAG, "onActivityResult: selectedImagePath " + selectedImagePath);
                            txt_upload.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cloud_done_black_24dp, 0);
                            Toast.makeText(mContext, "Image Uploaded Successfully!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Cancelled", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }


    }


    /**
     * Recurses into directories and sums the length of every file beneath; for a plain file it
     * returns that file's length in bytes.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                size += getFolderSize(child);
            }
        } else {
            size = file.length();
        }
        return size;
    }

    /**
     * Decodes the file at reduced size, scales it to fit within WIDTH by HIGHT with FIT logic, and
     * writes it as JPEG at quality 95 to a new temp file from createImageFile. Any throwable is
     * swallowed; the input path is returned only when no temp file path was obtained.
     */
    private String decodeFile(String file, int WIDTH, int HIGHT) {
        String strMyImagePath = null;
        try {
            // Part 1: Decode image
            Bitmap unscaledBitmap = ScalingUtilities.decodeFile(file, WIDTH, HIGHT, ScalingUtilities.ScalingLogic.FIT);

            // Part 2: Scale image
            Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, WIDTH, HIGHT, ScalingUtilities.ScalingLogic.FIT);

            // Store to tmp file

            photoFile = createImageFile();

            // Taken before writing, so a failed write still returns this new path.
            strMyImagePath = photoFile.getAbsolutePath();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(photoFile);

                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Frees the scaled bitmap's pixels once written; it is not used afterwards.
            scaledBitmap.recycle();
        } catch (Throwable e) {
        }

        if (strMyImagePath == null) {
            return file;
        }
        return strMyImagePath;
    }


    /**
     * Creates an empty, uniquely named JPEG temp file in the app's external Pictures directory,
     * prefixed IMG_ with a day-month-year and time stamp; createTempFile adds random digits before
     * .jpg. As a side effect it points selectedImagePath at the new file, and it returns null if
     * creation fails.
     */
    private File createImageFile() {
        File image = null;
        try {

            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp;
            File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            // Save a file: path for use with ACTION_VIEW intents
            selectedImagePath = image.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * photoFile is created only when some activity can handle the capture intent; the FileProvider
     * URI lets the camera app write into this app's file.
     */
    private void takePicture() {


        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
                // Create the File where the photo should go
                photoFile = createImageFile();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(mContext,
                        "com.selmetor.sales.provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 0 sends the result to the camera branch of onActivityResult.
                startActivityForResult(takePictureIntent, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
