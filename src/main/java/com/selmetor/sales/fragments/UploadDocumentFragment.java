/*
 * Lets the user attach files to one entry of a shared document list. The entry at the static
 * position is shown as a three-column grid ending in an "add" tile, and a spinner offers the
 * allowed document types read from a matching JSON array. Tapping a tile stores its category, id
 * and type in static fields, then opens either a NACH instruction panel or a dialog offering
 * camera or PDF sources. Each source comes back through onActivityResult, which hands a file path
 * to UploadDocumentController. Its callback either refreshes the grid through
 * GetStpActionsController or first goes through UpdateUnderWritingDataController, and
 * getSTPActionsData rebuilds the grid. One progress dialog is shared by all these calls: each
 * callback dismisses it and each new request shows it again.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.kbeanie.imagechooser.api.ChosenFile;
import com.kbeanie.imagechooser.api.FileChooserListener;
import com.kbeanie.imagechooser.api.FileChooserManager;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.CameraActivity;
import com.selmetor.sales.adapter.GetSTPDetailAdapter;
import com.selmetor.sales.adapter.ViewUploadedDocumentAdpapter;
import com.selmetor.sales.controller.GetStpActionsController;
import com.selmetor.sales.controller.UpdateUnderWritingDataController;
import com.selmetor.sales.controller.UploadDocumentController;
import com.selmetor.sales.delegate.CustomTransactionClickedDelegate;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.STPDocumentList;
import com.selmetor.sales.model.data.STPListOfUploadedDocs;
import com.selmetor.sales.model.response.GetStpActionResponseModel;
import com.selmetor.sales.model.response.UploadDocumentResponseModel;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.FileUtils;
import com.selmetor.sales.utils.ScalingUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment is for upload any document.
 */
