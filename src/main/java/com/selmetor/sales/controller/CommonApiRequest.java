package com.selmetor.sales.controller;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.selmetor.sales.delegate.OnResponseErrorListener;
import com.selmetor.sales.utils.AppConstants;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import com.selmetor.sales.utils.ConstantUtils;

/**
 * Sends the user-gateway requests of the document and verification screens and hands each reply
 * to the listener with the id the caller gave. Paths without a host go to the user gateway.
 */
public class CommonApiRequest {

    private static final String BASE_URL = "https://user-gateway.example";

    private final OnResponseErrorListener listener;
    private final RequestQueue requestQueue;

    public CommonApiRequest(Context context, OnResponseErrorListener listener) {
        this.listener = listener;
        requestQueue = ConstantUtils.getRequestQueue(context);
    }

    /** GET; the query is part of the url, so params are not sent. */
    public StringRequest callGetApi(String url, Map<String, String> params, int requestId) {
        return send(Request.Method.GET, url, null, bearer(), requestId);
    }

    public StringRequest getConnectionForDocuments(String url, Map<String, String> params, int requestId) {
        return send(Request.Method.GET, url, null, bearer(), requestId);
    }

    public StringRequest getConnection(String url, int requestId) {
        return send(Request.Method.GET, url, null, bearer(), requestId);
    }

    public StringRequest postConnectionRawData(String url, String body, int requestId) {
        return send(Request.Method.POST, url, body, bearer(), requestId);
    }

    public StringRequest patchConnectionJsonLaravel(String url, Map<String, String> params, int requestId) {
        return send(Request.Method.PATCH, url, new JSONObject(params).toString(), bearer(), requestId);
    }

    public StringRequest postConnectionLaravalWithBody(String url, HashMap<String, String> params, int requestId) {
        return send(Request.Method.POST, url, new JSONObject(params).toString(), bearer(), requestId);
    }

    public StringRequest fastCashFaceVerify(String url, HashMap<String, String> params, String token, int requestId) {
        return send(Request.Method.POST, url, new JSONObject(params).toString(),
                "client_id=YOUR_CLIENT_ID,token=" + token, requestId);
    }

    private static String bearer() {
        return TextUtils.isEmpty(AppConstants.userToken) ? "" : "Bearer " + AppConstants.userToken;
    }

    private StringRequest send(int method, String url, final String body, final String authorization, final int requestId) {
        String fullUrl = url.startsWith("http") ? url : BASE_URL + url;
        StringRequest request = new StringRequest(method, fullUrl,
                response -> listener.onResponse(response, requestId),
                listener::onError) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                if (!authorization.isEmpty()) {
                    headers.put("Authorization", authorization);
                }
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
        return request;
    }
}
