package com.selmetor.sales;

import static com.selmetor.backend.Backend.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.otaliastudios.cameraview.PictureFeed;
import com.selmetor.backend.Backend;
import com.selmetor.sales.activities.ActionDocuments;
import com.selmetor.sales.activities.AddressProofActivity;
import com.selmetor.sales.activities.AskDocsUpload;
import com.selmetor.sales.activities.AskGenericAddressUpload;
import com.selmetor.sales.activities.AskPanUpload;
import com.selmetor.sales.activities.DocumentViewActivity;
import com.selmetor.sales.activities.EVerificationActivity;
import com.selmetor.sales.activities.OfflineAadharActivity;
import com.selmetor.sales.activities.RetailUploadPhotoActivity;
import com.selmetor.sales.network.ApiClient;
import com.selmetor.sales.services.OfflineAdharDownloadService;
import com.selmetor.sales.utils.AppConstants;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The documents of a case: checklist, Aadhaar, other address proof, PDFs, PAN, ID check, selfie, generic upload, e-Aadhaar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsTest extends AppTest {

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeCase() {
        AppConstants.userToken = "";
        AppConstants.user_reference_number = "";
        ApiClient.HeaderInterceptor.authToken = "";
    }

    /** As the case's pending actions leave it: asha logged in, the case's customer token and reference number kept. */
    private static void openCase(String ref) {
        loginAs("asha", "asha@123");
        AppConstants.userToken = Backend.jwt(obj("reference_number", ref));
        AppConstants.user_reference_number = ref;
        ApiClient.HeaderInterceptor.authToken = "Bearer " + AppConstants.userToken;
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps a view a moment later, as a user would (the screens drop taps closer than a second). */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActionDocuments checklist(String fb) throws Exception {
        ActionDocuments documents = Robolectric.buildActivity(ActionDocuments.class,
                new Intent().putExtra("fb_transaction_id", fb)).setup().get();
        RecyclerView rows = documents.findViewById(R.id.rv_upload_doc);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return documents;
    }

    /** The checklist row of the category. */
    private static View row(ActionDocuments documents, String category) {
        RecyclerView rows = documents.findViewById(R.id.rv_upload_doc);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View child = rows.getChildAt(i);
            if (category.equals(((TextView) child.findViewById(R.id.tv_item_application_name)).getText().toString())) return child;
        }
        throw new AssertionError("no row " + category);
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.tv_item_application_satus)).getText().toString();
    }

    /** Starts the screen the activity asked for, with the Intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Feeds a picture to the camera of the capture screen on top and uses it. */
    private static void capture(FragmentActivity activity, byte[] jpeg) throws Exception {
        waitFor(() -> activity.findViewById(R.id.camera) != null && activity.findViewById(R.id.camera).isShown());
        PictureFeed.deliver(activity.findViewById(R.id.camera), jpeg);
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity.findViewById(R.id.btn_use));
    }

    private static List<JsonObject> stored(String fb, String category) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : backend().table("case_documents")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("fb_transaction_id").getAsString().equals(fb) && d.get("category_id").getAsString().equals(category)) found.add(d);
        }
        return found;
    }

    /** Taps the row of the list dialog on top that shows the text. */
    private static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.core_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString())) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Answers the screen's request for a file with the file, as the device's picker does. */
    private static void answerPicker(Activity activity, File file) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing asked for a file", request);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private static byte[] protectedPdf(String password) throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.addPage(new PDPage());
            document.protect(new StandardProtectionPolicy("bank-owner", password, new AccessPermission()));
            document.save(out);
            return out.toByteArray();
        }
    }

    @Test
    public void panPictureUploadTurnsTheChecklistRowInProcess() throws Exception {
        openCase("U9002");
        ActionDocuments documents = checklist("FB7002");
        assertEquals("Pending", status(row(documents, "PAN Card")));
        tap(row(documents, "PAN Card"));
        Intent sent = shadowOf(documents).peekNextStartedActivityForResult().intent;
        AskPanUpload pan = next(documents, AskPanUpload.class);
        capture(pan, jpeg(400, 260));
        waitFor(() -> stored("FB7002", "9").size() == 1);
        waitFor(() -> pan.findViewById(R.id.mainview).isShown());
        assertEquals("38", stored("FB7002", "9").get(0).get("document_type_id").getAsString());
        tap(pan.findViewById(R.id.btn_done));
        assertTrue(pan.isFinishing());
        shadowOf(documents).receiveResult(sent, Activity.RESULT_OK, null);
        waitFor(() -> "In Process".equals(status(row(documents, "PAN Card"))));
    }

    @Test
    public void aadhaarFrontAndBackAreUploadedInTurn() throws Exception {
        openCase("U9002");
        ActionDocuments documents = checklist("FB7002");
        tap(row(documents, "Address Proof"));
        AddressProofActivity proof = next(documents, AddressProofActivity.class);
        tap(proof.findViewById(R.id.aadhar_front_img));
        capture(proof, jpeg(400, 260));
        waitFor(() -> stored("FB7002", "2").size() == 1);
        // the back side is asked for next
        waitFor(() -> proof.getSupportFragmentManager().findFragmentByTag("1") != null);
        capture(proof, jpeg(400, 260));
        TextView back = proof.findViewById(R.id.aadhar_back_status);
        waitFor(() -> proof.getString(R.string.textuploaded).contentEquals(back.getText()));
        assertEquals("FRONT", stored("FB7002", "2").get(0).get("document_face").getAsString());
        assertEquals("Back", stored("FB7002", "2").get(1).get("document_face").getAsString());
        // then the address step
        assertEquals(AskGenericAddressUpload.class.getName(), shadowOf(proof).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selfieOnTheAddressProofScreenShowsWhetherItWasTaken() throws Exception {
        openCase("U9002");
        ActionDocuments documents = checklist("FB7002");
        tap(row(documents, "Address Proof"));
        AddressProofActivity proof = next(documents, AddressProofActivity.class);
        TextView status = proof.findViewById(R.id.selfie_status);
        JsonObject caseRecord = backend().find("transactions", "fb_transaction_id", "FB7002");
        for (boolean refused : new boolean[] {true, false}) {
            // the server refuses the first selfie (the case is not found), then takes the second
            if (refused) backend().table("transactions").remove(caseRecord); else backend().table("transactions").add(caseRecord);
            tap(proof.findViewById(R.id.selfie_img));
            waitFor(() -> proof.findViewById(R.id.face_detection_camera_view) != null);
            tap(proof.findViewById(R.id.iv_capture_selfie));
            PictureFeed.deliver(proof.findViewById(R.id.face_detection_camera_view), jpeg(300, 400));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            String shown = proof.getString(refused ? R.string.rejected : R.string.textuploaded);
            waitFor(() -> shown.contentEquals(status.getText()));
        }
        assertEquals(1, stored("FB7002", "10").size());
    }

    @Test
    public void otherAddressProofIsCapturedOnTheGenericScreen() throws Exception {
        openCase("U9004");
        ActionDocuments documents = checklist("FB7004");
        tap(row(documents, "Address Proof"));
        AskGenericAddressUpload upload = next(documents, AskGenericAddressUpload.class);
        waitFor(() -> upload.docsModel != null);
        tap(upload.findViewById(R.id.framelayout));
        pick("Driving Licence");
        tap(upload.findViewById(R.id.txtadddoc));
        capture(upload, jpeg(400, 260));
        waitFor(() -> upload.findViewById(R.id.mainview).isShown());
        List<JsonObject> kept = stored("FB7004", "2");
        assertEquals(1, kept.size());
        assertEquals("22", kept.get(0).get("document_type_id").getAsString());
    }

    @Test
    public void passwordProtectedStatementIsUploadedOnlyWithItsPassword() throws Exception {
        openCase("U9002");
        ActionDocuments documents = checklist("FB7002");
        tap(row(documents, "Income Proof"));
        AskDocsUpload upload = next(documents, AskDocsUpload.class);
        waitFor(() -> upload.docsModel != null);
        tap(upload.findViewById(R.id.framelayout));
        pick("Bank Statement");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.enable_location_button));
        tap(upload.findViewById(R.id.txtadddoc));
        answerPicker(upload, file("statement.pdf", protectedPdf("stmt@123")));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.pdfpassword)).setText("wrong");
        tap(sheet.findViewById(R.id.submit_file_password));
        assertEquals(upload.getString(R.string.text_wrong_password),
                String.valueOf(((TextInputLayout) sheet.findViewById(R.id.txtpass)).getError()));
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.pdfpassword)).setText("stmt@123");
        tap(sheet.findViewById(R.id.submit_file_password));
        waitFor(() -> stored("FB7002", "3").size() == 1);
        assertEquals("stmt@123", stored("FB7002", "3").get(0).get("document_password").getAsString());
        RecyclerView grid = upload.findViewById(R.id.docspreview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        // the password sheet is gone, so Back leaves the screen
        upload.onBackPressed();
        assertTrue(upload.isFinishing());
    }

    @Test
    public void drivingLicenceIsVerifiedAgainstTheRegistry() throws Exception {
        openCase("U9002");
        ActionDocuments documents = checklist("FB7002");
        tap(row(documents, "E-Verification"));
        Intent sent = shadowOf(documents).peekNextStartedActivityForResult().intent;
        EVerificationActivity verification = next(documents, EVerificationActivity.class);
        tap(verification.findViewById(R.id.frameRecycle));
        pick("Driving License");
        ((EditText) verification.findViewById(R.id.txtEvDL)).setText("MH0220190012345");
        tap(verification.findViewById(R.id.btn_verify_EvDL));
        TextView name = verification.findViewById(R.id.txtsucessname);
        waitFor(() -> "SNEHA R JOSHI".equals(name.getText().toString()));
        shadowOf(documents).receiveResult(sent, Activity.RESULT_OK, null);
        waitFor(() -> "Complete".equals(status(row(documents, "E-Verification"))));
    }

    @Test
    public void anUnknownLicenceNumberIsRefused() throws Exception {
        openCase("U9002");
        EVerificationActivity verification = Robolectric.buildActivity(EVerificationActivity.class, new Intent()
                .putExtra("status", "Pending").putExtra("source_reference_number", "FB7002")).setup().get();
        tap(verification.findViewById(R.id.frameRecycle));
        pick("Driving License");
        ((EditText) verification.findViewById(R.id.txtEvDL)).setText("MH0119990000000");
        tap(verification.findViewById(R.id.btn_verify_EvDL));
        TextInputLayout field = verification.findViewById(R.id.tilEvDL);
        waitFor(() -> field.getError() != null && field.getError().toString().startsWith("No record found"));
        assertEquals(0, backend().table("identity_verifications").size());
    }

    @Test
    public void selfieTakenOnTheSelfieScreenIsUploaded() throws Exception {
        openCase("U9002");
        ActionDocuments documents = checklist("FB7002");
        tap(row(documents, "Selfie"));
        RetailUploadPhotoActivity selfie = next(documents, RetailUploadPhotoActivity.class);
        waitFor(() -> selfie.findViewById(R.id.face_detection_camera_view) != null);
        tap(selfie.findViewById(R.id.iv_capture_selfie));
        PictureFeed.deliver(selfie.findViewById(R.id.face_detection_camera_view), jpeg(300, 400));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> stored("FB7002", "10").size() == 1);
        assertEquals("92", stored("FB7002", "10").get(0).get("document_type_id").getAsString());
        waitFor(() -> selfie.findViewById(R.id.mainview).isShown());
    }

    @Test
    public void rentAgreementFromTheGalleryIsUploaded() throws Exception {
        openCase("U9002");
        ActionDocuments documents = checklist("FB7002");
        tap(row(documents, "Other Documents"));
        AskGenericAddressUpload upload = next(documents, AskGenericAddressUpload.class);
        waitFor(() -> upload.docsModel != null);
        tap(upload.findViewById(R.id.framelayout));
        pick("Rent Agreement");
        tap(upload.findViewById(R.id.txtadddoc));
        pick("Gallery");
        answerPicker(upload, file("rent_agreement.jpg", jpeg(600, 800)));
        waitFor(() -> stored("FB7002", "12").size() == 1);
        assertEquals("121", stored("FB7002", "12").get(0).get("document_type_id").getAsString());
    }

    @Test
    public void offlineEAadhaarZipIsUploadedAndVerifiesTheCase() throws Exception {
        openCase("U9002");
        EVerificationActivity verification = Robolectric.buildActivity(EVerificationActivity.class, new Intent()
                .putExtra("status", "Pending").putExtra("source_reference_number", "FB7002")).setup().get();
        tap(verification.findViewById(R.id.eaadhaar_img));
        ShadowActivity.IntentForResult request = shadowOf(verification).peekNextStartedActivityForResult();
        OfflineAadharActivity offline = next(verification, OfflineAadharActivity.class);
        // the UIDAI page is opened in the WebView; it can't be reached here
        assertEquals("https://resident.uidai.gov.in/offline-kyc",
                shadowOf((WebView) offline.findViewById(R.id.webView)).getLastLoadedUrl());
        ((EditText) offline.findViewById(R.id.et_aadhar_no)).setText("234512346789");
        // what the download service does with the zip the UIDAI site sends
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream entries = new ZipOutputStream(zip)) {
            entries.putNextEntry(new ZipEntry("offlineaadhaar.xml"));
            entries.write("<OfflinePaperlessKyc/>".getBytes());
        }
        Robolectric.buildIntentService(OfflineAdharDownloadService.class).create().get()
                .downloadFile(ResponseBody.create(MediaType.parse("application/zip"), zip.toByteArray()));
        waitFor(offline::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(offline).getResultCode());
        assertEquals("6789", backend().find("eaadhaar_uploads", "fb_transaction_id", "FB7002").get("aadhaar_last_digits").getAsString());
        shadowOf(verification).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(verification.getString(R.string.verified),
                ((TextView) verification.findViewById(R.id.eaadhaar_status)).getText().toString());
    }

    @Test
    public void reworkedDocumentShowsItsReasonAndOpensInTheViewer() throws Exception {
        openCase("U9002");
        String url = backend().keepFile("FB7002_PAN_Card_front.jpg", jpeg(400, 200));
        backend().table("case_documents").add(obj("document_reference_number", "DOC4001", "fb_transaction_id", "FB7002",
                "category_id", "9", "document_type_id", "38", "document_face", "FRONT", "underwriter_status", "REWORK",
                "rework_reason", "PAN is blurred", "uploaded_date", "2024-01-01 10:00:00", "document_url", url));
        ActionDocuments documents = checklist("FB7002");
        assertEquals("Pending", status(row(documents, "PAN Card")));
        tap(row(documents, "PAN Card"));
        AskPanUpload pan = next(documents, AskPanUpload.class);
        RecyclerView grid = pan.findViewById(R.id.docspreview1);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1000);
        assertEquals("PAN is blurred", ((TextView) grid.getChildAt(0).findViewById(R.id.status_docs)).getText().toString());
        tap(grid.getChildAt(0).findViewById(R.id.iv_rent_image));
        DocumentViewActivity viewer = next(pan, DocumentViewActivity.class);
        assertEquals(url, viewer.document_url);
        assertEquals("PAN Card", String.valueOf(((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle()));
        ImageView image = viewer.findViewById(R.id.img_viewImage);
        // the picture, not the placeholder: twice as wide as high
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && Math.abs(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() - 2 * ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight()) <= 2);
    }

    @Test
    public void addressProofScreenShowsTheSidesAlreadyStored() throws Exception {
        openCase("U9002");
        for (String face : new String[] {"FRONT", "Back"}) {
            backend().table("case_documents").add(obj("document_reference_number", "DOC4" + face, "fb_transaction_id", "FB7002",
                    "category_id", "2", "document_type_id", "21", "document_face", face, "underwriter_status", "APPROVE",
                    "rework_reason", "", "uploaded_date", "2024-01-01 10:00:00",
                    "document_url", backend().keepFile("aadhaar_" + face + ".jpg", jpeg(400, 260))));
        }
        ActionDocuments documents = checklist("FB7002");
        assertEquals("Complete", status(row(documents, "Address Proof")));
        tap(row(documents, "Address Proof"));
        AddressProofActivity proof = next(documents, AddressProofActivity.class);
        TextView back = proof.findViewById(R.id.aadhar_back_status);
        waitFor(() -> proof.getString(R.string.textuploaded).contentEquals(back.getText()));
        assertEquals(proof.getString(R.string.textuploaded),
                ((TextView) proof.findViewById(R.id.aadhar_front_status)).getText().toString());
    }
}
