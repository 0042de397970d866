/*
 * Shows the auto-debit mandate state for one transaction and lets the user set up an electronic
 * mandate by net banking or debit card, or download a physical NACH form and upload its documents.
 * Each onResume calls getMandateStatus with the transaction id from the intent. On success it
 * stores the mandate fields and calls getUserBankData. The bank screen is filled only when
 * getResponseUserBankData later receives the JSON response, and that method may in turn request
 * the document list. The setup buttons call postMandateURL, then postResponseMandateURL, then
 * postCreateNachForm, then getResponseCreateNachForm, then DownloadUploadDocument, the
 * DownloadFile task and openFile. Every step reads and writes shared fields such as variant,
 * nach_reference_number, mlink and fileName, so these fields must be set before the step that
 * reads them runs.
 */
package com.selmetor.sales.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.selmetor.sales.R;
import com.selmetor.sales.controller.GetDocApiController;
import com.selmetor.sales.controller.GetMandateStatusController;
import com.selmetor.sales.controller.GetNachDocController;
import com.selmetor.sales.controller.GetUserBankApiController;
import com.selmetor.sales.model.data.DocModel;
import com.selmetor.sales.model.response.GetMandateStatusResponse;
import com.selmetor.sales.network.ApiClient;
import com.selmetor.sales.network.NetworkHelper;
import com.selmetor.sales.utils.AesCryptUtil;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Three full-screen pages share this activity: the main status page rlADSParent and two explainer
 * pages rlADSenach and rlADSPnach. Visibility toggles switch between them instead of opening new
 * activities, which is why onBackPressed and the page buttons must keep exactly one of them
 * visible.
 */
public class AutoDebitStatusActivity extends AppCompatActivity {
    private ActionBar mActionBar;
    private Context mcontext;
    private Toolbar toolbar;
    private RequestQueue requestQueue;
    private RelativeLayout rlADSParent;
    private RelativeLayout rlADSenach;
    private RelativeLayout rlADSPnach;
    private RelativeLayout llADSeNachInfo;
    private RelativeLayout llADSMNachInfo;
    private Button btnADSenach;
    private Button btnADSPnach;
    private Button btnADSChangeBank;
    private Button btnADSMnachAddDoc;
    private Button btnADSMnachDownNach;
    private Button btnADSEnachNet;
    private Button btnADSEnachDC;
    private TextView txtADSEnachHIW;
    private TextView txtADSMnachHIW;
    private TextView txtenachDesc;
    private TextView txtADSenachDesc;
    private TextView txtADSBank;
    private TextView txtADSBankNo;
    private TextView txtADSBankIFSC;
    private TextView txtADSeNachTag;
    private TextView txtADSmNachTag;
    private TextView txtenachTitle;
    private LinearLayout llADSNachOR;
    private RadioButton rbADSEnach;
    private RadioButton rbADSMnach;
    private ImageView iveNachStatus;
    private ImageView ivADSBank;
    private CardView cvADSeNach;
    private CardView cvADSmNach;
    private CardView cvADSmNachInfo;
    private RelativeLayout rlADSmNachParent;
    private RelativeLayout rlADSeNachParent;
    private PagerAdapter imageSliderPagerAdapter;
    private ViewPager imageSliderViewPager;
    private TextView[] dots1;
    private ImageView[] dots;
    private int dotsCount;
    private ArrayList<Integer> imgUrlArrayList;
    private ArrayList<DocModel> docData;
    private DataAdapterDocumentList adapter;
    private RecyclerView rvADSMnachDocsPreview;
    private LinearLayout vpProductImageSliderDots1;
    private GetDocApiController getDocApiController;
    private GetMandateStatusController getMandateStatusController;
    private GetUserBankApiController getUserBankApiController;
    private GetNachDocController getNachDocController;
    /**
     * The transaction id from the intent. It is sent as the source reference in every mandate,
     * NACH and document request and passed on to the bank and upload screens. It stays the empty
     * string when the extra is absent.
     */
    private String fb_transaction_id = "", secretKey = "YOUR_SECRET_KEY";
    private AesCryptUtil aesCryptUtil;
    /**
     * Filled from the mandate-status and bank responses and read when choosing which status text
     * and panels to show. bank_details_id, physical_status and emandate_status keep their previous
     * value when a later response has them empty. user_bank_reference_number stays empty until
     * getResponseUserBankData runs.
     */
    String message = "", mlink = "", bank_details_id = "", physical_status = "",
            emandate_status = "", user_bank_reference_number = "";
    /**
     * variant must be assigned before postMandateURL is called, because postResponseMandateURL
     * branches on this field rather than on the response. nach_reference_number can become null as
     * well as empty, so every reader checks both.
     */
    String variant = "", mandate_reference_number = "", nach_reference_number = "";
    File pdfFile;
    /**
     * Holds the elapsed-realtime value of the last accepted document tap. It is shared by every
     * row of the document grid, so a tap on one row also blocks taps on the others for the
     * threshold.
     */
    long mLastClickTime = 0; // for handling double clicks

