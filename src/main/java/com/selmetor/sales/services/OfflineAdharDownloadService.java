package com.selmetor.sales.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.selmetor.sales.application.SalesApplication;
import com.selmetor.sales.model.response.Download;
import com.selmetor.sales.network.ApiInterface;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * IntentService handles queued intents one at a time on a worker thread, so the field below is
 * only written from that thread.
 */
public class OfflineAdharDownloadService extends IntentService {
    private static final String TAG = "OfflineAdharDownload";
    private int totalFileSize;

    public OfflineAdharDownloadService() {
        super("OfflineAdhar DownloadService");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            initDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private  void initDownload() {

        Call<ResponseBody> request = null;

        try {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Request headers carry the session cookie and CSRF tokens, so only the request line is logged
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient okClient;
            okClient = new OkHttpClient.Builder()
                    .connectTimeout(300, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
            // Retrofit requires a base URL that ends in "/". The download call's relative path is
            // resolved against this base.
            Retrofit retrofit = new Retrofit.Builder()
                    .client(okClient)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                    .baseUrl("https://resident.uidai.gov.in/offline-kyc/")
                    .build();

            ApiInterface ApiService = retrofit.create(ApiInterface.class);

            // The fixed values imitate a browser page navigation. The session cookie and the two
            // token headers come from AppConstants, so they must be filled in before this service
            // starts.
            request = ApiService.downloadAdharZipFile("?1",
                    "same-origin", "navigate", "74", "https://resident.uidai.gov.in/offline-kyc",
                    "resident.uidai.gov.in", "keep-alive", "max-age=0", "1", "https://resident.uidai.gov.in",
                    "Mozilla/5.0 (iPhone; CPU iPhone OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3", "gzip, deflate, br", "en-US,en;q=0.9,gu;q=0.8",
                    AppConstants.HEADER_COOKIE,
                    AppConstants.HEADER_XXSRFTOKEN,
                    AppConstants.HEADER_CSRFToken,
                    "valOtp", "1234", AppConstants.PARAM_totp, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

            try {
                Response<ResponseBody> response = request.execute();
                ResponseBody responseBody = response.body();
                downloadFile(responseBody);

            } catch (IOException e) {
                e.printStackTrace();
                onDownloadComplete(true);
                // This worker thread has no looper, so the toast is shown from the main thread.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
    }

    public void downloadFile(ResponseBody body) {

        int count;
        byte data[] = new byte[4096];
        long fileSize;
        double fileSizeMB = 0.0;
        int progress = 0;
        try {
            SalesApplication.mTempBody=body;
            // A missing or HTML content type means the server sent a page instead of the zip. That
            // case is broadcast as an error and nothing is written.
            if (SalesApplication.mTempBody == null || SalesApplication.mTempBody.contentType() == null
                    || SalesApplication.mTempBody.contentType().toString().contains("text/html")) {
                Log.d(TAG, "174--->Got Error while downloading file");
                onDownloadComplete(true);
                return;
            }
            Calendar.getInstance().getTime();

            Log.d(TAG, "133---> file is getting downloaded");
            // The name is keyed by fb_transactionID, so each transaction keeps one zip, and a new
            // download replaces the old one.
            File file = new File(getFilesDir(), AppConstants.fb_transactionID+"_Aadhaar.zip");
            if(file.exists()){
                file.delete();
            }
            //this is the downloaded file
            InputStream inputStream = null;

            fileSize = body.contentLength();
            inputStream = new BufferedInputStream(body.byteStream(), 1024 * 8);

            //this is where the file will be seen after the download

            File futureStudioIconFile = new File(getFilesDir(), AppConstants.fb_transactionID + "_Aadhaar.zip");
            // The path is published before any bytes are written, so readers must wait for the
            // completion broadcast before opening it.
            ConstantUtils.aadhaar_finalpath=futureStudioIconFile.getAbsolutePath();
            OutputStream fos = new FileOutputStream(futureStudioIconFile);
            long total = 0;
            int countt = 1;
            long startTime = System.currentTimeMillis();

            while ((count = inputStream.read(data)) != -1) {
                total += count;
                // contentLength is in bytes. For example, 5,242,880 bytes gives totalFileSize 5,
                // and 1,650,000 bytes read gives 1.57 MB, rounded to 2. An unknown length of -1
                // yields negative progress. A length of 0 throws ArithmeticException, which is
                // caught and broadcast as an error.
                totalFileSize = (int) ( Double.valueOf(fileSize) / (Math.pow(1024, 2)));
                fileSizeMB = Double.valueOf(total) / (Math.pow(1024, 2));
                fileSizeMB = Math.round(fileSizeMB);

                progress = (int) ((total * 100) / fileSize);
                long currentTime = System.currentTimeMillis() - startTime;

                Download download = new Download();
                download.setTotalFileSize(totalFileSize);

                // progress values are filled in at most once per second
                if (currentTime > 1000 * countt) {

                    download.setCurrentFileSize((int) fileSizeMB);
                    download.setProgress(progress);

                    countt++;
                }
                fos.write(data, 0, count);


            }
            Log.e(TAG, "167--->" + futureStudioIconFile.getCanonicalFile());
            // The completion broadcast is sent before the output is flushed and closed.
            onDownloadComplete(false);
            /**flushing output**/
            fos.flush();
            /**closing outputstream**/
            fos.close();
            /**closing inputstream**/
            inputStream.close();

        } catch (Exception e) {
            Log.d(TAG, "174--->Got Error while downloading file");
            e.printStackTrace();
            onDownloadComplete(true);
        }
    }

    /**
     * A LocalBroadcastManager broadcast reaches only receivers registered for "message_progress"
     * in this process.
     */
    private void sendIntent(Download download) {
        try {
            Intent intent = new Intent("message_progress");
            intent.putExtra("download", download);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Success and failure both report progress 100. Receivers must use the error flag to tell them
     * apart.
     */
    private void onDownloadComplete(boolean isError) {

        try {
            Log.e(TAG, "197--->" + isError);
            Download download = new Download();
            download.setError(isError);
            download.setProgress(100);
            sendIntent(download);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
