/*
 * Fetches and displays loan, EMI and NACH mandate details for the transaction currently selected
 * in TransactionDetailActivity. onCreateView captures the context and activity, builds a
 * non-cancelable progress dialog and binds the text views. It then shows the dialog and asks
 * GetLoanDetailByFBIDController to load the loan for the static transaction's fb_transaction_id.
 * The raw JSON reply reaches getLoanDetailAPiResponse, which closes the dialog. On success it
 * copies each usable field into its view; otherwise it swaps the details panel for a no-details
 * message.
 */
package com.selmetor.sales.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.activities.TransactionDetailActivity;
import com.selmetor.sales.controller.GetLoanDetailByFBIDController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.model.data.LoanData;
import com.selmetor.sales.model.response.LoanDetailsResponseModel;
import com.selmetor.sales.utils.ConstantUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanDetailFragment extends Fragment {

    /**
     * Each view receives one field of the loan response; views whose field is unusable keep the
     * text from the layout.
     */
    private TextView tv_Loan_Amount,tv_instalment_Tenure,tv_Transaction_Closing_Date,tv_Total_Processing_Fee,tv_total_emi_due
            ,tv_emi_due_date,tv_total_amount_due,tv_last_paid_amount,tv_last_payment_mode,tv_nach_status,tv_nach_physical_status
            ,tv_Mandate_Reference_No,tv_no_details;

    private LinearLayout ll_loan_detais;
    private SweetAlertDialog p_dialog;
    private GetLoanDetailByFBIDController getLoanDetailByFBIDController;
    private Context mContext;
    private Activity mActivity;

    private static final String TAG = "LoanDetailFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a "LoanDetails_View" analytics event with no parameters each time the fragment
        // is created.
        ConstantUtils.firebaseTrackEvents(getActivity(),"LoanDetails_View",null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_loan_detail, container, false);
        // Order matters: initUI needs mActivity from initClasses to build the dialog, and
        // callLoanDetailApi shows that dialog and passes it to the controller.
        initClasses();
        initUI(view);
        callLoanDetailApi();
        return view;
    }

    private void callLoanDetailApi() {
        // The dialog is shown before the request so it stays up until getLoanDetailAPiResponse
        // dismisses it.
        p_dialog.show();
        getLoanDetailByFBIDController=new GetLoanDetailByFBIDController(this,p_dialog,mContext);
        // TransactionDetailActivity.transcations must already be set, since its fb_transaction_id
        // identifies which loan is requested.
        getLoanDetailByFBIDController.callLoanDetailApi(TransactionDetailActivity.transcations.getFb_transaction_id());
    }

    private void initClasses() {
        mContext = getContext();
        mActivity = getActivity();
    }

    private void initUI(View view) {
        p_dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Loading...");
        p_dialog.setCancelable(false);

        ll_loan_detais=view.findViewById(R.id.ll_loan_detais);
        tv_no_details=view.findViewById(R.id.tv_no_details);

        tv_Loan_Amount=view.findViewById(R.id.tv_Loan_Amount);
        tv_instalment_Tenure=view.findViewById(R.id.tv_instalment_Tenure);
        tv_Transaction_Closing_Date=view.findViewById(R.id.tv_Transaction_Closing_Date);
        tv_Total_Processing_Fee=view.findViewById(R.id.tv_Total_Processing_Fee);
        tv_total_emi_due=view.findViewById(R.id.tv_total_emi_due);
        tv_emi_due_date=view.findViewById(R.id.tv_emi_due_date);
        tv_total_amount_due=view.findViewById(R.id.tv_total_amount_due);
        tv_last_paid_amount=view.findViewById(R.id.tv_last_paid_amount);
        tv_last_payment_mode=view.findViewById(R.id.tv_last_payment_mode);
        tv_nach_status=view.findViewById(R.id.tv_nach_status);
        tv_nach_physical_status=view.findViewById(R.id.tv_nach_physical_status);
        tv_Mandate_Reference_No=view.findViewById(R.id.tv_Mandate_Reference_No);
    }

    /**
     * Public so the controller, which is given this fragment, can deliver the raw response text;
     * msg is expected to be a JSON object with a "success" field and, on success, a "data" object
     * holding loan_details, emi_details and nach_details.
     */
    public void getLoanDetailAPiResponse(String msg) {
        // Dismissed first so the dialog closes even if parsing fails below.
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        Gson gson = new Gson();
        ConstantUtils.logE(TAG, "getLoanDetailAPiResponse: "+msg );

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
            LoanDetailsResponseModel loanDetailsResponseModel;
            // success is compared through toString, so both a JSON boolean true and the string
            // "true" count; a missing key throws JSONException, caught below, leaving the views as
            // inflated with the dialog already closed.
            if (jsonObject.get("success").toString().equals("true")) {

                ll_loan_detais.setVisibility(View.VISIBLE);
                tv_no_details.setVisibility(View.GONE);


                loanDetailsResponseModel = gson.fromJson(msg, LoanDetailsResponseModel.class);
                // The "data" object is serialized back to text and parsed on its own into
                // LoanData, which supplies every value shown below.
                LoanData loanData=gson.fromJson(jsonObject.getJSONObject("data").toString(),LoanData.class);

                // Each field below is shown only if it is non-null, not the literal text "null" in
                // any case, and not empty; otherwise the view keeps its layout text. For example a
                // loan_amount of "50000" is shown as "₹ 50000", while "NULL" is skipped.
                if (loanData.getLoan_details().getLoan_amount() != null
                        && !loanData.getLoan_details().getLoan_amount().equalsIgnoreCase("null")
                        && !loanData.getLoan_details().getLoan_amount().isEmpty()) {

                    tv_Loan_Amount.setText("₹ "+loanData.getLoan_details().getLoan_amount());
                }

                if (loanData.getLoan_details().getInstalment_no_months() != null
                        && !loanData.getLoan_details().getInstalment_no_months().equalsIgnoreCase("null")
                        && !loanData.getLoan_details().getInstalment_no_months().isEmpty()) {

                    tv_instalment_Tenure.setText(loanData.getLoan_details().getInstalment_no_months());
                }

                if (loanData.getLoan_details().getTransaction_closing_date() != null
                        && !loanData.getLoan_details().getTransaction_closing_date().equalsIgnoreCase("null")
                        && !loanData.getLoan_details().getTransaction_closing_date().isEmpty()) {

                    tv_Transaction_Closing_Date.setText(loanData.getLoan_details().getTransaction_closing_date());
                }

                if (loanData.getLoan_details().getProcessing_fee() != null
                        && !loanData.getLoan_details().getProcessing_fee().equalsIgnoreCase("null")
                        && !loanData.getLoan_details().getProcessing_fee().isEmpty()) {

                    tv_Total_Processing_Fee.setText("₹ "+loanData.getLoan_details().getProcessing_fee());
                }



                // Underscores in total_emi_amount become spaces for display.
                if (loanData.getEmi_details().getTotal_emi_amount() != null
                        && !loanData.getEmi_details().getTotal_emi_amount().replace("_"," ").equalsIgnoreCase("null")
                        && !loanData.getEmi_details().getTotal_emi_amount().replace("_"," ").isEmpty()) {

                    // The checks run on the replaced text, so a value made only of underscores,
                    // such as "__", becomes two spaces, passes both checks and is shown after the
                    // rupee prefix.
                    tv_total_emi_due.setText("₹ "+loanData.getEmi_details().getTotal_emi_amount().replace("_"," "));
                }

                if (loanData.getEmi_details().getLast_paid_amount() != null
                        && !loanData.getEmi_details().getLast_paid_amount().equalsIgnoreCase("null")
                        && !loanData.getEmi_details().getLast_paid_amount().isEmpty()) {

                    tv_last_paid_amount.setText("₹ "+loanData.getEmi_details().getLast_paid_amount());
                }

                if (loanData.getEmi_details().getLast_payment_mode() != null
                        && !loanData.getEmi_details().getLast_payment_mode().equalsIgnoreCase("null")
                        && !loanData.getEmi_details().getLast_payment_mode().isEmpty()) {

                    tv_last_payment_mode.setText(loanData.getEmi_details().getLast_payment_mode());
                }


                if (loanData.getNach_details().getStatus() != null
                        && !loanData.getNach_details().getStatus().equalsIgnoreCase("null")
                        && !loanData.getNach_details().getStatus().isEmpty()) {

                    tv_nach_status.setText(loanData.getNach_details().getStatus());
                }

                if (loanData.getNach_details().getPhysical_tracking_status() != null
                        && !loanData.getNach_details().getPhysical_tracking_status().equalsIgnoreCase("null")
                        && !loanData.getNach_details().getPhysical_tracking_status().isEmpty()) {

                    // Unlike the total EMI amount, the checks here test the raw value and only the
                    // displayed text has underscores turned into spaces.
                    tv_nach_physical_status.setText(loanData.getNach_details().getPhysical_tracking_status().replace("_"," "));
                }

                if (loanData.getNach_details().getMandate_reference_number() != null
                        && !loanData.getNach_details().getMandate_reference_number().equalsIgnoreCase("null")
                        && !loanData.getNach_details().getMandate_reference_number().isEmpty()) {

                    tv_Mandate_Reference_No.setText(loanData.getNach_details().getMandate_reference_number());
                }

                if (loanData.getEmi_details().getFuture_emi_amount() != null
                        && !loanData.getEmi_details().getFuture_emi_amount().equalsIgnoreCase("null")
                        && !loanData.getEmi_details().getFuture_emi_amount().isEmpty()) {

                    // The future EMI amount is what fills the total amount due view.
                    tv_total_amount_due.setText("₹ "+loanData.getEmi_details().getFuture_emi_amount());
                }

                // The next EMI date is also skipped when it is exactly "0", so that value never
                // reaches the due date view.
                if (loanData.getEmi_details().getNext_emi_date() != null
                        && !loanData.getEmi_details().getNext_emi_date().equalsIgnoreCase("null")
                        && !loanData.getEmi_details().getNext_emi_date().isEmpty()
                        && !loanData.getEmi_details().getNext_emi_date().equalsIgnoreCase("0")) {

                    tv_emi_due_date.setText(loanData.getEmi_details().getNext_emi_date());
                }

            } else {
                // Any reply whose success is not "true" hides the details panel and shows the
                // no-details message instead.
                ll_loan_detais.setVisibility(View.GONE);
                tv_no_details.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            // A JSONException is only printed; if it comes from a missing "data" object, the
            // details panel has already been made visible with its layout text.
            e.printStackTrace();
        }
    }
}
