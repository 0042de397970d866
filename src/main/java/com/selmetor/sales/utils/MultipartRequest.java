package com.selmetor.sales.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A multipart/form-data POST of the given fields and, when given, one file under the part name
 * filePartName. The reply is handed to the listener as text.
 */
public class MultipartRequest extends Request<String> {
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;
    private final HashMap<String, String> mParams;
    private final File mFile;
    private final String mFilePartName;

    public MultipartRequest(String url, HashMap<String, String> params, File file, String filePartName,
                            Response.ErrorListener errorListener, Response.Listener<String> listener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mParams = params;
        this.mFile = file;
        this.mFilePartName = filePartName;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, DataPart> files = new HashMap<>();
        if (mFile != null) {
            try {
                files.put(mFilePartName, new DataPart(mFile.getName(), readFile(mFile)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return VolleyMultipartRequest.multipartBody(boundary, mParams, files);
    }

    private static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
