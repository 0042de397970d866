package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureFeed;
import com.google.gson.JsonObject;
import com.selmetor.backend.Backend;
import com.selmetor.sales.activities.ADAddBankDataActivity;
import com.selmetor.sales.activities.ADIFSCSelectorActivity;
import com.selmetor.sales.activities.AdditionalInformationActivity;
import com.selmetor.sales.activities.AutoDebitGuidelinesActivity;
import com.selmetor.sales.activities.AutoDebitStatusActivity;
import com.selmetor.sales.activities.AutoDebitWebviewActivity;
import com.selmetor.sales.activities.CameraActivity;
import com.selmetor.sales.activities.DocumentScanActivity;
import com.selmetor.sales.activities.DocumentUploadGuidelinesActivity;
import com.selmetor.sales.activities.DocumentViewActivity;
import com.selmetor.sales.fragments.GetStpActionFragment;
import com.selmetor.sales.fragments.UploadDocumentFragment;
import com.selmetor.sales.network.ApiClient;
import com.selmetor.sales.utils.AppConstants;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Auto-debit: guidelines, bank account, IFSC finder, mandate status, e-NACH, NACH form; and the older case actions. */
@RunWith(RobolectricTestRunner.class)
public class AutoDebitTest extends AppTest {

    @Before
    public void logIn() {
        loginAs("asha", "asha@123");
        while (shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity() != null) {
            // the login's own next screen
        }
    }

    /** The customer token of a case, as its pending actions leave it before opening these screens. */
    private static void customerOf(String fb) {
        String customer = backend().find("transactions", "fb_transaction_id", fb).get("user_reference_number").getAsString();
        AppConstants.userToken = Backend.jwt(Backend.obj("reference_number", customer, "fb_transaction_id", fb));
        AppConstants.user_reference_number = customer;
        ApiClient.HeaderInterceptor.authToken = "Bearer " + AppConstants.userToken;
    }

    private static <T extends Activity> T open(Class<T> screen, String fb) {
        customerOf(fb);
        return Robolectric.buildActivity(screen, new Intent().putExtra("fb_transaction_id", fb)).setup().get();
    }

