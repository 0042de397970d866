/*
 * Runs an identity-verification screen: the user picks one of four document types, enters its
 * number and has it checked by a server, and there is also an entry point to a separate e-Aadhaar
 * flow. init wires the views and listeners, reads the launch extras to restore an already
 * completed state, and starts the request for the electricity-board list. Picking a document
 * (clickHere, then clickOnItem, then updateDocUi) sets selectedDoc, which the shared verify button
 * maps to one of postDL, postVID, postLPG or postEB. Each post call tags its request with a
 * numeric code, and onResponse uses that code to route the JSON reply to the matching getResponse
 * method. That method either locks the field and shows a verified summary or shows the server's
 * message, and after a success the same button, relabelled Edit, unlocks the field again.
 */
package com.selmetor.sales.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.DocumentsListAdapter;
import com.selmetor.sales.controller.CommonApiRequest;
import com.selmetor.sales.delegate.OnResponseErrorListener;
import com.selmetor.sales.dialog.CustomListViewDialog;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;
import com.selmetor.sales.utils.SearchableSpinner;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the reply listener for CommonApiRequest and as the item-click listener for the
 * document list, so network results and list picks both come back through methods on this activity
 * and share its view fields.
 */
public class EVerificationActivity extends AppCompatActivity implements OnResponseErrorListener, DocumentsListAdapter.RecyclerViewItemClickListener {
    /**
     * Each document type has a set of views: rl* is its section, til* the input wrapper that shows
     * errors, txt* the number field, txt*APIInfo receives the name the server returns, txt*Info
     * opens the help sheet, and btn_verify_* forwards to btnEvVerify.
     */
    private TextView txtEvDLAPIInfo, txtEvDLInfo,how_it_works_spinner;
    private TextView txtEvVIdAPIInfo, txtEvVIdInfo, btn_verify_EvDL;
    private TextView txtEvLPGAPIInfo, txtEvLPGInfo;
    private TextView txtEvEBAPIInfo, txtEvEBInfo, btn_verify_EvLPG, btn_verify_EvVId;
    private TextInputLayout tilEvDL, tilEvVId, tilEvLPG, tilEvEB;
    private EditText txtEvDL, txtEvVId, txtEvLPG, txtEvEB;
    private RelativeLayout rlEvDL, rlEvVId, rlEvLPG, rlEvEB, rlEvData, rlKYC_e_aadhaar, rlEvDoc;
    private Button btnEvVerify;
    private ImageView eaadhaar_img, e_aadhaar_recommended_img;
    private TextView eaadhaar_status, eaadhaar_error_msg, btn_verify_EvEB;
    private SearchableSpinner spEvEBSB;
    /**
     * Rebuilt each time the provider list arrives. The spinner is handed a separate adapter from
     * getSpinnerAdapter over the same array.
     */
    ArrayAdapter<String> adapterSpEvEBSB;
    private CommonApiRequest commonApiRequest;
    /**
     * Copied from AppConstants in init and sent in every verification body. It stays empty if that
     * read throws.
     */
    private String user_reference_number = "";
    private Context mcontext;
    private ActionBar mActionBar;
    private Toolbar toolbar;
    LinearLayout llEvNote, llAadhaarOR, lowerview;
    private RelativeLayout rlKYC_aadhaar;
    String[] ary_dname = new String[5];
    /**
     * ary_ebbId, ary_pname and ary_ebbType are parallel arrays: index i in each describes the same
     * board, and index 0 is always the placeholder, so a spinner position indexes all three
     * directly. They start with one slot and are replaced with new arrays, not resized, when the
     * board list arrives.
     */
    String[] ary_ebbId = new String[1];
    String[] ary_pname = new String[1];
    String[] ary_ebbType = new String[1];
    FrameLayout framelayout;
    /**
     * One bottom sheet, built once by bottomUpDialog and refilled by the four bottomUpDialog*
     * methods before each show.
     */
    private DialogPlus uploadDialog;
    TextView txtIdVerTitle, txtIdVerDesc, txt_id_success, txtsucessname;
    private ImageView ivIdVerClose, ivIdVer;
    /**
     * Request code for the e-Aadhaar screen. onActivityResult acts only when the returned
     * requestCode equals this value.
     */
    private int eAadhaarScreen = 102;
    /**
     * Holds the document picker opened by clickHere so that clickOnItem can dismiss it; stays null
     * until the picker is first opened.
     */
    CustomListViewDialog customDialog;
    /**
     * Both values are read from the launch extras in init. status chooses the initial layout, and
     * source_reference_number is handed to the e-Aadhaar flow.
     */
    String status = "", source_reference_number = "";
    private TextView txtEvDoc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_everification);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters here: views must be looked up before the extras restore a completed state, and
     * the listeners, the board request and the help sheet are set up last. The outer try means an
     * exception part-way through skips everything after it except the e-Aadhaar click listener.
     */
    private void init() {
        try {

            mcontext = EVerificationActivity.this;
            try {
                // The title is set on the activity and again on the toolbar, so it shows whether
                // or not the toolbar replaces the default bar.
                super.setTitle(getResources().getString(R.string.title_activity_ev));
                toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                if (toolbar != null) {
                    toolbar.setTitle(getResources().getString(R.string.title_activity_ev));
                    toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
                }
                mActionBar = getSupportActionBar();
                // The home-as-up flag is turned off on the action bar, and the back arrow shown
                // comes from the navigation icon set just above.
                mActionBar.setDisplayHomeAsUpEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Wrapped separately so a failure here still lets the rest of init run, with an
                // empty reference number.
                user_reference_number = AppConstants.user_reference_number;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passing this registers the activity as the listener: every reply arrives in
            // onResponse or onError together with the request code given when it was sent.
            commonApiRequest = new CommonApiRequest(mcontext, this);
            rlEvDL = findViewById(R.id.rlEvDL);
            rlEvVId = findViewById(R.id.rlEvVId);
            rlEvLPG = findViewById(R.id.rlEvLPG);
            rlEvEB = findViewById(R.id.rlEvEB);
            tilEvDL = findViewById(R.id.tilEvDL);
            tilEvVId = findViewById(R.id.tilEvVId);
            tilEvLPG = findViewById(R.id.tilEvLPG);
            tilEvEB = findViewById(R.id.tilEvEB);
            txtEvDL = findViewById(R.id.txtEvDL);
            txtEvVId = findViewById(R.id.txtEvVId);
            txtEvLPG = findViewById(R.id.txtEvLPG);
            txtEvEB = findViewById(R.id.txtEvEB);
            btnEvVerify = findViewById(R.id.btnEvVerify);
            txtEvDLAPIInfo = findViewById(R.id.txtEvDLAPIInfo);
            txtEvDLInfo = findViewById(R.id.txtEvDLInfo);
            txtEvVIdAPIInfo = findViewById(R.id.txtEvVIdAPIInfo);
            txtEvVIdInfo = findViewById(R.id.txtEvVIdInfo);
            txtEvLPGAPIInfo = findViewById(R.id.txtEvLPGAPIInfo);
            txtEvLPGInfo = findViewById(R.id.txtEvLPGInfo);
            txtEvEBAPIInfo = findViewById(R.id.txtEvEBAPIInfo);
            txtEvEBInfo = findViewById(R.id.txtEvEBInfo);
            spEvEBSB = findViewById(R.id.spEvEBSB);
            eaadhaar_img = findViewById(R.id.eaadhaar_img);
            eaadhaar_status = findViewById(R.id.eaadhaar_status);
            eaadhaar_error_msg = findViewById(R.id.eaadhaar_error_msg);
            rlKYC_e_aadhaar = findViewById(R.id.rlKYC_e_aadhaar);
            e_aadhaar_recommended_img = findViewById(R.id.e_aadhaar_recommended_img);
            llAadhaarOR = findViewById(R.id.llAadhaarOR);
            lowerview = findViewById(R.id.lowerview);
            rlKYC_aadhaar = findViewById(R.id.rlKYC_aadhaar);
            framelayout =  findViewById(R.id.frameRecycle);
            how_it_works_spinner=findViewById(R.id.how_it_works_spinner);
            btn_verify_EvDL = findViewById(R.id.btn_verify_EvDL);
            btn_verify_EvVId = findViewById(R.id.btn_verify_EvVId);
            btn_verify_EvLPG = findViewById(R.id.btn_verify_EvLPG);
            btn_verify_EvEB = findViewById(R.id.btn_verify_EvEB);
            txtEvDoc = findViewById(R.id.txtEvDoc);
            rlEvDoc = findViewById(R.id.rlEvDoc);
            llEvNote = findViewById(R.id.llEvNote);
            txt_id_success = findViewById(R.id.txt_id_success);
            txtsucessname = findViewById(R.id.txtsucessname);
            rlEvData = findViewById(R.id.rlEvData);

            // The extras are read without a null check, so this screen expects to be launched with
            // them; a missing bundle throws, and the outer catch skips the rest of the setup.
            Bundle b = new Bundle();
            b = getIntent().getExtras();
            status = b.getString("status");
            source_reference_number = b.getString("source_reference_number");
            // Only a status equal to Complete, ignoring case, changes the starting layout. Any
            // other value, or a missing is_eaadhar flag, leaves the normal document-selection
            // screen.
            if (status.equalsIgnoreCase("Complete")) {
                // Complete with is_eaadhar true restores the verified e-Aadhaar look; the same
                // styling is applied in onActivityResult after a successful e-Aadhaar run.
                boolean is_eAadhaar = b.getBoolean("is_eaadhar");
                if (is_eAadhaar) {
                    // The background is cast to GradientDrawable and its stroke is changed in
                    // place; the freshly created instance on the line above is replaced at once
                    // and never used.
                    GradientDrawable shape = new GradientDrawable();
                    shape = (GradientDrawable) eaadhaar_img.getBackground();
                    // From API 23 colors are resolved against the theme; older devices fall back
                    // to the single-argument getColor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        shape.setStroke(1, getResources().getColor(R.color.green, getTheme()));
                        eaadhaar_status.setTextColor(getResources().getColor(R.color.green, getTheme()));
                        eaadhaar_error_msg.setTextColor(getResources().getColor(R.color.green, getTheme()));
                    } else {
                        shape.setStroke(1, getResources().getColor(R.color.green));
                        eaadhaar_status.setTextColor(getResources().getColor(R.color.green));
                        eaadhaar_error_msg.setTextColor(getResources().getColor(R.color.green));
                    }
                    eaadhaar_status.setText(getResources().getString(R.string.verified));
                    // Relative compound drawables need API 17, so on older devices the icon is
                    // left off and only the text changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        eaadhaar_status.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_completed, 0, 0, 0);
                    eaadhaar_error_msg.setText(getResources().getString(R.string.eaadhaar_completed));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        eaadhaar_error_msg.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_completed, 0, 0, 0);
                    eaadhaar_status.setVisibility(View.VISIBLE);
                    eaadhaar_error_msg.setVisibility(View.VISIBLE);
                    eaadhaar_img.setImageResource(R.drawable.ic_aadhaar_front);
                    // Disabling the image stops its click listener from starting the e-Aadhaar
                    // flow again once verification is complete.
                    eaadhaar_img.setEnabled(false);
                    rlKYC_e_aadhaar.setVisibility(View.VISIBLE);
                    e_aadhaar_recommended_img.setVisibility(View.VISIBLE);
                    llAadhaarOR.setVisibility(View.GONE);
                    lowerview.setVisibility(View.GONE);
                }else {
                    rlKYC_aadhaar.setVisibility(View.GONE);
                    rlEvDoc.setVisibility(View.GONE);
                    llEvNote.setVisibility(View.GONE);
                    rlEvData.setVisibility(View.GONE);
                    txt_id_success.setVisibility(View.VISIBLE);
                    txtsucessname.setVisibility(View.VISIBLE);
                    txtEvDoc.setText(b.getString("document_success_identification_type"));
                    txt_id_success.setText(b.getString("document_success_identification_number"));
                    txtsucessname.setText(b.getString("document_success_identification_name"));
                }
            }

            // Each per-document button simply clicks btnEvVerify, so all verification logic lives
            // in one handler keyed by selectedDoc.
            btn_verify_EvDL.setOnClickListener(view -> btnEvVerify.performClick());

            btn_verify_EvVId.setOnClickListener(view -> btnEvVerify.performClick());

            btn_verify_EvLPG.setOnClickListener(view -> btnEvVerify.performClick());

            btn_verify_EvEB.setOnClickListener(view -> btnEvVerify.performClick());
            // Tapping the frame opens the document picker; a pick comes back through clickOnItem.
            framelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    clickHere();
                }
            });

            btnEvVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Integer.MAX_VALUE is a sentinel that matches no case, so an empty or unknown
                    // selectedDoc ends up in default. Example: selectedDoc Voter ID gives 1, and
                    // the Voter ID branch runs.
                    int _currentPage = Integer.MAX_VALUE;
                    // Java string switches are case-sensitive, so these labels must match the
                    // docList entries in clickHere exactly, or the click falls to default and
                    // hides every section.
                    switch (selectedDoc) {
                        case "Driving License":
                            _currentPage = 0;
                            break;
                        case "Voter ID":
                            _currentPage = 1;
                            break;
                        case "LPG Gas Receipt":
                            _currentPage = 2;
                            break;
                        case "Electricity Bill":
                            _currentPage = 3;
                            break;
                    }
                    switch (_currentPage) {
                        case 0:
                            try {
                                // The button's label doubles as a mode flag. Text equal to
                                // R.string.verify, ignoring case and surrounding spaces, means
                                // submit; any other text, such as the Edit set by the response
                                // handlers, means reopen the field for editing.
                                if (btnEvVerify.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.verify))) {
                                    // A driving license number needs more than five characters
                                    // after trimming: ABC123 (6) is posted, while AB12 (4) shows
                                    // the validation error, moves the cursor to the end and
                                    // focuses the field.
                                    if (txtEvDL.getText().toString().trim().length() > 5) {
                                        postDL();
                                    } else {
                                        txtEvDL.setEnabled(true);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                            txtEvDL.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                        txtEvDL.setSelection(txtEvDL.getText().length());
                                        setError(tilEvDL, getResources().getString(R.string.lbl_idv_dl_val));
                                        txtEvDL.requestFocus();
                                    }
                                } else {
                                    // Edit mode: the label goes back to verify, the name returned
                                    // by the server is cleared and the field is unlocked. The
                                    // field's text is kept, so the user can correct it and submit
                                    // again.
                                    btnEvVerify.setText(getResources().getString(R.string.verify));
                                    txtEvDLAPIInfo.setText("");
                                    txtEvDL.setEnabled(true);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                        txtEvDL.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                    txtEvDL.setSelection(txtEvDL.getText().length());
                                    txtEvDL.requestFocus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            try {
                                if (btnEvVerify.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.verify))) {
                                    // A voter ID only has to be non-blank; no length rule applies
                                    // here or in its watcher.
                                    if (txtEvVId.getText().toString().trim().length() > 0) {
                                        postVID();
                                    } else {
                                        txtEvVId.setEnabled(true);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                            txtEvVId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                        txtEvVId.setSelection(txtEvVId.getText().length());
                                        setError(tilEvVId, getResources().getString(R.string.lbl_idv_vid_val));
                                        txtEvVId.requestFocus();
                                    }
                                } else {
                                    btnEvVerify.setText(getResources().getString(R.string.verify));
                                    txtEvVIdAPIInfo.setText("");
                                    txtEvVId.setEnabled(true);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                        txtEvVId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                    txtEvVId.setSelection(txtEvVId.getText().length());
                                    txtEvVId.requestFocus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                if (btnEvVerify.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.verify))) {
                                    // An LPG number follows the same non-blank rule as the voter
                                    // ID.
                                    if (txtEvLPG.getText().toString().trim().length() > 0) {
                                        postLPG();
                                    } else {
                                        txtEvLPG.setEnabled(true);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                            txtEvLPG.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                        txtEvLPG.setSelection(txtEvLPG.getText().length());
                                        setError(tilEvLPG, getResources().getString(R.string.lbl_idv_lpg_val));
                                        txtEvLPG.requestFocus();
                                    }
                                } else {
                                    btnEvVerify.setText(getResources().getString(R.string.verify));
                                    txtEvLPGAPIInfo.setText("");
                                    txtEvLPG.setEnabled(true);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                        txtEvLPG.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                    txtEvLPG.setSelection(txtEvLPG.getText().length());
                                    txtEvLPG.requestFocus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            try {
                                if (btnEvVerify.getText().toString().trim().equalsIgnoreCase(getResources().getString(R.string.verify))) {
                                    // Only the number is checked here; postEB reads the spinner
                                    // position when it builds the request.
                                    if (txtEvEB.getText().toString().trim().length() > 0) {
                                        postEB();
                                    } else {
                                        txtEvEB.setEnabled(true);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                            txtEvEB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                        txtEvEB.setSelection(txtEvEB.getText().length());
                                        setError(tilEvEB, getResources().getString(R.string.lbl_idv_eb_val));
                                        txtEvEB.requestFocus();
                                    }
                                } else {
                                    btnEvVerify.setText(getResources().getString(R.string.verify));
                                    txtEvEBAPIInfo.setText("");
                                    txtEvEB.setEnabled(true);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                        txtEvEB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                    txtEvEB.setSelection(txtEvEB.getText().length());
                                    txtEvEB.requestFocus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Reached when no document has been picked yet: all four sections are
                        // hidden, so nothing can be submitted until clickOnItem sets selectedDoc.
                        default:
                            rlEvDL.setVisibility(View.GONE);
                            rlEvVId.setVisibility(View.GONE);
                            rlEvLPG.setVisibility(View.GONE);
                            rlEvEB.setVisibility(View.GONE);
                            break;
                    }
                }
            });

            // Validates the driving license field on every edit, using the same rule as the verify
            // handler, so errors appear while typing.
            txtEvDL.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // With six or more non-space characters the error clears and the per-field
                        // verify button appears; the null check protects the trim call.
                        if (editable != null && editable.toString().trim().length() > 5) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                txtEvDL.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            setError(tilEvDL, "");
                            btn_verify_EvDL.setVisibility(View.VISIBLE);
                        } else {
                            // Short input, including the setText("") that updateDocUi performs,
                            // lands here: the field stays editable, its icon is cleared, the
                            // cursor goes to the end and the error is shown.
                            txtEvDL.setEnabled(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                txtEvDL.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            txtEvDL.setSelection(txtEvDL.getText().length());
                            setError(tilEvDL, getResources().getString(R.string.lbl_idv_dl_val));
                            txtEvDL.requestFocus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the shared help sheet filled with the driving-license title, text and picture.
            txtEvDLInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomUpDialogDL();
                }
            });
            // Same pattern as the driving license watcher, but with a non-blank rule.
            txtEvVId.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (editable != null && editable.toString().trim().length() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                txtEvVId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            setError(tilEvVId, "");
                            btn_verify_EvVId.setVisibility(View.VISIBLE);
                        } else {
                            txtEvVId.setEnabled(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                txtEvVId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            txtEvVId.setSelection(txtEvVId.getText().length());
                            setError(tilEvVId, getResources().getString(R.string.lbl_idv_vid_val));
                            txtEvVId.requestFocus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtEvVIdInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomUpDialogVID();
                }
            });
            // LPG watcher, identical in behaviour to the voter ID watcher.
            txtEvLPG.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        if (editable != null && editable.toString().trim().length() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                txtEvLPG.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            setError(tilEvLPG, "");
                            btn_verify_EvLPG.setVisibility(View.VISIBLE);
                        } else {
                            txtEvLPG.setEnabled(true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                txtEvLPG.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            txtEvLPG.setSelection(txtEvLPG.getText().length());
                            setError(tilEvLPG, getResources().getString(R.string.lbl_idv_lpg_val));
                            txtEvLPG.requestFocus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtEvLPGInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomUpDialogLPG();
                }
            });

            // Placeholder row so the spinner has something to show before the board list arrives;
            // getResponseEBSPData keeps this row at index 0 when it rebuilds the arrays.
            ary_ebbId[0] = "select";
            ary_pname[0] = "Select Board";
            ary_ebbType[0] = "select";

            adapterSpEvEBSB = new ArrayAdapter<>(this, R.layout.cust_spinner_display, ary_pname);
            adapterSpEvEBSB.setDropDownViewResource(R.layout.cust_spinner_item_checked);
            // The spinner's adapter wraps the current ary_pname array, so it has to be rebuilt
            // whenever that array is replaced.
            spEvEBSB.setAdapter(getSpinnerAdapter(ary_pname));
            spEvEBSB.setTitle("Select Board");
            spEvEBSB.setPositiveButton("OK");
            spEvEBSB.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Picking any entry other than the placeholder label clears the number and
                        // focuses the field, so a number entered for one board is not sent with
                        // another. The EB watcher ignores empty text, so no error appears.
                        if (!spEvEBSB.getSelectedItem().toString().equalsIgnoreCase("Select Board")) {
                            txtEvEB.setText("");
                            txtEvEB.requestFocus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            txtEvEB.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Unlike the other watchers, completely empty text is skipped, so clearing
                        // the field from the spinner or from updateDocUi shows no error;
                        // whitespace-only text still reaches the error branch.
                        if (!editable.toString().equalsIgnoreCase("")) {
                            if (editable != null && editable.toString().trim().length() > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                    txtEvEB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                setError(tilEvEB, "");
                                btn_verify_EvEB.setVisibility(View.VISIBLE);
                            } else {
                                txtEvEB.setEnabled(true);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                                    txtEvEB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                                txtEvEB.setSelection(txtEvEB.getText().length());
                                setError(tilEvEB, getResources().getString(R.string.lbl_idv_eb_val));
                                txtEvEB.requestFocus();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the shared help sheet with the electricity-bill content.
            txtEvEBInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomUpDialogEB();
                }
            });

            // The board list is requested before the help sheet is built. The reply arrives
            // asynchronously through onResponse with code 13.
            getEBSPData();
            bottomUpDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered outside the outer try, so this listener is attached even when part of init
        // has failed.
        eaadhaar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection the tap does nothing: no message and no navigation.
                if (!ConstantUtils.isConnected(mcontext)) return;
                Intent intent= new Intent(EVerificationActivity.this, OfflineAadharActivity.class);
                // These static fields are assigned before the launch. The screen is started for a
                // result under eAadhaarScreen so that onActivityResult can pick up its outcome.
                AppConstants.aadhaar_transaction_id="Retail";
                AppConstants.fb_transactionID=source_reference_number;
                startActivityForResult(intent,eAadhaarScreen);
            }
        });
    }

    /**
     * Label of the document picked in the list, or empty until the first pick. It must be one of
     * the four strings from clickHere for the verify handler to act.
     */
    String selectedDoc = "";

    /**
     * Shows only the section for the chosen document and resets its field. Calling setText("")
     * fires that field's watcher, which may raise a validation error, so setError with an empty
     * message runs afterwards to clear it. The order of those two steps matters.
     */
    private void updateDocUi(String getSelectedDocId) {
        try {
            switch (getSelectedDocId) {
                case "Driving License":
                    rlEvDL.setVisibility(View.VISIBLE);
                    txtEvDL.setText("");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        txtEvDL.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    setError(tilEvDL, "");
                    btn_verify_EvDL.setVisibility(View.VISIBLE);
                    rlEvVId.setVisibility(View.GONE);
                    rlEvLPG.setVisibility(View.GONE);
                    rlEvEB.setVisibility(View.GONE);
                    break;
                case "Voter ID":
                    rlEvDL.setVisibility(View.GONE);
                    rlEvVId.setVisibility(View.VISIBLE);
                    txtEvVId.setText("");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        txtEvVId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    setError(tilEvVId, "");
                    btn_verify_EvVId.setVisibility(View.VISIBLE);
                    rlEvLPG.setVisibility(View.GONE);
                    rlEvEB.setVisibility(View.GONE);
                    break;
                case "LPG Gas Receipt":
                    rlEvDL.setVisibility(View.GONE);
                    rlEvVId.setVisibility(View.GONE);
                    rlEvLPG.setVisibility(View.VISIBLE);
                    txtEvLPG.setText("");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        txtEvLPG.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    setError(tilEvLPG, "");
                    btn_verify_EvLPG.setVisibility(View.VISIBLE);
                    rlEvEB.setVisibility(View.GONE);
                    break;
                case "Electricity Bill":
                    rlEvDL.setVisibility(View.GONE);
                    rlEvVId.setVisibility(View.GONE);
                    rlEvLPG.setVisibility(View.GONE);
                    rlEvEB.setVisibility(View.VISIBLE);
                    txtEvEB.setText("");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        txtEvEB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    setError(tilEvEB, "");
                    btn_verify_EvEB.setVisibility(View.VISIBLE);
                    break;
                // An unknown label hides all four sections, the same fallback the verify handler
                // uses.
                default:
                    rlEvDL.setVisibility(View.GONE);
                    rlEvVId.setVisibility(View.GONE);
                    rlEvLPG.setVisibility(View.GONE);
                    rlEvEB.setVisibility(View.GONE);
                    break;
            }
            // The keyboard is hidden after every switch, including the default case.
            ConstantUtils.hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter using the custom display and checked drop-down layouts; it has no
     * link to adapterSpEvEBSB.
     */
    private ArrayAdapter<String> getSpinnerAdapter(String[] aray) {
        ArrayAdapter _adapter = new ArrayAdapter<>(this, R.layout.cust_spinner_display, aray);
        _adapter.setDropDownViewResource(R.layout.cust_spinner_item_checked);
        return _adapter;
    }

    /*Get EB SP List*/
    private void getEBSPData() {
        try {
            // Request code 13 routes the reply to getResponseEBSPData. No loader is shown for this
            // call, and onResponse does not dismiss one for it.
            commonApiRequest.getConnection(AbstractApi.URL_POST_ID_VERIFICATION_EB_SP, 13);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Id Verification API's*/
    private void postDL() {
        try {
            // The loader shown here is dismissed by onResponse when a non-null reply arrives, or
            // by onError.
            ConstantUtils.showLoader(mcontext, getString(R.string.please_wait));
            JSONObject postData = new JSONObject();
            postData.put("user_reference_number", user_reference_number);
            postData.put("user_identity_type", "DL");
            postData.put("identity_number", txtEvDL.getText().toString().trim());
            // Code 14 sends the reply to getResponseDL; the body carries the reference number, the
            // type tag DL and the trimmed number.
            commonApiRequest.postConnectionRawData(AbstractApi.URL_POST_ID_VERIFICATION_DL, postData.toString(), 14);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postVID() {
        try {
            ConstantUtils.showLoader(mcontext, getString(R.string.please_wait));
            JSONObject postData = new JSONObject();
            postData.put("user_reference_number", user_reference_number);
            postData.put("user_identity_type", "VOTER_ID");
            postData.put("identity_number", txtEvVId.getText().toString().trim());
            // Posts to the same URL as postDL; the body's user_identity_type and the request code
            // 15 are what set it apart.
            commonApiRequest.postConnectionRawData(AbstractApi.URL_POST_ID_VERIFICATION_DL, postData.toString(), 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postLPG() {
        try {
            ConstantUtils.showLoader(mcontext, getString(R.string.please_wait));
            JSONObject postData = new JSONObject();
            postData.put("user_reference_number", user_reference_number);
            postData.put("user_identity_type", "LPG");
            postData.put("identity_number", txtEvLPG.getText().toString().trim());
            // Same endpoint again, tagged LPG, with code 16 sending the reply to getResponseLPG.
            commonApiRequest.postConnectionRawData(AbstractApi.URL_POST_ID_VERIFICATION_DL, postData.toString(), 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postEB() {
        try {
            ConstantUtils.showLoader(mcontext, getString(R.string.please_wait));
            JSONObject postData = new JSONObject();
            postData.put("user_reference_number", user_reference_number);
            postData.put("user_identity_type", "ELECTRICITY_BILL");
            // The provider id joins the id and code at the selected spinner position with a dash.
            // Example: a board with id 4 and code AB at position 2 gives 4-AB, and position 0
            // gives select-select.
            postData.put("service_provider_id", ary_ebbId[spEvEBSB.getSelectedItemPosition()] + "-" + ary_ebbType[spEvEBSB.getSelectedItemPosition()]);
            postData.put("identity_number", txtEvEB.getText().toString().trim());
            // Code 17 sends the reply to getResponseEB.
            commonApiRequest.postConnectionRawData(AbstractApi.URL_POST_ID_VERIFICATION_DL, postData.toString(), 17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bottom sheet once and keeps references to its title, description and image views.
     * The bottomUpDialog* methods rely on this having run, and init calls it at the end of its
     * setup.
     */
    private void bottomUpDialog() {
        try {
            uploadDialog = DialogPlus.newDialog(mcontext)
                    .setContentHolder(new ViewHolder(R.layout.dialog_id_verification))
                    .setBackgroundColorResId(R.color.transparent_full)
                    .setGravity(Gravity.BOTTOM)
                    .setCancelable(true)
                    .create();
            // The holder view exists as soon as the dialog is created, so the child views can be
            // looked up before the first show.
            View v = uploadDialog.getHolderView();
            ivIdVerClose = v.findViewById(R.id.ivIdVerClose);
            txtIdVerTitle = v.findViewById(R.id.txtIdVerTitle);
            txtIdVerDesc = v.findViewById(R.id.txtIdVerDesc);
            ivIdVer = v.findViewById(R.id.ivIdVer);
            ivIdVerClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The close icon only dismisses the sheet. Because the dialog is
                        // cancelable, tapping outside it also closes it.
                        uploadDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the sheet with driving-license content and shows it. If bottomUpDialog has not run,
     * the null fields throw, the catch swallows the error and nothing is shown.
     */
    private void bottomUpDialogDL() {
        try {
            ConstantUtils.hideKeyboard(this);
            txtIdVerTitle.setText(getResources().getString(R.string.lbl_idv_dl_ttl));
            txtIdVerDesc.setText(getResources().getString(R.string.lbl_idv_dl_desc));
            ivIdVer.setImageDrawable(getResources().getDrawable(R.drawable.id_ver_dl));
            uploadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Voter ID variant of the shared help sheet.
     */
    private void bottomUpDialogVID() {
        try {
            ConstantUtils.hideKeyboard(this);
            txtIdVerTitle.setText(getResources().getString(R.string.lbl_idv_vid_ttl));
            txtIdVerDesc.setText(getResources().getString(R.string.lbl_idv_vid_desc));
            ivIdVer.setImageDrawable(getResources().getDrawable(R.drawable.id_ver_vid));
            uploadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LPG variant of the shared help sheet.
     */
    private void bottomUpDialogLPG() {
        try {
            ConstantUtils.hideKeyboard(this);
            txtIdVerTitle.setText(getResources().getString(R.string.lbl_idv_lpg_ttl));
            txtIdVerDesc.setText(getResources().getString(R.string.lbl_idv_lpg_desc));
            ivIdVer.setImageDrawable(getResources().getDrawable(R.drawable.id_ver_gas_new_ic));
            uploadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Electricity-bill variant of the shared help sheet.
     */
    private void bottomUpDialogEB() {
        try {
            ConstantUtils.hideKeyboard(this);
            txtIdVerTitle.setText(getResources().getString(R.string.lbl_idv_eb_ttl));
            txtIdVerDesc.setText(getResources().getString(R.string.lbl_idv_eb_desc));
            ivIdVer.setImageDrawable(getResources().getDrawable(R.drawable.id_ver_eb));
            uploadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Abstract Interface*/
    @Override
    public <T> void onResponse(T result, int from) {
        try {
            // The request code given when the request was sent picks the handler: 13 board list,
            // 14 driving license, 15 voter ID, 16 LPG, 17 electricity bill. A null result skips
            // the handler and leaves the loader showing.
            if (14 == from) {
                if (result != null && result.toString() != null) {
                    ConstantUtils.dismissLoader();
                    getResponseDL(result.toString());
                }
            /*DL*/
            } else if (17 == from) {
                if (result != null && result.toString() != null) {
                    ConstantUtils.dismissLoader();
                    getResponseEB(result.toString());
                }
            /*EB*/
            } else if (16 == from) {
                if (result != null && result.toString() != null) {
                    ConstantUtils.dismissLoader();
                    getResponseLPG(result.toString());
                }
            /*LPG*/
            } else if (15 == from) {
                if (result != null && result.toString() != null) {
                    ConstantUtils.dismissLoader();
                    getResponseVID(result.toString());
                }
            /*VID*/
            } else if (13 == from) {
                // The board-list reply dismisses no loader, since getEBSPData never shows one.
                if (result != null && result.toString() != null) {
                    getResponseEBSPData(result.toString());

                }
            }
            /*EB SP Data GEt*/
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        try {
            // Any failed request only hides the loader and prints the error. The field, the button
            // label and the error text stay as they were, so the user can press verify again.
            ConstantUtils.dismissLoader();
            System.out.print(error);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getResponseDL(String results) {
        try {
            // error_code is read as a string, so a numeric 0 in the JSON also matches "0". A reply
            // without error_code falls to the final else branch.
            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("0")) {
                // On success data.name is required; if it is missing, getJSONObject or getString
                // throws and the catch stops the update part-way.
                txtEvDLAPIInfo.setText(jsonObject.getJSONObject("data").getString("name"));
                txtEvDL.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvDL.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_everification_success, 0);
                txtEvDL.setTextColor(ContextCompat.getColor(mcontext, R.color.gray_dark));
                setError(tilEvDL, "");
                // The Aadhaar block is hidden on every successful document check, whichever
                // document it was.
                suceessss();
                btn_verify_EvDL.setVisibility(View.GONE);
                // Switching the label to Edit turns the next verify click into the edit-mode
                // branch of the verify handler.
                btnEvVerify.setText("Edit");
                rlEvDoc.setVisibility(View.GONE);
                llEvNote.setVisibility(View.GONE);
                rlEvData.setVisibility(View.GONE);
                txt_id_success.setVisibility(View.VISIBLE);
                txtsucessname.setVisibility(View.VISIBLE);
                txtEvDoc.setText("Driving License");
                // The summary shows the number exactly as the field holds it, without trimming,
                // although the trimmed value was sent.
                txt_id_success.setText(txtEvDL.getText().toString());
                txtsucessname.setText(jsonObject.getJSONObject("data").getString("name"));
            } else if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("20")) {
                // The message is the server's info if it is present, non-empty and not the text
                // null (how JSON null comes through getString); otherwise it is the generic
                // server_error string.
                setError(tilEvDL, jsonObject.has("info") ? (jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty() ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error));
                txtEvDLAPIInfo.setText("");
                txtEvDL.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvDL.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_100, 0);
                txtEvDL.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
                txtEvDL.setSelection(txtEvDL.getText().length());
                txtEvDL.requestFocus();
                // Code 20 and every other non-zero code are handled the same way: a red cancel
                // icon, black text, the field unlocked and focused, and the per-field verify
                // button hidden until the text changes again.
                btn_verify_EvDL.setVisibility(View.GONE);
            } else {
                setError(tilEvDL, jsonObject.has("info") ? (jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty() ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error));
                txtEvDLAPIInfo.setText("");
                txtEvDL.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvDL.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_100, 0);
                txtEvDL.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
                txtEvDL.setSelection(txtEvDL.getText().length());
                txtEvDL.requestFocus();
                btn_verify_EvDL.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three-way handling as getResponseDL, applied to the voter ID field and its summary
     * label.
     */
    private void getResponseVID(String results) {
        try {
            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("0")) {
                txtEvVIdAPIInfo.setText(jsonObject.getJSONObject("data").getString("name"));
                txtEvVId.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvVId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_everification_success, 0);
                txtEvVId.setTextColor(ContextCompat.getColor(mcontext, R.color.gray_dark));
                setError(tilEvVId, "");
                suceessss();
                btnEvVerify.setText("Edit");
                rlEvDoc.setVisibility(View.GONE);
                llEvNote.setVisibility(View.GONE);
                rlEvData.setVisibility(View.GONE);
                txtEvDoc.setText("Voters ID");
                txt_id_success.setVisibility(View.VISIBLE);
                txtsucessname.setVisibility(View.VISIBLE);
                txt_id_success.setText(txtEvVId.getText().toString());
                txtsucessname.setText(jsonObject.getJSONObject("data").getString("name"));
            } else if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("20")) {
                setError(tilEvVId, jsonObject.has("info") ? (jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty() ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error));
                txtEvVIdAPIInfo.setText("");
                txtEvVId.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvVId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_100, 0);
                txtEvVId.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
                txtEvVId.setSelection(txtEvVId.getText().length());
                txtEvVId.requestFocus();
                btn_verify_EvVId.setVisibility(View.GONE);
            } else {
                setError(tilEvVId, jsonObject.has("info") ? (jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty() ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error));
                txtEvVIdAPIInfo.setText("");
                txtEvVId.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvVId.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_100, 0);
                txtEvVId.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
                txtEvVId.setSelection(txtEvVId.getText().length());
                txtEvVId.requestFocus();
                btn_verify_EvVId.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three-way handling as getResponseDL, applied to the LPG field.
     */
    private void getResponseLPG(String results) {
        try {
            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("0")) {
                txtEvLPGAPIInfo.setText(jsonObject.getJSONObject("data").getString("name"));
                txtEvLPG.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvLPG.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_everification_success, 0);
                txtEvLPG.setTextColor(ContextCompat.getColor(mcontext, R.color.gray_dark));
                setError(tilEvLPG, "");
                suceessss();
                btnEvVerify.setText("Edit");
                rlEvDoc.setVisibility(View.GONE);
                llEvNote.setVisibility(View.GONE);
                rlEvData.setVisibility(View.GONE);
                txtEvDoc.setText("LPG Gas Receipt");
                txt_id_success.setVisibility(View.VISIBLE);
                txtsucessname.setVisibility(View.VISIBLE);
                txt_id_success.setText(txtEvLPG.getText().toString());
                txtsucessname.setText(jsonObject.getJSONObject("data").getString("name"));
            } else if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("20")) {
                setError(tilEvLPG, jsonObject.has("info") ? (jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty() ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error));
                txtEvLPGAPIInfo.setText("");
                txtEvLPG.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvLPG.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_100, 0);
                txtEvLPG.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
                txtEvLPG.setSelection(txtEvLPG.getText().length());
                txtEvLPG.requestFocus();
                btn_verify_EvLPG.setVisibility(View.GONE);
            } else {
                setError(tilEvLPG, jsonObject.has("info") ? (jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty() ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error));
                txtEvLPGAPIInfo.setText("");
                txtEvLPG.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvLPG.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_100, 0);
                txtEvLPG.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
                txtEvLPG.setSelection(txtEvLPG.getText().length());
                txtEvLPG.requestFocus();
                btn_verify_EvLPG.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the three parallel board arrays from data and attaches a new adapter to the
     * spinner. If data is empty the placeholder arrays stay as they were, but the adapters are
     * still rebuilt.
     */
    private void getResponseEBSPData(String results) {
        try {
            JSONObject jsonObject = new JSONObject(results);
            JSONArray provider_arry;
            JSONObject finalobject;
            if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("0")) {
                provider_arry = jsonObject.getJSONArray("data");
                if (provider_arry != null && provider_arry.length() > 0) {
                    // Each array gets one extra slot for the placeholder. Example: data with 3
                    // boards gives length 4, with the boards at indices 1 to 3.
                    ary_ebbId = new String[provider_arry.length() + 1];
                    ary_ebbId[0] = "select";
                    ary_pname = new String[provider_arry.length() + 1];
                    ary_pname[0] = "Select Board";
                    ary_ebbType = new String[provider_arry.length() + 1];
                    ary_ebbType[0] = "select";
                    for (int i = 0; i < provider_arry.length(); i++) {
                        finalobject = (JSONObject) provider_arry.get(i);
                        // A missing key or a JSON null becomes an empty string, so the three
                        // arrays always stay the same length and position-aligned even when an
                        // entry is incomplete.
                        ary_ebbId[i + 1] = finalobject.has("id") ? finalobject.getString("id") != null && !finalobject.getString("id").equalsIgnoreCase("null") ? finalobject.getString("id") : "" : "";
                        ary_pname[i + 1] = finalobject.has("provider_name") ? finalobject.getString("provider_name") != null && !finalobject.getString("provider_name").equalsIgnoreCase("null") ? finalobject.getString("provider_name") : "" : "";
                        ary_ebbType[i + 1] = finalobject.has("code") ? finalobject.getString("code") != null && !finalobject.getString("code").equalsIgnoreCase("null") ? finalobject.getString("code") : "" : "";
                    }
                }
                adapterSpEvEBSB = new ArrayAdapter<>(this, R.layout.cust_spinner_display, ary_pname);
                adapterSpEvEBSB.setDropDownViewResource(R.layout.cust_spinner_item_checked);
                // The spinner now wraps the new ary_pname, and any earlier selection is lost.
                spEvEBSB.setAdapter(getSpinnerAdapter(ary_pname));
                adapterSpEvEBSB.notifyDataSetChanged();
                spEvEBSB.setTitle("Select Board");
                spEvEBSB.setPositiveButton("OK");

            } else {
                // Any error code other than 0 shows the server's info as a toast, with the same
                // null and empty fallback to server_error, and leaves the spinner unchanged.
                Toast.makeText(mcontext, jsonObject.has("info") ? (jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty() ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same three-way handling as getResponseDL, applied to the electricity-bill field; the board
     * chosen at send time is not shown in the summary.
     */
    private void getResponseEB(String results) {
        try {
            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("0")) {
                txtEvEBAPIInfo.setText(jsonObject.getJSONObject("data").getString("name"));
                txtEvEB.setEnabled(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvEB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_everification_success, 0);
                txtEvEB.setTextColor(ContextCompat.getColor(mcontext, R.color.gray_dark));
                setError(tilEvEB, "");
                suceessss();
                btnEvVerify.setText("Edit");
                rlEvDoc.setVisibility(View.GONE);
                llEvNote.setVisibility(View.GONE);
                rlEvData.setVisibility(View.GONE);
                txtEvDoc.setText("Electricity Bill");
                txt_id_success.setVisibility(View.VISIBLE);
                txtsucessname.setVisibility(View.VISIBLE);
                txt_id_success.setText(txtEvEB.getText().toString());
                txtsucessname.setText(jsonObject.getJSONObject("data").getString("name"));
            } else if (jsonObject.has("error_code") && jsonObject.getString("error_code").equals("20")) {
                setError(tilEvEB, jsonObject.has("info") ? (jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty() ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error));
                txtEvEBAPIInfo.setText("");
                txtEvEB.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvEB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_100, 0);
                txtEvEB.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
                txtEvEB.setSelection(txtEvEB.getText().length());
                txtEvEB.requestFocus();
                btn_verify_EvEB.setVisibility(View.GONE);
            } else {
                setError(tilEvEB, jsonObject.has("info") ? (jsonObject.getString("info") != null && !jsonObject.getString("info").equals("null") && !jsonObject.getString("info").isEmpty() ? jsonObject.getString("info") : getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error));
                txtEvEBAPIInfo.setText("");
                txtEvEB.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    txtEvEB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_cancel_100, 0);
                txtEvEB.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
                txtEvEB.setSelection(txtEvEB.getText().length());
                txtEvEB.requestFocus();
                btn_verify_EvEB.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty message, compared ignoring case, both clears the error and disables error mode,
     * which removes the space reserved below the field. Any other text turns error mode on and
     * shows it.
     */
    private void setError(TextInputLayout til, String msg) {
        try {
            if (msg.equalsIgnoreCase("")) {
                til.setErrorEnabled(false);
                til.setError(null);
            } else {
                til.setErrorEnabled(true);
                til.setError(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is treated as back, so it returns the same result as the hardware back
        // button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK, whether or not any verification succeeded during this visit.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The annotation covers the relative compound-drawable calls below, which here run without the
     * version check used elsewhere.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes are ignored apart from the call to super.
        if(requestCode==eAadhaarScreen)
        {
            if(resultCode==RESULT_OK)
            {
                GradientDrawable shape = new GradientDrawable();
                shape = (GradientDrawable) eaadhaar_img.getBackground();
                // Same green-stroke styling that init applies when launched with a completed
                // e-Aadhaar; the two copies must be kept in step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shape.setStroke(1, getResources().getColor(R.color.green, getTheme()));
                    eaadhaar_status.setTextColor(getResources().getColor(R.color.green, getTheme()));
                    eaadhaar_error_msg.setTextColor(getResources().getColor(R.color.green, getTheme()));
                } else {
                    shape.setStroke(1, getResources().getColor(R.color.green));
                    eaadhaar_status.setTextColor(getResources().getColor(R.color.green));
                    eaadhaar_error_msg.setTextColor(getResources().getColor(R.color.green));
                }
                eaadhaar_status.setText(getResources().getString(R.string.verified));
                eaadhaar_status.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_completed, 0, 0, 0);
                eaadhaar_error_msg.setText(getResources().getString(R.string.eaadhaar_completed));
                eaadhaar_error_msg.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_completed, 0, 0, 0);
                eaadhaar_status.setVisibility(View.VISIBLE);
                eaadhaar_error_msg.setVisibility(View.VISIBLE);
                eaadhaar_img.setImageResource(R.drawable.ic_aadhaar_front);
                // Disabling the image stops the e-Aadhaar flow from being started again from this
                // screen.
                eaadhaar_img.setEnabled(false);
                rlKYC_e_aadhaar.setVisibility(View.VISIBLE);
                e_aadhaar_recommended_img.setVisibility(View.VISIBLE);
                llAadhaarOR.setVisibility(View.GONE);
                lowerview.setVisibility(View.GONE);

            }
            else if(resultCode==RESULT_FIRST_USER)
            {
                // The launched screen signals failure with RESULT_FIRST_USER and an optional
                // message extra, which is shown as a toast; without data nothing is shown. Any
                // other result code changes nothing.
                if(data!=null)
                {

                    Toast.makeText(this, data.getStringExtra("message"), Toast.LENGTH_LONG).show();


                }

            }

        }


    }
    /**
     * Called after every successful document check: hides the Aadhaar option and shows lowerview,
     * the reverse of what the e-Aadhaar success path does with those two views.
     */
    public void suceessss() {
        rlKYC_aadhaar.setVisibility(View.GONE);
        lowerview.setVisibility(View.VISIBLE);
    }

    /**
     * Callback from DocumentsListAdapter. The picked label becomes selectedDoc, is shown in the
     * picker field and drives updateDocUi; the dialog is dismissed only if one has been opened.
     */
    @Override
    public void clickOnItem(@NotNull String item) {
        selectedDoc = item.toString();
        how_it_works_spinner.setText(selectedDoc);
        updateDocUi(selectedDoc);
        if (customDialog!=null){
            customDialog.dismiss();
        }

    }


    public void clickHere() {
        // These four labels are the only values selectedDoc can take from the picker and must
        // match the case labels in the verify handler and in updateDocUi exactly.
        String[] docList = {"Driving License", "Voter ID", "LPG Gas Receipt", "Electricity Bill"};
        DocumentsListAdapter bottomsheet = new DocumentsListAdapter(docList,this);
        // A new dialog and adapter are built on every tap, replacing the reference that
        // clickOnItem later dismisses.
        customDialog = new CustomListViewDialog(this, bottomsheet);
        customDialog.show();
        customDialog.setCanceledOnTouchOutside(true);
    }
}
