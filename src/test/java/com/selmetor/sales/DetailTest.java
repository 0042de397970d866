package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.selmetor.sales.activities.ActionDocuments;
import com.selmetor.sales.activities.ApplicationStatusActivity;
import com.selmetor.sales.activities.AutoDebitGuidelinesActivity;
import com.selmetor.sales.activities.AutoDebitStatusActivity;
import com.selmetor.sales.activities.CrossSellApplicationActivity;
import com.selmetor.sales.activities.CrossSellTransactionActivity;
import com.selmetor.sales.activities.HomeActivity;
import com.selmetor.sales.activities.SignAgreementOptionsActivity;
import com.selmetor.sales.activities.TransactionDetailActivity;
import com.selmetor.sales.adapter.ViewTransactionAdapter;
import com.selmetor.sales.fragments.LoanDetailFragment;
import com.selmetor.sales.fragments.ProductDetailFragment;
import com.selmetor.sales.fragments.SettlementFragment;
import com.selmetor.sales.model.data.Transcations;
import com.selmetor.sales.utils.AppConstants;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A case's detail tabs, pickup appointments and the cross-sell application status, as asha. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTest {

    @Before
    public void logIn() {
        loginAs("asha", "asha@123");
    }

    /**
     * Opens a case as the case list's row menu does (the first test goes through it): the row and its status in
     * "tabs_details", the tapped item's index in tab_to_load.
     */
    private static TransactionDetailActivity openCase(String fb, int menuItem) {
        Transcations row = new Gson().fromJson(backend().find("transactions", "fb_transaction_id", fb), Transcations.class);
        ViewTransactionAdapter.transcationsArray = row;
        ViewTransactionAdapter.tab_to_load = menuItem;
        Bundle bundle = new Bundle();
        bundle.putParcelable("transaction_list", row);
        bundle.putString("status", row.getStatus());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionDetailActivity.class).putExtra("tabs_details", bundle);
        return Robolectric.buildActivity(TransactionDetailActivity.class, intent).setup().get();
    }

    /** The fragment on the given tab. */
    private static Fragment tab(TransactionDetailActivity screen, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView listOf(View root, int id, int rows) throws Exception {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * Taps an action row of the application status list (the tap is routed on the next frame), after forgetting
     * the screens started before (each start is in both lists).
     */
    private static void tapAction(RecyclerView list, int position) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        row(list, position).findViewById(R.id.application_status_main_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list's adapter holds the mandate status (it is fetched after the actions). */
    private static void waitForMandate(RecyclerView list) throws Exception {
        java.lang.reflect.Field mandate = list.getAdapter().getClass().getDeclaredField("mMandateStatus");
        mandate.setAccessible(true);
        waitFor(() -> mandate.get(list.getAdapter()) != null);
    }

    @Test
    public void finalApprovedCaseOpensFromTheRowMenuOnTheTappedItemAmongItsFourTabs() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_total_fa_cases).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cases = listOf(home.getWindow().getDecorView(), R.id.rv_all_transactions, 5);
        assertEquals("FB7001", text(row(cases, 0), R.id.tv_fb_transaction_id));
        RecyclerView menu = row(cases, 0).findViewById(R.id.rv_transaction_menus);
        assertEquals("Settlement", text(row(menu, 2), R.id.tv_menu_name));
        row(menu, 2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        TransactionDetailActivity screen = Robolectric.buildActivity(TransactionDetailActivity.class, intent).setup().get();

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Loan Detail", tabs.getTabAt(1).getText().toString());
        assertEquals("ADD-ON Details", tabs.getTabAt(3).getText().toString());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(tab(screen, 2) instanceof SettlementFragment);
        tabs.getTabAt(1).select();
        assertTrue(tab(screen, 1) instanceof LoanDetailFragment);
    }

    @Test
    public void applicationStatusListsThePendingActionsAndEachTapOpensItsScreen() throws Exception {
        TransactionDetailActivity screen = openCase("FB7002", 1);
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabCount());
        Fragment status = tab(screen, 1);
        assertTrue(status instanceof ApplicationStatusActivity);
        RecyclerView list = listOf(status.getView(), R.id.rv_application_status, 4);
        // the customer token names the case's customer
        assertEquals("U9002", AppConstants.user_reference_number);
        assertEquals("Document", text(row(list, 0), R.id.item_status_title));
        assertEquals("Pending", text(row(list, 0), R.id.item_status));
        // the e-sign waits for the customer's pickup visit tomorrow
        assertEquals("Loan Agreement Form", text(row(list, 2), R.id.item_status_title));
        assertTrue(text(row(list, 2), R.id.item_status).startsWith("Schedule for "));
        waitForMandate(list);

        ShadowActivity shadow = shadowOf(screen);
        tapAction(list, 0);
        Intent documents = shadow.getNextStartedActivity();
        assertEquals(ActionDocuments.class.getName(), documents.getComponent().getClassName());
        assertEquals("FB7002", documents.getStringExtra("fb_transaction_id"));
        tapAction(list, 3);
        // no bank chosen for the mandate yet
        assertEquals(AutoDebitGuidelinesActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tapAction(list, 2);
        ShadowActivity.IntentForResult esign = shadow.getNextStartedActivityForResult();
        assertEquals(141, esign.requestCode);
        assertEquals(SignAgreementOptionsActivity.class.getName(), esign.intent.getComponent().getClassName());
    }

    @Test
    public void autoDebitWithABankChosenOpensTheMandateStatus() throws Exception {
        RecyclerView list = listOf(tab(openCase("FB7004", 1), 1).getView(), R.id.rv_application_status, 4);
        assertEquals("In process", text(row(list, 3), R.id.item_status));
        waitForMandate(list);
        tapAction(list, 3);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AutoDebitStatusActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void actionsOfACaseNotYetApprovedAreInactiveAndIgnoreTaps() throws Exception {
        RecyclerView list = listOf(tab(openCase("FB7005", 0), 1).getView(), R.id.rv_application_status, 4);
        assertEquals("Inactive", text(row(list, 0), R.id.item_status));
        tapAction(list, 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loanDetailShowsTheLoanItsEmisAndNach() throws Exception {
        View loan = tab(openCase("FB7003", 1), 1).getView();
        waitFor(() -> !text(loan, R.id.tv_Loan_Amount).isEmpty());
        assertEquals("₹ 30000", text(loan, R.id.tv_Loan_Amount));
        assertEquals("12", text(loan, R.id.tv_instalment_Tenure));
        // one EMI of 2500 paid out of 12
        assertEquals("₹ 27500", text(loan, R.id.tv_total_amount_due));
        assertEquals("₹ 2500", text(loan, R.id.tv_last_paid_amount));
        assertEquals("NACH", text(loan, R.id.tv_last_payment_mode));
        assertEquals(LocalDate.now().minusDays(40).plusMonths(1).toString(), text(loan, R.id.tv_emi_due_date));
        assertEquals("in transit", text(loan, R.id.tv_nach_physical_status));
    }

    @Test
    public void settlementShowsWhatTheMerchantWasPaid() throws Exception {
        View settlement = tab(openCase("FB7001", 2), 2).getView();
        View row = row(listOf(settlement, R.id.rv_settlement_data, 1), 0);
        // product 29999 on a loan of 27000; 2% MDR (540) and 18% tax on it (97.20) kept back
        assertEquals("2999", text(row, R.id.paid_in_store));
        assertEquals("26362.80", text(row, R.id.settlement_amount));
        assertEquals("UTR0007001", text(row, R.id.bank_utr_no));
    }

    @Test
    public void caseNotYetSettledSaysSo() throws Exception {
        View settlement = tab(openCase("FB7003", 2), 2).getView();
        waitFor(() -> settlement.findViewById(R.id.tv_no_record_found).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, settlement.findViewById(R.id.rv_settlement_data).getVisibility());
    }

    @Test
    public void productDetailShowsTheProductAndItsImages() throws Exception {
        Fragment product = tab(openCase("FB7001", 0), 0);
        assertTrue(product instanceof ProductDetailFragment);
        View row = row(listOf(product.getView(), R.id.rv_product_details, 1), 0);
        assertEquals("Sony Bravia 55 inch 4K TV", text(row, R.id.tv_sku_description));
        assertEquals("₹ 1499", text(row, R.id.tv_insurance_price));
        ViewPager images = product.getView().findViewById(R.id.vp_product_images);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(2, images.getAdapter().getCount());
    }

    @Test
    public void caseWithoutProductsSaysNoDetails() throws Exception {
        View product = tab(openCase("FB7011", 0), 0).getView();
        waitFor(() -> product.findViewById(R.id.tv_no_details).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickupAppointmentsListInPagesOfFive() throws Exception {
        CrossSellTransactionActivity screen = Robolectric.buildActivity(CrossSellTransactionActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView list = listOf(root, R.id.rv_crosssell_trnx_list, 5);
        assertEquals("Total Records: 7", text(root, R.id.total_records));
        assertEquals("1/2", text(root, R.id.page_no));
        // latest visit first: Sneha's pickup tomorrow
        assertEquals("Sneha Joshi", text(row(list, 0), R.id.tv_cust_name));
        assertEquals("SCHEDULED", text(row(list, 0), R.id.tv_pickup_status));
        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> text(root, R.id.page_no).equals("2/2"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void appointmentFilterNeedsAVisitDateAndKeepsTheChosenStatuses() throws Exception {
        CrossSellTransactionActivity screen = Robolectric.buildActivity(CrossSellTransactionActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        listOf(root, R.id.rv_crosssell_trnx_list, 5);
        screen.findViewById(R.id.iv_logout).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((CheckBox) filter.findViewById(R.id.cb_missed)).setChecked(true);
        filter.findViewById(R.id.button_apply).performClick();
        assertEquals("Please select visit date", ((TextInputLayout) filter.findViewById(R.id.til_date)).getError().toString());
        ((TextView) filter.findViewById(R.id.et_date)).setText(LocalDate.now().minusDays(2).toString());
        filter.findViewById(R.id.button_apply).performClick();
        RecyclerView list = listOf(root, R.id.rv_crosssell_trnx_list, 1);
        assertEquals("Pooja Rao", text(row(list, 0), R.id.tv_cust_name));
        assertEquals("MISSED", text(row(list, 0), R.id.tv_pickup_status));
    }

    @Test
    public void crossSellApplicationShowsTheLoanAndTheActionsOfTheVisit() throws Exception {
        CrossSellTransactionActivity appointments = Robolectric.buildActivity(CrossSellTransactionActivity.class).setup().get();
        RecyclerView list = listOf(appointments.getWindow().getDecorView(), R.id.rv_crosssell_trnx_list, 5);
        row(list, 0).findViewById(R.id.tv_view_loan_details).performClick();
        Intent intent = shadowOf(appointments).getNextStartedActivity();
        CrossSellApplicationActivity screen = Robolectric.buildActivity(CrossSellApplicationActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView actions = listOf(root, R.id.rv_application_status, 4);
        assertEquals(View.VISIBLE, root.findViewById(R.id.cv_loan_details).getVisibility());
        assertTrue(text(root, R.id.tv_amt_loan).contains("26,100"));
        tapAction(actions, 2);
        assertEquals(141, shadowOf(screen).getNextStartedActivityForResult().requestCode);
    }
}
