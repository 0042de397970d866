package com.selmetor.sales.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the user gateway. Callers set HeaderInterceptor.authToken before each
 * call; it is read when the request goes out.
 */
public class ApiClient {

    private static final String BASE_URL = "https://user-gateway.example/";
    private static ApiInterface apiInterface;

    public static ApiInterface getClient() {
        if (apiInterface == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .build();
            apiInterface = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers are delivered on the main thread, as the screens expect
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }

    public static class HeaderInterceptor implements Interceptor {

        public static String authToken = "";

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            if (!TextUtils.isEmpty(authToken)) {
                builder.header("Authorization", authToken);
            }
            return chain.proceed(builder.build());
        }
    }
}
