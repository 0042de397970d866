package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.selmetor.sales.activities.HomeActivity;
import com.selmetor.sales.fragments.AttendanceFragment;
import com.selmetor.sales.fragments.HomeFragment;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Marking attendance, and viewing and approving it, on a phone that granted location at a fixed position. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AppTest {
    private static final String TODAY = LocalDate.now().toString();
    /** Today as the attendance list shows it. */
    private static final String LISTED_TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    private HomeActivity home;

    @Before
    public void phoneWithAPosition() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(19.1136);
        position.setLongitude(72.8697);
        position.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);
    }

    private HomeActivity openHomeAs(String username) {
        loginAs(username, username + "@123");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return home;
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void markAttendanceAsAsha() throws Exception {
        openHomeAs("asha");
        home.findViewById(R.id.txt_give_attendace).performClick();
        assertTrue(shown() instanceof AttendanceFragment);
        home.findViewById(R.id.btn_mark_attendance).performClick();
        AppPreferenceManager preferences = new AppPreferenceManager(home);
        waitFor(() -> preferences.getCheckLastDate().equals(TODAY));
    }

    private RecyclerView attendanceList() throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_view_attendance, 0);
        shown();
        RecyclerView list = home.findViewById(R.id.rv_attendance_data);
        waitFor(() -> list.getAdapter() != null || home.findViewById(R.id.tv_no_record_found).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View row(RecyclerView list, String date) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && text(row.itemView, R.id.tv_attendance_date).contains(date)) return row.itemView;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aFieldExecutiveMarksAttendanceAtTheDevicePosition() throws Exception {
        markAttendanceAsAsha();
        assertEquals("Attendance marked successfully", ShadowToast.getTextOfLatestToast());
        JsonObject mark = backend().find("attendance", "attendance_id", "3");
        assertEquals("101", mark.get("field_executive").getAsString());
        assertEquals(TODAY, mark.get("attendance_date").getAsString());
        assertEquals(19.1136, mark.get("latitude").getAsDouble(), 1e-6);
        assertEquals(72.8697, mark.get("longitude").getAsDouble(), 1e-6);
        home.onBackPressed();
        assertTrue(shown() instanceof HomeFragment);
        assertTrue(((TextView) home.findViewById(R.id.txt_attendance_pending)).getText().toString().startsWith("Attendance Given"));
        assertEquals(View.GONE, home.findViewById(R.id.txt_give_attendace).getVisibility());
    }

    @Test
    public void withoutAPositionTheWaitCanBeLeftAndTheRequestEndsWithTheNextFix() throws Exception {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        openHomeAs("asha");
        home.findViewById(R.id.txt_give_attendace).performClick();
        shown();
        Dialog wait = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(wait.isShowing());
        wait.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(wait.isShowing());
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aMockLocationSettingBlocksMarking() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        openHomeAs("asha");
        home.findViewById(R.id.txt_give_attendace).performClick();
        shown();
        home.findViewById(R.id.btn_mark_attendance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please disable Mock Location from your settings", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals(2, backend().table("attendance").size());
    }

    @Test
    public void theTeamLeaderListsTheMarkAndApprovesIt() throws Exception {
        markAttendanceAsAsha();
        openHomeAs("ravi");
        RecyclerView list = attendanceList();
        // the marks of both field executives under ravi in the last 7 days
        assertEquals(3, list.getAdapter().getItemCount());
        View mark = row(list, LISTED_TODAY);
        assertEquals("Pending for approval", text(mark, R.id.tv_status_approval));
        mark.findViewById(R.id.btn_approve_attendance).performClick();
        waitFor(() -> backend().find("attendance", "attendance_id", "3").get("is_approved").getAsString().equals("1"));
        waitFor(() -> {
            RecyclerView reloaded = home.findViewById(R.id.rv_attendance_data);
            return reloaded != list && reloaded.getAdapter() != null && row(reloaded, LISTED_TODAY) != null
                    && text(row(reloaded, LISTED_TODAY), R.id.tv_status_approval).equals("Approval done");
        });
    }

    @Test
    public void aFieldExecutiveSeesOwnMarksWithoutApproval() throws Exception {
        openHomeAs("asha");
        RecyclerView list = attendanceList();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_approve_attendance).getVisibility());
    }

    @Test
    public void aRangeWithoutMarksShowsTheEmptyState() throws Exception {
        openHomeAs("meena");
        attendanceList();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_no_record_found).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rv_attendance_data).getVisibility());
    }
}
