package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.selmetor.sales.activities.DocumentViewNewActivity;
import com.selmetor.sales.activities.GenerateSalesExcelReport;
import com.selmetor.sales.activities.HomeActivity;
import com.selmetor.sales.activities.LoginActivity;
import com.selmetor.sales.activities.OnboaringDocUploadActivity;
import com.selmetor.sales.activities.PdfViewerActivity;
import com.selmetor.sales.activities.SalesUserProfileActivity;
import com.selmetor.sales.activities.VideoActivity;
import com.selmetor.sales.fragments.SalesReportFragment;
import com.selmetor.sales.services.RapidFireUploadService;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.DataModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reports; training, FAQ and videos; profile, onboarding and password; the upload queue and the document viewer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {

    private static String day(int shift) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, shift);
        return new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());
    }

    /** Logs in and forgets the screen that the login opened. */
    private static void login(String username, String password) {
        loginAs(username, password);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps a drawer item of the home screen. */
    private static void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity, Class<?> target) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static GenerateSalesExcelReport askReport(String from) {
        login("asha", "asha@123");
        GenerateSalesExcelReport report = Robolectric.buildActivity(GenerateSalesExcelReport.class).setup().get();
        type(report, R.id.edt_from_date, from);
        type(report, R.id.edt_to_date, day(0));
        ((CheckBox) report.findViewById(R.id.ca_case)).setChecked(true);
        ((CheckBox) report.findViewById(R.id.fa_case)).setChecked(true);
        report.findViewById(R.id.email_report_btn).performClick();
        return report;
    }

    @Test
    public void salesReportIsEmailedToTheUser() throws Exception {
        askReport(day(-10));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Sales report sent on 'asha.verma@sales.example' successfully.", message.getText().toString());
        JsonObject sent = backend().table("sales_reports").get(0).getAsJsonObject();
        assertEquals("COND_APPROVED,FINAL_APPROVED", sent.get("status").getAsString());
        assertEquals(3, sent.get("cases").getAsInt());
    }

    @Test
    public void aReportOfMoreThan45DaysIsRefused() {
        GenerateSalesExcelReport report = askReport(day(-46));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextInputLayout) report.findViewById(R.id.from_date_txninput_l)).getError().toString().contains("45 days"));
        assertEquals(0, backend().table("sales_reports").size());
    }

    @Test
    public void olderReportFormAsksForTheDates() {
        login("asha", "asha@123");
        HomeActivity home = home();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SalesReportFragment()).commitNow();
        home.findViewById(R.id.btn_report_submit).performClick();
        assertEquals(home.getString(R.string.error_transaction_from_date),
                String.valueOf(((TextView) home.findViewById(R.id.tv_report_from_date)).getError()));
    }

    @Test
    public void trainingMaterialOpensAsPdf() throws Exception {
        login("asha", "asha@123");
        HomeActivity home = home();
        drawer(home, R.id.nav_sales_training);
        View row = withText(home.findViewById(R.id.rv_training), "Consumer Durable Loans");
        ((View) row.getParent()).performClick();
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, started(home, PdfViewerActivity.class)).setup().get();
        TextView text = viewer.findViewById(R.id.tv_pdf_text);
        waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().contains("Page 2 of 2"));
        assertTrue(text.getText().toString().contains("Tenures of 3 to 12 months"));
    }

    @Test
    public void salesFaqOpensTheSupportFaq() {
        login("asha", "asha@123");
        HomeActivity home = home();
        drawer(home, R.id.nav_sales_faq);
        assertEquals("Selmetor Sales FAQ", started(home, com.freshchat.consumer.sdk.FaqActivity.class).getStringExtra("title"));
    }

    @Test
    public void videosListTheTrainingVideos() {
        login("asha", "asha@123");
        HomeActivity home = home();
        drawer(home, R.id.nav_video);
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, started(home, VideoActivity.class)).setup().get();
        ListView list = videos.findViewById(R.id.lv_videos);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("EMI and Processing Fee", list.getAdapter().getItem(0));
        assertEquals("Document Capture Guide", list.getAdapter().getItem(1));
    }

    @Test
    public void profileKeepsTheKycAndTheAddress() throws Exception {
        login("imran", "imran@123");
        SalesUserProfileActivity profile = Robolectric.buildActivity(SalesUserProfileActivity.class).setup().get();
        assertEquals("9876505678", ((EditText) profile.findViewById(R.id.tiet_mobile_no)).getText().toString());
        type(profile, R.id.tiet_aadhar_no, "234512346789");
        type(profile, R.id.tiet_pan_no, "ABCPS1234K");
        EditText room = profile.findViewById(R.id.tiet_room_no);
        waitFor(() -> room.getText().length() > 0);
        assertEquals("B-204", room.getText().toString());
        type(profile, R.id.tiet_landmrk, "Opposite Vanaz Metro");
        profile.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals("SR102", started(profile, OnboaringDocUploadActivity.class).getStringExtra("user_ref_no"));
        JsonObject record = backend().find("onboarding", "subuser_id", "102");
        assertEquals("ABCPS1234K", record.get("pan").getAsString());
        assertEquals("Opposite Vanaz Metro",
                record.getAsJsonArray("address").get(0).getAsJsonObject().get("landmark").getAsString());
    }

    @Test
    public void anAddressTypedWhereNoneIsOnFileKeepsTheReferenceNumber() throws Exception {
        backend().find("onboarding", "subuser_id", "102").remove("address");
        login("imran", "imran@123");
        SalesUserProfileActivity profile = Robolectric.buildActivity(SalesUserProfileActivity.class).setup().get();
        type(profile, R.id.tiet_aadhar_no, "234512346789");
        type(profile, R.id.tiet_pan_no, "ABCPS1234K");
        waitFor(() -> "No address on file, please enter it".equals(ShadowToast.getTextOfLatestToast()));
        type(profile, R.id.tiet_room_no, "B-204");
        type(profile, R.id.tiet_address_line1, "Sai Krupa Society");
        type(profile, R.id.tiet_address_line2, "Kothrud");
        type(profile, R.id.tiet_landmrk, "Near City Pride");
        type(profile, R.id.tiet_zipcode, "411038");
        profile.findViewById(R.id.btn_continue).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals("SR102", started(profile, OnboaringDocUploadActivity.class).getStringExtra("user_ref_no"));
    }

    @Test
    public void logoutFromTheProfileStartsTheLoginInACleanTask() throws Exception {
        login("asha", "asha@123");
        SalesUserProfileActivity profile = Robolectric.buildActivity(SalesUserProfileActivity.class).setup().get();
        profile.findViewById(R.id.iv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = started(profile, LoginActivity.class);
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;   // Android ignores CLEAR_TASK alone
        assertEquals(cleared, login.getFlags() & cleared);
        assertTrue(profile.isFinishing());
        assertFalse(new AppPreferenceManager(profile).isLogin());
    }

    /** Taps a document tile, takes the picture with the camera and waits for the tile to turn done. */
    private static void upload(OnboaringDocUploadActivity activity, int tile) throws Exception {
        activity.findViewById(tile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.camera_ll).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(jpeg());
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> !activity.findViewById(tile).isEnabled());
    }

    @Test
    public void onboardingDocumentsCompleteTheOnboarding() throws Exception {
        login("imran", "imran@123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        OnboaringDocUploadActivity activity = Robolectric.buildActivity(OnboaringDocUploadActivity.class,
                new Intent().putExtra("user_ref_no", "SR102")).setup().get();
        upload(activity, R.id.iv_selfie);
        upload(activity, R.id.iv_pan_doc);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_save_docs).getVisibility());
        activity.findViewById(R.id.btn_save_docs).performClick();
        waitFor(activity::isFinishing);
        started(activity, HomeActivity.class);
        assertEquals(1, backend().find("users", "subuser_id", "102").get("is_onboarding_completed").getAsInt());
        assertEquals(2, backend().table("onboarding_documents").size());
    }

    private static HomeActivity changePassword(String old) {
        login("asha", "asha@123");
        HomeActivity home = home();
        drawer(home, R.id.nav_change_password);
        type(home, R.id.edt_old_password, old);
        type(home, R.id.edt_new_password, "asha@456");
        type(home, R.id.edt_confirm_password, "asha@456");
        home.findViewById(R.id.btn_change_password).performClick();
        return home;
    }

    @Test
    public void changedPasswordIsTheOneLoginTakes() throws Exception {
        HomeActivity home = changePassword("asha@123");
        waitFor(home::isFinishing);
        started(home, LoginActivity.class);
        loginAs("asha", "asha@456");
        assertEquals("asha@456", backend().find("users", "username", "asha").get("password").getAsString());
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        HomeActivity home = changePassword("asha@999");
        waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.isFinishing());
        assertEquals("asha@123", backend().find("users", "username", "asha").get("password").getAsString());
    }

    @Test
    public void queuedDocumentsAreUploadedAndRemoved() throws Exception {
        login("asha", "asha@123");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FB7002_pan.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
        ArrayList<DataModel> models = new ArrayList<>();
        models.add(new DataModel("1", "FB7002", "FB7002_pan.jpg", "9", "38", file.getAbsolutePath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RapidFireUploadService.class).putExtra("models", models);
        Robolectric.buildIntentService(RapidFireUploadService.class, intent).create().startCommand(0, 1);
        waitFor(() -> !file.exists());
        JsonObject upload = backend().table("document_uploads").get(0).getAsJsonObject();
        assertEquals("FB7002", upload.get("fb_transaction_id").getAsString());
        assertEquals("9", upload.get("document_category").getAsString());
    }

    @Test
    public void documentViewerShowsAnImageByUrl() throws Exception {
        String url = backend().keepFile("selfie.jpg", jpeg());
        DocumentViewNewActivity viewer = Robolectric.buildActivity(DocumentViewNewActivity.class,
                new Intent().putExtra("imgurl", url)).setup().get();
        ImageView image = viewer.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.fml_imageview).getVisibility());
        assertNull(shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
