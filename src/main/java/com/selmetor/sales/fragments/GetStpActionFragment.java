/*
 * Shows the pending actions of one transaction and lets the user download a NACH PDF or start the
 * auto-debit flow. onCreateView reads the transaction id, status and tab from the arguments and
 * asks GetStpActionsController for the actions; getSTPActionsData receives them, filters the rows
 * through isActionShown and hands them to GetSTPDetailAdapter. The download button goes through
 * DocketCreateApiController to getDocketCreateResponse, then DownloadUploadDocument, the
 * DownloadFile task and openFile, in that order, sharing fileName and pdfFile. The auto-debit
 * button chains getUserToken into getMandateStatus, and each one sets the shared auth header
 * before its own request.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.activities.AutoDebitGuidelinesActivity;
import com.selmetor.sales.activities.AutoDebitStatusActivity;
import com.selmetor.sales.adapter.GetSTPDetailAdapter;
import com.selmetor.sales.controller.DocketCreateApiController;
import com.selmetor.sales.controller.GetStpActionsController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.STPTransactionList;
import com.selmetor.sales.model.response.GetMandateStatusResponse;
import com.selmetor.sales.model.response.GetStpActionResponseModel;
import com.selmetor.sales.model.response.GetUserTokenResponse;
import com.selmetor.sales.network.ApiClient;
import com.selmetor.sales.network.NetworkHelper;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStpActionFragment extends Fragment {

    /**
     * Public and static, so every instance shares one value and the last writer wins. It is
     * overwritten from the arguments in onCreateView, in the download click and in
     * onActivityResult, and it is read by the auto-debit chain and when naming the downloaded
     * file.
     */
    public static String Fb_transaction_id;
    /**
     * Set on every successful actions callback, so it holds the last model loaded by any instance.
     */
    public static GetStpActionResponseModel getStpActionResponseModelL;
    /**
     * The first entry of the model's trans_list, taken in getSTPActionsData.
     */
    public static STPTransactionList transactionList;
    /**
     * Copied from the "status" argument wherever the transaction id is re-read.
     */
    public static String eStatus;
    private static final String TAG = "GetStpActionFragment";

    private RecyclerView rv_stp_action;
    private Activity activity;
    private TextView pre_dis_tv, tv_no_record_found;
    private GetStpActionsController getStpActionsController;
    private LinearLayout ll_action, ll_nach;
    private Context mContext;
    private File pdfFile;
    private Button btn_download_nach, btn_rapid_upload;
    private String fileUrl, fileName;
    private DocketCreateApiController docketCreateApiController;
    private String link;
    private SweetAlertDialog p_dialog;
    private RelativeLayout rlParent;
    private View view_action, view_nach;

    public static GetStpActionFragment newInstance() {
        return new GetStpActionFragment();
    }

    private String tempFileName;

    Boolean is_wiwo_eligible = false;
    Boolean is_wiwo_checklist_submitted = false;
    private boolean wasOn = true;
    private ImageView ivAppInstall;
    private TextView txtAppInstallName;
    private TextView txtAppInstallStatus;
    private ImageView ivIncomeProof;
    private TextView txtIncomeProofName;
    private TextView txtIncomeProofStatus;

    private ArrayList<JSONObject> actionsArrayList;
    private ArrayList<String> dataArrayList;
    private GetSTPDetailAdapter mAdapter;

    private ConnectionDetector connectionDetector;
    private AppPreferenceManager appPreferenceManager;
    /**
     * Only tab starts with a value, the empty string. Without arguments it stays empty, so
     * onCreateView takes the action-list branch. The other four are filled only by
     * getMandateStatus.
     */
    private String bank_detail_id, physical_status, phy_nach_ref_no, emandate_status, tab = "";
    private Button btn_auto_debit;
    /**
     * Replaced by the array passed to getSTPActionsData; isActionShown looks rows up in it by
     * index.
     */
    private JSONArray dataJsonArray=new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager attaches the returned view
        // itself.
        final View view = inflater.inflate(R.layout.fragment_get_stp_action, container, false);

        // Must run first: the two controllers below receive mContext and p_dialog from it, and
        // connectionDetector is used a few lines later.
        initClasses();
        getStpActionsController = new GetStpActionsController(this, mContext, p_dialog);
        docketCreateApiController = new DocketCreateApiController(this, mContext, p_dialog);
        // Looked up before initUI because initUI already sets this list's visibility.
        rv_stp_action = view.findViewById(R.id.rv_stp_action);

        getActivity().setTitle("Selmetor Sales");

        initUI(view);
        // With arguments, the actions request starts behind the progress dialog, and
        // getSTPActionsData dismisses that dialog when the result arrives. Without a connection
        // only a toast is shown and the list stays empty.
        if (getArguments() != null) {
            Fb_transaction_id = getArguments().getString("Fb_transaction_id");
            eStatus = getArguments().getString("status");
            tab = getArguments().getString("tab");
            if (connectionDetector.isConnectingToInternet()) {
                p_dialog.show();
                ConstantUtils.logE(TAG, "Fb_transaction_id: " + Fb_transaction_id);
                getStpActionsController.callGetStpActionsApi(Fb_transaction_id);
            } else
                Toast.makeText(mContext, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
        // A tab of "nach", in any case, opens on the NACH panel with its download button. Any
        // other value shows the action list and the pre-disbursal text. The auto-debit button is
        // hidden in both branches.
        if (tab.equalsIgnoreCase("nach")){
            view_action.setVisibility(View.GONE);
            view_nach.setVisibility(View.VISIBLE);
            rv_stp_action.setVisibility(View.GONE);
            btn_download_nach.setVisibility(View.VISIBLE);
            btn_auto_debit.setVisibility(View.GONE);
            pre_dis_tv.setVisibility(View.GONE);
        } else {
            view_action.setVisibility(View.VISIBLE);
            view_nach.setVisibility(View.GONE);
            rv_stp_action.setVisibility(View.VISIBLE);
            btn_download_nach.setVisibility(View.GONE);
            btn_auto_debit.setVisibility(View.GONE);
            pre_dis_tv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Binds the views and wires the click listeners. The ll_nach and ll_action taps switch the
     * same four views as onCreateView, but they leave btn_auto_debit and pre_dis_tv as they are.
     */
    private void initUI(View view) {
        pre_dis_tv = view.findViewById(R.id.pre_dis_tv);
        ivAppInstall = view.findViewById(R.id.ivAppInstall);
        txtAppInstallName = view.findViewById(R.id.txtAppInstallName);
        txtAppInstallStatus = view.findViewById(R.id.txtAppInstallStatus);
        ivIncomeProof = view.findViewById(R.id.ivIncomeProof);
        txtIncomeProofName = view.findViewById(R.id.txtIncomeProofName);
        txtIncomeProofStatus = view.findViewById(R.id.txtIncomeProofStatus);
        tv_no_record_found = view.findViewById(R.id.tv_no_record_found);

        btn_download_nach = view.findViewById(R.id.btn_download_nach);
        btn_rapid_upload = view.findViewById(R.id.btn_rapid_upload);
        // Hidden from the start, and its click listener below does nothing.
        btn_rapid_upload.setVisibility(View.GONE);
        view_action = view.findViewById(R.id.view_action);
        view_nach = view.findViewById(R.id.view_nach);
        ll_nach = view.findViewById(R.id.ll_nach);
        ll_action = view.findViewById(R.id.ll_action);
        btn_auto_debit=view.findViewById(R.id.btn_auto_debit);
        view_action.setVisibility(View.VISIBLE);
        view_nach.setVisibility(View.GONE);
        rv_stp_action.setVisibility(View.VISIBLE);
        btn_download_nach.setVisibility(View.GONE);

        // Starts the two-step chain: getUserToken first, and on success it calls getMandateStatus.
        btn_auto_debit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserToken(Fb_transaction_id);
            }
        });

        btn_rapid_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        btn_download_nach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is re-read from this fragment's own arguments on every tap, so the docket
                // request does not depend on what another instance left in the static field.
                if (getArguments() != null) {
                    Fb_transaction_id = getArguments().getString("Fb_transaction_id");
                    eStatus = getArguments().getString("status");
                    if (connectionDetector.isConnectingToInternet()) {
                        // The dialog stays up until getDocketCreateResponse dismisses it, or until
                        // a failure path in the download code does.
                        p_dialog.setTitle("Download in progress");
                        p_dialog.show();
                        ConstantUtils.firebaseTrackEvents(getActivity(), "NACH_Download", null);
                        docketCreateApiController.callDocketCreateApi(Fb_transaction_id);
                    } else
                        Toast.makeText(mContext, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_nach.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                view_action.setVisibility(View.GONE);
                view_nach.setVisibility(View.VISIBLE);
                rv_stp_action.setVisibility(View.GONE);
                btn_download_nach.setVisibility(View.VISIBLE);

            }
        });

        ll_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                view_action.setVisibility(View.VISIBLE);
                view_nach.setVisibility(View.GONE);
                rv_stp_action.setVisibility(View.VISIBLE);
                btn_download_nach.setVisibility(View.GONE);
            }
        });

    }

    /**
     * It is called to get the user token from server
     */
    private void getUserToken(String user_transaction_id) {
        // The header lives in a static field of ApiClient.HeaderInterceptor, so it applies to
        // whatever request goes out next. getMandateStatus replaces it, which is why the two calls
        // must run in this order.
        ApiClient.HeaderInterceptor.authToken = "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken();

        NetworkHelper.create(mContext)
                .setMessage("Please wait")
                .requestApi(ApiClient.getClient().getUserToken(user_transaction_id), new NetworkHelper.RequestDelegate<GetUserTokenResponse>() {
                    @Override
                    public void onSuccessResponse(GetUserTokenResponse data) {
                        // A zero error code with a data block always moves on to the mandate
                        // status. The token is stored only when it is non-empty; otherwise the
                        // call continues with any token already in AppConstants.userToken.
                        if (data.getErrorCode() == 0 && data.getData() != null) {
                            if (data.getData().getUserToken() != null && !TextUtils.isEmpty(data.getData().getUserToken()))
                                AppConstants.userToken = data.getData().getUserToken();
                            // Passes the static id rather than the parameter; both hold the same
                            // value when the auto-debit button starts the chain.
                            getMandateStatus(Fb_transaction_id);
                        } else if (!TextUtils.isEmpty(data.getInfo())) {
                            ConstantUtils.showToast(mContext, data.getInfo());
                        } else {
                            ConstantUtils.showToast(mContext, mContext.getResources().getString(R.string.server_error_new));
                        }
                    }

                    @Override
                    public void onRequestFailed(Object error) {
                        ConstantUtils.showToast(mContext, mContext.getString(R.string.server_error));
                    }

                    @Override
                    public void onErrorResponse(GetUserTokenResponse data) {/*No implementation needed*/}
                }, true);
    }

    /**
     * It is called to get the mandate status of auto debit
     */
    private void getMandateStatus(String user_transaction_id) {
        // Switches the shared header to a bearer token built from the value getUserToken stored.
        ApiClient.HeaderInterceptor.authToken = "Bearer " + AppConstants.userToken;

        NetworkHelper.create(mContext)
                .setMessage("Please wait")
                .requestApi(ApiClient.getClient().getMandateStatus(user_transaction_id), new NetworkHelper.RequestDelegate<GetMandateStatusResponse>() {
                    @Override
                    public void onSuccessResponse(GetMandateStatusResponse data) {
                        // Every link down to the physical and e-mandate objects must be present
                        // with a zero response code; otherwise the reply is dropped without a
                        // message and no screen opens.
                        if (data.getResponseCode() == 0 && data.getData() != null && data.getData().getMandateStatus() != null && data.getData().getMandateStatus().getPhysical() != null && data.getData().getMandateStatus().getEmandate() != null) {
                            // Each field is overwritten only by a non-empty value, so values from
                            // an earlier tap survive when a later response leaves them blank.
                            if (!TextUtils.isEmpty(data.getData().getMandateStatus().getBankDetailsId()))
                                bank_detail_id = data.getData().getMandateStatus().getBankDetailsId();
                            if (data.getData().getMandateStatus().getPhysical() != null && !TextUtils.isEmpty(data.getData().getMandateStatus().getPhysical().getStatus()))
                                physical_status = data.getData().getMandateStatus().getPhysical().getStatus();
                            if (!TextUtils.isEmpty(data.getData().getMandateStatus().getPhysical().getPhysicalNachReferenceNumber()))
                                phy_nach_ref_no = data.getData().getMandateStatus().getPhysical().getPhysicalNachReferenceNumber();
                            if (!TextUtils.isEmpty(data.getData().getMandateStatus().getEmandate().getStatus()))
                                emandate_status = data.getData().getMandateStatus().getEmandate().getStatus();

                            // The next screen is chosen by bank_detail_id alone. For example, on a
                            // first tap with an empty bankDetailsId the field stays null and the
                            // guidelines screen opens. A value such as "42" opens the status
                            // screen, and the literal text "null" counts as missing.
                            if (bank_detail_id==null || bank_detail_id.equals("null"))
                                startActivity(new Intent(mContext, AutoDebitGuidelinesActivity.class).putExtra("fb_transaction_id",Fb_transaction_id));
                            else
                                startActivity(new Intent(mContext, AutoDebitStatusActivity.class).putExtra("fb_transaction_id",Fb_transaction_id));
                        }
                    }

                    @Override
                    public void onRequestFailed(Object error) {
                        ConstantUtils.showToast(mContext, mContext.getString(R.string.server_error));
                    }

                    @Override
                    public void onErrorResponse(GetMandateStatusResponse data) {/*No implementation needed*/}
                }, true);
    }


    /**
     * Callback from GetStpActionsController with the parsed model and the raw actions array. It
     * reads the first transaction with get(0), so the model must hold at least one transaction. It
     * keeps only the rows isActionShown accepts, and the adapter gets the kept rows and their
     * "action_name" strings in the same order.
     */
    public void getSTPActionsData(GetStpActionResponseModel getStpActionResponseModel, JSONArray dataJsonArray) {
        // Kept in a public static field so the model outlives this call.
        getStpActionResponseModelL = getStpActionResponseModel;
        p_dialog.dismiss();
        // This must be assigned before the loop, because isActionShown reads the field and not
        // the parameter.
        this.dataJsonArray=dataJsonArray;
        // Throws if trans_list is empty, before any row is processed.
        transactionList = getStpActionResponseModel.getTrans_list().get(0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("doclist", transactionList);

        dataArrayList = new ArrayList<String>();
        actionsArrayList = new ArrayList<JSONObject>();
        GetStpActionResponseModel responseModel = new GetStpActionResponseModel();
        int listSize = getStpActionResponseModel.getDocument_list().size();

        // When the array is null, a toast is shown and no adapter is set, so whatever list was
        // shown before stays on screen.
        if (dataJsonArray!=null) {
            for (int i = 0; i < dataJsonArray.length(); i++) {

                    try {
                        // Example: three rows typed bank_info, pan named "PAN", and
                        // upload_document named "Selfie" leave only the third row, so the adapter
                        // gets one row with the header "Selfie".
                        if (isActionShown(i)) {
                            actionsArrayList.add(dataJsonArray.getJSONObject(i));
                            dataArrayList.add(dataJsonArray.getJSONObject(i).getString("action_name"));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }

            populateSTPData(actionsArrayList, dataArrayList);
        } else {
            Toast.makeText(mContext, "No data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides row by row from its action type and action name, both compared ignoring case; the
     * first matching rule wins. Rows typed bank_info, listed upload_document names,
     * prod_imei_serial, pan and payment are hidden, and every other row is shown. A missing key or
     * a bad index throws, and the catch returns false, so such a row is hidden.
     */
    private boolean isActionShown(int i) {
        try {
            if (dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_TYPE).equalsIgnoreCase("bank_info")) {
                return false;
            }else if (dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_TYPE).equalsIgnoreCase("upload_document") &&
                    (dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Proof of Address")||
                        dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Proof of Income")||
                        dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Photo")||
                        dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Utility Bill")||
                        dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Product Image")||
                        dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Invoice")||
                        dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Cheque")||
                        dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Upload Nach")||
                        dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Nach Processing")||
                        dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Upload Financier Docket"))) {
                return false;
            } else if (dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_TYPE).equalsIgnoreCase(ConstantUtils.INCOME_PROOF)&&dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Proof of Income")) {
                return true;
            }else if (dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_TYPE).equalsIgnoreCase("prod_imei_serial")&&dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Product IMEI/Serial Number")) {
                return false;
            }else if (dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_TYPE).equalsIgnoreCase("pan")&&dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("PAN")) {
                return false;
            } else if (dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_TYPE).equalsIgnoreCase(ConstantUtils.PAYMENT)&&dataJsonArray.getJSONObject(i).getString(ConstantUtils.ACTION_NAME).equalsIgnoreCase("Payment")) {
                return false;
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;

    }


    /**
     * Each call builds a new layout manager and adapter, replacing the previous list entirely.
     * Nested scrolling is turned off so the list scrolls with its parent layout rather than on its
     * own.
     */
    private void populateSTPData(ArrayList<JSONObject> data, ArrayList<String> headersData) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_stp_action.setLayoutManager(layoutManager);
        rv_stp_action.setItemAnimator(new DefaultItemAnimator());
        rv_stp_action.setNestedScrollingEnabled(false);
        rv_stp_action.setHasFixedSize(false);
        mAdapter = new GetSTPDetailAdapter(mContext, data, headersData,activity);
        rv_stp_action.setAdapter(mAdapter);

    }


    /**
     * Must run before anything that uses mContext, activity or p_dialog. The dialog cannot be
     * cancelled by the user, so only the callbacks and failure paths in this class close it.
     */
    private void initClasses() {
        activity = getActivity();
        mContext = getContext();
        connectionDetector = new ConnectionDetector(mContext);
        appPreferenceManager=new AppPreferenceManager(mContext);

        // One progress dialog is shared by the actions load, the docket request and the download.
        p_dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please wait..");
        p_dialog.setCancelable(false);
    }

    /**
     * Parses the docket reply. An ERROR_CODE of "0" with a data.link field hands the link to
     * DownloadUploadDocument. Any other code, or a missing link, shows ERROR_DESCRIPTION. A reply
     * that is not valid JSON, or lacks those keys, is only logged.
     */
    public void getDocketCreateResponse(String jsonObject) {
        // The dialog closes here, before the download task starts, so the download runs without it
        // on screen.
        if (p_dialog.isShowing())
            p_dialog.dismiss();
        ConstantUtils.logE(TAG, "getDocketCreateResponse: " + jsonObject);
        try {
            JSONObject object = new JSONObject(jsonObject);
            String error_code = object.getString("ERROR_CODE");
            if (error_code.equals("0")) {
                JSONObject data_obj = object.getJSONObject("data");
                if (data_obj.has("link")){
                    link = data_obj.getString("link");
                    DownloadUploadDocument(link);
                }
                else
                    Toast.makeText(mContext, ""+object.getString("ERROR_DESCRIPTION"), Toast.LENGTH_SHORT).show();
            }
            else {
                if (p_dialog.isShowing())
                    p_dialog.dismiss();
                Toast.makeText(mContext, ""+object.getString("ERROR_DESCRIPTION"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the path from fileName in the app-specific Pictures folder, the same place
     * DownloadFile wrote to, and asks the system to open it as a PDF.
     */
    private void openFile() {
        try {
            if (fileName != null) {
                pdfFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
                Uri attachmentUri = Uri.fromFile(pdfFile);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    pdfIntent.setDataAndType(attachmentUri, "application/pdf");
                } else {
                    Uri pdfURI = FileProvider.getUriForFile(mContext, getContext().getPackageName() + ".provider", pdfFile);
                    pdfIntent.setDataAndType(pdfURI, "application/pdf");
                    // Gives the receiving viewer temporary read access to the content URI.
                    pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                try {
                    // resolveActivity returns null when no installed app handles PDFs, and a toast
                    // is shown instead.
                    if (pdfIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(pdfIntent);
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            p_dialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Accepts any non-empty link containing ".pdf" anywhere in it. The saved name is the
     * transaction id, an underscore and a short id with no extension; for example, id T1 gives
     * "T1_" followed by that id.
     */
    public void DownloadUploadDocument(String link) {
        try {
            if (link != null && !link.isEmpty() && link.contains(".pdf")) {
                fileUrl = link;
                tempFileName = link;
                fileName = Fb_transaction_id + "_" + ConstantUtils.shortUUID();
                ConstantUtils.logE(TAG, "DownloadUploadDocument: fileName " + fileName);
                // The URL and name are passed as task parameters, and doInBackground writes them
                // back into the same fields.
                new DownloadFile().execute(fileUrl, fileName);
            } else {
                if (p_dialog.isShowing())
                    p_dialog.dismiss();
                Toast.makeText(mContext, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            ConstantUtils.logE(TAG, "Exception: " + e);
            if (p_dialog.isShowing())
                p_dialog.dismiss();
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from requests 101, 105 and 111 always reload the actions, and 104 reloads only
        // with RESULT_OK. For example, 104 with RESULT_CANCELED does nothing. The tab is re-read
        // but the panel visibility is not applied again.
        if (requestCode == 101 || requestCode == 105 || requestCode == 111 || (requestCode == 104 && resultCode == Activity.RESULT_OK)) {
            if (getArguments() != null) {
                Fb_transaction_id = getArguments().getString("Fb_transaction_id");
                eStatus = getArguments().getString("status");
                tab = getArguments().getString("tab");
                if (connectionDetector.isConnectingToInternet()) {
                    p_dialog.show();
                    ConstantUtils.logE(TAG, "Fb_transaction_id: " + Fb_transaction_id);
                    getStpActionsController.callGetStpActionsApi(Fb_transaction_id);
                } else
                    Toast.makeText(mContext, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * File Downloader Async Task
     */
    private class DownloadFile extends AsyncTask<String, Void, String> {
        /**
         * Set in the background step and read in onPostExecute; it stays false when any step of
         * the download throws.
         */
        Boolean status = false;

        @Override
        protected String doInBackground(String... strings) {

            fileUrl = strings[0];
            fileName = strings[1];
            try {
                pdfFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
                // Creates the empty target file first; downloadFile then writes into it.
                pdfFile.createNewFile();
                downloadFile(fileUrl, pdfFile);
                status = true;
            } catch (Exception e) {
                if (p_dialog.isShowing())
                    p_dialog.dismiss();
                e.printStackTrace();
            }
            // The result is always null; success is reported through status instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Copied before status is reset below, so the choice to open the file still sees
                // the outcome.
                boolean downloaded = status;
                if (status) {
                    Toast.makeText(mContext, "File downloaded Successfully ", Toast.LENGTH_SHORT).show();
                    status = false;
                }
                if (p_dialog.isShowing())
                    p_dialog.dismiss();
                // The viewer is opened after the dialog closes, only when the download succeeded.
                if (downloaded)
                    openFile();
                else
                    Toast.makeText(mContext, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                ConstantUtils.logE(TAG, "Exception: " + e);
                if (p_dialog.isShowing())
                    p_dialog.dismiss();
            }
        }
    }

    /**
     * A buffer of 1,048,576 bytes for each read in downloadFile.
     */
    private static final int MEGABYTE = 1024 * 1024;

    /**
     * This method is for downloading the file from server
     */
    public static void downloadFile(String url, File outputFile) {
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.connect();
            InputStream in = c.getInputStream();
            FileOutputStream fos = new FileOutputStream(outputFile);
            c.getContentLength();
            int len1 = 0;
            byte[] buffer = new byte[MEGABYTE];
            // read returns -1 at the end of the stream, which ends the loop; with a non-empty
            // buffer it never returns 0.
            while ((len1 = in.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
