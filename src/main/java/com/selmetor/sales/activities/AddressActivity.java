package com.selmetor.sales.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.AddressRecyclerAdapter;
import com.selmetor.sales.controller.CommonApiRequest;
import com.selmetor.sales.delegate.OnResponseErrorListener;
import com.selmetor.sales.model.response.AddressModelUG;
import com.selmetor.sales.model.response.AddressModelUserGateway;
import com.selmetor.sales.utils.AbstractApi;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Office address of a transaction: the customer picks one of the addresses already saved, or adds
 * a new one. Either way the address is saved as the transaction's office address and the screen
 * closes with RESULT_OK.
 */
public class AddressActivity extends AppCompatActivity implements View.OnClickListener, OnResponseErrorListener {
    private CommonApiRequest commonApiRequest;
    private String fb_transaction_id = "";
    private LinearLayout main_ll, add_address_scroll_view;
    private RecyclerView address_recycler_view;
    private Button btnSelectExistingAdd;
    private EditText tiet_room_no, tiet_address_line1, tiet_address_line2, tiet_landmrk, tiet_zipcode;
    private List<AddressModelUserGateway.DataBean.AddressBean> dataArrayList;

    // Request codes: 18 = get addresses, 19 = add address, 20 = mark an address as the office one
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.lable_office_address_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        commonApiRequest = new CommonApiRequest(this, this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fb_transaction_id = bundle.getString("fb_transaction_id", "");
        }
        main_ll = findViewById(R.id.main_ll);
        add_address_scroll_view = findViewById(R.id.add_address_scroll_view);
        address_recycler_view = findViewById(R.id.address_recycler_view);
        tiet_room_no = findViewById(R.id.tiet_room_no);
        tiet_address_line1 = findViewById(R.id.tiet_address_line1);
        tiet_address_line2 = findViewById(R.id.tiet_address_line2);
        tiet_landmrk = findViewById(R.id.tiet_landmrk);
        tiet_zipcode = findViewById(R.id.tiet_zipcode);
        btnSelectExistingAdd = findViewById(R.id.btn_select_address);
        findViewById(R.id.submit_tv).setOnClickListener(this);
        findViewById(R.id.add_new_address_tv).setOnClickListener(this);
        btnSelectExistingAdd.setOnClickListener(this);

        ConstantUtils.showLoader(this, getResources().getString(R.string.loading));
        commonApiRequest.callGetApi(AbstractApi.POST_PATCH_ADDRESS_USER_GATEWAY, null, 18);
    }

    @Override
    public <T> void onResponse(T response, int requestId) {
        ConstantUtils.dismissLoader();
        if (requestId == 18) {
            AddressModelUserGateway model = new Gson().fromJson(response.toString(), AddressModelUserGateway.class);
            dataArrayList = model.getData() != null ? model.getData().getAddress() : null;
            boolean any = dataArrayList != null && dataArrayList.size() > 0;
            if (any) {
                AddressRecyclerAdapter.selectedPosition = -1;
                address_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                address_recycler_view.setAdapter(new AddressRecyclerAdapter(dataArrayList, this));
            }
            showHideAddressUi(any);
            btnSelectExistingAdd.setVisibility(any ? View.VISIBLE : View.GONE);
        } else {
            AddressModelUG model = new Gson().fromJson(response.toString(), AddressModelUG.class);
            if (model.getResponse_code() == 0) {
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        ConstantUtils.dismissLoader();
        Toast.makeText(this, getResources().getString(R.string.server_error_new), Toast.LENGTH_SHORT).show();
    }

    private void showHideAddressUi(boolean showList) {
        main_ll.setVisibility(showList ? View.VISIBLE : View.GONE);
        add_address_scroll_view.setVisibility(showList ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_new_address_tv) {
            showHideAddressUi(false);
        } else if (id == R.id.btn_select_address) {
            showHideAddressUi(true);
        } else if (id == R.id.submit_tv) {
            HashMap<String, String> params = new HashMap<>();
            params.put("address_type", "office");
            params.put("source_reference_number", fb_transaction_id);
            if (add_address_scroll_view.getVisibility() == View.VISIBLE) {
                if (isValidData()) {
                    params.put("room_number", tiet_room_no.getText().toString());
                    params.put("line_1", tiet_address_line1.getText().toString());
                    params.put("line_2", tiet_address_line2.getText().toString());
                    params.put("landmark", tiet_landmrk.getText().toString());
                    params.put("pincode", tiet_zipcode.getText().toString());
                    ConstantUtils.showLoader(this, getResources().getString(R.string.loading));
                    commonApiRequest.postConnectionLaravalWithBody(AbstractApi.POST_PATCH_ADDRESS_USER_GATEWAY, params, 19);
                }
            } else if (AddressRecyclerAdapter.selectedPosition < 0) {
                ConstantUtils.showToast(this, getResources().getString(R.string.lbl_ref_refer_select_refer));
            } else {
                ConstantUtils.showLoader(this, getResources().getString(R.string.loading));
                commonApiRequest.postConnectionLaravalWithBody(AbstractApi.POST_PATCH_ADDRESS_USER_GATEWAY + "/"
                        + dataArrayList.get(AddressRecyclerAdapter.selectedPosition).getAddress_reference_number(), params, 20);
            }
        }
    }

    /** Address line 1 and a 6 digit pincode are required. */
    private boolean isValidData() {
        if (TextUtils.isEmpty(tiet_address_line1.getText().toString().trim())) {
            tiet_address_line1.setError(getResources().getString(R.string.lbl_address_line1_required));
            tiet_address_line1.requestFocus();
            return false;
        }
        if (!tiet_zipcode.getText().toString().matches("\\d{6}")) {
            tiet_zipcode.setError(getResources().getString(R.string.lbl_valid_pincode));
            tiet_zipcode.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
