/*
 * Lets a user link a scanned QR code to a merchant site: the code arrives in the "QRCODE" intent
 * extra and is cut down to a short shop code, a GET search by merchant id or mobile fills a list,
 * and choosing a row and confirming posts the merchant id, site id and shop code to the server.
 * Searches start from the search icon or from a text edit that inserts more than three characters
 * at once. Each successful search replaces the shared dataJsonArray, which the inner adapter reads
 * for every row. Both requests share one non-cancelable progress dialog and set
 * appPreferenceManager before queuing, because their getHeaders overrides read the token from it.
 * The attach reply is sorted by error_code into a success dialog whose button closes the activity,
 * a dialog naming the merchant that already holds the code, or the server's info text.
 */
package com.selmetor.sales.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.R;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.ConnectionDetector;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMerchantActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView shop_code_tv;
    private EditText id_or_mob_et;
    private RecyclerView merchants_recycler_view;
    private MerchantAdapter merchantAdapter;
    /**
     * Kept so setAdapterToRecyclerview can remove the previous decoration before adding a new one;
     * RecyclerView sums the offsets of all attached decorations, so without removal each search
     * would add another 10 to every row's bottom gap.
     */
    private VerticalSpaceItemDecoration verticalSpaceItemDecoration;
    /**
     * Starts empty, so with no "QRCODE" extra an empty code is shown and later sent. If the
     * trimming in getIntentData throws, the field keeps whatever value was assigned before the
     * trim.
     */
    private String qr_code_data = "";
    private ConnectionDetector connectionDetector;
    /**
     * One progress dialog for both requests, built once in onCreate; every dismiss is guarded by
     * isShowing, so dismissing twice on one path is harmless.
     */
    private SweetAlertDialog p_dialog;
    /**
     * Reassigned by each request method before the request is queued; the getHeaders overrides run
     * later and need it to be non-null by then.
     */
    private AppPreferenceManager appPreferenceManager;
    private ImageView search_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of the three calls below matters: init finds shop_code_tv, getIntentData fills
        // qr_code_data, and setData needs both.
        setContentView(R.layout.activity_search_merchant);
        connectionDetector=new ConnectionDetector(this);
        p_dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Attach QRCode");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar, so it is
        // not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        getIntentData();
        setData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, is treated as back navigation.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void setData() {
        shop_code_tv.setText(qr_code_data);
    }

    /**
     * Keeps the six characters after the last '/' of the extra. Example: "shop/ABCDEF99" has its
     * last '/' at index 4, so substring(5, 11) gives "ABCDEF". With no '/' lastIndexOf returns -1
     * and the first six characters are kept; with fewer than six characters after the slash
     * substring throws and the catch leaves the untrimmed value in place.
     */
    private void getIntentData() {
        if (getIntent().hasExtra("QRCODE")) {
            try {
                qr_code_data = getIntent().getStringExtra("QRCODE");
                qr_code_data = qr_code_data.substring(qr_code_data.lastIndexOf("/") + 1, qr_code_data.lastIndexOf("/") + 7);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {
        shop_code_tv = findViewById(R.id.shop_code_tv);
        id_or_mob_et = findViewById(R.id.id_or_mob_et);
        merchants_recycler_view = findViewById(R.id.merchants_recycler_view);
        search_iv = findViewById(R.id.search_merchant_iv);
        search_iv.setOnClickListener(this);
        TextWatcher textWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // count is the number of characters inserted by this one edit, not the field's
                // length. Typing one key at a time gives count 1 and starts no search, while
                // pasting "98765" gives count 5 and searches. Unlike the icon path, no progress
                // dialog is shown here.
                if(count>3) {
                    // Detaching the adapter clears the old rows while the new search is in flight.
                    merchants_recycler_view.setAdapter(null);
                    searchMerchant(s.toString());
                }

            }
        };

        id_or_mob_et.addTextChangedListener(textWatcher);
    }

    /**
     * Shows the progress dialog only after the connectivity check passes. When offline, only a
     * toast is shown.
     */
    public void attachQrCode(String merchant_id, String site_id,String merchant_name) {
        if (connectionDetector.isConnectingToInternet()) {
            p_dialog.show();
            String url = "https://sales-api.example/salesappapi/v3/merchant/attach_qrcode_merchant_site";
            ConstantUtils.logE("SEARCH QR ", "callUpdateUnderWritingDataApi: " + url);
            RequestQueue queue = ConstantUtils.getRequestQueue(SearchMerchantActivity.this);
            appPreferenceManager = new AppPreferenceManager(SearchMerchantActivity.this);
            Map<String, String> params = new HashMap<>();
            params.put("merchant_id", merchant_id);
            params.put("site_id", site_id);
            // The shop code comes from the activity field, so every attach from this screen sends
            // the same code.
            params.put("qr_code", qr_code_data);
            // new JSONObject(params) turns the three map entries into the JSON body, for example
            // {"merchant_id":"12","site_id":"3","qr_code":"ABCDEF"}.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                ConstantUtils.logE("", "onResponse:RESPONSE " + response.toString());
                                // merchant_name is passed through only so the success dialog can
                                // name the merchant.
                                parseQrcodeAttachResponse(response.toString(), merchant_name);

                            } catch (Exception e) {
                                // parseQrcodeAttachResponse dismisses the dialog itself, so this
                                // covers exceptions thrown before it gets that far.
                                if (p_dialog.isShowing()) {
                                    p_dialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error the dialog is closed and the error is only
                    // logged; no message reaches the user on this path.
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                    ConstantUtils.logE("", "onErrorResponse: " + error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The header value has the form "client_id=YOUR_CLIENT_ID,token=" followed by
                    // the stored token; the log line below prints it with the token masked.
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID,token=<hidden>");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Clearing the shared queue's cache means each call starts with no cached responses.
            queue.getCache().clear();
            queue.add(jsObjRequest);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void parseQrcodeAttachResponse(String response,String merchant_name) {
        // Dismissing first means every outcome below, including a JSONException, leaves the
        // progress dialog hidden.
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            ConstantUtils.logE("RESPONSE IS ", response);
                // getInt throws JSONException when error_code is missing or not a number, and the
                // outer catch then shows nothing.
                if (jsonObject.getInt("error_code") == 0) {
                    ConstantUtils.logE("RESPONSE IS ", response);
                    final Dialog dialog = new Dialog(SearchMerchantActivity.this);
                    dialog.setContentView(R.layout.layout_attach_successfull);
                    // Because the dialog is cancelable, back or a tap outside closes it without
                    // finishing the activity; only the yes button finishes it.
                    dialog.setCancelable(true);
                    dialog.setTitle("Title...");
                    // set the custom dialog components
                    TextView yes_tv =  dialog.findViewById(R.id.yes_tv);
                    TextView shop_tv = dialog.findViewById(R.id.shop_code_tv);
                    TextView msg_tv = dialog.findViewById(R.id.msg_tv);
                    shop_tv.setText(qr_code_data);
                    msg_tv.setText("Code successfully attached to \n"+ merchant_name);
                    // if button is clicked, close the custom dialog
                    yes_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                } else if (jsonObject.getInt("error_code") == 21) {
                    // code is already attached elsewhere; show which merchant and site hold it
                    try {
                        // Reads into a local array, so the merchant list keeps showing the
                        // search results after this error response.
                        JSONArray dataJsonArray=jsonObject.getJSONArray("data");
                        // Only the first element of data is used, shown as "merchant_name -
                        // site_name" under the server's info text. A missing or empty data array
                        // throws, the inner catch swallows it, and no dialog appears.
                        String mrchant=dataJsonArray.getJSONObject(0).getString("merchant_name") + " - " + dataJsonArray.getJSONObject(0).getString("site_name");
                        String output = jsonObject.getString("info") + "\n" + mrchant;
                        ConstantUtils.showErrorDialog(this,output, false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other error_code shows the server's info message; a missing info key
                    // throws and reaches the outer catch.
                    ConstantUtils.showErrorDialog(SearchMerchantActivity.this, jsonObject.getString("info"), false);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts as an empty array so getItemCount returns 0 before any search; each successful search
     * replaces it rather than appending.
     */
    private JSONArray dataJsonArray=new JSONArray();
    private void parseQrcodeResponse(String response) {
        if (p_dialog.isShowing()) {
            p_dialog.dismiss();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("error_code") == 0) {
                    // Only error_code 0 replaces the list; on any other code the previous array
                    // stays, though the callers have already detached the adapter, so the list
                    // shows nothing.
                    dataJsonArray=jsonObject.getJSONArray("data");
                    // A fresh adapter is built on each success, so the rows are bound again from
                    // the new array.
                    setAdapterToRecyclerview();
                } else {
                    ConstantUtils.showErrorDialog(SearchMerchantActivity.this, jsonObject.getString("info"), false);
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers clear the adapter before calling this. The progress dialog is shown by the icon path
     * only, yet it is dismissed on the success, error and offline paths. The search text is
     * URL-encoded, so spaces and '+' in a mobile number or id survive the query string.
     */
    public void searchMerchant(String search){
        if (connectionDetector.isConnectingToInternet()) {
            String url = "https://sales-api.example/salesappapi/v3/merchant/merchant_site_details?search="+Uri.encode(search);
            ConstantUtils.logE("SEARCH QR ", "callUpdateUnderWritingDataApi: " + url);
            RequestQueue queue = ConstantUtils.getRequestQueue(SearchMerchantActivity.this);
            // Set before queue.add so the getHeaders override below can read the token when Volley
            // builds the request.
            appPreferenceManager = new AppPreferenceManager(SearchMerchantActivity.this);
            StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.i("SEARCH QR ", "Success "+response);
                            try {
                                ConstantUtils.logE("SEARCH QR ", "onResponse: " + response);
                                parseQrcodeResponse(response);
                            } catch (Exception e) {
                                ConstantUtils.logE("SEARCH QR ", "Exception: " + e);
                                if (p_dialog.isShowing()) {
                                    p_dialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    ConstantUtils.logE("SEARCH QR ", "error " + error);
                    if (p_dialog.isShowing()) {
                        p_dialog.dismiss();
                    }
                    // Unlike the attach request, a failed search is reported to the user through
                    // showVolleyError.
                    ConstantUtils.showVolleyError(error, SearchMerchantActivity.this);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "client_id=YOUR_CLIENT_ID,token=" + appPreferenceManager.getToken());
                    ConstantUtils.logE("HEADER ", " with token client_id=YOUR_CLIENT_ID,token=<hidden>");
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // The GET URL repeats for the same search text, so clearing the cache keeps an earlier
            // cached reply from being served again.
            queue.getCache().clear();
            queue.add(jsObjRequest);
        } else {
            // Covers the icon path, which shows the dialog before calling here.
            if (p_dialog.isShowing()) {
                p_dialog.dismiss();
            }
            Toast.makeText(this, getResources().getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void setAdapterToRecyclerview() {
        merchantAdapter= new MerchantAdapter();
        // The layout manager gets the application context, which outlives this activity.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        merchants_recycler_view.setLayoutManager(mLayoutManager);
        merchants_recycler_view.setItemAnimator(new DefaultItemAnimator());
        merchants_recycler_view.setAdapter(merchantAdapter);
        // Removing the decoration from the previous search keeps the row gap at a single 10-pixel
        // offset.
        if (verticalSpaceItemDecoration != null)
            merchants_recycler_view.removeItemDecoration(verticalSpaceItemDecoration);
        // getItemOffsets works in pixels, so rows are 10 pixels apart whatever the screen density.
        verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(10);
        merchants_recycler_view.addItemDecoration(verticalSpaceItemDecoration);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_merchant_iv:
                // Only an empty field is rejected; text made only of spaces passes and is
                // searched.
                if (id_or_mob_et.getText().toString().isEmpty()) {
                    id_or_mob_et.setError(getString(R.string.search_merchant_error));
                }
                else {
                    // This path shows the progress dialog before the request; the success, error
                    // and offline paths all dismiss it.
                    p_dialog.show();
                    merchants_recycler_view.setAdapter(null);
                    searchMerchant(id_or_mob_et.getText().toString());
                }
        }
    }

    /**
     * An inner class, so it reads the activity's dataJsonArray field directly; whatever array that
     * field holds is what the rows show.
     */
    public class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.MyViewHolder> {


        /**
         * notifyDataSetChanged makes the RecyclerView bind every row again from the activity's
         * current array.
         */
        public void updateData(){
            dataJsonArray = dataJsonArray;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.merchant_list_row, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            try {
                // getJSONObject throws when the element is not an object; the catch below then
                // leaves the row's views as they were.
                final JSONObject data = dataJsonArray.getJSONObject(position);
                // Keys come from string resources, and optString gives "" for a missing key, so a
                // row with absent fields shows blanks instead of failing.
                holder.merchant_name_tv.setText(data.optString(SearchMerchantActivity.this.getString(R.string.MERCHANT_NAME)));
                holder.site_name_tv.setText(data.optString(SearchMerchantActivity.this.getString(R.string.SITE_NAME)));
                holder.phone_tv.setText(data.optString(SearchMerchantActivity.this.getString(R.string.STORE_PHONE)));
                holder.mobile_tv.setText(data.optString(SearchMerchantActivity.this.getString(R.string.STORE_MOBILE)));

                // The listener is set on every bind and captures this row's data object, so a
                // recycled view always acts on the row it currently shows.
                holder.main_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(SearchMerchantActivity.this);
                        dialog.setContentView(R.layout.layout_yes_no_attach_merchant_dialog);
                        dialog.setCancelable(true);
                        dialog.setTitle("Title...");
                        // set the custom dialog components
                        TextView no_tv = (TextView) dialog.findViewById(R.id.no_tv);
                        TextView yes_tv =  dialog.findViewById(R.id.yes_tv);
                        TextView merchatnt_name_tv = dialog.findViewById(R.id.merchant_name_tv);
                        TextView shop_tv = dialog.findViewById(R.id.shop_code_tv);
                        // The confirm text reads "merchant - site ?", with the shop code shown
                        // beside it.
                        merchatnt_name_tv.setText(data.optString(SearchMerchantActivity.this.getString(R.string.MERCHANT_NAME)) +" - "+ data.optString(SearchMerchantActivity.this.getString(R.string.SITE_NAME))+" ?" );
                        shop_tv.setText(qr_code_data);
                        // if button is clicked, close the custom dialog
                        no_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // if button is clicked, close the dialog and attach the code
                        yes_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The name passed on is "merchant-site" without spaces, and it
                                // only appears in the success message; the request itself sends
                                // merchant_id, site_id and the activity's shop code.
                                attachQrCode(data.optString(SearchMerchantActivity.this.getString(R.string.MERCHANT_ID)), data.optString(SearchMerchantActivity.this.getString(R.string.SITE_ID)), data.optString(SearchMerchantActivity.this.getString(R.string.MERCHANT_NAME))+"-"+data.optString(SearchMerchantActivity.this.getString(R.string.SITE_NAME)));
                            }
                        });
                        dialog.show();
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Follows the outer array, so it is 0 until a search succeeds.
            return dataJsonArray.length();
        }

        /**
         * Looks up the row's views once when the row is inflated, so onBindViewHolder only sets
         * text and listeners.
         */
        public  class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView merchant_name_tv, site_name_tv, phone_tv, mobile_tv;
            public LinearLayout main_ll;
            public MyViewHolder(View view) {
                super(view);
                merchant_name_tv =  view.findViewById(R.id.merchant_name_tv);
                site_name_tv =  view.findViewById(R.id.site_name_tv);
                phone_tv =  view.findViewById(R.id.phone_tv);
                mobile_tv =  view.findViewById(R.id.mobile_tv);
                main_ll = view.findViewById(R.id.main_ll);
            }
        }
    }

    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom is set, so every row, the last included, gets the gap below it and
            // the first row has none above it.
            outRect.bottom = verticalSpaceHeight;
        }
    }



}
