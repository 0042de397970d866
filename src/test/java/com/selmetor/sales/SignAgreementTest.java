package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nsdl.egov.esignaar.NsdlEsignActivity;
import com.otaliastudios.cameraview.PictureFeed;
import com.selmetor.sales.activities.ActionUploadSelfie;
import com.selmetor.sales.activities.MakeSignature;
import com.selmetor.sales.activities.SelfSignSucessActivity;
import com.selmetor.sales.activities.SignAgreementActivity;
import com.selmetor.sales.activities.SignAgreementOptionsActivity;
import com.selmetor.sales.model.response.ActionDetailsModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The signing method, e-sign and signed-copy upload, selfie sign and the signed agreement, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class SignAgreementTest extends AppTest {

    /** A phone in Mumbai that granted the app's permissions. */
    @Before
    public void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(19.0760);
            here.setLongitude(72.8777);
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, here);
        }
        AdditionalInfoTest.customerOf("FB7002");
    }

    /** The extras the case's pending e-sign action opens the signing screens with. */
    private static Intent esignAction() {
        ActionDetailsModel.Data.EsignSuccessDetails details = new Gson().fromJson("{\"allowed_types\": ["
                + "{\"type_id\": 1, \"type_key\": \"ESIGN\", \"type_value\": \"Aadhaar e-Sign\", \"status\": \"active\"},"
                + "{\"type_id\": 2, \"type_key\": \"SELFIE_SIGN\", \"type_value\": \"Sign with selfie\", \"status\": \"active\"},"
                + "{\"type_id\": 3, \"type_key\": \"UPLOAD\", \"type_value\": \"Download, sign and upload\", \"status\": \"active\"}],"
                + "\"esign_doc_category\": 25, \"esign_doc_type\": 90}", ActionDetailsModel.Data.EsignSuccessDetails.class);
        Bundle bundle = new Bundle();
        bundle.putString("fb_transaction_id", "FB7002");
        bundle.putParcelable("eSignDetails", details);
        bundle.putString("eSignStatus", "pending");
        return new Intent().putExtras(bundle);
    }

    /** The sign screen as the method choice opens it (signingMethodTakesTheCityOfThePhone tests that). */
    private static SignAgreementActivity signScreen(String signType, String typeKey, int typeId) throws Exception {
        Intent intent = esignAction().putExtra("city_name", "Mumbai").putExtra("signType", signType)
                .putExtra("typeKey", typeKey).putExtra("typeId", typeId);
        SignAgreementActivity sign = Robolectric.buildActivity(SignAgreementActivity.class, intent).setup().get();
        waitFor(() -> sign.findViewById(R.id.pdf_container).getVisibility() == View.VISIBLE);   // the agreement is made
        return sign;
    }

    private static ShadowActivity.IntentForResult started(Activity activity, Class<?> screen, int requestCode) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    private static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of a PDF the stand-in serves. */
    private static String pdfText(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); PDDocument pdf = PDDocument.load(in)) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    /** Signs FB7002's agreement with Aadhaar e-sign, through the NSDL screen; returns the sign screen. */
    private static SignAgreementActivity esign() throws Exception {
        SignAgreementActivity sign = signScreen("esign", "ESIGN", 1);
        sign.findViewById(R.id.proceed_to_sign_document_btn).performClick();
        ShadowActivity.IntentForResult request = started(sign, NsdlEsignActivity.class, 303);
        Activity nsdl = Robolectric.buildActivity(NsdlEsignActivity.class, request.intent).setup().get();
        shadowOf(sign).receiveResult(request.intent, shadowOf(nsdl).getResultCode(), shadowOf(nsdl).getResultIntent());
        waitFor(() -> sign.findViewById(R.id.layEsignSuccess).getVisibility() == View.VISIBLE);
        return sign;
    }

    @Test
    public void signingMethodTakesTheCityOfThePhone() throws Exception {
        SignAgreementOptionsActivity options = Robolectric.buildActivity(SignAgreementOptionsActivity.class, esignAction())
                .setup().get();
        assertEquals("Download, sign and upload", ((TextView) options.findViewById(R.id.download_upload_id_title)).getText().toString());
        options.findViewById(R.id.digi_esign_card).performClick();
        Intent next = started(options, SignAgreementActivity.class, 101).intent;
        assertEquals("Mumbai", next.getStringExtra("city_name"));
        assertEquals("esign", next.getStringExtra("signType"));
        assertEquals("ESIGN", next.getStringExtra("typeKey"));
        assertEquals(1, next.getIntExtra("typeId", 0));
    }

    @Test
    public void whereNoCityIsFoundTheMethodsCanBeChosenAgain() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location delhi = new Location(provider);
            delhi.setLatitude(28.6139);
            delhi.setLongitude(77.2090);
            shadowOf(lm).setLastKnownLocation(provider, delhi);
        }
        SignAgreementOptionsActivity options = Robolectric.buildActivity(SignAgreementOptionsActivity.class, esignAction())
                .setup().get();
        options.findViewById(R.id.digi_esign_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, options.findViewById(R.id.progress_l).getVisibility());
        assertTrue(options.findViewById(R.id.digi_esign_card).isClickable());
        assertNull(shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void aadhaarEsignMakesTheSignedAgreement() throws Exception {
        SignAgreementActivity sign = esign();
        later(2000);
        assertTrue(sign.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        JsonObject agreement = backend().find("agreements", "fb_transaction_id", "FB7002");
        assertEquals("completed", agreement.get("status").getAsString());
        String text = pdfText(agreement.get("signed_pdf_url").getAsString());
        assertTrue(text, text.contains("Loan Agreement FB7002") && text.contains("Signed with Aadhaar e-sign, transaction "
                + agreement.get("txn").getAsString()));
    }

    @Test
    public void anEsignAnswerToAnotherRequestIsRefused() throws Exception {
        SignAgreementActivity sign = signScreen("esign", "ESIGN", 1);
        sign.findViewById(R.id.proceed_to_sign_document_btn).performClick();
        ShadowActivity.IntentForResult request = started(sign, NsdlEsignActivity.class, 303);
        Intent forged = new Intent(request.intent).putExtra("msg", request.intent.getStringExtra("msg").replace("SHA256", "SHA1"));
        Activity nsdl = Robolectric.buildActivity(NsdlEsignActivity.class, forged).setup().get();
        shadowOf(sign).receiveResult(request.intent, shadowOf(nsdl).getResultCode(), shadowOf(nsdl).getResultIntent());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignAgreementActivity.CustomDialog);
        assertEquals(View.GONE, sign.findViewById(R.id.layEsignSuccess).getVisibility());
        assertEquals("pending", backend().find("agreements", "fb_transaction_id", "FB7002").get("status").getAsString());
    }

    @Test
    public void signedCopyIsDownloadedAndUploaded() throws Exception {
        SignAgreementActivity sign = signScreen("manual", "UPLOAD", 3);
        TextView download = sign.findViewById(R.id.txt_download_agreement);
        download.performClick();
        waitFor(() -> download.getText().toString().equals("Open agreement"));
        try (PDDocument fillable = PDDocument.load(new File(sign.getFilesDir(), "MyPdf.pdf"))) {
            assertEquals(3, fillable.getDocumentCatalog().getAcroForm().getFields().size());
        }
        File copy = new File(sign.getExternalFilesDir(null), "signed_copy.jpg");
        try (OutputStream out = new FileOutputStream(copy)) {
            out.write(jpeg(600, 800));
        }
        later(1100);
        sign.findViewById(R.id.txtadddoc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_textview).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(sign).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        shadowOf(sign).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(copy)));
        RecyclerView grid = sign.findViewById(R.id.docspreview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        assertEquals("In Process", ((TextView) sign.findViewById(R.id.apptext)).getText().toString());
        sign.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFC08060);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void selfieSignPutsTheSelfieOnTheAgreement() throws Exception {
        SignAgreementActivity sign = signScreen("face_id", "SELFIE_SIGN", 2);
        sign.findViewById(R.id.proceed_to_sign_document_btn).performClick();
        Intent toSelfie = started(sign, ActionUploadSelfie.class, 101).intent;
        ActionUploadSelfie selfie = Robolectric.buildActivity(ActionUploadSelfie.class, toSelfie).setup().get();
        selfie.findViewById(R.id.iv_action_capture_selfie).performClick();
        PictureFeed.deliver(selfie.findViewById(R.id.action_selfie_face_detection_camera_view), jpeg(480, 640));
        later(200);
        assertEquals(View.VISIBLE, selfie.findViewById(R.id.iv_action_proceed).getVisibility());
        selfie.findViewById(R.id.iv_action_proceed).performClick();
        Intent toSignature = started(selfie, MakeSignature.class, 101).intent;
        MakeSignature signature = Robolectric.buildActivity(MakeSignature.class, toSignature).setup().get();
        assertTrue(((TextView) signature.findViewById(R.id.tv_info)).getText().toString().startsWith("Signed with Face ID at Mumbai on "));
        signature.findViewById(R.id.btn_submit).performClick();
        waitFor(signature::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());
        JsonObject agreement = backend().find("agreements", "fb_transaction_id", "FB7002");
        assertEquals("SELFIE_SIGN", agreement.get("sign_type").getAsString());
        Intent shown = shadowOf(signature).getNextStartedActivity();
        assertEquals(SelfSignSucessActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(agreement.get("signed_pdf_url").getAsString(), shown.getStringExtra("pdf_url"));
        try (InputStream in = new URL(shown.getStringExtra("pdf_url")).openStream(); PDDocument pdf = PDDocument.load(in)) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("Signed with Face ID"));
            boolean image = false;
            for (COSName name : pdf.getPage(0).getResources().getXObjectNames()) {
                image |= pdf.getPage(0).getResources().isImageXObject(name);
            }
            assertTrue("the selfie is on the agreement", image);
        }
    }

    @Test
    public void signedAgreementIsShownFromTheCasesDocuments() throws Exception {
        esign();
        String signed = backend().find("agreements", "fb_transaction_id", "FB7002").get("signed_pdf_url").getAsString();
        Intent action = esignAction().putExtra("eSignStatus", "completed").putExtra("esign_doc_category", 25)
                .putExtra("esign_doc_type", 90);
        SelfSignSucessActivity shown = Robolectric.buildActivity(SelfSignSucessActivity.class, action).setup().get();
        RecyclerView docs = AdditionalInfoTest.rows(shown.findViewById(R.id.rv_self_sign), 1);
        assertEquals("Approved", ((TextView) shown.findViewById(R.id.selfie_sign_status_txt)).getText().toString());
        AdditionalInfoTest.row(docs, 0).performClick();
        Intent view = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(signed, view.getDataString());
    }
}