    /**
     * Set by DownloadUploadDocument and overwritten again by the DownloadFile task. openFile later
     * rebuilds the file path from fileName, so fileName must still name the downloaded file when
     * openFile runs.
     */
    String tempFileName, fileUrl, fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while inflating or wiring the screen is printed rather than rethrown, so the
        // activity can stay open with some listeners not attached.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_auto_debit_status);
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and attaches all click and check listeners once. No network call is made
     * here; the data load starts from onResume, which runs after this.
     */
    private void init() {
        try {
            mcontext = AutoDebitStatusActivity.this;
            // initiate volley request queue
            requestQueue = ConstantUtils.getRequestQueue(AutoDebitStatusActivity.this);
            //Handle actionbar
            AutoDebitStatusActivity.super.setTitle(getResources().getString(R.string.title_activity_ads));
            // The toolbar becomes the support action bar, and its title is set directly as well,
            // because the page switches later retitle both through the private setTitle.
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.title_activity_ads));
            setSupportActionBar(toolbar);
            //For Showing BackButton
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A missing or unreadable extra leaves fb_transaction_id as the empty string, and
            // requests still go out with that value.
            try {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    fb_transaction_id = (extras.containsKey("fb_transaction_id")) ?
                            extras.getString("fb_transaction_id") : "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every view is looked up before any listener is set. The listeners and response
            // handlers use these fields without null checks.
            rlADSParent = findViewById(R.id.rlADSParent);
            rlADSenach = findViewById(R.id.rlADSenach);
            rlADSPnach = findViewById(R.id.rlADSPnach);
            llADSeNachInfo = findViewById(R.id.llADSeNachInfo);
            llADSMNachInfo = findViewById(R.id.llADSMNachInfo);
            btnADSChangeBank = findViewById(R.id.btnADSChangeBank);
            btnADSMnachAddDoc = findViewById(R.id.btnADSMnachAddDoc);
            btnADSenach = findViewById(R.id.btnADSenach);
            btnADSPnach = findViewById(R.id.btnADSPnach);
            btnADSMnachDownNach = findViewById(R.id.btnADSMnachDownNach);
            btnADSEnachNet = findViewById(R.id.btnADSEnachNet);
            btnADSEnachDC = findViewById(R.id.btnADSEnachDC);
            txtenachTitle = findViewById(R.id.txtenachTitle);
            txtenachDesc = findViewById(R.id.txtenachDesc);
            txtADSEnachHIW = findViewById(R.id.txtADSEnachHIW);
            txtADSMnachHIW = findViewById(R.id.txtADSMnachHIW);
            txtADSenachDesc = findViewById(R.id.txtADSenachDesc);
            txtADSBank = findViewById(R.id.txtADSBank);
            txtADSBankNo = findViewById(R.id.txtADSBankNo);
            txtADSBankIFSC = findViewById(R.id.txtADSBankIFSC);
            txtADSeNachTag = findViewById(R.id.txtADSeNachTag);
            txtADSmNachTag = findViewById(R.id.txtADSmNachTag);
            llADSNachOR = findViewById(R.id.llADSNachOR);
            rbADSEnach = findViewById(R.id.rbADSEnach);
            rbADSMnach = findViewById(R.id.rbADSMnach);
            iveNachStatus = findViewById(R.id.iveNachStatus);
            ivADSBank = findViewById(R.id.ivADSBank);
            cvADSeNach = findViewById(R.id.cvADSeNach);
            rlADSmNachParent = findViewById(R.id.rlADSmNachParent);
            rlADSeNachParent = findViewById(R.id.rlADSeNachParent);
            cvADSmNach = findViewById(R.id.cvADSmNach);
            cvADSmNachInfo = findViewById(R.id.cvADSmNachInfo);

            //Handle document data
            docData = new ArrayList<>();
            // The adapter starts out wrapping the empty docData list. getResponseDocumentData
            // later swaps in a new list and adapter instead of reusing these.
            adapter = new DataAdapterDocumentList(mcontext, docData);
            rvADSMnachDocsPreview = findViewById(R.id.rvADSMnachDocsPreview);
            rvADSMnachDocsPreview.setHasFixedSize(true);
            // Documents are laid out in a grid of three columns, so a list of 7 documents fills 3
            // rows.
            rvADSMnachDocsPreview.setLayoutManager(new GridLayoutManager(mcontext, 3));
            rvADSMnachDocsPreview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The note string resource contains HTML markup, which Html.fromHtml turns into styled
            // text.
            txtADSenachDesc.setText(Html.fromHtml(getString(R.string.lbl_ad_status_enach_note)));

            // Opens the add-bank screen with the transaction and current bank-details ids, then
            // finishes this activity. The bank-details id may still be empty if the status
            // response has not arrived. getResponseUserBankData also triggers this handler through
            // performClick when the user has no bank account.
            btnADSChangeBank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!ConstantUtils.isConnected(mcontext)) {
                            Snackbar.make(view, getResources().getString(R.string.nointernet_title), Snackbar.LENGTH_LONG).show();
                        } else {
                            Intent i = new Intent(mcontext, ADAddBankDataActivity.class);
                            i.putExtra("fb_transaction_id", fb_transaction_id);
                            i.putExtra("user_bank_details_id", bank_details_id);
                            // CLEAR_TOP together with CLEAR_TASK clears the task before starting
                            // the bank screen. The finish() call right after also drops this
                            // activity.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The two radios are made exclusive by hand. Unchecking the other radio here fires its
            // own listener with an unchecked state, which only hides that radio's info panel.
            rbADSEnach.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        if (rbADSEnach.isChecked()) {
                            llADSeNachInfo.setVisibility(View.VISIBLE);
                            rbADSMnach.setChecked(false);
                        } else {
                            llADSeNachInfo.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Switches to the eNACH explainer page by hiding the other two pages and retitling the
            // toolbar. Back or btnADSenach returns to the main page.
            txtADSEnachHIW.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        setTitle(getResources().getString(R.string.title_activity_enach));
                        rlADSParent.setVisibility(View.GONE);
                        rlADSenach.setVisibility(View.VISIBLE);
                        rlADSPnach.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Returns from the eNACH explainer to the main status page. onBackPressed does the
            // same from either explainer.
            btnADSenach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        setTitle(getResources().getString(R.string.title_activity_ads));
                        rlADSParent.setVisibility(View.VISIBLE);
                        rlADSenach.setVisibility(View.GONE);
                        rlADSPnach.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Starts an electronic mandate with auth_mode "net". The variant field is set first
            // because postResponseMandateURL reads it to decide that the reply carries a mandate
            // URL.
            btnADSEnachNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConstantUtils.isConnected(mcontext)) {
                        variant = "EMANDATE";
                        postMandateURL(variant, "net");
                    } else {
                        Toast.makeText(mcontext, getResources().getString(R.string.nointernet_title), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Same as the net-banking button, except postMandateURL adds auth_mode "debit".
            btnADSEnachDC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConstantUtils.isConnected(mcontext)) {
                        variant = "EMANDATE";
                        postMandateURL(variant, "debit");
                    } else {
                        Toast.makeText(mcontext, getResources().getString(R.string.nointernet_title), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The add-document button is offered only once a NACH reference number is known,
            // meaning a physical form has already been created for this transaction. Unchecking
            // the eNACH radio fires its listener, which hides the eNACH panel.
            rbADSMnach.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        if (rbADSMnach.isChecked()) {
                            llADSMNachInfo.setVisibility(View.VISIBLE);
                            if (nach_reference_number != null && !nach_reference_number.isEmpty()) {
                                btnADSMnachAddDoc.setVisibility(View.VISIBLE);
                            } else {
                                btnADSMnachAddDoc.setVisibility(View.GONE);
                            }
                            rbADSEnach.setChecked(false);
                        } else {
                            llADSMNachInfo.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Switches to the physical NACH explainer page.
            txtADSMnachHIW.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        setTitle(getResources().getString(R.string.title_activity_mnach));
                        rlADSParent.setVisibility(View.GONE);
                        rlADSenach.setVisibility(View.GONE);
                        rlADSPnach.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Returns from the NACH explainer to the main status page.
            btnADSPnach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        setTitle(getResources().getString(R.string.title_activity_ads));
                        rlADSParent.setVisibility(View.VISIBLE);
                        rlADSenach.setVisibility(View.GONE);
                        rlADSPnach.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the upload guidelines screen for this transaction. When offline it shows a
            // snackbar instead.
            btnADSMnachAddDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!ConstantUtils.isConnected(mcontext)) {
                            Snackbar.make(view, getResources().getString(R.string.nointernet_title), Snackbar.LENGTH_LONG).show();
                        } else {
                            startActivity(new Intent(AutoDebitStatusActivity.this,
                                    DocumentUploadGuidelinesActivity.class)
                                    .putExtra("fb_transaction_id", fb_transaction_id));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Downloading the NACH form needs the write-storage permission first. If a NACH
            // reference already exists, the form is created directly. Otherwise a PHYSICAL mandate
            // is requested first, and its response stores the new reference and then creates the
            // form. Without the permission a request is made under code 2, and
            // onRequestPermissionsResult repeats these same branches.
            btnADSMnachDownNach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(mcontext, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (ConstantUtils.isConnected(mcontext)) {
                            if (nach_reference_number != null && !nach_reference_number.isEmpty()) {
                                postCreateNachForm();
                            } else {
                                variant = "PHYSICAL";
                                postMandateURL(variant, "");
                            }
                        } else {
                            Toast.makeText(mcontext, getResources().getString(R.string.nointernet_title), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ActivityCompat.requestPermissions(AutoDebitStatusActivity.this,
                                new String[]{WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds DocModel entries to preview tiles. The list passed in is kept by reference, so add and
     * addAll change the caller's list too. Adding does not notify; insertToAdapter posts the
     * notify.
     */
    public class DataAdapterDocumentList extends RecyclerView.Adapter<DataAdapterDocumentList.ViewHolder> {

        private Context context;
        private ArrayList<DocModel> DocModel;

        public DataAdapterDocumentList(Context context, ArrayList<DocModel> DocModel) {
            try {
                this.context = context;
                this.DocModel = DocModel;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public DataAdapterDocumentList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each tile is inflated from row_doc_preview and is not attached to the parent here,
            // which lets the RecyclerView attach it.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_doc_preview, parent, false);
            DataAdapterDocumentList.ViewHolder viewHolder = new DataAdapterDocumentList.ViewHolder(v);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rlDoc;
            ImageView ivDocDocImage;
            TextView txtDocDocCount;
            TextView txtDocDocStatus;

            /**
             * Caches the tile container, thumbnail, index and status views so onBindViewHolder
             * does not look them up on every bind.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                rlDoc = itemView.findViewById(R.id.rlDoc);
                ivDocDocImage = itemView.findViewById(R.id.ivDocDocImage);
                txtDocDocCount = itemView.findViewById(R.id.txtDocDocCount);
                txtDocDocStatus = itemView.findViewById(R.id.txtDocDocStatus);
            }
        }

        @Override
        public void onBindViewHolder(final DataAdapterDocumentList.ViewHolder holder, final int position) {
            try {
                // Turns off recycling for this holder, so a bound tile, with its compound drawable
                // and click listener, is not reused for another position.
                holder.setIsRecyclable(false);
                String docUrl = "";
                // The literal string "null", which a JSON null read with getString produces, is
                // treated the same as a missing URL.
                if (DocModel.get(position).getDocument_url() != null &&
                        !DocModel.get(position).getDocument_url().equalsIgnoreCase("null")) {
                    docUrl = DocModel.get(position).getDocument_url();
                }

                Picasso.with(mcontext)
                        .load(docUrl)
                        .placeholder(R.drawable.ic_documents)
                        .into(holder.ivDocDocImage);
                //Set data in view (Text & Image)
                String document_url = docUrl;
                // Tiles are numbered from 1: position 0 shows "1" and position 2 shows "3".
                holder.txtDocDocCount.setText((position + 1) + "");

                String underwriter_status = "";
                if (DocModel.get(position).getUnderwriter_status() != null &&
                        !DocModel.get(position).getUnderwriter_status().equalsIgnoreCase("null")) {
                    underwriter_status = DocModel.get(position).getUnderwriter_status();
                }
                if (underwriter_status != null) {
                    holder.txtDocDocStatus.setText(underwriter_status);
                    // Only REWORK and APPROVE get an icon, and the match ignores case. Any other
                    // status shows as plain text. The relative-drawable call needs API 17, so
                    // below that no icon is set.
                    if (underwriter_status.equalsIgnoreCase("REWORK")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            holder.txtDocDocStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_incorrect_doc, 0, 0, 0);
                        }
                    } else if (underwriter_status.equalsIgnoreCase("APPROVE")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            holder.txtDocDocStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_approvedicon, 0, 0, 0);
                        }
                    }
                }

                // A tap within 2000 ms of the last accepted tap is dropped. For example, a tap at
                // 10000 ms is accepted, one at 11500 ms is ignored, and one at 12100 ms is
                // accepted.
                holder.rlDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mis-clicking prevention, using threshold of 2000 ms
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        String url = null;
                        try {
                            // Spaces are encoded as %20 before building a URI, so "a b.pdf"
                            // becomes "a%20b.pdf". If URI parsing throws, url stays null and the
                            // tap goes to the in-app viewer with the raw URL.
                            url = String.valueOf(new URI(document_url.replace(" ", "%20")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The PDF check matches ".pdf" or ".PDF" anywhere in the URL. PDFs open in
                        // an external app through ACTION_VIEW. Anything else, including a null
                        // url, opens DocumentViewActivity with the unencoded URL and the title
                        // "NACH".
                        if (url != null && (url.contains(".pdf") || url.contains(".PDF"))) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else {
                            Intent intent = new Intent(AutoDebitStatusActivity.this, DocumentViewActivity.class);
                            intent.putExtra("imgurl", document_url);
                            intent.putExtra("title", "NACH");
                            startActivity(intent);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero items when the list reference is null, so the grid renders empty
            // instead of throwing.
            return (DocModel != null) ? DocModel.size() : 0;
        }

        /**
         * Appends each item in order through add. A null list throws inside the try, the error is
         * printed, and nothing is added.
         */
        public void addAll(ArrayList<DocModel> arrayList) {
            try {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    DocModel item = (DocModel) it.next();
                    this.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void add(DocModel r) {
            try {
                DocModel.add(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the shared loader and builds the mandate request body. auth_mode is included only for
     * "net" or "debit", so the PHYSICAL call, which passes "", sends no auth_mode.
     * user_bank_reference_number is sent as the empty string if getResponseUserBankData has not
     * filled it yet.
     */
    private void postMandateURL(String variant, String auth_mode) {
        try {
            ConstantUtils.showLoader(AutoDebitStatusActivity.this, "Loading...");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_bank_reference_number", user_bank_reference_number);
            jsonObject.put("source_reference_number", fb_transaction_id);
            jsonObject.put("source", "TRANSACTION");
            jsonObject.put("variant", variant);
            if (auth_mode != null) {
                if (auth_mode.equalsIgnoreCase("net")) {
                    jsonObject.put("auth_mode", "net");
                } else if (auth_mode.equalsIgnoreCase("debit")) {
                    jsonObject.put("auth_mode", "debit");
                }
            }

            // A new controller is created for each request and receives this activity. The loader
            // stays up until a response handler dismisses it.
            getMandateStatusController = new GetMandateStatusController(this, AutoDebitStatusActivity.this);
            getMandateStatusController.callGetMandateStatusApi(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds one grey bullet per adapter page in the dots container and colours the bullet at
     * position with the primary colour. For example, with 3 pages and position 1, the middle
     * bullet is highlighted. With 0 pages no bullet is highlighted, and a position outside the
     * range throws, which is caught and printed.
     */
    private void setUiPageViewController(int position) {
        try {
            dotsCount = imageSliderPagerAdapter.getCount();
            dots1 = new TextView[dotsCount];
            vpProductImageSliderDots1.removeAllViews();

            for (int i = 0; i < dotsCount; i++) {
                dots1[i] = new TextView(AutoDebitStatusActivity.this);
                dots1[i].setText(Html.fromHtml("&#8226;"));
                dots1[i].setTextSize(35);
                dots1[i].setTextColor(ContextCompat.getColor(mcontext, R.color.grey));
                vpProductImageSliderDots1.addView(dots1[i]);
            }
            if (dotsCount > 0) {
                dots1[position].setTextColor(ContextCompat.getColor(mcontext, R.color.myPrimaryColor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the activity title and the toolbar title the same. The null check covers calls made
     * before init assigns toolbar.
     */
    private void setTitle(String title) {
        try {
            super.setTitle(title);
            if (toolbar != null) {
                toolbar.setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static bearer header is set before the request is built, so this call carries the
     * current user token. On success the stored fields are updated only when response code is 0
     * and data, mandate status, physical and emandate are all present. Only then does the
     * bank-data request follow; otherwise the screen keeps its earlier state.
     */
    private void getMandateStatus(String fb_transaction_id) {
        ApiClient.HeaderInterceptor.authToken = "Bearer " + AppConstants.userToken;
        NetworkHelper.create(AutoDebitStatusActivity.this).setMessage("Please wait")
                .requestApi(ApiClient.getClient().getMandateStatus(fb_transaction_id),
                        new NetworkHelper.RequestDelegate<GetMandateStatusResponse>() {
                            @Override
                            public void onSuccessResponse(GetMandateStatusResponse response) {
                                if (response.getResponseCode() == 0) {
                                    if (response.getData() != null
                                            && response.getData().getMandateStatus() != null
                                            && response.getData().getMandateStatus().getPhysical() != null
                                            && response.getData().getMandateStatus().getEmandate() != null) {
                                        // Empty values leave bank_details_id, physical_status and
                                        // emandate_status as they were from an earlier load.
                                        // nach_reference_number is different: it is reset to null
                                        // when empty, so the add-document button hides after a
                                        // status without a reference.
                                        if (!TextUtils.isEmpty(response.getData().getMandateStatus().getBankDetailsId())) {
                                            bank_details_id = response.getData().getMandateStatus().getBankDetailsId();
                                        }
                                        if (response.getData().getMandateStatus().getPhysical() != null &&
                                                !TextUtils.isEmpty(response.getData().getMandateStatus().getPhysical().getStatus())) {
                                            physical_status = response.getData().getMandateStatus().getPhysical().getStatus();
                                        }
                                        if (!TextUtils.isEmpty(response.getData().getMandateStatus().getPhysical().getNach_reference_number())) {
                                            nach_reference_number = response.getData().getMandateStatus().getPhysical().getNach_reference_number();
                                        } else {
                                            nach_reference_number = null;
                                        }
                                        if (!TextUtils.isEmpty(response.getData().getMandateStatus().getEmandate().getStatus())) {
                                            emandate_status = response.getData().getMandateStatus().getEmandate().getStatus();
                                        }

                                        // Chains the bank lookup. The panel layout depends on both
                                        // the mandate statuses just stored and the bank's support
                                        // flags, so it is decided only once
                                        // getResponseUserBankData receives the bank response.
                                        getUserBankData(bank_details_id);
                                    }
                                }
                            }

                            // An error response from the status API changes nothing on screen and
                            // shows no message.
                            @Override
                            public void onErrorResponse(GetMandateStatusResponse response) {

                            }

                            @Override
                            public void onRequestFailed(Object errorObject) {
                                ConstantUtils.showToast(AutoDebitStatusActivity.this, getString(R.string.server_error));
                            }
                        }, true);
    }

    /**
     * Requests the uploaded NACH documents for this transaction through a new controller. The list
     * is shown when getResponseDocumentData receives the JSON.
     */
    private void getDocData() {
        try {
            getDocApiController = new GetDocApiController(requestQueue, AutoDebitStatusActivity.this);
            getDocApiController.callDocApi(fb_transaction_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code used to match the storage permission result in onRequestPermissionsResult.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;

    /**
     * Only the first grant result is checked, since only write-storage is requested under this
     * code. A grant repeats the download-button branches; a denial shows a long toast. Other
     * request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ConstantUtils.isConnected(mcontext)) {
                        if (nach_reference_number != null && !nach_reference_number.isEmpty()) {
                            postCreateNachForm();
                        } else {
                            variant = "PHYSICAL";
                            postMandateURL(variant, "");
                        }
                    } else {
                        Toast.makeText(mcontext, getResources().getString(R.string.nointernet_title), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mcontext, "Please grant external storage permission to download nach", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts the bank-account lookup for the given details id through a new controller. If the
     * controller cannot be created or called, the shared loader is dismissed so it does not stay
     * on screen.
     */
    private void getUserBankData(String user_bank_details_id) {
        try {
            getUserBankApiController = new GetUserBankApiController(requestQueue, AutoDebitStatusActivity.this);
            getUserBankApiController.callBankListApi(user_bank_details_id);
        } catch (Exception e) {
            ConstantUtils.dismissLoader();
            e.printStackTrace();
        }
    }

    /**
     * response_code is compared as the string "0". Only the first entry of bank_account is used.
     * An empty or missing array sends the user to the add-bank flow through the change-bank
     * button's click handler.
     */
    public void getResponseUserBankData(String respStr) {
        try {
            JSONObject jsonObj = new JSONObject(respStr);
            if (jsonObj.getString("response_code").contentEquals("0")) {
                JSONObject dataobj = jsonObj.getJSONObject("data");
                JSONArray jArray = null;
                if (dataobj != null) {
                    jArray = dataobj.getJSONArray("bank_account");
                }
                if (jArray != null && jArray.length() > 0) {
                    JSONObject obj = jArray.getJSONObject(0);
                    String logo_link = "";
                    // A missing logo or the string "null" leaves logo_link empty, so Glide shows
                    // the bank_icon error drawable. Caching is turned off, so the logo is fetched
                    // again on every load.
                    if (obj.has("logo_link") && obj.getString("logo_link") != null &&
                            !obj.getString("logo_link").equalsIgnoreCase("null")) {
                        logo_link = obj.getString("logo_link");
                    }

                    Glide.with(mcontext.getApplicationContext()).load(logo_link)
                            .placeholder(R.drawable.bank_icon)
                            .error(R.drawable.bank_icon)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(ivADSBank);

                    txtADSBank.setText((obj.has(AppConstants.BANK_NAME)) ? obj.getString(AppConstants.BANK_NAME) : "");
                    String acc = (obj.has("bank_account_no")) ? obj.getString("bank_account_no") : "";
                    // Account numbers longer than 6 characters have their first 6 replaced with
                    // "xxxxxx", so "123456789012" shows as "xxxxxx789012". Numbers of 6 characters
                    // or fewer are shown unchanged.
                    if (acc != null && acc.length() > 6) {
                        acc = "xxxxxx" + acc.substring(6);
                    }
                    txtADSBankNo.setText(acc);
                    txtADSBankIFSC.setText((obj.has("bank_branch_ifsc")) ?
                            obj.getString("bank_branch_ifsc").toUpperCase() : "");
                    // The three support flags are strings compared to "YES" ignoring case. A
                    // missing key leaves the flag null, and a null flag counts as not supported in
                    // every check below.
                    String nb_emandate_supported = null, dc_emandate_supported = null, is_nach_enabled = null;
                    if (obj.has("nb_emandate_supported")) {
                        nb_emandate_supported = obj.getString("nb_emandate_supported");
                    }
                    if (obj.has("dc_emandate_supported")) {
                        dc_emandate_supported = obj.getString("dc_emandate_supported");
                    }
                    if (obj.has("is_nach_enabled")) {
                        is_nach_enabled = obj.getString("is_nach_enabled");
                    }


                    //Enach - E Mandate

                    if ((emandate_status != null && (emandate_status.equalsIgnoreCase("APPROVED") ||
                            emandate_status.equalsIgnoreCase("AUTHORISED"))) ||
                            physical_status != null && (physical_status.equalsIgnoreCase("APPROVED") ||
                                    physical_status.equalsIgnoreCase("AUTHORISED"))) {
                        iveNachStatus.setImageResource(R.drawable.ic_right_tick);
                        txtenachTitle.setText(getResources().getText(R.string.lbl_ad_status_approved_title));
                        txtenachTitle.setTextColor(ContextCompat.getColor(mcontext, R.color.verified_green));
                        txtenachDesc.setText(getResources().getText(R.string.lbl_ad_status_approved_desc_1));
                        rlADSeNachParent.setVisibility(View.GONE);
                        rlADSmNachParent.setVisibility(View.GONE);
                        cvADSmNachInfo.setVisibility(View.VISIBLE);
                    } else {
                        // Status labels are matched ignoring case. An emandate status outside both
                        // lists, such as an empty one, leaves the title, description and icon
                        // unchanged from the layout or an earlier load.
                        if (emandate_status != null && (emandate_status.equalsIgnoreCase("PENDING") ||
                                emandate_status.equalsIgnoreCase("UPLOADED") ||
                                emandate_status.equalsIgnoreCase("SCANNED") ||
                                emandate_status.equalsIgnoreCase("READY_TO_SUBMIT") ||
                                emandate_status.equalsIgnoreCase("SUBMITTED_TO_BANK") ||
                                emandate_status.equalsIgnoreCase("RETRY"))) {
                            iveNachStatus.setImageResource(R.drawable.ic_success_done);
                            txtenachTitle.setText(getResources().getText(R.string.lbl_ad_status_pending_title));
                            txtenachTitle.setTextColor(ContextCompat.getColor(mcontext, R.color.verified_green));
                            txtenachDesc.setText(getResources().getText(R.string.lbl_ad_status_pending_desc));
                        } else if (emandate_status != null && (emandate_status.equalsIgnoreCase("REJECTED") ||
                                emandate_status.equalsIgnoreCase("CANCELLED"))) {
                            iveNachStatus.setImageResource(R.drawable.ic_incorrect_doc);
                            txtenachTitle.setText(getResources().getText(R.string.lbl_ad_status_failure_title));
                            txtenachTitle.setTextColor(ContextCompat.getColor(mcontext, R.color.red_light_1));
                            txtenachDesc.setText(getResources().getText(R.string.lbl_ad_status_failure_desc_1));
                        }
                        // The physical status overrides the eNACH text only when both support
                        // flags are present and neither is "YES", and the physical status is
                        // non-null. For example, nb "NO", dc "NO" and physical "UPLOADED" show the
                        // upload-cloud icon and NACH title. If either flag is missing, this block
                        // is skipped.
                        if (nb_emandate_supported != null && !nb_emandate_supported.equalsIgnoreCase("YES") &&
                                dc_emandate_supported != null && !dc_emandate_supported.equalsIgnoreCase("YES") &&
                                physical_status != null) {
                            if (physical_status != null && (physical_status.equalsIgnoreCase("PENDING") ||
                                    physical_status.equalsIgnoreCase("UPLOADED") ||
                                    physical_status.equalsIgnoreCase("SCANNED") ||
                                    physical_status.equalsIgnoreCase("READY_TO_SUBMIT") ||
                                    physical_status.equalsIgnoreCase("SUBMITTED_TO_BANK") ||
                                    physical_status.equalsIgnoreCase("RETRY"))) {
                                iveNachStatus.setImageResource(R.drawable.ic_upload_cloud);
                                txtenachTitle.setText(getResources().getText(R.string.lbl_ad_status_mnach_title));
                                txtenachTitle.setTextColor(ContextCompat.getColor(mcontext, R.color.colorPrimary));
                                txtenachDesc.setText(getResources().getText(R.string.lbl_ad_status_mnach_desc));
                            } else if (physical_status != null && (physical_status.equalsIgnoreCase("REJECTED") ||
                                    physical_status.equalsIgnoreCase("CANCELLED"))) {
                                iveNachStatus.setImageResource(R.drawable.ic_incorrect_doc);
                                txtenachTitle.setText(getResources().getText(R.string.lbl_ad_status_mnach_failure_title));
                                txtenachTitle.setTextColor(ContextCompat.getColor(mcontext, R.color.red_light_1));
                                txtenachDesc.setText(getResources().getText(R.string.lbl_ad_status_mnach_desc));
                            }
                        }

                        // The eNACH panel shows when either method is supported. An unsupported
                        // button is made INVISIBLE rather than GONE, so it keeps its space and the
                        // layout stays the same.
                        if ((nb_emandate_supported != null && nb_emandate_supported.equalsIgnoreCase("YES")) ||
                                (dc_emandate_supported != null && dc_emandate_supported.equalsIgnoreCase("YES"))) {
                            rlADSeNachParent.setVisibility(View.VISIBLE);
                            if (nb_emandate_supported != null && nb_emandate_supported.equalsIgnoreCase("YES")) {
                                btnADSEnachNet.setVisibility(View.VISIBLE);
                            } else {
                                btnADSEnachNet.setVisibility(View.INVISIBLE);
                            }
                            if (dc_emandate_supported != null && dc_emandate_supported.equalsIgnoreCase("YES")) {
                                btnADSEnachDC.setVisibility(View.VISIBLE);
                            } else {
                                btnADSEnachDC.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            rlADSeNachParent.setVisibility(View.GONE);
                        }

                        // The physical NACH panel and its document grid appear only when NACH is
                        // enabled. The document request is made only in that case.
                        if (is_nach_enabled != null && is_nach_enabled.equalsIgnoreCase("YES")) {
                            rlADSmNachParent.setVisibility(View.VISIBLE);
                            getDocData();
                        } else {
                            rlADSmNachParent.setVisibility(View.GONE);
                        }

                        // The eNACH and NACH tags and the OR divider appear only when both panels
                        // are visible. This check reads the visibilities set just above, so it
                        // must stay after them.
                        if (rlADSeNachParent.getVisibility() == View.VISIBLE && rlADSmNachParent.getVisibility() == View.VISIBLE) {
                            txtADSeNachTag.setVisibility(View.VISIBLE);
                            txtADSmNachTag.setVisibility(View.VISIBLE);
                            llADSNachOR.setVisibility(View.VISIBLE);
                        } else {
                            txtADSeNachTag.setVisibility(View.GONE);
                            txtADSmNachTag.setVisibility(View.GONE);
                            llADSNachOR.setVisibility(View.GONE);
                        }
                    }

                    // Stored for the next postMandateURL call, which sends it as the bank
                    // reference. It is set whatever the mandate state is.
                    user_bank_reference_number = (obj.has("user_bank_reference_number")) ?
                            obj.getString("user_bank_reference_number") : "";
                    // The main page is made visible only after its contents are filled. In the
                    // no-account branch it is not made visible.
                    rlADSParent.setVisibility(View.VISIBLE);
                } else {
                    btnADSChangeBank.performClick();
                }
                // This dismisses the loader shown by postMandateURL or postCreateNachForm, in case
                // one of them is still up.
                ConstantUtils.dismissLoader();
            } else {
                ConstantUtils.dismissLoader();
                // The toast uses info only when it is present, not the string "null" and not
                // empty. Otherwise it shows the generic server-error text.
                Toast.makeText(mcontext, (jsonObj.has("info")) ? (((jsonObj.getString("info") != null &&
                        !jsonObj.getString("info").equals("null")) && !jsonObj.getString("info").isEmpty()) ?
                        jsonObj.getString("info") :
                        getResources().getString(R.string.server_error)) : getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ConstantUtils.dismissLoader();
            e.printStackTrace();
        }
    }

    /**
     * The reply is interpreted according to the variant field, not a field in the response.
     * EMANDATE opens the web view with mandate_url, which is empty if absent. PHYSICAL stores the
     * returned NACH reference and immediately requests the form, so the loader stays up.
     */
    public void postResponseMandateURL(String respStr) {
        try {
            JSONObject jsonObj = new JSONObject(respStr);
            if (jsonObj.getString("response_code").contentEquals("0")) {
                if (variant.equalsIgnoreCase("EMANDATE")) {
                    String mandate_url = "";
                    mandate_url = (jsonObj.getJSONObject("data").has("mandate_url")) ?
                            jsonObj.getJSONObject("data").getString("mandate_url") : "";
                    ConstantUtils.dismissLoader();

                    startActivity(new Intent(mcontext, AutoDebitWebviewActivity.class)
                            .putExtra("url", mandate_url)
                            .putExtra("title", getString(R.string.title_activity_ads_enach)));
                } else if (variant.equalsIgnoreCase("PHYSICAL")) {
                    // A missing key stores the empty string, and postCreateNachForm then sends
                    // that empty reference.
                    nach_reference_number = (jsonObj.getJSONObject("data").has("nach_reference_number")) ?
                            jsonObj.getJSONObject("data").getString("nach_reference_number") : "";
                    postCreateNachForm();
                }
            } else {
                ConstantUtils.dismissLoader();
                // The dialog shows message unless it is absent or the string "null", in which case
                // it shows the server-error text.
                ConstantUtils.showDialog(mcontext, (jsonObj.has("message")) ?
                        ((jsonObj.getString("message") != null &&
                                !jsonObj.getString("message").equalsIgnoreCase("null")) ?
                                jsonObj.getString("message") :
                                getResources().getString(R.string.server_error)) :
                        getResources().getString(R.string.server_error), false);
            }
        } catch (Exception e) {
            ConstantUtils.dismissLoader();
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader and posts the transaction id, its type and the current NACH reference
     * through the upload controller, passing no file. The loader is dismissed in
     * getResponseCreateNachForm or after the download finishes.
     */
    private void postCreateNachForm() {
        try {
            ConstantUtils.showLoader(AutoDebitStatusActivity.this, "Loading...");
            HashMap<String, String> params = new HashMap<>();
            params.put("source_reference_number", fb_transaction_id);
            params.put("source_reference_type", "TRANSACTION");
            params.put("nach_reference_number", nach_reference_number);
            getNachDocController = new GetNachDocController(this);
            getNachDocController.uploadFileStringResponseLaravelAPIs(params, null, "file", 230);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses documents into a temporary list, using empty strings for missing or "null" fields.
     * When response_code is not "0", the temporary list stays empty and the grid is still rebuilt,
     * which clears it.
     */
    public void getResponseDocumentData(String respStr) {
        ArrayList<DocModel> tempDocModel = new ArrayList<DocModel>();
        try {
            JSONObject jsonObj = new JSONObject(respStr);
            if (jsonObj.getString("response_code").contentEquals("0")) {
                JSONObject dataobj = jsonObj.getJSONObject("data");
                JSONArray jArray = dataobj.getJSONArray("documents");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = (JSONObject) jArray.get(i);
                    String document_url = "";
                    if (obj.has("document_url") && obj.getString("document_url") != null &&
                            !obj.getString("document_url").equalsIgnoreCase("null")) {
                        document_url = obj.getString("document_url");
                    }
                    String underwriter_status = "";
                    if (obj.has("underwriter_status") && obj.getString("underwriter_status") != null &&
                            !obj.getString("underwriter_status").equalsIgnoreCase("null")) {
                        underwriter_status = obj.getString("underwriter_status");
                    }
                    String rework_reason = "";
                    if (obj.has("rework_reason") && obj.getString("rework_reason") != null &&
                            !obj.getString("rework_reason").equalsIgnoreCase("null")) {
                        rework_reason = obj.getString("rework_reason");
                    }
                    tempDocModel.add(new DocModel(document_url, underwriter_status, rework_reason));
                }
            }

            // A fresh list and adapter replace the old ones on each call, so reloading on every
            // resume does not add duplicate documents.
            docData = new ArrayList<>();
            adapter = new DataAdapterDocumentList(mcontext, docData);
            rvADSMnachDocsPreview.setAdapter(adapter);
            insertToAdapter(tempDocModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the parsed documents to the current adapter's list. The notify call is posted to the
     * current thread's looper and runs after this method returns.
     */
    private void insertToAdapter(ArrayList<DocModel> DocModel) {
        adapter.addAll(DocModel);
        //notify adapter about data changes
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The link is taken from nach_url first and from pdf_url only when nach_url is absent. A
     * non-empty link starts the download with the loader still up. An empty link, no data object
     * or a non-zero code dismisses the loader and shows the message dialog.
     */
    public void getResponseCreateNachForm(String respStr) {
        try {
            JSONObject jsonObj = new JSONObject(respStr);
            if (jsonObj.getString("response_code").contentEquals("0")) {
                JSONObject dataobj = (jsonObj.has("data")) ? jsonObj.getJSONObject("data") : null;
                if (dataobj != null) {
                    mlink = (jsonObj.getJSONObject("data").has("nach_url")) ?
                            jsonObj.getJSONObject("data").getString("nach_url") :
                            (jsonObj.getJSONObject("data").has("pdf_url")) ?
                                    jsonObj.getJSONObject("data").getString("pdf_url") : "";
                    if (!mlink.isEmpty()) {
                        DownloadUploadDocument();
                    } else {
                        ConstantUtils.dismissLoader();
                        ConstantUtils.showDialog(mcontext, (jsonObj.has("message")) ?
                                ((jsonObj.getString("message") != null &&
                                        !jsonObj.getString("message").equalsIgnoreCase("null")) ?
                                        jsonObj.getString("message") :
                                        getResources().getString(R.string.server_error)) :
                                getResources().getString(R.string.server_error), false);
                    }
                } else {
                    ConstantUtils.dismissLoader();
                    ConstantUtils.showDialog(mcontext, (jsonObj.has("message")) ?
                            ((jsonObj.getString("message") != null &&
                                    !jsonObj.getString("message").equalsIgnoreCase("null")) ?
                                    jsonObj.getString("message") :
                                    getResources().getString(R.string.server_error)) :
                            getResources().getString(R.string.server_error), false);
                }
            } else {
                ConstantUtils.dismissLoader();
                ConstantUtils.showDialog(mcontext, (jsonObj.has("message")) ?
                        ((jsonObj.getString("message") != null &&
                                !jsonObj.getString("message").equalsIgnoreCase("null")) ?
                                jsonObj.getString("message") :
                                getResources().getString(R.string.server_error)) :
                        getResources().getString(R.string.server_error), false);
            }
        } catch (Exception e) {
            ConstantUtils.dismissLoader();
            e.printStackTrace();
        }
    }

    /**
     * The link must contain ".pdf" in lower case, otherwise a download-error toast is shown. The
     * local name is the transaction id, an underscore, a number from ConstantUtils.getRandomNo
     * with bounds 1111 and 9999, and ".pdf". For example, transaction "T1" could give
     * "T1_4821.pdf".
     */
    public void DownloadUploadDocument() {
        try {
            if (mlink != null && !mlink.isEmpty() && mlink.contains(".pdf")) {
                fileUrl = mlink;
                tempFileName = mlink;
                fileName = fb_transaction_id + "_" + ConstantUtils.getRandomNo(mcontext, 1111, 9999) + ".pdf";
                new DownloadFile().execute(fileUrl, fileName);
            } else {
                ConstantUtils.dismissLoader();
                Toast.makeText(mcontext, getResources().getString(R.string.website_download_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ConstantUtils.dismissLoader();
            e.printStackTrace();
        }
    }

    /**
     * Streams the URL body into the given file in 1 MB chunks. totalSize is read but not used for
     * progress, and any error is printed and rethrown.
     */
    public static void downloadFile(String fileUrl, File file) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            int totalSize = urlConnection.getContentLength();
            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;
            // read returns -1 at end of stream, which ends the loop. Each pass writes only the
            // bufferLength bytes actually read, never the full 1 MB buffer.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();
        } catch (final Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Buffer size for downloadFile: 1024 × 1024 = 1,048,576 bytes.
     */
    private static final int MEGABYTE = 1024 * 1024;

    /**
     * Runs the download off the main thread. The result is reported through the status flag, not
     * the String result, which is always null.
     */
    private class DownloadFile extends AsyncTask<String, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute only
         * after doInBackground returns, so the value written is the one read.
         */
        Boolean status = false;
        @Override
        protected String doInBackground(String... strings) {
            fileUrl = strings[0];
            fileName = strings[1];

            try {
                // The file goes in the app-specific external Pictures directory. createNewFile
                // returns false when the file already exists, and the following write then
                // replaces its contents.
                pdfFile = new File(mcontext.getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES), fileName);
                pdfFile.createNewFile();

                downloadFile(fileUrl, pdfFile);
                // downloadFile rethrows a failed network copy, so status becomes true only when
                // the file was downloaded.
                status = true;
            } catch (Exception e) {
                ConstantUtils.dismissLoader();
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The flag is copied before it is reset, so the open-or-error choice below uses the
            // outcome of this run.
            super.onPostExecute(s);
            try {
                boolean downloaded = status;
                if (status) {
                    Toast.makeText(mcontext, getResources().getString(R.string.website_download), Toast.LENGTH_SHORT).show();
                    status = false;
                }
                ConstantUtils.dismissLoader();
                // The file is opened only when the download succeeded.
                if (downloaded)
                    openFile();
                else
                    Toast.makeText(mcontext, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                // The add-document button is shown after every download attempt, whether it
                // succeeded or failed.
                btnADSMnachAddDoc.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ConstantUtils.dismissLoader();
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the PDF view intent for the file named by fileName. Below Android N it uses a file
     * URI. From N on it uses a FileProvider content URI with the authority package name plus
     * ".provider", plus a read grant, since passing file URIs to other apps is rejected there.
     */
    private void openFile() {
        try {
            if (fileName != null) {
                pdfFile = new File(mcontext.getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES), fileName);

                Uri urii = Uri.fromFile(pdfFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.setDataAndType(urii, "application/pdf");
                } else {
                    Uri photoURI = FileProvider.getUriForFile(mcontext,
                            mcontext.getPackageName() + ".provider", pdfFile);
                    intent.setDataAndType(photoURI, "application/pdf");
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                try {
                    // If no installed app can view PDFs, resolveActivity returns null and a
                    // view-error toast is shown instead of starting the intent.
                    if (intent.resolveActivity(mcontext.getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(mcontext, getResources().getString(R.string.website_view_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mcontext, getResources().getString(R.string.website_view_error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(mcontext, getResources().getString(R.string.website_view_error), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mcontext, getResources().getString(R.string.website_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ConstantUtils.dismissLoader();
            e.printStackTrace();
        }
    }

    /**
     * The status chain runs on every resume, so returning from the web view, the bank screen or
     * the upload screen reloads statuses, bank details and documents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            getMandateStatus(fb_transaction_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's home arrow is sent to onBackPressed, so it steps back from an explainer page
     * before leaving. true is returned for every item unless an exception occurs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * From the main page, back finishes the activity. From either explainer it returns to the main
     * page. When none of the three pages is visible, the press does nothing, and the superclass is
     * never called.
     */
    @Override
    public void onBackPressed() {
        if (rlADSParent.getVisibility() == View.VISIBLE) {
            finish();
        } else if (rlADSenach.getVisibility() == View.VISIBLE || rlADSPnach.getVisibility() == View.VISIBLE) {
            setTitle(getResources().getString(R.string.title_activity_ads));
            rlADSParent.setVisibility(View.VISIBLE);
            rlADSenach.setVisibility(View.GONE);
            rlADSPnach.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes the Volley error body with the platform default charset and shows its message in an
     * error dialog. The message is the empty string when absent or "null". Nothing is shown when
     * there is no body, and a parse failure only logs the message gathered so far.
     */
    private void parseErrorResponse(VolleyError error) {
        String error_msg = "";
        try {
            if (error != null
                    && error.networkResponse != null
                    && error.networkResponse.data != null
                    && !new String(error.networkResponse.data).isEmpty()) {
                JSONObject jsonObj = new JSONObject(new String(error.networkResponse.data));
                error_msg = (jsonObj.has("message") && jsonObj.getString("message") != null &&
                        !jsonObj.getString("message").equalsIgnoreCase("null")) ? jsonObj.getString("message") : "";
                ConstantUtils.showErrorDialog(this, error_msg, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR MESSAGE ", error_msg);
        }
    }

}
