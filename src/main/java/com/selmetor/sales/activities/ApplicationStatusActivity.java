/*
 * Shows the progress of one loan transaction as a list of actions, plus a loan summary card for
 * cross-sell callers. Each onResume fetches a user token for the transaction id from the
 * arguments. It stores that token and the reference_number read from its payload in AppConstants,
 * then requests the action details. The details return through onResponse with request code 1,
 * fill the RecyclerView, and only then is the mandate status requested and pushed into the adapter
 * already set. Every request takes its Authorization value from the static
 * ApiClient.HeaderInterceptor.authToken, which each call overwrites just before sending.
 */
package com.selmetor.sales.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.ActionDetailsAdapter;
import com.selmetor.sales.controller.CommonApiRequest;
import com.selmetor.sales.delegate.OnResponseErrorListener;
import com.selmetor.sales.model.response.ActionDetailsModel;
import com.selmetor.sales.model.response.GetMandateStatusResponse;
import com.selmetor.sales.model.response.GetUserTokenResponse;
import com.selmetor.sales.network.ApiClient;
import com.selmetor.sales.network.NetworkHelper;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.BundleConstants;
import com.selmetor.sales.utils.ConstanUtilsKotlin;
import com.selmetor.sales.utils.ConstantUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives CommonApiRequest results itself as the listener, so onResponse must tell calls apart by
 * request code; only code 1 is sent here.
 */
public class ApplicationStatusActivity extends Fragment implements OnResponseErrorListener {

    private RecyclerView mRVActionDetails;
    private ShimmerFrameLayout mShimmerItemContainer;
    private ActionBar mActionBar;
    private LinearLayout mRVActionDetailsLayout;
    private Toolbar toolbar;
    private Context mcontext;
    /**
     * Caller tag from the arguments. "cross sell" makes the loan card visible, and the tag is also
     * handed to the adapter. After init it is never null, because an absent tag is stored as an
     * empty string.
     */
    private String from = "";
    /**
     * Transaction id used by every request in the chain. It is overwritten in init from the
     * "Fb_transaction_id" argument; Bundle.getString returns null there when the key is absent.
     */
    public String fb_transaction_id = "";
    private TextView tv_amt_loan, tv_amt_disburse, tv_monthly_emi_amt, totalFee,tv_total_fee_gst;
    private CardView cv_loan_details;
    private View cvView;

    /**
     * Callers are expected to put "Fb_transaction_id" and the BundleConstants.FROM tag in the
     * bundle; init reads both back.
     */
    public static  ApplicationStatusActivity newInstance(Bundle bundle){
      ApplicationStatusActivity applicationStatusActivity =new ApplicationStatusActivity();
        applicationStatusActivity.setArguments(bundle);
        return  applicationStatusActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_application_status, container, false);

