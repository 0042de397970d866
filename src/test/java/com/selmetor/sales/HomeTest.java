package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.NetworkDispatcher;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selmetor.sales.activities.GenerateSalesExcelReport;
import com.selmetor.sales.activities.HomeActivity;
import com.selmetor.sales.activities.LoginActivity;
import com.selmetor.sales.activities.SalesUserProfileActivity;
import com.selmetor.sales.activities.VideoActivity;
import com.selmetor.sales.fragments.HomeFragment;
import com.selmetor.sales.fragments.PincodeAvailabilityActivity;
import com.selmetor.sales.fragments.PromoDetailsFragment;
import com.selmetor.sales.fragments.PromoOffersFragment;
import com.selmetor.sales.fragments.ViewAttendanceFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import java.time.YearMonth;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The drawer, logout, dashboard, promo offers and pincode check, as a field executive. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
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

    private void drawer(int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private Class<?> nextActivity() throws Exception {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Class.forName(intent.getComponent().getClassName());
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheAttendanceStatusAndTheMonthsCases() throws Exception {
        assertTrue(shown() instanceof HomeFragment);
        waitFor(() -> !text(home, R.id.tv_fa_this_month).isEmpty());
        assertEquals(String.valueOf(casesThisMonth("FINAL_APPROVED")), text(home, R.id.tv_fa_this_month));
        assertEquals(String.valueOf(casesThisMonth("COND_APPROVED")), text(home, R.id.tv_ca_count_week));
        // asha's last mark in the data is two days old
        assertTrue(text(home, R.id.txt_attendance_pending).startsWith("Attendance Pending"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_give_attendace).getVisibility());
        assertEquals("Field Executive", home.getTitle().toString());
    }

    private int casesThisMonth(String status) {
        int count = 0;
        for (JsonElement e : backend().table("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("field_executive").getAsString().equals("101") && t.get("status").getAsString().equals(status)
                    && t.get("created_at").getAsString().startsWith(YearMonth.now().toString())) count++;
        }
        return count;
    }

    @Test
    public void drawerShowsTheUserAndOpensItsScreens() throws Exception {
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Asha Verma", text(header, R.id.txt_user_name));
        assertNotNull(FirebaseInstanceId.getInstance());   // the Freshchat push token's source
        drawer(R.id.nav_view_attendance);
        assertTrue(shown() instanceof ViewAttendanceFragment);
        home.onBackPressed();
        assertTrue(shown() instanceof HomeFragment);
        drawer(R.id.nav_profile);
        assertEquals(SalesUserProfileActivity.class, nextActivity());
        drawer(R.id.nav_video);
        assertEquals(VideoActivity.class, nextActivity());
        drawer(R.id.nav_sales_report);
        assertEquals(GenerateSalesExcelReport.class, nextActivity());
    }

    @Test
    public void logoutAfterConfirmingEndsTheSession() throws Exception {
        drawer(R.id.nav_logout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class, nextActivity());
        assertTrue(home.isFinishing());
        AppPreferenceManager preferences = new AppPreferenceManager(home);
        assertFalse(preferences.isLogin());
        assertEquals("", preferences.getToken());
    }

    @Test
    public void promoOffersListAndOpenTheirDetails() throws Exception {
        home.findViewById(R.id.ll_promo_offers).performClick();
        assertTrue(shown() instanceof PromoOffersFragment);
        RecyclerView list = home.findViewById(R.id.rv_promo_offers);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // offers for field executives (applicable_for 3)
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Cashback on appliances", text(row, R.id.tv_promo_offer_title));
        row.findViewById(R.id.btn_PromoOffer_view_details).performClick();
        assertTrue(shown() instanceof PromoDetailsFragment);
        assertEquals("Cashback on appliances", text(home, R.id.tv_promo_detail_title));
        home.onBackPressed();
        assertTrue(shown() instanceof PromoOffersFragment);
    }

    @Test
    public void pincodeCheckTellsWhetherThePincodeIsServed() throws Exception {
        home.findViewById(R.id.ll_search_pincode).performClick();
        assertEquals(PincodeAvailabilityActivity.class, nextActivity());
        PincodeAvailabilityActivity screen = Robolectric.buildActivity(PincodeAvailabilityActivity.class).setup().get();
        EditText pincode = screen.findViewById(R.id.et_pincode);
        pincode.setText("400001");
        screen.findViewById(R.id.btn_check_pincode).performClick();
        waitFor(() -> !text(screen, R.id.tv_pincode_result).isEmpty());
        assertEquals("Pincode is serviceable", text(screen, R.id.tv_pincode_result));
        pincode.setText("110001");
        screen.findViewById(R.id.btn_check_pincode).performClick();
        waitFor(() -> !text(screen, R.id.tv_pincode_result).isEmpty());
        assertEquals("Pincode is not serviceable", text(screen, R.id.tv_pincode_result));
        // every check goes through the app's one request queue, so no dispatcher threads are added
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        pincode.setText("400001");
        screen.findViewById(R.id.btn_check_pincode).performClick();
        waitFor(() -> text(screen, R.id.tv_pincode_result).equals("Pincode is serviceable"));
        assertEquals(dispatchers, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
        pincode.setText("4000");
        screen.findViewById(R.id.btn_check_pincode).performClick();
        assertNotNull(pincode.getError());
    }
}
