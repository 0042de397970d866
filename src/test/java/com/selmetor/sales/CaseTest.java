package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selmetor.sales.activities.AttachQRCodeScanActivity;
import com.selmetor.sales.activities.ClaimAssistanceActivity;
import com.selmetor.sales.activities.HomeActivity;
import com.selmetor.sales.activities.MTWOrderStatusActivity;
import com.selmetor.sales.activities.SearchMerchantActivity;
import com.selmetor.sales.activities.TransactionDetailActivity;
import com.selmetor.sales.dialog.CollectPaymentOfflineDialog;
import com.selmetor.sales.fragments.AddOnDetailsFragment;
import com.selmetor.sales.fragments.AssignedMerchantsFragment;
import com.selmetor.sales.fragments.ScanAndPayFragment;
import com.selmetor.sales.fragments.SearchAnyCaseFragment;
import com.selmetor.sales.fragments.ViewCommentsFragment;
import com.selmetor.sales.fragments.ViewTransactionsFragment;
import java.time.Duration;
import java.time.YearMonth;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Customer cases, shops and QR codes, and add-ons, as the field executive asha. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest extends AppTest {
    private HomeActivity home;

    @Before
    public void openDashboard() {
        loginAs("asha", "asha@123");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The list of the shown screen once its rows came in. */
    private RecyclerView rows(int id, int count) throws Exception {
        View screen = shown().getView();
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Row n of a list, scrolled into view. */
    private static View row(RecyclerView list, int n) {
        if (list.findViewHolderForAdapterPosition(n) == null) {
            list.scrollToPosition(n);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JsonObject record(String table, String key, String value) {
        for (JsonElement e : backend().table(table)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Touches the search field (the scanner gives way to it), types and searches; the results open over it. */
    private void searchAnyCase(String text) {
        SearchAnyCaseFragment search = (SearchAnyCaseFragment) shown();
        EditText field = search.getView().findViewById(R.id.edt_searchAC);
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.btn_search).getVisibility());   // after the first touch
        field.setText(text);
        search.getView().findViewById(R.id.btn_search).performClick();
        assertTrue(shown() instanceof ViewTransactionsFragment);
    }

    @Test
    public void faCasesArePagedSearchedAndOpenTheirDetail() throws Exception {
        home.findViewById(R.id.ll_total_fa_cases).performClick();
        RecyclerView list = rows(R.id.rv_all_transactions, 5);
        View screen = shown().getView();
        assertEquals("1/2", text(screen, R.id.page_no));
        assertEquals("Total Records: 6", text(screen, R.id.total_records));
        assertEquals("FB7001", text(row(list, 0), R.id.tv_fb_transaction_id));
        assertTrue(text(row(list, 0), R.id.tv_date).matches("\\d\\d-\\d\\d-\\d{4} 11:50 "));
        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> text(screen, R.id.page_no).equals("2/2"));
        assertEquals("FB7011", text(row(rows(R.id.rv_all_transactions, 1), 0), R.id.tv_fb_transaction_id));

        ((EditText) screen.findViewById(R.id.edt_search)).setText("9000000003");
        screen.findViewById(R.id.img_search).performClick();
        waitFor(() -> text(screen, R.id.page_no).equals("1/1"));
        RecyclerView found = rows(R.id.rv_all_transactions, 1);
        assertEquals("FB7003", text(row(found, 0), R.id.tv_fb_transaction_id));

        // the menu of an FA case: Product Detail, Loan Detail, Settlement, ADD-ON Details
        RecyclerView menu = row(found, 0).findViewById(R.id.rv_transaction_menus);
        assertEquals(4, menu.getAdapter().getItemCount());
        assertEquals("Settlement", text(row(menu, 2), R.id.tv_menu_name));
        row(menu, 2).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TransactionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("FINAL_APPROVED", detail.getBundleExtra("tabs_details").getString("status"));
    }

    @Test
    public void anyCaseIsFoundByIdMobileOrScanAndAnUnknownIdByNone() throws Exception {
        home.findViewById(R.id.ll_search_any_case).performClick();
        searchAnyCase("fb7004");
        assertEquals("FB7004", text(row(rows(R.id.rv_all_transactions, 1), 0), R.id.tv_fb_transaction_id));
        home.onBackPressed();
        searchAnyCase("9000000005");
        assertEquals("Loan Initiated", text(row(rows(R.id.rv_all_transactions, 1), 0), R.id.tv_status));

        home.onBackPressed();
        searchAnyCase("FB9999");
        View none = shown().getView();
        waitFor(() -> none.findViewById(R.id.tv_no_record_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.rv_all_transactions).getVisibility());

        home.onBackPressed();
        ((SearchAnyCaseFragment) shown()).handleResult(new Result("FB7002", null, null, BarcodeFormat.CODE_128));
        assertEquals("FB7002", text(row(rows(R.id.rv_all_transactions, 1), 0), R.id.tv_fb_transaction_id));
    }

    @Test
    public void aCasesCommentsAreListed() throws Exception {
        home.findViewById(R.id.ll_total_ca_case).performClick();
        RecyclerView cases = rows(R.id.rv_all_transactions, 2);
        assertEquals("FB7002", text(row(cases, 0), R.id.tv_fb_transaction_id));
        row(cases, 0).findViewById(R.id.tv_view_comments).performClick();
        assertTrue(shown() instanceof ViewCommentsFragment);
        RecyclerView comments = rows(R.id.rv_transaction_comments, 2);
        assertEquals("Bank statement of the last 3 months is needed", text(row(comments, 0), R.id.tv_comment));
        assertTrue(text(row(comments, 1), R.id.tv_name_date).startsWith("- Asha Verma, "));
    }

    @Test
    public void collectingPaymentOfflineIsVerifiedOrCancelled() throws Exception {
        home.findViewById(R.id.ll_total_ca_case).performClick();
        View first = row(rows(R.id.rv_all_transactions, 2), 0);
        first.findViewById(R.id.tv_collect_payment_offline).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CollectPaymentOfflineDialog);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        first.findViewById(R.id.tv_collect_payment_offline).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
        assertTrue(home.isFinishing());
    }

    /** Opens the cancel of the INITIATE case FB7005 (found by search). */
    private View openCancelOfFb7005() throws Exception {
        home.findViewById(R.id.ll_search_any_case).performClick();
        searchAnyCase("FB7005");
        RecyclerView menu = row(rows(R.id.rv_all_transactions, 1), 0).findViewById(R.id.rv_transaction_menus);
        assertEquals("Cancel Transaction", text(row(menu, 1), R.id.tv_menu_name));
        row(menu, 1).performClick();
        return home.getWindow().getDecorView();
    }

    /** Cancels FB7005 with reason 3 and the password. */
    private void cancelFb7005(String password) throws Exception {
        View sheet = openCancelOfFb7005();
        ((CheckBox) sheet.findViewById(R.id.chkCanTransTOS)).setChecked(true);
        ((RadioButton) sheet.findViewById(R.id.rbCTR3)).setChecked(true);
        sheet.findViewById(R.id.btnCanTransYes).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.etxtPassword)).setText(password);
        ask.findViewById(R.id.txtDlUpgradeUpgrade).performClick();
    }

    @Test
    public void anInitiatedCaseIsCancelledWithAReasonAndTheStorePassword() throws Exception {
        cancelFb7005("sharma@123");
        waitFor(home::isFinishing);
        Intent status = shadowOf(home).getNextStartedActivity();
        assertEquals(MTWOrderStatusActivity.class.getName(), status.getComponent().getClassName());
        JsonObject txn = record("transactions", "fb_transaction_id", "FB7005");
        assertEquals("DENIED_3", txn.get("status").getAsString());
        String reason = home.getString(R.string.lbl_can_trans_reason_3);
        assertEquals(reason, txn.get("status_reason").getAsString());
        MTWOrderStatusActivity screen = Robolectric.buildActivity(MTWOrderStatusActivity.class, status).setup().get();
        assertEquals("FB7005", text(screen.getWindow().getDecorView(), R.id.tv_fb_transaction_id));
        assertEquals("Cancelled by Merchant", text(screen.getWindow().getDecorView(), R.id.tv_status));
    }

    @Test
    public void aCancelWithoutAReasonAsksForOne() throws Exception {
        View sheet = openCancelOfFb7005();
        sheet.findViewById(R.id.btnCanTransYes).performClick();
        TextView result = sheet.findViewById(R.id.txtCanTransResult);
        assertTrue(result.isShown());
        assertEquals(home.getString(R.string.val_can_trans_reason), result.getText().toString());
    }

    @Test
    public void aWrongStorePasswordCancelsNothing() throws Exception {
        cancelFb7005("guess");
        waitFor(() -> "Invalid store password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("INITIATE", record("transactions", "fb_transaction_id", "FB7005").get("status").getAsString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void scanAndPayListsInitiatedCasesAndCallsTheCustomer() throws Exception {
        home.findViewById(R.id.ll_scan_pay_txn).performClick();
        assertTrue(shown() instanceof ScanAndPayFragment);
        View first = row(rows(R.id.rv_scanAndPay_transactions, 1), 0);
        assertEquals("FB Transaction ID : FB7005", text(first, R.id.tv_MyOrderFbTnxId));
        first.findViewById(R.id.tv_CustomerMobile).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000005", call.getDataString());
    }

    private static int casesThisMonth(String site, String status) {
        int count = 0;
        for (JsonElement e : backend().table("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("merchant_site_id").getAsString().equals(site) && t.get("status").getAsString().equals(status)
                    && t.get("created_at").getAsString().startsWith(YearMonth.now().toString())) count++;
        }
        return count;
    }

    @Test
    public void assignedShopsShowTheirCasesAndOpenThem() throws Exception {
        home.findViewById(R.id.ll_assigned_merchants).performClick();
        assertTrue(shown() instanceof AssignedMerchantsFragment);
        View shop = row(rows(R.id.rv_assigned_merchants_data, 2), 0);
        assertEquals("Sharma Electronics Andheri", text(shop, R.id.tv_merchant_site_name));
        assertEquals(String.valueOf(casesThisMonth("S601", "FINAL_APPROVED")), text(shop, R.id.tv_merchant_fa_cases_this_month));
        assertEquals(String.valueOf(casesThisMonth("S601", "COND_APPROVED")), text(shop, R.id.tv_merchant_ca_cases_this_month));
        shop.findViewById(R.id.btn_view_fa_case).performClick();
        RecyclerView cases = rows(R.id.rv_all_transactions, 3);
        for (int i = 0; i < 3; i++) assertEquals("Sharma Electronics Andheri", text(row(cases, i), R.id.tv_site_name));
    }

    /** Types a code on the scan screen opened by the dashboard tile, then searches the merchant "Sharma". */
    private SearchMerchantActivity qrCodeFor(String code) throws Exception {
        home.findViewById(R.id.ll_attach_merchant).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        AttachQRCodeScanActivity scanner = Robolectric.buildActivity(AttachQRCodeScanActivity.class, scan).setup().get();
        ((EditText) scanner.findViewById(R.id.id_or_mob_et)).setText("https://qr.example/qr/" + code);
        scanner.findViewById(R.id.search_tv).performClick();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        SearchMerchantActivity search = Robolectric.buildActivity(SearchMerchantActivity.class, next).setup().get();
        assertEquals(code, text(search.getWindow().getDecorView(), R.id.shop_code_tv));
        ((EditText) search.findViewById(R.id.id_or_mob_et)).setText("Sharma");
        search.findViewById(R.id.search_merchant_iv).performClick();
        RecyclerView sites = search.findViewById(R.id.merchants_recycler_view);
        waitFor(() -> sites.getAdapter() != null && sites.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        row(sites, 0).findViewById(R.id.main_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv).performClick();
        return search;
    }

    @Test
    public void aQrCodeIsAttachedToAMerchantSite() throws Exception {
        SearchMerchantActivity search = qrCodeFor("QR9001");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv) != null);
        assertEquals("Code successfully attached to \nSharma Electronics-Sharma Electronics Andheri",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg_tv));
        JsonObject site = record("merchants", "merchant_id", "M501").getAsJsonArray("sites").get(0).getAsJsonObject();
        assertEquals("QR9001", site.get("qr_code").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aQrCodeOfAnotherSiteIsNotAttached() throws Exception {
        qrCodeFor("QR7781");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("QR code QR7781 is already attached to\nCity Mobiles - City Mobiles FC Road",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        JsonObject site = record("merchants", "merchant_id", "M501").getAsJsonArray("sites").get(0).getAsJsonObject();
        assertEquals("", site.get("qr_code").getAsString());
    }

    @Test
    public void addOnsOfACaseAreFoundByIdOrMobile() throws Exception {
        home.findViewById(R.id.ll_addon).performClick();
        assertTrue(shown() instanceof AddOnDetailsFragment);
        View screen = shown().getView();
        ((EditText) screen.findViewById(R.id.edt_search)).setText("FB7001");
        screen.findViewById(R.id.img_search).performClick();
        View addon = row(rows(R.id.rv_addon_data, 1), 0);
        assertEquals("GD-5501-7001", text(addon, R.id.tv_policy_number));
        assertEquals(View.VISIBLE, addon.findViewById(R.id.ll_claim_title).getVisibility());
        addon.findViewById(R.id.tv_claim_assistance).performClick();
        Intent claim = shadowOf(home).getNextStartedActivity();
        assertEquals(ClaimAssistanceActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals("https://claims.partner.example/godigit/GD-5501-7001", claim.getBundleExtra("urldata").getString("url"));

        ((EditText) screen.findViewById(R.id.edt_search)).setText("9000000003");
        screen.findViewById(R.id.img_search).performClick();
        RecyclerView list = screen.findViewById(R.id.rv_addon_data);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && "SC-8830-7003".equals(text(row(list, 0), R.id.tv_policy_number)));

        ((EditText) screen.findViewById(R.id.edt_search)).setText("FB7002");
        screen.findViewById(R.id.img_search).performClick();
        waitFor(() -> screen.findViewById(R.id.tv_no_record_found).getVisibility() == View.VISIBLE);
        assertEquals("No add-on found for FB7002", ShadowToast.getTextOfLatestToast());
    }
}