    /** The add-bank screen of a case, once the lender's banks are listed. */
    private static ADAddBankDataActivity addBank(String fb) throws Exception {
        AutoDebitGuidelinesActivity guide = open(AutoDebitGuidelinesActivity.class, fb);
        tap(guide.findViewById(R.id.btnADProceed));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ADAddBankDataActivity.class.getName(), next.getComponent().getClassName());
        ADAddBankDataActivity add = Robolectric.buildActivity(ADAddBankDataActivity.class, next).setup().get();
        Spinner banks = add.findViewById(R.id.spADBank);
        waitFor(() -> banks.getCount() == 5);
        return add;
    }

    /** Lets the screens' 2 s double-tap guard pass, as it does on a phone that has been on for a while. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run for a while, for answers that change nothing on screen. */
    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static Intent started(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The status screen of a case, once its bank account shows. */
    private static AutoDebitStatusActivity status(String fb) throws Exception {
        AutoDebitStatusActivity status = open(AutoDebitStatusActivity.class, fb);
        waitFor(() -> !text(status, R.id.txtADSBank).isEmpty());
        return status;
    }

    @Test
    public void guidelinesLeadToAddingTheBankAccountOfTheMandate() throws Exception {
        ADAddBankDataActivity add = addBank("FB7008");
        type(add, R.id.etADIfsc, "sbin0005678");
        waitFor(() -> !text(add, R.id.txtADBranch).isEmpty());
        assertEquals("State Bank of India, Kothrud", text(add, R.id.txtADBranch));
        assertEquals("State Bank of India", ((Spinner) add.findViewById(R.id.spADBank)).getSelectedItem());
        type(add, R.id.etADAccountNo, "123456789012");
        type(add, R.id.etADConfirmAccountNo, "123456789012");
        type(add, R.id.etADHolderName, "Nikhil Bose");
        add.findViewById(R.id.rbADSavings).performClick();
        add.findViewById(R.id.btnADSubmit).performClick();

        Intent next = started(add);
        assertEquals(AutoDebitStatusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FB7008", next.getStringExtra("fb_transaction_id"));
        JsonObject account = backend().find("bank_accounts", "bank_account_no", "123456789012");
        assertEquals("U9008", account.get("user_reference_number").getAsString());
        assertEquals(account.get("bank_details_id").getAsString(),
                backend().find("mandates", "fb_transaction_id", "FB7008").get("bank_details_id").getAsString());
    }

    @Test
    public void anUnknownIfscIsRefused() throws Exception {
        ADAddBankDataActivity add = addBank("FB7008");
        type(add, R.id.etADIfsc, "SBIN0000000");
        type(add, R.id.etADAccountNo, "123456789012");
        type(add, R.id.etADConfirmAccountNo, "123456789012");
        type(add, R.id.etADHolderName, "Nikhil Bose");
        add.findViewById(R.id.rbADSavings).performClick();
        settle();
        assertEquals("", text(add, R.id.txtADBranch));
        add.findViewById(R.id.btnADSubmit).performClick();
        assertEquals(add.getString(R.string.ifsc_code), ((EditText) add.findViewById(R.id.etADIfsc)).getError().toString());
        settle();
        assertEquals(null, shadowOf(add).getNextStartedActivity());
        assertEquals(null, backend().find("bank_accounts", "bank_account_no", "123456789012"));
    }

    @Test
    public void ifscFinderFillsTheBranchOfTheChosenBank() throws Exception {
        ADAddBankDataActivity add = addBank("FB7008");
        add.findViewById(R.id.txtADFindIfsc).performClick();
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        ADIFSCSelectorActivity finder = Robolectric.buildActivity(ADIFSCSelectorActivity.class, request).setup().get();
        RecyclerView banks = finder.findViewById(R.id.bank_name_recycler_view);
        waitFor(() -> banks.getChildCount() == 4);
        EditText bankName = finder.findViewById(R.id.et_bank_name);
        // the screen's current focus follows the focus, as on a phone (Robolectric keeps the two apart)
        finder.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalFocusChangeListener((was, now) -> shadowOf(finder).setCurrentFocus(now));
        bankName.requestFocus();
        settle();
        bankName.setText("hdf");
        waitFor(() -> banks.getChildCount() == 1);
        banks.getChildAt(0).findViewById(R.id.main_ll).performClick();
        RecyclerView branches = finder.findViewById(R.id.branch_name_recycler_view);
        waitFor(() -> branches.getChildCount() == 2);
        branches.getChildAt(1).findViewById(R.id.main_ll).performClick();
        assertEquals("HDFC0000456", ((TextView) finder.findViewById(R.id.ifsc_ll).findViewById(R.id.ifsc_tv)).getText().toString());
        finder.findViewById(R.id.next_button).performClick();

        shadowOf(add).receiveResult(request, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        waitFor(() -> !text(add, R.id.txtADBranch).isEmpty());
        assertEquals("HDFC0000456", text(add, R.id.etADIfsc));
        assertEquals("HDFC Bank, Baner", text(add, R.id.txtADBranch));
    }

    @Test
    public void statusShowsTheAccountAndANetBankingMandateIsAuthorised() throws Exception {
        AutoDebitStatusActivity status = status("FB7003");
        assertEquals("HDFC Bank", text(status, R.id.txtADSBank));
        assertEquals("xxxxxx12345678", text(status, R.id.txtADSBankNo));
        assertEquals(status.getString(R.string.lbl_ad_status_failure_title), text(status, R.id.txtenachTitle));
        assertEquals(View.VISIBLE, status.findViewById(R.id.btnADSEnachNet).getVisibility());
        assertEquals(View.INVISIBLE, status.findViewById(R.id.btnADSEnachDC).getVisibility());

        status.findViewById(R.id.btnADSEnachNet).performClick();
        Intent page = started(status);
        assertEquals(AutoDebitWebviewActivity.class.getName(), page.getComponent().getClassName());
        AutoDebitWebviewActivity web = Robolectric.buildActivity(AutoDebitWebviewActivity.class, page).setup().get();
        String url = page.getStringExtra("url");
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.wvADMandate)).getLastLoadedUrl());
        // the customer authorises it on the bank's page
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.getOutputStream().close();
        assertEquals(200, post.getResponseCode());

        AutoDebitStatusActivity again = status("FB7003");
        waitFor(() -> text(again, R.id.txtenachTitle).equals(again.getString(R.string.lbl_ad_status_approved_title)));
    }

    @Test
    public void changingTheBankStartsTheMandateAgainOnTheNewAccount() throws Exception {
        AutoDebitStatusActivity status = status("FB7003");
        status.findViewById(R.id.btnADSChangeBank).performClick();
        Intent change = started(status);
        assertEquals("BD7003", change.getStringExtra("user_bank_details_id"));
        ADAddBankDataActivity add = Robolectric.buildActivity(ADAddBankDataActivity.class, change).setup().get();
        waitFor(() -> !text(add, R.id.txtADBranch).isEmpty());
        assertEquals("HDFC Bank, Malad West", text(add, R.id.txtADBranch));
        assertEquals("Arjun Mehta", text(add, R.id.etADHolderName));
        type(add, R.id.etADAccountNo, "50100098765432");
        type(add, R.id.etADConfirmAccountNo, "50100098765432");
        add.findViewById(R.id.btnADSubmit).performClick();

        assertEquals(AutoDebitStatusActivity.class.getName(), started(add).getComponent().getClassName());
        JsonObject mandate = backend().find("mandates", "fb_transaction_id", "FB7003");
        assertEquals(backend().find("bank_accounts", "bank_account_no", "50100098765432").get("bank_details_id").getAsString(),
                mandate.get("bank_details_id").getAsString());
        assertEquals("PENDING", mandate.get("emandate_status").getAsString());
    }

    @Test
    public void physicalNachFormIsDownloadedAsAPdf() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AutoDebitStatusActivity status = status("FB7003");
        status.findViewById(R.id.rbADSMnach).performClick();
        assertEquals(View.GONE, status.findViewById(R.id.btnADSMnachAddDoc).getVisibility());
        status.findViewById(R.id.btnADSMnachDownNach).performClick();
        waitFor(() -> status.findViewById(R.id.btnADSMnachAddDoc).getVisibility() == View.VISIBLE);

        assertTrue(ShadowToast.showedToast(status.getString(R.string.website_download)));
        File[] forms = status.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.startsWith("FB7003_"));
        assertEquals(1, forms.length);
        assertTrue(new String(Files.readAllBytes(forms[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals("NACH7003", backend().find("mandates", "fb_transaction_id", "FB7003").get("nach_reference_number").getAsString());
    }

    @Test
    public void signedNachFormIsUploadedAndListed() throws Exception {
        backend().find("mandates", "fb_transaction_id", "FB7003").addProperty("nach_reference_number", "NACH7003");   // form downloaded
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DocumentUploadGuidelinesActivity guide = open(DocumentUploadGuidelinesActivity.class, "FB7003");
        guide.findViewById(R.id.btnDPGProceed).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(DocumentScanActivity.class.getName(), next.getComponent().getClassName());
        DocumentScanActivity scan = Robolectric.buildActivity(DocumentScanActivity.class, next).setup().get();
        scan.findViewById(R.id.btnDSPick).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        File signed = new File(app.getCacheDir(), "signed.jpg");
        try (FileOutputStream out = new FileOutputStream(signed)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(signed)));
        scan.findViewById(R.id.btnDSUpload).performClick();
        waitFor(scan::isFinishing);

        assertEquals("UPLOADED", backend().find("mandates", "fb_transaction_id", "FB7003").get("physical_status").getAsString());
        AutoDebitStatusActivity status = status("FB7003");
        status.findViewById(R.id.rbADSMnach).performClick();
        RecyclerView documents = status.findViewById(R.id.rvADSMnachDocsPreview);
        waitFor(() -> documents.getChildCount() == 1);
        tap(documents.getChildAt(0).findViewById(R.id.rlDoc));
        Intent view = shadowOf(status).getNextStartedActivity();
        assertEquals(DocumentViewActivity.class.getName(), view.getComponent().getClassName());
        assertTrue(view.getStringExtra("imgurl").endsWith("_signed_nach.jpg"));
    }

    @Test
    public void olderCaseActionsListTheCasesPendingActions() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GetStpActionFragment actions = new GetStpActionFragment();
        Bundle args = new Bundle();
        args.putString("Fb_transaction_id", "FB7004");
        args.putString("status", "COND_APPROVED");
        args.putString("tab", "");
        actions.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, actions).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_stp_action);
        waitFor(() -> list.getChildCount() == 4);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.item_name_tv)).getText()).append(": ")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.status_tv)).getText()).append("; ");
        }
        assertEquals("App Install and LogIn: NOT DONE; Additional Information: NOT DONE; Reference Details: NOT DONE; "
                + "Proof of Income: NOT DONE; ", rows.toString());
        assertNotNull(GetStpActionFragment.transactionList);
        assertEquals("FB7004", GetStpActionFragment.transactionList.getFb_transaction_id());
    }

    @Test
    public void additionalInformationClosesOnlyOnceTheLenderKeptIt() throws Exception {
        GetStpActionFragment.Fb_transaction_id = "FB7999";   // a case the lender doesn't know
        AdditionalInformationActivity info = Robolectric.buildActivity(AdditionalInformationActivity.class).setup().get();
        type(info, R.id.et_company_name, "Tata Motors");
        type(info, R.id.et_designation, "Engineer");
        type(info, R.id.et_office_pincode, "411018");
        tap(info.findViewById(R.id.btn_submit));
        waitFor(() -> "No such transaction".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());
        GetStpActionFragment.Fb_transaction_id = "FB7004";
        tap(info.findViewById(R.id.btn_submit));
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("Tata Motors", backend().find("additional_details", "fb_transaction_id", "FB7004").get("company_name").getAsString());
    }

    @Test
    public void cameraShotOfADocumentIsUploadedToTheCase() throws Exception {
        UploadDocumentFragment.ID = "7004";   // as the older upload screen's tile leaves it
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra("doc_type_id", "73").putExtra("category_id", "4")).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PictureFeed.deliver((CameraView) camera.findViewById(R.id.cvdsCamera), jpeg.toByteArray());
        camera.findViewById(R.id.btnDocWithoutCrop).performClick();
        camera.findViewById(R.id.btnDocOk).performClick();
        waitFor(camera::isFinishing);
        JsonObject upload = backend().find("stp_uploads", "fb_transaction_id", "FB7004");
        assertEquals("73", upload.get("document_type").getAsString());
    }
}
