package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selmetor.sales.R;
import com.selmetor.sales.controller.UploadDocumentController;
import com.selmetor.sales.dialog.SweetAlertDialog;

import java.io.File;

import org.json.JSONObject;

/**
 * Takes a picture of the NACH form of the case action chosen in UploadDocumentFragment (its
 * category, type and ID) and uploads it.
 */
public class NachUploadCameraFragment extends Fragment {
    private static final int CAPTURE_REQUEST_CODE = 1;
    private File nachFile;
    private SweetAlertDialog p_dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nach_upload_camera, container, false);
        p_dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.setTitleText("Uploading...");
        p_dialog.setCancelable(false);
        nachFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "nach_" + UploadDocumentFragment.ID + ".jpg");
        view.findViewById(R.id.btn_capture_nach).setOnClickListener(v -> {
            Uri output = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", nachFile);
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), CAPTURE_REQUEST_CODE);
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK && nachFile.length() > 0) {
            p_dialog.show();
            new UploadDocumentController(this, getContext(), p_dialog).callUploadDocumentApi(UploadDocumentFragment.document_category,
                    UploadDocumentFragment.ID, UploadDocumentFragment.document_type, nachFile.getPath());
        }
    }

    public void getUploadDocumentResponse(String body) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            Toast.makeText(getContext(), jsonObject.optString("ERROR_MSG"), Toast.LENGTH_SHORT).show();
            if ("0".equals(jsonObject.optString("ERROR_CODE")) && !"0".equals(jsonObject.optString("status"))) {
                getActivity().onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
