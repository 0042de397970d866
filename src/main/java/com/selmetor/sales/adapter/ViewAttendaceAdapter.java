/*
 * Shows attendance records as list rows and lets non-field-executive users approve pending ones.
 * Each bind reads the signed-in user's sales role from the stored login response, then shows or
 * hides the approval views for the row's state. Pressing approve passes the row's field executive
 * and attendance id to ApproveAttendanceController, which was built with this adapter, the context
 * and a shared progress dialog. getApproveAttendanceResponse takes a response object, shows its
 * "info" message and, on success, replaces the content frame with a new ViewAttendanceFragment.
 */
package com.selmetor.sales.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.controller.ApproveAttendanceController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.fragments.ViewAttendanceFragment;
import com.selmetor.sales.model.data.ApproveAttendanceDataModel;
import com.selmetor.sales.model.data.AttendanceListDataModel;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAttendaceAdapter extends RecyclerView.Adapter<ViewAttendaceAdapter.MyViewHolder> {
    private static final String TAG = "ViewAttendaceAdapter";
    private Activity activity;
    private Context mContext;


    private ArrayList<AttendanceListDataModel> attendanceList;
    private ApproveAttendanceController approveAttendanceController;
    private AppPreferenceManager appPreferenceManager;
    /**
     * One progress dialog for the whole adapter; it cannot be cancelled and is handed to the
     * controller.
     */
    private SweetAlertDialog p_dialog;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name,tv_status,tv_approved_date,tv_attendance_date,tv_status_approval;
        public Button btn_approve_attendance;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_approved_date = (TextView) view.findViewById(R.id.tv_approved_date);
            tv_attendance_date = (TextView) view.findViewById(R.id.tv_attendance_date);
            tv_status_approval = (TextView) view.findViewById(R.id.tv_status_approval);
            btn_approve_attendance = (Button) view.findViewById(R.id.btn_approve_attendance);
        }
    }


    /**
     * mContext has to be an AppCompatActivity, because getApproveAttendanceResponse casts it to
     * get the fragment manager.
     */
    public ViewAttendaceAdapter(Context mContext, ArrayList<AttendanceListDataModel> attendanceList) {
        this.mContext = mContext;
        this.attendanceList = attendanceList;
        appPreferenceManager = new AppPreferenceManager(mContext);
        p_dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);
        // The controller gets this adapter, so it is built last, once the dialog is set up.
        approveAttendanceController = new ApproveAttendanceController(this,mContext,p_dialog);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attendance, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // String concatenation turns a null name into the text "null".
        holder.tv_name.setText(""+attendanceList.get(position).getName());
        // The role is read again on every bind, and each link in the getData/getSubuser chain must
        // be non-null.
        String salesRole = appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSalesRole();
        // Only FIELD_EXECUTIVE (case ignored) hides both approval views; any other role, including
        // null or empty, sees the approval state.
        if (salesRole != null && !salesRole.isEmpty() && salesRole.equalsIgnoreCase("FIELD_EXECUTIVE")) {
            holder.btn_approve_attendance.setVisibility(View.GONE);
            holder.tv_status_approval.setVisibility(View.GONE);
        }else {
            holder.tv_status_approval.setVisibility(View.VISIBLE);
            // Any non-null value other than "0", such as "1", counts as approved; null or "0"
            // means pending and shows the button. Both branches set the button's visibility
            // because rows are recycled and could keep an earlier row's state.
            if (attendanceList.get(position).getIs_approved() != null && !attendanceList.get(position).getIs_approved().equals("0")){
                holder.btn_approve_attendance.setVisibility(View.GONE);
                holder.tv_status_approval.setText("Approval done");
                holder.tv_status_approval.setTextColor(mContext.getResources().getColor(R.color.green));
            }else {
                holder.btn_approve_attendance.setVisibility(View.VISIBLE);
                holder.tv_status_approval.setText("Pending for approval");
                holder.tv_status_approval.setTextColor(mContext.getResources().getColor(R.color.red));
            }

        }

        // A non-empty approved date shows both the date line and tv_status; a null or empty date
        // hides both.
        if (attendanceList.get(position).getApproved_date() != null && !attendanceList.get(position).getApproved_date().equals("")){
            holder.tv_approved_date.setVisibility(View.VISIBLE);
            // The output pattern pairs HH, the 24-hour field, with the a marker, so a stored
            // "2023-04-05 14:30:00" reads "05 Apr 2023 14:30 PM".
            holder.tv_approved_date.setText("Approved On : "+ConstantUtils.Req_Date_Req(attendanceList.get(position).getApproved_date(),"yyyy-MM-dd HH:mm:ss","dd MMM yyyy HH:mm a"));
            holder.tv_status.setVisibility(View.VISIBLE);
        }else {
            holder.tv_approved_date.setVisibility(View.GONE);
            holder.tv_status.setVisibility(View.GONE);
        }

        // A null attendance date becomes the string "null" before it reaches the date conversion.
        holder.tv_attendance_date.setText("Attendance Given On : "+ ConstantUtils.Req_Date_Req(""+attendanceList.get(position).getAttendance_date(),"yyyy-MM-dd HH:mm:ss","dd MMM yyyy HH:mm a"));

        // The listener captures the position from bind time, and a new listener replaces the old
        // one each time the row is bound.
        holder.btn_approve_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveAttendanceController.callApproveAttendanceApi(attendanceList.get(position).getField_executive(),attendanceList.get(position).getAttendance_id());
            }
        });

    }

    @Override
    public int getItemCount() {
        return attendanceList.size();
    }

    /**
     * The "data" object is parsed first, so a response without it throws before the toast and
     * skips both the message and navigation. "success" is compared as text, so both the boolean
     * true and the string "true" match.
     */
    public void getApproveAttendanceResponse(JSONObject info) {
        Gson gson = new Gson();
        try {
            ApproveAttendanceDataModel approveAttendanceDataModel = gson.fromJson(info.getJSONObject("data").toString(),ApproveAttendanceDataModel.class);

            Toast.makeText(mContext, ""+info.get("info").toString(), Toast.LENGTH_SHORT).show();
            if (info.get("success").toString().equals("true")){
                ViewAttendanceFragment fragment = new ViewAttendanceFragment();
                // The cast throws ClassCastException if the adapter was built with a context that
                // is not an AppCompatActivity.
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                // Replacing content_frame with a new fragment rebuilds the attendance list, so the
                // approved row shows its new state.
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