public class UploadDocumentFragment extends Fragment implements View.OnClickListener,
        FileChooserListener {

    /**
     * Log tag used by the JSON parsing and upload logs; several other logs pass their own literal
     * tags.
     */
    private static final String TAG = "UploadDocumentFragment";
    /**
     * Static int to store the constant of read request code
     */
    public static final int READ_REQUEST_CODE = 3;
    /**
     * ArrayList to store the document list of {@link STPDocumentList}
     */
    public static ArrayList<STPDocumentList> document_list;
    /**
     * Static int to store the current position in the document list
     */
    public static int position;
    /**
     * Declaring static string to document category and document category id
     */
    public static String document_category, document_category_id;
    /**
     * Document type and ID
     */
    public static String document_type, ID;
    /**
     * Static linearLayout to store the instruction
     */
    public static LinearLayout ll_instruction, ll_list;
    /**
     * Bitmap variable
     */
    Bitmap bitmap;
    /**
     * String to store the selected document path
     */
    String selectedImagePath;
    /**
     * public spinner SP_allowed_doc_type
     */
    public Spinner sp_allowed_doc_type;
    /**
     * Progress dialog of SweetAlertDialog class
     */
    private SweetAlertDialog p_dialog;
    /**
     * private Recycler rv_upload_doc
     */
    private RecyclerView rv_upload_doc;
    /**
     * Context mContext
     */
    private Context mContext;
    /**
     * Calss to upload the document
     */
    private UploadDocumentController uploadDocumentController;
    /**
     * Class for update data into underwritting
     */
    private UpdateUnderWritingDataController updateUnderWritingDataController;
    /**
     * Class to get stp actions
     */
    private GetStpActionsController getStpActionsController;
    /**
     * Class to get ConnectionDetector
     */
    private ConnectionDetector connectionDetector;
    /**
     * private uploaded document adapter mAdapter
     */
    private ViewUploadedDocumentAdpapter mAdapter;
    /**
     * private btn_Proceed
     */
    private Button btn_Proceed;
    /**
     * private ArrayList to store the SP entries
     */
    private ArrayList<String> sp_entries = new ArrayList<>();
    /**
     * private ArrayList to store sp entries keys
     */
    private ArrayList<String> sp_entries_keys = new ArrayList<>();
    /**
     * Class file chooser manager
     */
    private FileChooserManager fm;
    /**
     * private  Intent pictureActionIntent
     */
    private Intent pictureActionIntent = null;
    /**
     * Customised class to click the transaction click
     */
    private CustomTransactionClickedDelegate customTransactionClickedDelegate;
    /**
     * Model class for UploadDocumentResponseModel
     */
    private UploadDocumentResponseModel uploadDocumentResponseModel = new UploadDocumentResponseModel();
    /**
     * File photoFile
     */
    private File photoFile;
    /**
     * String to store the selected key
     */
    private String selectedKey = "";
    /**
     * Request code for the camera activity
     */
    int REQUEST_CODE = 1000;

    /*Empty constructor*/
    public UploadDocumentFragment() {
        /*This method is empty*/
    }

    /*Initializing the fragment */
    public static UploadDocumentFragment newInstance() {
        // Returns a fragment with no arguments, so onCreateView skips the argument block and
        // relies on the static document_list already holding an entry at the static position.
        return new UploadDocumentFragment();
    }

    /**
     * Getting the size of a file or folder
     *
     * @param folder file or folder whose size should be calculated
     * @return raw size of folder
     */
    public static long getFolderSize(File folder) {
        // Sums byte lengths recursively: a plain file yields its own length, and a directory
        // yields the total of everything below it. For example, a folder holding a 3000-byte file
        // and a subfolder with a 1000-byte file returns 4000. onActivityResult calls it on a
        // single photo file, so the else branch applies there.
        long length;
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            length = 0;
            // Each child recurses, so nested folders are counted at any depth, and an empty
            // directory adds 0.
            for (File file : files) {
                length += getFolderSize(file);
            }
        } else {
            length = folder.length();
        }
        return length;
    }

    /**
     * Builds the screen in a fixed order. Arguments fill the static list and position, the
     * progress dialog is prepared, and initUI looks up the views. Only then can refreshPage run,
     * because it needs rv_upload_doc and sp_allowed_doc_type to be set. The spinner preselection
     * follows, and the selection listener is attached last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upload_document, container, false);
        // Kept for the controllers, adapters, dialogs and toasts created later, all of which take
        // this context.
        mContext = getContext();
        if (getArguments() != null) {
            // The "Documentlist" key holds the whole parcelable list and "pos" holds the index of
            // the entry this screen handles. Both go into static fields so the callbacks below
            // read the same values.
            document_list = getArguments().getParcelableArrayList("Documentlist");
            position = getArguments().getInt("pos");
            // Logs the received list as JSON through Gson.
            Log.e(getClass().getSimpleName(), "148--->" + new Gson().toJson(document_list));
        }
        connectionDetector = new ConnectionDetector(mContext);
        // One progress dialog is created here and passed to every controller. It is not
        // cancelable, so it stays up until a response callback dismisses it.
        p_dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);
        //To initialize the views
        initUI(view);
        //To refresh the page
        refreshPage();

        // The spinner's entry 0 is always the "-- Select Document Type --" placeholder added in
        // refreshPage, so index 1 is the first real document type. For "upload nach", or when
        // refreshPage found exactly one type (size == 2), that type is preselected and the spinner
        // locked. If refreshPage added no entries at all (for example after a JSONException),
        // setSelection(1) is out of range for the adapter.
        if (document_list.get(position).getAction_name().equalsIgnoreCase("upload nach")) {
            sp_allowed_doc_type.setSelection(1);
            sp_allowed_doc_type.setEnabled(false);
        } else {
            if (sp_entries.size() == 2) {
                sp_allowed_doc_type.setSelection(1);
                sp_allowed_doc_type.setEnabled(false);
            }
        }

        // Index 0 is the placeholder, so picking it changes nothing. Any other index reads the
        // label and the key from the two parallel lists, which share indexes because refreshPage
        // always adds to both together. The key is kept in selectedKey so that a grid rebuilt by
        // updateAdapter starts from it again.
        sp_allowed_doc_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    ConstantUtils.logE("SELECTED POSITION ", position + "");
                    ConstantUtils.logE("VALUE IS ", sp_entries.get(position));
                    ConstantUtils.logE("KEY IS ", sp_entries_keys.get(position));
                    selectedKey = sp_entries_keys.get(position);
                    // Passes the chosen label and key to the grid adapter so it knows which
                    // document type new uploads belong to.
                    mAdapter.setData(sp_entries.get(position), sp_entries_keys.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return view;
    }

    /**
     * Fills the grid for the current entry, then builds the spinner from the JSON object at the
     * same index in GetSTPDetailAdapter.documentlistJsonArray. That array must line up index for
     * index with document_list. Labels go into sp_entries and keys into sp_entries_keys, and each
     * list starts with a placeholder at index 0.
     */
    private void refreshPage() {
        populateDocuments(document_list.get(position).getList_of_uploaded_docs(),
                document_list.get(position));
        try {
            JSONObject jsonObject;
            jsonObject = GetSTPDetailAdapter.documentlistJsonArray.get(position);
            ConstantUtils.logE(TAG, "onCreateView11: " + jsonObject.getString("action_name"));
            // additional_info and allowed_document_types are required. If either is missing,
            // getJSONObject throws, the outer catch logs it, and the spinner ends up with no
            // entries at all.
            JSONObject additional_info = jsonObject.getJSONObject("additional_info");
            JSONObject allowed_document_types = additional_info.getJSONObject("allowed_document_types");
            // POI  (Proof of Income)
            if (jsonObject.getString("action_name").equalsIgnoreCase("Proof of Income")) {
                // For "Proof of Income" the type list is the union of up to three objects. The
                // first is the bank statement types, or allowed_document_types when the dedicated
                // key is absent. The cc and dc surrogate types are added only when their
                // eligibility flags are set.
                try {

                    JSONObject bankStatementJsonObject =
                            additional_info.optJSONObject("allowed_document_types_for_bank_stmnt");
                    // optJSONObject returns null instead of throwing when the key is missing,
                    // which makes this fallback possible.
                    if (bankStatementJsonObject == null) {
                        bankStatementJsonObject = allowed_document_types;
                    }
                    // Starting with empty objects lets the merge loop treat a surrogate the entry
                    // is not eligible for as having no keys.
                    JSONObject ccSurrogate = new JSONObject();
                    JSONObject dcSurrogate = new JSONObject();
                    // optBoolean gives false when the flag is absent or can't be read as a
                    // boolean, so a missing flag means not eligible. Once a flag is true, the
                    // matching types object is required, and if it is absent the exception goes to
                    // the inner catch.
                    if (additional_info.optBoolean("is_eligible_for_cc_surrogate")) {
                        ccSurrogate = additional_info.getJSONObject("allowed_document_types_for_cc_surrogate");
                    }
                    if (additional_info.optBoolean("is_eligible_for_dc_surrogate")) {
                        dcSurrogate = additional_info.getJSONObject("allowed_document_types_for_dc_surrogate");
                    }
                    // Merging into one object means a key present in several sources keeps the
                    // value from the last source in the order bank statement, cc, dc. For example,
                    // if key K appears in both the bank statement list and the dc list, it shows
                    // once, with the dc label.
                    JSONObject finalPOIJsonObject = new JSONObject();
                    JSONObject[] jsons = new JSONObject[]{bankStatementJsonObject, ccSurrogate, dcSurrogate};

                    for (JSONObject json : jsons) {
                        // keys() is a raw Iterator here, so each key is cast to String; JSONObject
                        // keys are always strings.
                        Iterator keys = json.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            Object obj = json.get(key);
                            finalPOIJsonObject.put(key, obj);
                        }
                    }

                    // The placeholder "-- Select Document Type --" with key "-" goes first so real
                    // types start at index 1. This matches the listener that ignores index 0 and
                    // the setSelection(1) calls in onCreateView.
                    Iterator<String> iterator = finalPOIJsonObject.keys();
                    sp_entries.add("-- Select Document Type --");
                    sp_entries_keys.add("-");
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // getString turns non-string values into text, so a numeric label still
                        // shows up.
                        String valueString = finalPOIJsonObject.getString(key);
                        ConstantUtils.logE(TAG, "valueString: " + valueString);
                        sp_entries.add(valueString);
                        sp_entries_keys.add(key);
                    }
                } catch (Exception e) {
                    // Any failure in the Proof of Income branch is only logged, including a
                    // required surrogate object that is missing. Because the merge runs before the
                    // placeholder is added, a failure there leaves the spinner empty.
                    e.printStackTrace();
                }
            } else {
                // Other actions list allowed_document_types as it stands: each key goes into
                // sp_entries_keys and its value becomes the visible label in sp_entries, at the
                // same index.
                Iterator<String> iterator = allowed_document_types.keys();
                sp_entries.add("-- Select Document Type --");
                sp_entries_keys.add("-");
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String valueString = allowed_document_types.getString(key);
                    ConstantUtils.logE(TAG, "valueString: " + valueString);
                    sp_entries.add(valueString);
                    sp_entries_keys.add(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //fill data in spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, sp_entries);
        // The adapter wraps sp_entries directly, so spinner indexes equal the indexes of
        // sp_entries_keys used by the selection listener.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_allowed_doc_type.setAdapter(dataAdapter);
    }

    /**
     * Method to populate the list of documents
     *
     * @param list list of {@link STPListOfUploadedDocs}
     * @param document {@link STPDocumentList}
     */
    private void populateDocuments(ArrayList<STPListOfUploadedDocs> list, STPDocumentList document) {

        // A null list from the model becomes an empty one, so the grid still shows the add tile on
        // its own.
        if (list == null) {
            list = new ArrayList<>();
        }
        // The tile has status "add" and every other field empty. It is built fresh on each call
        // and goes after the uploaded documents, so it is always the last cell.
        STPListOfUploadedDocs pojo = new STPListOfUploadedDocs();
        pojo.setDocument_url("");
        pojo.setDocument_id("");
        pojo.setDocument_type("");
        pojo.setDocument_type_id("");
        pojo.setIs_digitally_signed("");
        pojo.setRework_reason("");
        pojo.setStatus("add");
        pojo.setUnderwriter_status("");
        pojo.setIs_discarded("");
        // add the "add" placeholder item only once
        if (!list.contains(pojo)) {
            list.add(pojo);
        }

        // populateDocuments runs both from refreshPage at startup and from getSTPActionsData after
        // each upload, so the grid is rebuilt the same way in both cases.
        updateAdapter(list, document);
    }

    /**
     * Method to update the adapter
     *
     * @param list list of {@link STPListOfUploadedDocs}
     * @param document {@link STPDocumentList}
     */
    private void updateAdapter(ArrayList<STPListOfUploadedDocs> list, STPDocumentList document) {
        // A new adapter replaces the old one on every call, so it always reflects the list passed
        // in and the selectedKey at that moment.
        if (list != null && list.size()>0) {
            ConstantUtils.logE(TAG, "populateDocuments: " + list.get(0).getDocument_url());


            // Three columns per row; with nested scrolling off, the grid moves with its parent
            // instead of scrolling on its own.
            rv_upload_doc.setItemAnimator(new DefaultItemAnimator());
            rv_upload_doc.setNestedScrollingEnabled(false);
            rv_upload_doc.setLayoutManager(new GridLayoutManager(mContext, 3));
            rv_upload_doc.setHasFixedSize(false);
            // The delegate stores the tapped tile's category, id and type in the static fields
            // that takePicture and onActivityResult read later. It then sends NACH entries to the
            // instruction panel and all other entries to showUploadDialog.
            mAdapter = new ViewUploadedDocumentAdpapter(mContext, document, list, new CustomTransactionClickedDelegate() {
                @Override
                public void onItemClickClicked(String document_category1, String id, String document_type1, String action_name) {
                    document_category = document_category1;
                    ID = id;
                    document_type = document_type1;
                    // The NACH check always looks at the screen's own entry, not at the
                    // action_name passed in by the adapter.
                    if (document_list.get(position).getAction_name().equalsIgnoreCase("upload nach")) {
                        getActivity().setTitle("Instruction to Upload NACH");
                        ll_instruction.setVisibility(View.VISIBLE);
                        ll_list.setVisibility(View.GONE);
                    } else
                        showUploadDialog(document_type, action_name);

                }
            });
            // The new adapter starts with an empty label and the key last picked in the spinner,
            // so a refresh after an upload keeps the chosen type.
            mAdapter.setData("", selectedKey);
            mAdapter.notifyDataSetChanged();
            rv_upload_doc.removeAllViews();
            mAdapter.notifyDataSetChanged();
            // The adapter is attached only after the old child views are removed, so no cells from
            // the previous adapter stay on screen.
            rv_upload_doc.setAdapter(mAdapter);
        }
    }

    /**
     * Method to show the upload dialog
     *
     * @param document_type document type
     * @param action_name   name of action
     */
    private void showUploadDialog(final String document_type, final String action_name) {
        // Builds a cancelable dialog whose source options depend on the spinner's current label;
        // action_name is only logged. Bank Statement and Rent Agreement allow camera or PDF, and
        // every other type allows camera only. The gallery option is hidden in both branches.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.layout_upload_dialog);
        dialog.setCancelable(true);
        dialog.setTitle("Upload Document");
        TextView tv_document_title = (TextView) dialog.findViewById(R.id.tv_document_title);
        LinearLayout camera_ll = (LinearLayout) dialog.findViewById(R.id.camera_ll);
        LinearLayout gallery_ll = (LinearLayout) dialog.findViewById(R.id.gallery_ll);
        LinearLayout file_ll = (LinearLayout) dialog.findViewById(R.id.file_ll);


        ConstantUtils.logE("ACTION NAME  IS ", action_name);
        // Compares the visible label, ignoring case, so it depends on the text the server sends in
        // allowed_document_types.
        if (sp_allowed_doc_type.getSelectedItem().toString().equalsIgnoreCase("Bank Statement") ||
                sp_allowed_doc_type.getSelectedItem().toString().equalsIgnoreCase("Rent Agreement")) {
            // camera and file options
            camera_ll.setVisibility(View.VISIBLE);
            file_ll.setVisibility(View.VISIBLE);
            gallery_ll.setVisibility(View.GONE);
        } else {
            // camera option only
            camera_ll.setVisibility(View.VISIBLE);
            file_ll.setVisibility(View.GONE);
            gallery_ll.setVisibility(View.GONE);
        }

        // The same prompt text is used for every document type.
        tv_document_title.setText("Upload your document?");

        // For NACH entries the camera option only switches to the instruction panel. Other entries
        // show the list again and start CameraActivity through takePicture. The dialog closes
        // either way.
        camera_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConstantUtils.logE(TAG, "onClick: " + document_type);
                if (document_list.get(position).getAction_name().equalsIgnoreCase("upload nach")) {
                    getActivity().setTitle("Instruction to Upload NACH");
                    ll_instruction.setVisibility(View.VISIBLE);
                    ll_list.setVisibility(View.GONE);
                    dialog.dismiss();
                } else {
                    ll_instruction.setVisibility(View.GONE);
                    ll_list.setVisibility(View.VISIBLE);
                    takePicture();
                    dialog.dismiss();
                }
            }
        });
        // A gallery pick uses request code 1, which onActivityResult resolves through a MediaStore
        // DATA query.
        gallery_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 1);
                dialog.dismiss();
            }
        });
        // A PDF pick goes through pickFile1 with READ_REQUEST_CODE, handled in the last branch of
        // onActivityResult.
        file_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFile1();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Method to open upload image dialog
     *
     * @param document_type document type
     */
    private void openUploadImageDialog(final String document_type) {
        // Shows a plain AlertDialog chooser. Gallery is added only when the selected type is not
        // "selfie", and Camera follows the same NACH routing as the camera option in
        // showUploadDialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle("Upload Pictures Option");

        // For "selfie" no positive button is set, so Camera is the only button.
        if (!sp_allowed_doc_type.getSelectedItem().toString().equalsIgnoreCase("selfie")) {

            alertDialog.setMessage("How do you want to set your picture?");


            alertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Uses request code 1, the same gallery branch as showUploadDialog.
                    startActivityForResult(photoPickerIntent, 1);
                }
            });
        }

        alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ConstantUtils.logE(TAG, "onClick: " + document_type);
                if (document_list.get(position).getAction_name().equalsIgnoreCase("upload nach")) {
                    getActivity().setTitle("Instruction to Upload NACH");
                    ll_instruction.setVisibility(View.VISIBLE);
                    ll_list.setVisibility(View.GONE);
                } else {
                    ll_instruction.setVisibility(View.GONE);
                    ll_list.setVisibility(View.VISIBLE);
                    takePicture();
                }

            }
        });

        alertDialog.show();
    }

    /**
     * Method to pickFile
     */
    private void pickFile1() {
        // Asks for any app that returns application/pdf content through ACTION_GET_CONTENT;
        // setAction replaces the ACTION_VIEW set in the constructor. If no app resolves, or
        // starting one throws, the user sees the website_view_error string instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("application/pdf");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PackageManager packageManager = mContext.getPackageManager();
            // resolveActivity returns null when no installed app can handle the intent, which
            // prevents starting an activity that does not exist.
            if (intent.resolveActivity(packageManager) != null) {
                ConstantUtils.logE("pdf file", "pdffdf");
                // The chooser result comes back with READ_REQUEST_CODE (3).
                startActivityForResult(Intent.createChooser(intent, "Select PDF"), READ_REQUEST_CODE);
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.website_view_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            Toast.makeText(mContext, getResources().getString(R.string.website_view_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method to initialize the views
     *
     * @param view {@link View}
     */
    private void initUI(View view) {
        // The two panels go into static fields so the adapter delegate and the dialogs can switch
        // between the instructions and the document list. The instructions start hidden.
        sp_allowed_doc_type = (Spinner) view.findViewById(R.id.sp_allowed_doc_type);
        rv_upload_doc = (RecyclerView) view.findViewById(R.id.rv_upload_doc);
        ll_instruction = view.findViewById(R.id.ll_instruction);
        ll_list = view.findViewById(R.id.ll_list);
        btn_Proceed = view.findViewById(R.id.btn_Proceed);

        getActivity().setTitle("Upload Document");
        ll_instruction.setVisibility(View.GONE);

        // Proceed sits on the NACH instruction panel; the fragment handles it in onClick.
        btn_Proceed.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Proceed replaces the content_upload container with NachUploadCameraFragment. The host
        // must be an AppCompatActivity; otherwise the cast throws, the exception is only logged,
        // and nothing changes.
        switch (view.getId()) {
            case R.id.btn_Proceed:
                try {
                    NachUploadCameraFragment fragment = new NachUploadCameraFragment();
                    FragmentTransaction fragmentTransaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_upload, fragment);
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Method to get the upload document response form url
     *
     * @param body response body of the upload call
     */
    public void getUploadDocumentResponse(String body) {
        // UploadDocumentController calls this after an upload. The ERROR_MSG text is shown for any
        // status. Status "0" stops there, and any other value starts a refresh. Bank Statement, CC
        // Surrogate and DC Surrogate first go through the underwriting update, whose callback then
        // fetches the actions; other types fetch the actions directly. A body that is not JSON, or
        // lacks ERROR_MSG or status, throws and is only logged, with the dialog already dismissed.
        if (p_dialog.isShowing())
            p_dialog.dismiss();
        ConstantUtils.logE(TAG, "getUploadDocumentResponse: " + body);
        Log.e(TAG, "getUploadDocumentResponse: " + body);

        try {
            JSONObject jsonObject;

            jsonObject = new JSONObject(body);

            Toast.makeText(mContext, "" + jsonObject.getString("ERROR_MSG"), Toast.LENGTH_SHORT).show();
            // status is compared as a string, so a numeric 0 in the JSON also reads as "0".
            if (!jsonObject.getString("status").equals("0")) {
                if (sp_allowed_doc_type.getSelectedItem().toString().equalsIgnoreCase("Bank Statement")||
                        sp_allowed_doc_type.getSelectedItem().toString().equalsIgnoreCase("CC Surrogate") ||
                        sp_allowed_doc_type.getSelectedItem().toString().equalsIgnoreCase("DC Surrogate")) {
                    updateUnderWritingDataController = new UpdateUnderWritingDataController(this, mContext, p_dialog);
                    p_dialog.show();
                    // Sends GetStpActionFragment.Fb_transaction_id and the selected label as the
                    // document type name; the reply arrives in getUpdateUnderWritingDataResponse.
                    updateUnderWritingDataController.callUpdateUnderWritingDataApi(GetStpActionFragment. Fb_transaction_id, sp_allowed_doc_type.getSelectedItem().toString());
                } else {
                    getStpActionsController = new GetStpActionsController(this, mContext, p_dialog);
                    p_dialog.show();
                    // The reply arrives in getSTPActionsData, which rebuilds the grid.
                    getStpActionsController.callGetStpActionsApi(GetStpActionFragment.Fb_transaction_id);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to parse the doc upload response
     *
     * @param response response of server
     */
    private void parseDocUploadNewResposnse(String response) {
        // Handles results from CameraActivity. Dismisses the dialog and passes the body on,
        // catching any runtime exception that JSONException handling would miss.
        try {
            if (p_dialog.isShowing())
                p_dialog.dismiss();
            getUploadDocumentResponse(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by request code. REQUEST_CODE (1000) carries a response body from CameraActivity,
     * 0 handles a photo file, 1 a gallery pick, and READ_REQUEST_CODE (3) a PDF. Codes 1 and 3
     * test resultCode in the same condition, so a non-OK result for them matches no branch and
     * does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The "response" extra is passed on as the upload response body. A missing extra
                // gives an empty string, which new JSONObject rejects, so only the logged error
                // follows.
                parseDocUploadNewResposnse(data.hasExtra("response") ? data.getStringExtra("response") : "");
            }

        } else if (requestCode == 0) {

            if (resultCode == Activity.RESULT_OK && photoFile != null) {

                // Size in KB by integer division. A 3,500,000-byte file gives 3417 KB, which is
                // over 2048, so the image is downscaled before upload. A 1,500,000-byte file gives
                // 1464 KB and is uploaded unchanged.
                long folderSizeKB = getFolderSize(photoFile) / 1024;
                String sizemsg = folderSizeKB >= 2048 ? (folderSizeKB / 2048) + " Mb" : folderSizeKB + " Kb";
                ConstantUtils.logE("Your File size is ", sizemsg);

                if (folderSizeKB > 2048) {
                    try {
                        // decodeFile fits the image inside 1200 by 1600 pixels, writes it as a
                        // JPEG and returns the new path, or the original path if the failure comes
                        // before the new file is named.
                        selectedImagePath = decodeFile(selectedImagePath, 1200, 1600);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    if (selectedImagePath != null) {
                        ConstantUtils.logE(TAG, "onActivityResult: selectedImagePath " + selectedImagePath);
                        p_dialog.show();
                        uploadDocumentController = new UploadDocumentController(this, mContext, p_dialog);
                        uploadDocumentController.callUploadDocumentApi(document_category, ID, document_type, selectedImagePath);
                    }
                } else {
                    // Small enough files are uploaded from selectedImagePath as they are, through
                    // the same four-argument call as the resized branch.
                    if (selectedImagePath != null) {
                        ConstantUtils.logE(TAG, "onActivityResult: selectedImagePath " + selectedImagePath);
                        p_dialog.show();
                        uploadDocumentController = new UploadDocumentController(this, mContext, p_dialog);
                        uploadDocumentController.callUploadDocumentApi(document_category, ID, document_type, selectedImagePath);
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                // The picked content URI is resolved to a file path through the MediaStore DATA
                // column.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = mContext.getContentResolver().query(selectedImageUri, projection, null, null,
                        null);
                // A null cursor, an empty result or a missing DATA column leaves no path, and
                // nothing is uploaded.
                selectedImagePath = null;
                if (cursor != null) {
                    // getColumnIndex returns -1 when the column is absent, so this check keeps
                    // getString from reading an invalid index.
                    if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0) {
                        selectedImagePath = cursor.getString(cursor
                                .getColumnIndex(projection[0]));
                    }
                    // The cursor is closed whether or not a path was found.
                    cursor.close();
                }
                if (selectedImagePath != null) {
                    ConstantUtils.logE(TAG, "onActivityResult: selectedImagePath " + selectedImagePath);
                    p_dialog.show();
                    uploadDocumentController = new UploadDocumentController(this, mContext, p_dialog);
                    uploadDocumentController.callUploadDocumentApi(document_category, ID, document_type, selectedImagePath);
                }
            } else {
                Toast.makeText(mContext, "Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == READ_REQUEST_CODE) {
            ConstantUtils.logE("HERE nolan ", "1");
            // Read before the data check because the password prompt below depends on the entry's
            // action name.
            final String action_name = document_list.get(position).getAction_name();
            if (data != null) {
                ConstantUtils.logE("HERE nolan ", "2");
                Uri uri = data.getData();
                String[] projection = {MediaStore.Images.Media.DATA};
                ConstantUtils.logE(TAG, "Uri: " + uri.toString());
                selectedImagePath = null;
                try {
                    // Fullpath is only logged; the path used for upload comes from
                    // getPathFromLocalUri. If either call throws, the path stays null and nothing
                    // further happens.
                    String Fullpath = FileUtils.getPathFromUri(getActivity(), uri);
                    ConstantUtils.logE("FULL PATH ", Fullpath);
                    selectedImagePath = FileUtils.getPathFromLocalUri(getActivity(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Only a PDF picked for Proof of Address, Last 3 Months Bank Statement or Proof of
                // Income reaches the password prompt, and these names are compared
                // case-sensitively. Every other pick in this branch ends here without an upload.
                if (selectedImagePath != null && (action_name.equals("Proof of Address") || action_name.equals("Last 3 Months Bank Statement") || action_name.equals("Proof of Income")) && (selectedImagePath.endsWith(".pdf") || selectedImagePath.endsWith(".PDF"))) {

                    // Opens a full-screen dialog with no title that the user can't dismiss, so
                    // they must submit a password or cancel, and both buttons upload.
                    // requestFeature is called before setContentView because a window feature
                    // can't be requested after content is added.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.setContentView(R.layout.dialog_set_password);

                    Button submit_file_password = (Button) dialog.findViewById(R.id.submit_file_password);
                    final Button btn_file_cancel = (Button) dialog.findViewById(R.id.btn_file_cancel);
                    final EditText et_file_password = (EditText) dialog.findViewById(R.id.et_file_password);

                    try {

                        submit_file_password.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A blank password or the literal text "null" is refused with an
                                // inline error and the dialog stays open. Otherwise the path and
                                // password go to the five-argument upload call.
                                String file_password = et_file_password.getText().toString();
                                if (!file_password.equals("") && !file_password.equals("null")) {
                                    ConstantUtils.logE(TAG, "onActivityResult: selectedImagePath " + selectedImagePath);
                                    p_dialog.show();
                                    uploadDocumentController = new UploadDocumentController(UploadDocumentFragment.this, mContext, p_dialog);
                                    uploadDocumentController.callUploadDocumentApi(document_category, ID, document_type, selectedImagePath, file_password);
                                    dialog.dismiss();
                                } else {
                                    et_file_password.setError("Please enter password");
                                }
                            }
                        });

                        // Cancel still uploads the file, using the four-argument call without a
                        // password.
                        btn_file_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ConstantUtils.logE(TAG, "onActivityResult: selectedImagePath " + selectedImagePath);
                                p_dialog.show();
                                uploadDocumentController = new UploadDocumentController(UploadDocumentFragment.this, mContext, p_dialog);
                                uploadDocumentController.callUploadDocumentApi(document_category, ID, document_type, selectedImagePath);
                                dialog.dismiss();
                            }
                        });

                        dialog.setCancelable(false);
                        dialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        }
    }

    /**
     * Method to get the stp action data
     *
     * @param getStpActionResponse respone model of {@link GetStpActionResponseModel}
     * @param documentTypeJson     document type json file
     */
    public void getSTPActionsData(GetStpActionResponseModel getStpActionResponse, JSONArray documentTypeJson) {
        // GetStpActionsController calls this after a refresh. Each uploaded document at the same
        // position in the fresh response is copied field by field into new objects, then the grid
        // is rebuilt with the add tile appended. The response list must have an entry at position.
        // The grid's document header still comes from the static document_list entry; only the
        // uploaded items come from the response.
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        ArrayList<STPListOfUploadedDocs> uploadedDocsArrayList = new ArrayList<>();
        ConstantUtils.logE("UploadDocumentFragment", "getSTPActionsData position : " + position);
        // This first loop only logs the URL and id of each uploaded item.
        for (int j = 0; j < getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().size(); j++) {
            ConstantUtils.logE("UploadDocumentFragment", "getSTPActionsData url : " + getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(j).getDocument_url());
            ConstantUtils.logE("UploadDocumentFragment", "getSTPActionsData url : " + getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(j).getDocument_id());
        }
        for (int i = 0; i < getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().size(); i++) {
            STPListOfUploadedDocs stpListOfUploadedDocs = new STPListOfUploadedDocs();
            stpListOfUploadedDocs.setDocument_url(getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(i).getDocument_url());
            stpListOfUploadedDocs.setStatus(getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(i).getStatus());
            stpListOfUploadedDocs.setDocument_id(getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(i).getDocument_id());
            stpListOfUploadedDocs.setDocument_type(getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(i).getDocument_type());
            stpListOfUploadedDocs.setDocument_type_id(getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(i).getDocument_type_id());
            stpListOfUploadedDocs.setUnderwriter_status(getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(i).getUnderwriter_status());
            stpListOfUploadedDocs.setRework_reason(getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(i).getRework_reason());
            stpListOfUploadedDocs.setIs_digitally_signed(getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(i).getIs_digitally_signed());
            stpListOfUploadedDocs.setIs_discarded(getStpActionResponse.getDocument_list().get(position).getList_of_uploaded_docs().get(i).getIs_discarded());
            uploadedDocsArrayList.add(stpListOfUploadedDocs);
        }
        // Goes back through populateDocuments so the refreshed grid gets the add tile like the
        // first one.
        populateDocuments(uploadedDocsArrayList, document_list.get(position));
    }

    /**
     * Method to get the update under writing data response
     *
     * @param body body of object
     */
    public void getUpdateUnderWritingDataResponse(JSONObject body) {
        // Callback for the underwriting update. If "success" equals "true" in any letter case, the
        // actions are fetched again and the result goes to getSTPActionsData; otherwise
        // ERROR_DESCRIPTION is shown. A missing key throws and is only logged.
        if (p_dialog.isShowing())
            p_dialog.dismiss();
        ConstantUtils.logE(TAG, "getUpdateUnderWritingDataResponse: response " + body);
        try {
            if (body.getString("success").equalsIgnoreCase("true")) {
                getStpActionsController = new GetStpActionsController(this, mContext, p_dialog);
                p_dialog.show();
                getStpActionsController.callGetStpActionsApi(GetStpActionFragment.Fb_transaction_id);
            } else {
                Toast.makeText(mContext, "" + body.getString("ERROR_DESCRIPTION"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*decode the file*/
    private String decodeFile(String path, int width, int heights) {
        // Decodes the image at path fitted inside width by heights through ScalingUtilities, then
        // writes it as a JPEG at quality 95 to a new file from createImageFile and returns that
        // file's path. As a side effect, photoFile and selectedImagePath both end up pointing at
        // the new file. Any Throwable during decoding or scaling is swallowed.
        String strMyImagePath = null;

        try {
            Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(ScalingUtilities.decodeFile(path, width, heights, ScalingUtilities.ScalingLogic.FIT), width, heights, ScalingUtilities.ScalingLogic.FIT);

            // Store to tmp file
            photoFile = createImageFile();
            // Once this path is set it is returned even if writing the JPEG fails below, since
            // that inner failure is only logged.
            strMyImagePath = photoFile.getAbsolutePath();
            try {
                FileOutputStream fos = new FileOutputStream(photoFile);

                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);

                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Frees the bitmap's pixel memory after it has been written out.
            scaledBitmap.recycle();
        } catch (Throwable e) {
        }

        if (strMyImagePath == null) {
            // Decoding, scaling or file creation failed before a new path existed, so the caller
            // keeps the original file.
            return path;
        }
        return strMyImagePath;

    }

    /**
     * Starts CameraActivity with REQUEST_CODE 1000, passing the tapped tile's document type as
     * "doc_type_id" and its category as "category_id". Nothing starts while ID is null or the text
     * "null". The result returns to onActivityResult.
     */
    private void takePicture() {
        try {
            if (ID != null && !ID.toString().equalsIgnoreCase("null")) {
                startActivityForResult(new Intent(mContext, CameraActivity.class)
                        .putExtra("doc_type_id", document_type)
                        .putExtra("category_id", document_category)
                        , REQUEST_CODE);
            }


        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Creates an empty file in the app's external Pictures folder. Its name is IMG_ plus a
     * day-month-year_hour-minute-second stamp, with the random characters createTempFile adds
     * before .jpg. The path is recorded in selectedImagePath, and the method returns null if any
     * step throws.
     */
    private File createImageFile() {
        try {
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp;
            File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            File image = File.createTempFile(imageFileName, /* prefix */
                    ".jpg",       /* suffix */
                    storageDir          /* directory */
            );
            // Sets selectedImagePath as a side effect, so that field always names the most
            // recently created file.
            selectedImagePath = image.getAbsolutePath();

            return image;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*pick the file*/
    private void pickFile() {
        // Chooses a file through the image chooser library's FileChooserManager, with this
        // fragment as the FileChooserListener. Results arrive in onFileChosen or onError below,
        // and a failure to start choosing is only logged.
        fm = new FileChooserManager(this);
        fm.setFileChooserListener(this);
        try {
            fm.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by FileChooserListener; a chosen file is not acted on here.
     */
    @Override
    public void onFileChosen(ChosenFile chosenFile) {/*This method is empty*/}

    @Override
    public void onError(String s) {/*This method is empty*/}
}
