/*
 * Loads the user's saved reference contacts and lets them either view that list or fill in a form
 * to add a new reference. onCreate builds the views, then fires a GET request whose reply, routed
 * by integer request id through onResponse, decides whether the list or the form is visible. The
 * submit button checks which container is showing: with the form visible it validates and posts
 * the reference through NetworkHelper and ApiClient, and with the list visible it just closes the
 * screen. The birth-date picker writes the chosen date into both the visible field and the dob
 * field, and fb_transaction_id comes from the launching intent's extras.
 */
package com.selmetor.sales.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.ContactRecyclerAdapter;
import com.selmetor.sales.base.NewBaseModel;
import com.selmetor.sales.controller.CommonApiRequest;
import com.selmetor.sales.delegate.OnResponseErrorListener;
import com.selmetor.sales.model.response.AddReferenceDetailResponse;
import com.selmetor.sales.model.response.AddressModelUG;
import com.selmetor.sales.model.response.GetReferenceDetailResponse;
import com.selmetor.sales.network.ApiClient;
import com.selmetor.sales.network.NetworkHelper;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferenceDetailNewActivity extends AppCompatActivity implements View.OnClickListener, OnResponseErrorListener {
    private Button submit_tv, addNewAddress, btnSelectExistingAdd;
    private Context mcontext;
    private RecyclerView address_recycler_view;
    private EditText et_reference_name, et_reference_bday, et_reference_number;
    private TextInputLayout txt_input_reference_number, txt_input_reference_bday, txt_input_reference_name;
    private LinearLayout add_address_scroll_view, main_ll;
    private CommonApiRequest commonApiRequest;
    /**
     * Keeps the last list handed to the contact adapter; it may be null when the server sent no
     * contacts.
     */
    private List<GetReferenceDetailResponse.Data.Contact> dataArrayList;
    private DatePickerDialog mApplicationDatePickerDialog;
    private Toolbar toolbar;
    /**
     * Holds the picked birth date in dd/MM/yyyy form; it starts empty, so when initDate runs
     * during onCreate the picker falls back to its default date.
     */
    private String dob = "";
    /**
     * Sent as the source reference number of a new reference; it is "0" when extras exist without
     * this key, and stays null when the intent carries no extras at all.
     */
    private String fb_transaction_id;
    private Spinner reference_relation_sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference_detail_new);
        // init must run first, because getAddressUserGateway uses commonApiRequest and setListners
        // uses the buttons that init looks up.
        init();
        getAddressUserGateway();
        setListners();
    }

    private void init() {
        mcontext = this;
        commonApiRequest = new CommonApiRequest(mcontext, this);
        // If the layout has no toolbar or no action bar is set, the exception is printed and the
        // screen carries on without the up arrow.
        try {
            super.setTitle(getResources().getString(R.string.lable_reference_detail_title));
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.lable_reference_detail_title));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("fb_transaction_id")) {
                fb_transaction_id = bundle.getString("fb_transaction_id");
            } else {
                fb_transaction_id = "0";
            }
        }

        main_ll = findViewById(R.id.main_ll);
        add_address_scroll_view = findViewById(R.id.add_address_scroll_view);
        address_recycler_view = findViewById(R.id.address_recycler_view);
        txt_input_reference_name = findViewById(R.id.txt_input_reference_name);
        txt_input_reference_bday = findViewById(R.id.txt_input_reference_bday);
        txt_input_reference_number = findViewById(R.id.txt_input_reference_number);
        et_reference_name = findViewById(R.id.et_reference_name);
        et_reference_bday = findViewById(R.id.et_reference_bday);
        et_reference_number = findViewById(R.id.et_reference_number);
        reference_relation_sp = findViewById(R.id.reference_relation_sp);

        submit_tv = findViewById(R.id.submit_tv);
        addNewAddress = findViewById(R.id.add_new_address_tv);
        btnSelectExistingAdd = findViewById(R.id.btn_select_address);
        // initDate runs after et_reference_bday is found, because the picker's callback writes
        // into that field.
        initDate();
    }

    private void getAddressUserGateway() {
        try {
            HashMap<String, String> mMap = new HashMap<>();
            // Sends an empty parameter map under request id 21, so the reply reaches onResponse
            // and then parseReferenceResponseUsergateway.
            commonApiRequest.callGetApi(AbstractApi.GET_REFERENCE_DETAILS, mMap, 21);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Request codes: 21 = get references, 19 = add address, 22 = add reference
    @Override
    public <T> void onResponse(T response, int requestId) {

        // Only ids 19 and 22 dismiss the shared loader; the list fetch (21) does not. Any other id
        // is ignored.
        if (requestId == 21) {
            if (response != null && response.toString() != null)
                parseReferenceResponseUsergateway(response.toString());
        } else if (requestId == 19) {
            ConstantUtils.dismissLoader();
            if (response != null && response.toString() != null)
                parseAddAddressResponseUsergateway(response.toString());
        } else if (requestId == 22) {
            ConstantUtils.dismissLoader();
            if (response != null && response.toString() != null)
                postAddReference(response.toString());
        }
    }

    private void postAddReference(String res) {
        Gson gson = new Gson();

        // Closes the screen when the parsed success flag is true; otherwise it toasts the server's
        // message.
        AddReferenceDetailResponse responseModel = gson.fromJson(res, AddReferenceDetailResponse.class);
        if (responseModel.getSuccess().equals(true)) {
            ReferenceDetailNewActivity.this.finish();
        } else {
            Toast.makeText(mcontext,responseModel.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }

    private void parseReferenceResponseUsergateway(String response) {
        Gson gson = new Gson();
        GetReferenceDetailResponse responseModel = gson.fromJson(response, GetReferenceDetailResponse.class);

        // A null model or response code -1 does nothing. Code 0 with data fills the list, and any
        // other code shows the server message.
        if (responseModel != null && responseModel.getResponseCode() != -1) {
            if (responseModel.getResponseCode() == 0) {
                if(responseModel.getData()!=null) {
                    List<GetReferenceDetailResponse.Data.Contact> responseData = responseModel.getData().getContact();
                    setAdapterToAddressList(responseData);
                    // With no contacts the form is shown and the select-existing button is hidden,
                    // so the user cannot switch back to an empty list.
                    if (responseData!= null&& responseData.size() > 0) {
                        showHideAddressUi(true);
                    } else {
                        showHideAddressUi(false);
                        btnSelectExistingAdd.setVisibility(View.GONE);
                    }
                }
            } else {
                Toast.makeText(this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void parseAddAddressResponseUsergateway(String response) {
    }

    private void setAdapterToAddressList(List<GetReferenceDetailResponse.Data.Contact> responseData) {

        // The static selection index is reset to -1 before the new adapter is built, so a choice
        // from an earlier list does not carry over; isValidDataSelecAddress treats -1 as nothing
        // chosen.
        ContactRecyclerAdapter.selectedPosition = -1;
        ContactRecyclerAdapter contactRecyclerAdapter = new ContactRecyclerAdapter(responseData, ReferenceDetailNewActivity.this);
        LinearLayoutManager llm = new LinearLayoutManager(ReferenceDetailNewActivity.this, LinearLayoutManager.VERTICAL, false);
        address_recycler_view.setLayoutManager(llm);
        address_recycler_view.setAdapter(contactRecyclerAdapter);

        // Repeats the list-or-form decision made by the caller, so the screen is consistent
        // whichever path reaches this method.
        if (responseData!= null&& responseData.size() > 0) {

            showHideAddressUi(true);
        } else {
            showHideAddressUi(false);
        }
        this.dataArrayList = responseData;
    }

    /**
     * Shows exactly one of the two containers. onClick reads the form container's visibility to
     * decide what submit does, so both must be toggled together.
     */
    private void showHideAddressUi(boolean showList) {
        if (showList) {
            add_address_scroll_view.setVisibility(View.GONE);
            main_ll.setVisibility(View.VISIBLE);
        } else {
            main_ll.setVisibility(View.GONE);
            add_address_scroll_view.setVisibility(View.VISIBLE);
        }
    }

    private void setListners() {
        submit_tv.setOnClickListener(this);
        addNewAddress.setOnClickListener(this);
        btnSelectExistingAdd.setOnClickListener(this);
        et_reference_bday.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_tv) {
            // A visible form means the user is adding a new reference; otherwise the list is
            // showing and submit only closes the screen.
            if (add_address_scroll_view.getVisibility() == View.VISIBLE) {
                if (isValidData(v)) {
                    addAddressUserGateway();
                }
            } else {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.add_new_address_tv) {
            showHideAddressUi(false);

        } else if (id == R.id.btn_select_address) {
            showHideAddressUi(true);

        } else if (id == R.id.et_reference_bday) {
            // The dialog is created once in initDate and reused, so each opening starts from its
            // last selected date.
            mApplicationDatePickerDialog.show();

        }
    }

    private void initDate() {
        try {
            final Calendar c = Calendar.getInstance();
            // The dialog is first built on today's date, then moved by updateDate below.
            mApplicationDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    // monthOfYear is zero-based and Calendar.set takes it as is; picking year
                    // 1990, month 4 and day 7 gives "07/05/1990".
                    et_reference_bday.setText(new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()));
                    dob = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            Calendar now = Calendar.getInstance();
            // Caps the picker at the current moment so a future birth date cannot be chosen.
            mApplicationDatePickerDialog.getDatePicker().setMaxDate(now.getTime().getTime());
            if (dob == null || dob.isEmpty() || dob.equals("00/00/0000")) {
                // Month index 0 is January, so an unset dob opens the picker on 1 January 1993.
                mApplicationDatePickerDialog.getDatePicker().updateDate(1993, 0, 1);
            } else {
                String dateSplit[] = dob.split("/");
                mApplicationDatePickerDialog.getDatePicker().updateDate(Integer.parseInt(dateSplit[0]), Integer.parseInt(dateSplit[1]) - 1, Integer.parseInt(dateSplit[2]));
            }
            // Makes the dialog window background transparent so only the Holo dialog content is
            // drawn.
            mApplicationDatePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks run in the order name, birth date, relation, mobile, and stop at the first failure,
     * focusing that field. Errors on fields that passed are cleared, while fields after the
     * failure keep their earlier error state.
     */
    private boolean isValidData(View view) {
        if (TextUtils.isEmpty(et_reference_name.getText())) {
            txt_input_reference_name.setErrorEnabled(true);
            txt_input_reference_name.setError(getResources().getString(R.string.lbl_ref_refer_name));
            et_reference_name.requestFocus();
            return false;
        } else {
            txt_input_reference_name.setErrorEnabled(false);
            txt_input_reference_name.setError(null);
        }
        if (TextUtils.isEmpty(et_reference_bday.getText())) {
            txt_input_reference_bday.setErrorEnabled(true);
            txt_input_reference_bday.setError(getResources().getString(R.string.lbl_ref_refer_birth_date));
            et_reference_bday.requestFocus();
            return false;

        } else {
            txt_input_reference_bday.setErrorEnabled(false);
            txt_input_reference_bday.setError(null);
        }
        // A selected item equal, ignoring case, to the placeholder string means no relation was
        // chosen. The message goes in a snackbar anchored to the clicked view, because the spinner
        // has no error slot.
        if ((reference_relation_sp.getSelectedItem().toString().equalsIgnoreCase(getResources().getString(R.string.def_additional_info_relations)))) {
            Snackbar.make(view, getResources().getString(R.string.lbl_ref_refer_rel), Snackbar.LENGTH_LONG).show();
            return false;
        }
        // The number is trimmed only for this check; addAddressUserGateway sends the raw text.
        if (!ConstantUtils.isValidMobile1(et_reference_number.getText().toString().trim())) {
            txt_input_reference_number.setErrorEnabled(true);
            txt_input_reference_number.setError(getResources().getString(R.string.lbl_ref_refer_valid_mobile));
            et_reference_number.requestFocus();
            return false;

        } else {
            txt_input_reference_number.setErrorEnabled(false);
            txt_input_reference_number.setError(null);
        }

        return true;
    }

    private void addAddressUserGateway() {
        // Turns the displayed date into the request format, for example "07/05/1990" into
        // "1990-05-07".
        String reqBirthDate = ConstantUtils.Req_Date_Req(et_reference_bday.getText().toString(), "dd/MM/yyyy", "yyyy-MM-dd");

        // Sets the static bearer header before the client builds the request, so the call carries
        // the current user token.
        ApiClient.HeaderInterceptor.authToken = "Bearer " + AppConstants.userToken;

        // Posts the name, converted birth date, selected relation text, mobile number and
        // fb_transaction_id, plus fixed source, label and contact-type values.
        NetworkHelper.create(ReferenceDetailNewActivity.this)
                .setMessage("Please wait")
                .requestApi(
                        ApiClient.getClient().addReferenceDetail(et_reference_name.getText().toString(),
                                reqBirthDate, reference_relation_sp.getSelectedItem().toString(), et_reference_number.getText().toString(),
                                fb_transaction_id, "TRANSACTION", "Reference Number", "MOBILE"), new NetworkHelper.RequestDelegate<AddReferenceDetailResponse>() {
                            @Override
                            public void onSuccessResponse(AddReferenceDetailResponse response) {
                                // Success needs both the success flag and a non-null data object.
                                // Otherwise the server's message is shown, or a generic
                                // server-error string if that message is empty.
                                if (response.getSuccess() && response.getData() != null) {
                                    ConstantUtils.showToast(ReferenceDetailNewActivity.this, "Reference Details added Successfully");
                                    finish();
                                } else {
                                    if (!TextUtils.isEmpty(response.getMessage())) {
                                        ConstantUtils.showToast(ReferenceDetailNewActivity.this, response.getMessage());
                                    } else {
                                        ConstantUtils.showToast(ReferenceDetailNewActivity.this, getResources().getString(R.string.server_error_new));
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(AddReferenceDetailResponse error) {
                                ConstantUtils.showDialog(ReferenceDetailNewActivity.this, error.getMessage(), false);
                            }

                            @Override
                            public void onRequestFailed(Object object) {
                                // Only failures delivered as a NewBaseModel show a dialog; any
                                // other failure object produces no message.
                                if (object instanceof NewBaseModel) {
                                    NewBaseModel newBaseModel = (NewBaseModel) object;
                                    ConstantUtils.showDialog(ReferenceDetailNewActivity.this, newBaseModel.getMessage(), false);
                                }
                            }
                        }, true);
    }


    /**
     * Builds the same form fields under map keys, with the same fixed source, label and
     * contact-type values as the posted request. dob keeps the displayed dd/MM/yyyy form.
     */
    private Map<String, String> getAddAddressParams() {
        Map<String, String> mMap = new HashMap<>();
        try {
            mMap.put("contact_name", et_reference_name.getText().toString());
            mMap.put("dob", et_reference_bday.getText().toString());
            mMap.put("relationship", reference_relation_sp.toString());
            mMap.put("contact_number", et_reference_number.getText().toString());
            mMap.put("source_reference_number", fb_transaction_id);
            mMap.put("source", "TRANSACTION");
            mMap.put("contact_label", "Reference Number");
            mMap.put("contact_type", "MOBILE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMap;
    }

    private boolean isValidDataSelecAddress() {
        // -1 is the "nothing chosen" value set by setAdapterToAddressList.
        if (ContactRecyclerAdapter.selectedPosition == -1) {
            ConstantUtils.showToast(ReferenceDetailNewActivity.this, getResources().getString(R.string.lbl_ref_refer_select_refer));
            return false;
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed. The method returns true for every
        // item, so all menu selections are consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling super, so back always closes this screen whichever
        // container is showing.
        ReferenceDetailNewActivity.this.finish();
    }

    private void patchUpdateAddress(String id, String residence_type, String residing_since_date) {
        try {
            HashMap<String, String> mMap = new HashMap<>();
            mMap.put("residence_type", residence_type);
            mMap.put("residing_since_date", residing_since_date);

            // Sends the residence type and since-date as a PATCH to the address endpoint with the
            // address id appended, under request id 20.
            commonApiRequest.patchConnectionJsonLaravel(AbstractApi.POST_PATCH_ADDRESS_USER_GATEWAY + "/" + id, mMap, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void parsePatchAddressResponseUsergateway(String response) {
        Gson gson = new Gson();
        AddressModelUG responseModel = gson.fromJson(response, AddressModelUG.class);

        // A null model or code -1 does nothing, code 0 closes the screen, and any other code
        // toasts the server message.
        if (responseModel != null && responseModel.getResponse_code() != -1) {
            if (responseModel.getResponse_code() == 0) {
                ReferenceDetailNewActivity.this.finish();
            } else {
                Toast.makeText(this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
