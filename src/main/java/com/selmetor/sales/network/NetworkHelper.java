package com.selmetor.sales.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Invocation;
import retrofit2.Response;

/**
 * Runs one Retrofit call with an optional loader and hands the outcome to a RequestDelegate on
 * the main thread.
 */
public class NetworkHelper {

    private final Context context;
    private String message = "Please wait...";

    private NetworkHelper(Context context) {
        this.context = context;
    }

    public static NetworkHelper create(Context context) {
        return new NetworkHelper(context);
    }

    public NetworkHelper setMessage(String message) {
        this.message = message;
        return this;
    }

    public <T> void requestApi(Call<T> call, final RequestDelegate<T> delegate, boolean showLoader) {
        final ProgressDialog loader = showLoader ? ProgressDialog.show(context, null, message, true, false) : null;
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                dismiss(loader);
                if (response.isSuccessful()) {
                    delegate.onSuccessResponse(response.body());
                } else {
                    delegate.onErrorResponse(NetworkHelper.<T>parseErrorBody(call, response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                dismiss(loader);
                delegate.onRequestFailed(t);
            }
        });
    }

    private static void dismiss(ProgressDialog loader) {
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
    }

    /** The error body read as the call's own reply type, or null when it isn't that JSON. */
    private static <T> T parseErrorBody(Call<T> call, Response<T> response) {
        try {
            Invocation invocation = call.request().tag(Invocation.class);
            Type type = ((ParameterizedType) invocation.method().getGenericReturnType()).getActualTypeArguments()[0];
            return new Gson().fromJson(response.errorBody().charStream(), type);
        } catch (Exception e) {
            return null;
        }
    }

    public abstract static class RequestDelegate<T> {

        public abstract void onSuccessResponse(T data);

        public abstract void onErrorResponse(T error);

        public abstract void onRequestFailed(Object error);
    }
}