        // Only views are bound here; no data is requested until onResume starts the token request.
        init(view);
        return view;
    }

    private void init(View v) {
        try {
            mcontext = getContext();
            try {
                if (getArguments() != null) {
                    fb_transaction_id = getArguments().getString("Fb_transaction_id");
                    // Storing an empty string for a missing tag lets the later from.equals("cross
                    // sell") run without a null check.
                    if (getArguments().getString(BundleConstants.FROM) != null) {
                        from = getArguments().getString(BundleConstants.FROM);
                    }else {
                        from = "";
                    }

                    ConstantUtils.logE("from",from);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRVActionDetailsLayout = (LinearLayout) v.findViewById(R.id.application_status_l);
            mShimmerItemContainer = v.findViewById(R.id.shimmerItemContainer);
            mRVActionDetails = (RecyclerView) v.findViewById(R.id.rv_application_status);
            tv_amt_loan = v.findViewById(R.id.tv_amt_loan);
            tv_amt_disburse = v.findViewById(R.id.tv_amt_disburse);
            tv_total_fee_gst = v.findViewById(R.id.tv_total_fee_gst);
            cv_loan_details = v.findViewById(R.id.cv_loan_details);

            // The 14 dip size set here is the base that the RelativeSizeSpan below scales.
            tv_total_fee_gst.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);

            //set different size

            Spannable spannable = new SpannableString("Total Fee (Inclusive GST)");
            // The label has 25 characters, so indices 9 to 24 are " (Inclusive GST)" with its
            // leading space. That part is drawn at 65% of the base size, about 9.1 dip, while
            // "Total Fee" keeps the full 14 dip.
            spannable.setSpan(
                    new RelativeSizeSpan((float) 0.65),
                    9, // start
                    25, // end
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            tv_total_fee_gst.setText(spannable);

            tv_monthly_emi_amt = v.findViewById(R.id.tv_monthly_emi_amt);
            totalFee = v.findViewById(R.id.tv_total_fee_with_gst);
            mRVActionDetails.setLayoutManager(new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false));
            mRVActionDetails.setHasFixedSize(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    /**
     * First step of the load chain, authorised with the stored login token. A response with error
     * code 0 and data continues to getActionDetails. Any other code shows the server's info text,
     * or a generic error when info is empty, and the chain stops.
     */
    private void getUserToken(String fb_trnasaction_id) {
        ApiClient.HeaderInterceptor.authToken = "client_id=CLIENT_ID_PLACEHOLDER,token=" + new AppPreferenceManager(mcontext).getToken();

        NetworkHelper.create(mcontext).requestApi(((ApiClient.getClient()).getUserToken(fb_trnasaction_id)), new NetworkHelper.RequestDelegate<GetUserTokenResponse>() {
            @Override
            public void onSuccessResponse(GetUserTokenResponse body) {

                if (body.getErrorCode() == 0 && body.getData() != null) {
                    // A null or empty token leaves the previous AppConstants.userToken in place.
                    // That older value is then decoded below and later sent as the Bearer token
                    // for the mandate status.
                    if (body.getData().getUserToken() != null && (!TextUtils.isEmpty((body.getData().getUserToken())))) {
                        AppConstants.userToken = body.getData().getUserToken();
                    }
                    try {
                        // StandardCharsets is available from API 19, hence the KITKAT guard; below
                        // it reference_number keeps its old value. The second dot-separated token
                        // segment is mapped from the URL-safe alphabet back to '+' and '/' before
                        // Base64 decoding.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Read reference_number from the token's payload segment
                            JSONObject payload = new JSONObject(new String(Base64.decode(AppConstants.userToken.split("\\.")[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT), StandardCharsets.UTF_8));
                            AppConstants.user_reference_number = payload.getString("reference_number");
                        }
                    } catch (JSONException e) {
                        // A payload that is not JSON, or that has no reference_number, clears the
                        // number; the action details are still requested afterwards.
                        AppConstants.user_reference_number = "";
                        e.printStackTrace();
                    }

                    // This is the only place the details are requested, so they always follow a
                    // successful token response.
                    getActionDetails(fb_trnasaction_id);
                } else {
                    if (!TextUtils.isEmpty(body.getInfo())) {
                        ConstantUtils.showToast(mcontext, "" + body.getInfo());
                    } else {
                        ConstantUtils.showToast(mcontext, "" + mcontext.getResources().getString(R.string.server_error_new));
                    }
                }
            }

            @Override
            public void onRequestFailed(@NonNull Object message) {

                // A transport failure ends the chain with a generic server-error toast.
                ConstantUtils.showToast(mcontext, mcontext.getString(R.string.server_error));
            }

            @Override
            public void onErrorResponse(@Nullable GetUserTokenResponse response) {

            }
        }, false);
    }


    private void postUserToken(String fbTransactionId) {
        try {
            CommonApiRequest commonApiRequest = new CommonApiRequest(mcontext, this);
            HashMap<String, String> params = new HashMap<>();
            params.put("fb_transaction_id", fbTransactionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getResponseUserToken(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            String error_code = jsonResponse.getString("error_code");

            if (error_code.contentEquals("0")) {
                JSONObject data = jsonResponse.has("data") ? jsonResponse
                        .getJSONObject("data") : null;
                if (data != null) {
                    if (data.has("user_token")) {
                        String userToken = data.getString("user_token");
                    }

                }

            } else {
                Toast.makeText(mcontext, jsonResponse.has("info") ?
                        jsonResponse.getString("info") != null
                                && !jsonResponse.getString("info").equals("null")
                                && !jsonResponse.getString("info").isEmpty() ? jsonResponse
                                .getString("info") : getResources().getString(R.string.server_error)
                        : getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the GET through CommonApiRequest with request code 1; the body arrives later in
     * onResponse. The URL is the base path, the id, then "/action-details?request_from=sales_app".
     * For id "T1" that gives base + "T1/action-details?request_from=sales_app".
     */
    private void getActionDetails(String fb_transaction_id) {
        if (ConstantUtils.isConnected(mcontext)) {
            CommonApiRequest commonApiRequest = new CommonApiRequest(mcontext, this);
            String url = AbstractApi.URL_GET_ACTION_DETAILS + fb_transaction_id + "/action-details?request_from=sales_app";
            commonApiRequest.callGetApi(url, null, 1);

        } else {
            // Offline, no request is sent and the chain stops after the toast.
            Toast.makeText(mcontext, getResources().getString(R.string.nointernet_title), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Parses the body with Gson. For response code 0 it sets up the loan card and builds the
     * filtered action list, then installs a new adapter and stops the shimmer. Any other code
     * shows the server message in a dialog. Exceptions, including a malformed body, are only
     * printed.
     */
    private void getResponseActionDetails(final String response) {
        try {
            ActionDetailsModel actionDetailsModelResponse = new Gson().fromJson(response, ActionDetailsModel.class);

            if (actionDetailsModelResponse.getResponseCode() == 0) {

                final ArrayList<ActionDetailsModel.Data.ActionDetail> actionDetails = (ArrayList<ActionDetailsModel.Data.ActionDetail>) actionDetailsModelResponse.getData().getActionDetails();
                final ActionDetailsModel.Data.Transaction transaction = actionDetailsModelResponse.getData().getTransaction();
                // ActionDetailsAdapter takes the e-sign details as non-null; missing ones become
                // empty details.
                final ActionDetailsModel.Data.EsignSuccessDetails esignSuccessDetails = actionDetailsModelResponse.getData().getEsignSuccessDetails() != null
                        ? actionDetailsModelResponse.getData().getEsignSuccessDetails() : new ActionDetailsModel.Data.EsignSuccessDetails();
                // Only the exact lowercase tag "cross sell" shows the card with a fade-in; every
                // other value hides it.
                if (from.equals("cross sell")){
                    cv_loan_details.setVisibility(View.VISIBLE);
                    setFadeAnimation(cv_loan_details);
                    showLoanDetails(actionDetailsModelResponse);
                } else {
                    cv_loan_details.setVisibility(View.GONE);
                }
                if (mRVActionDetails != null) {
                    mRVActionDetailsLayout.setVisibility(View.VISIBLE);
                    // Without a context the list is not built and the mandate status is not
                    // requested.
                    if (mcontext != null) {
                        // Skip actions whose status is "not required"
                        ArrayList<ActionDetailsModel.Data.ActionDetail> arrayList = new ArrayList<>();
                        for (int i = 0; i < actionDetails.size(); i++) {
                            ActionDetailsModel.Data.ActionDetail actionDetail = actionDetails.get(i);
                            // Each status is lowercased with Locale.US and stripped of spaces
                            // before comparing. "Not Required", "NOT REQUIRED" and "notrequired"
                            // are all dropped, while "Pending" is kept.
                            if(!actionDetail.getStatus().toLowerCase(Locale.US).replace(" ","").contentEquals("notrequired")){
                                arrayList.add(actionDetail);
                            }
                        }
                        // A new adapter is built on every load, so each resume replaces the
                        // previous list rather than merging into it.
                        final ActionDetailsAdapter actionDetailsAdapter = new ActionDetailsAdapter(mcontext, arrayList, transaction,esignSuccessDetails,from);
                        mRVActionDetails.setAdapter(actionDetailsAdapter);
                        actionDetailsAdapter.updateCategoryDetails(esignSuccessDetails.getEsignDocCategory(),
                                esignSuccessDetails.getEsignDocType(),esignSuccessDetails.getEsignTypeKey());

                        shimmerEffect(false);

                        // Must come after setAdapter, because the mandate callback casts the
                        // RecyclerView's current adapter and updates it.
                        getMandateStatus(fb_transaction_id);

                    }
                }
            } else {
                ConstantUtils.showDialog(mcontext, actionDetailsModelResponse.getMessage(), false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



   /**
    * Fills the cross-sell loan card. Each amount is null-checked before it is unboxed.
    */
   private void showLoanDetails(ActionDetailsModel actionDetailsModelResponse){
       // A null loan amount leaves the view's existing text untouched, whereas the other fields
       // fall back to " - ".
       if (actionDetailsModelResponse.getData().getTransaction().getLoanAmount()!=null){
           tv_amt_loan.setText(ConstanUtilsKotlin.Companion.getFormattedCurrency(actionDetailsModelResponse.getData().getTransaction().getLoanAmount().doubleValue()));

       }
       // Any non-null disbursed amount is shown as formatted currency; both status branches below
       // format it the same way.
       if (actionDetailsModelResponse.getData().getTransaction().getAmountDisbursed()==null){
           tv_amt_disburse.setText(" - ");
       } else if (actionDetailsModelResponse.getData().getTransaction().getStatus().equalsIgnoreCase("COND_APPROVED")){
           tv_amt_disburse.setText(ConstanUtilsKotlin.Companion.getFormattedCurrency(actionDetailsModelResponse.getData().getTransaction().getAmountDisbursed().doubleValue()));
       } else {
           tv_amt_disburse.setText(ConstanUtilsKotlin.Companion.getFormattedCurrency(actionDetailsModelResponse.getData().getTransaction().getAmountDisbursed().doubleValue()));
       }

       if (actionDetailsModelResponse.getData().getTransaction().getEmiAmount()!=null){
           // The text is the formatted EMI, an asterisk, then the raw tenure. An EMI of 2500 with
           // tenure 12 shows the formatted 2500 followed by "*12".
           tv_monthly_emi_amt.setText(ConstanUtilsKotlin.Companion.getFormattedCurrency(actionDetailsModelResponse.getData().getTransaction().getEmiAmount().doubleValue()) + "*" + actionDetailsModelResponse.getData().getTransaction().getLoanTenure());
       } else {
           tv_monthly_emi_amt.setText(" - ");
       }

       if (actionDetailsModelResponse.getData().getTransaction().getProcessingFee()!=null){
           // The fee is printed as its raw value after a rupee sign, without the currency
           // formatter used for the other amounts.
           totalFee.setText("\u20b9" + actionDetailsModelResponse.getData().getTransaction().getProcessingFee());

       } else {
           totalFee.setText(" - ");

       }
   }



    /**
     * Starts and shows the shimmer only when asked to and it is not already running. Every other
     * call, including a true while it already runs, stops and hides it.
     */
    private void shimmerEffect(Boolean isShow) {
        if (mShimmerItemContainer != null) {
            if (isShow && !mShimmerItemContainer.isShimmerStarted()) {
                mShimmerItemContainer.startShimmer();
                mShimmerItemContainer.setVisibility(View.VISIBLE);
            } else {
                mShimmerItemContainer.stopShimmer();
                mShimmerItemContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Switches the shared header to "Bearer " plus AppConstants.userToken, the value getUserToken
     * stored. Any later ApiClient request also carries this value until it is overwritten again.
     */
    private void getMandateStatus(String fb_transaction_id) {

        ApiClient.HeaderInterceptor.authToken = "Bearer "+AppConstants.userToken;
        NetworkHelper.create(mcontext).requestApi(((ApiClient.getClient()).getMandateStatus(fb_transaction_id)), new NetworkHelper.RequestDelegate<GetMandateStatusResponse>() {
            @Override
            public void onSuccessResponse(GetMandateStatusResponse body) {

                // Relies on getResponseActionDetails having set an ActionDetailsAdapter before
                // this request was started.
                ActionDetailsAdapter adapter= (ActionDetailsAdapter)mRVActionDetails.getAdapter();
                adapter.updateMandateStatue(body);
            }

            @Override
            public void onRequestFailed(@NonNull Object message) {

                ConstantUtils.showToast(mcontext, mcontext.getString(R.string.server_error));
            }

            @Override
            public void onErrorResponse(@Nullable GetMandateStatusResponse response) {

            }
        }, false);
    }


    private void getUserMandateStatus(String fb_transaction_id) {
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so coming back to this screen reloads the whole chain starting
            // from a new token.
            getUserToken(fb_transaction_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            return super.onOptionsItemSelected(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception from the base handler is printed and the item is reported as unhandled.
        return false;
    }

    @Override
    public <T> void onResponse(T response, int requestCode) {
        // Request code 1 is the action-details call. A null response is ignored; otherwise the
        // body goes on as text for Gson parsing.
        if (requestCode == 1) {
            if (response != null) {
                getResponseActionDetails(response.toString());
            }
        }
    }
    @Override
    public void onError(VolleyError error) {
       }

}
