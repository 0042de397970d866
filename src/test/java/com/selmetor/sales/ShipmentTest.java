package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonObject;
import com.selmetor.sales.activities.AddDockets;
import com.selmetor.sales.activities.ConfirmCourierDetailActivity;
import com.selmetor.sales.activities.CourierDetailsActivity;
import com.selmetor.sales.activities.CreatedShipmentDetailActivity;
import com.selmetor.sales.activities.DisplayShipmentContents;
import com.selmetor.sales.activities.DocketActivity;
import com.selmetor.sales.activities.DocketSearchAndAddActivity;
import com.selmetor.sales.activities.HandOverShipment;
import com.selmetor.sales.activities.PendingCasesActivity;
import com.selmetor.sales.activities.PrepareShipmentActivity;
import com.selmetor.sales.activities.ShipmentActivity;
import com.selmetor.sales.fragments.NachTrackingListFragment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Dockets, shipments, hand-over and courier details against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShipmentTest extends AppTest {

    /** The row view at a position, after laying the list out. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static int count(Activity activity, int listId) {
        return count(activity.getWindow().getDecorView(), listId);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Logs in and forgets the home screen that the login started. */
    private static void login(String username, String password) {
        loginAs(username, password);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static JsonObject record(String table, String field, String value) {
        return backend().find(table, field, value);
    }

    private static String field(String table, String field, String value, String key) {
        return record(table, field, value).get(key).getAsString();
    }

    /** Starts what the activity started, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the activity (or fragment) that asked for it. */
    private static void returnResult(Activity from, IntentForResult request, Activity finished) {
        shadowOf(from).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static ShipmentActivity shipmentsWithFirstSelected() throws Exception {
        ShipmentActivity shipments = Robolectric.buildActivity(ShipmentActivity.class).setup().get();
        waitFor(() -> count(shipments, R.id.pending_shipment_rc) == 1);
        View shipment = row(shipments.findViewById(R.id.pending_shipment_rc), 0);
        assertEquals("SHP1001", text(shipment, R.id.item_shipment_code));
        shipment.findViewById(R.id.item_shipment_chekbox).performClick();
        return shipments;
    }

    @Test
    public void listsPendingDocketsAndReadsAReworkComment() throws Exception {
        login("asha", "asha@123");
        DocketActivity activity = Robolectric.buildActivity(DocketActivity.class).setup().get();
        waitFor(() -> count(activity, R.id.pending_dockets_rc) == 3);
        View rework = row(activity.findViewById(R.id.pending_dockets_rc), 2);
        assertEquals("Arjun Mehta", text(rework, R.id.dockets_title));
        assertEquals("NACH form signature mismatch", text(rework, R.id.rework_reason));
        rework.findViewById(R.id.rework_comment).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.alert_comments_rc).getRootView();
        waitFor(() -> count(dialog, R.id.alert_comments_rc) == 1);
        View comment = row(dialog.findViewById(R.id.alert_comments_rc), 0);
        assertEquals("Operations Team", text(comment, R.id.commenter_name));
        assertTrue(text(comment, R.id.comment).startsWith("The signature on the NACH form"));
    }

    @Test
    public void showsDocketsInTransitToTheTeamLeader() throws Exception {
        login("ravi", "ravi@123");
        DocketActivity activity = Robolectric.buildActivity(DocketActivity.class).setup().get();
        waitFor(() -> count(activity, R.id.pending_dockets_rc) > 0);
        ((ViewPager) activity.findViewById(R.id.docket_viewpager_l)).setCurrentItem(1);
        View transit = activity.getSupportFragmentManager().getFragments().get(1).requireView();
        waitFor(() -> count(transit, R.id.pending_dockets_rc) == 1);
        assertEquals("FB7007", text(row(transit.findViewById(R.id.pending_dockets_rc), 0), R.id.dockets_id));
    }

    @Test
    public void aListAnsweredAfterTheTabChangedShowsOnItsOwnTab() throws Exception {
        login("ravi", "ravi@123");
        DocketActivity activity = Robolectric.buildActivity(DocketActivity.class).setup().get();
        // the In Transit tab is chosen before the Pending & Rework list has come
        ((ViewPager) activity.findViewById(R.id.docket_viewpager_l)).setCurrentItem(1);
        View pending = activity.getSupportFragmentManager().getFragments().get(0).requireView();
        View transit = activity.getSupportFragmentManager().getFragments().get(1).requireView();
        waitFor(() -> count(pending, R.id.pending_dockets_rc) == 3 && count(transit, R.id.pending_dockets_rc) == 1);
        assertEquals("FB7007", text(row(transit.findViewById(R.id.pending_dockets_rc), 0), R.id.dockets_id));
    }

    @Test
    public void selectsDocketsBySearchAndCreatesAShipment() throws Exception {
        login("asha", "asha@123");
        DocketActivity dockets = Robolectric.buildActivity(DocketActivity.class).setup().get();
        waitFor(() -> count(dockets, R.id.pending_dockets_rc) == 3);
        dockets.findViewById(R.id.create_docket_opt).performClick();
        IntentForResult toAdd = shadowOf(dockets).getNextStartedActivityForResult();
        AddDockets add = Robolectric.buildActivity(AddDockets.class, toAdd.intent).setup().get();
        add.findViewById(R.id.edt_add_docket).performClick();
        IntentForResult toSearch = shadowOf(add).getNextStartedActivityForResult();
        DocketSearchAndAddActivity search = Robolectric.buildActivity(DocketSearchAndAddActivity.class, toSearch.intent).setup().get();
        ((EditText) search.findViewById(R.id.edt_add_docket)).setText("9000000001");
        search.findViewById(R.id.add_docket_btn).performClick();
        ChipGroup chips = search.findViewById(R.id.added_docket_chips);
        waitFor(() -> chips.getChildCount() == 1);
        search.findViewById(R.id.add_docket_done).performClick();
        returnResult(add, toSearch, search);
        assertTrue(add.isFinishing());
        returnResult(dockets, toAdd, add);
        dockets.findViewById(R.id.create_shipment_btn).performClick();
        waitFor(() -> dockets.isFinishing());
        CreatedShipmentDetailActivity summary = next(dockets, CreatedShipmentDetailActivity.class);
        assertEquals("SHP1002", text(summary.getWindow().getDecorView(), R.id.shipment_code_val));
        assertEquals("SHP1002", field("dockets", "fb_transaction_id", "FB7001", "shipment_code"));
        assertEquals("201", field("shipments", "shipment_code", "SHP1002", "current_possession_subuser_id"));
    }

    @Test
    public void aDocketTappedTwiceIsAddedOnce() throws Exception {
        login("asha", "asha@123");
        DocketActivity dockets = Robolectric.buildActivity(DocketActivity.class).setup().get();
        waitFor(() -> count(dockets, R.id.pending_dockets_rc) == 3);
        View first = row(dockets.findViewById(R.id.pending_dockets_rc), 0);
        first.findViewById(R.id.add_docket).performClick();
        first.findViewById(R.id.add_docket).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count(dockets, R.id.pending_dockets_rc));
    }

    @Test
    public void anEmptySelectionIsRefused() throws Exception {
        login("asha", "asha@123");
        DocketActivity dockets = Robolectric.buildActivity(DocketActivity.class).setup().get();
        waitFor(() -> count(dockets, R.id.pending_dockets_rc) == 3);
        dockets.findViewById(R.id.create_shipment_btn).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(dockets).getNextStartedActivity());
        assertEquals(2, backend().table("shipments").size());
    }

    @Test
    public void listsPendingAndInTransitShipments() throws Exception {
        login("ravi", "ravi@123");
        ShipmentActivity shipments = Robolectric.buildActivity(ShipmentActivity.class).setup().get();
        waitFor(() -> count(shipments, R.id.pending_shipment_rc) == 1);
        assertEquals("SHP1001", text(row(shipments.findViewById(R.id.pending_shipment_rc), 0), R.id.item_shipment_code));
        ((ViewPager) shipments.findViewById(R.id.docket_viewpager_l)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View transit = shipments.getSupportFragmentManager().getFragments().get(1).requireView();
        assertEquals("SHP1000", text(row(transit.findViewById(R.id.pending_shipment_rc), 0), R.id.item_shipment_code));
    }

    @Test
    public void viewsAddsAndRemovesDocketsOfAShipment() throws Exception {
        login("asha", "asha@123");
        Intent created = new Intent().putExtra("status", "PENDING").putExtra("shipment_code", "SHP1001").putExtra("shipment_barcode", "SB0000001001");
        CreatedShipmentDetailActivity summary = Robolectric.buildActivity(CreatedShipmentDetailActivity.class, created).setup().get();
        summary.findViewById(R.id.edit_dockets_in_shipment_opt).performClick();
        DisplayShipmentContents contents = next(summary, DisplayShipmentContents.class);
        waitFor(() -> count(contents, R.id.shipment_dockets_rc) == 1);
        contents.findViewById(R.id.shipment_contents_opt).performClick();
        IntentForResult toAdd = shadowOf(contents).getNextStartedActivityForResult();
        Intent added = new Intent().putExtra("addedChipsList", new ArrayList<>(Arrays.asList("FB7001")));
        shadowOf(contents).receiveResult(toAdd.intent, Activity.RESULT_OK, added);
        waitFor(() -> count(contents, R.id.shipment_dockets_rc) == 2);
        assertEquals("SHP1001", field("dockets", "fb_transaction_id", "FB7001", "shipment_code"));
        View shipped = row(contents.findViewById(R.id.shipment_dockets_rc), 1);
        assertEquals("FB7004", text(shipped, R.id.dockets_id));
        shipped.findViewById(R.id.add_docket).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "PENDING".equals(field("dockets", "fb_transaction_id", "FB7004", "docket_tracking_status")));
        waitFor(() -> count(contents, R.id.shipment_dockets_rc) == 1);
        assertEquals("FB7001", text(row(contents.findViewById(R.id.shipment_dockets_rc), 0), R.id.dockets_id));
    }

    @Test
    public void handsAShipmentOverToAnotherTeamLeader() throws Exception {
        login("asha", "asha@123");
        ShipmentActivity shipments = shipmentsWithFirstSelected();
        shipments.findViewById(R.id.handover_btn).performClick();
        IntentForResult toHandOver = shadowOf(shipments).getNextStartedActivityForResult();
        HandOverShipment handOver = Robolectric.buildActivity(HandOverShipment.class, toHandOver.intent).setup().get();
        waitFor(() -> count(handOver, R.id.sales_team_member_rc) == 2);
        View meena = row(handOver.findViewById(R.id.sales_team_member_rc), 1);
        assertEquals("Meena Iyer | TEAM_LEADER", text(meena, R.id.sales_user_details));
        meena.performClick();
        ((CheckBox) handOver.findViewById(R.id.handover_t_and_c)).setChecked(true);
        handOver.findViewById(R.id.handover_btn).performClick();
        waitFor(() -> handOver.isFinishing());
        assertEquals("202", field("shipments", "shipment_code", "SHP1001", "current_possession_subuser_id"));
        returnResult(shipments, toHandOver, handOver);
        assertTrue(shipments.isFinishing());
    }

    @Test
    public void addsCourierDetailsWithAPictureAndShowsThem() throws Exception {
        login("asha", "asha@123");
        ShipmentActivity shipments = shipmentsWithFirstSelected();
        shipments.findViewById(R.id.add_courier_details).performClick();
        ConfirmCourierDetailActivity confirm = next(shipments, ConfirmCourierDetailActivity.class);
        sendByBlueDart(confirm, "BD555");
        CourierDetailsActivity details = next(confirm, CourierDetailsActivity.class);
        assertEquals("Blue Dart", text(details.getWindow().getDecorView(), R.id.courier_name_val));
        assertEquals("BD555", text(details.getWindow().getDecorView(), R.id.tracking_number_val));
        assertEquals(field("couriers", "tracking_number", "BD555", "courier_reference_number"),
                text(details.getWindow().getDecorView(), R.id.courier_reference_number_val));
        assertEquals("IN_TRANSIT", field("shipments", "shipment_code", "SHP1001", "status"));
        assertEquals("IN_TRANSIT", field("dockets", "fb_transaction_id", "FB7004", "docket_tracking_status"));
    }

    @Test
    public void courierDetailsWithoutAPictureAreRefused() throws Exception {
        login("asha", "asha@123");
        ShipmentActivity shipments = shipmentsWithFirstSelected();
        shipments.findViewById(R.id.add_courier_details).performClick();
        ConfirmCourierDetailActivity confirm = next(shipments, ConfirmCourierDetailActivity.class);
        ((EditText) confirm.findViewById(R.id.edt_courier_name)).setText("Blue Dart");
        ((EditText) confirm.findViewById(R.id.edt_tracking_number)).setText("BD555");
        ((CheckBox) confirm.findViewById(R.id.chk_terms)).setChecked(true);
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertEquals(confirm.getString(R.string.upload_image), ShadowToast.getTextOfLatestToast());
        assertEquals("PENDING", field("shipments", "shipment_code", "SHP1001", "status"));
    }

    /** Fills the courier details with a proof-of-dispatch picture and confirms them. */
    private static void sendByBlueDart(ConfirmCourierDetailActivity confirm, String trackingNumber) throws Exception {
        ((EditText) confirm.findViewById(R.id.edt_courier_name)).setText("Blue Dart");
        ((EditText) confirm.findViewById(R.id.edt_tracking_number)).setText(trackingNumber);
        pickPicture(confirm);
        ((CheckBox) confirm.findViewById(R.id.chk_terms)).setChecked(true);
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> confirm.isFinishing());
    }

    /** Answers the gallery pick of the proof-of-dispatch picture with a JPEG on disk. */
    private static void pickPicture(AppCompatActivity activity) throws Exception {
        File jpeg = File.createTempFile("pod", ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[] {jpeg.getPath()});
                return cursor;
            }
            @Override public String getType(Uri uri) { return "image/jpeg"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.txt_upload).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    @Test
    public void legacyNachTrackingListsThePendingCases() throws Exception {
        login("asha", "asha@123");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NachTrackingListFragment()).commitNow();
        waitFor(() -> count(host, R.id.rv_all_pending_cases) == 3);
    }

    @Test
    public void legacyPendingCasesCreateAShipment() throws Exception {
        login("asha", "asha@123");
        PendingCasesActivity cases = Robolectric.buildActivity(PendingCasesActivity.class).setup().get();
        waitFor(() -> count(cases, R.id.pending_shipment_list) == 3);
        row(cases.findViewById(R.id.pending_shipment_list), 0).findViewById(R.id.ll_info).performClick();
        cases.findViewById(R.id.create_shipment_btn).performClick();
        waitFor(() -> cases.isFinishing());
        assertEquals("SHP1002", next(cases, CreatedShipmentDetailActivity.class).getIntent().getStringExtra("shipment_code"));
        assertEquals("SHP1002", field("dockets", "fb_transaction_id", "FB7001", "shipment_code"));
    }

    @Test
    public void aDocketShippedMeanwhileIsMarkedAndNotShippedAgain() throws Exception {
        login("asha", "asha@123");
        PendingCasesActivity cases = Robolectric.buildActivity(PendingCasesActivity.class).setup().get();
        waitFor(() -> count(cases, R.id.pending_shipment_list) == 3);
        row(cases.findViewById(R.id.pending_shipment_list), 0).findViewById(R.id.ll_info).performClick();
        record("dockets", "fb_transaction_id", "FB7001").addProperty("shipment_code", "SHP1001");
        cases.findViewById(R.id.create_shipment_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(cases.getString(R.string.create_shipment), ((TextView) cases.findViewById(R.id.create_shipment_btn)).getText().toString());
        assertEquals(2, backend().table("shipments").size());
    }

    @Test
    public void legacyPrepareShipmentHandsThePickedShipmentsToTheCourier() throws Exception {
        login("asha", "asha@123");
        PrepareShipmentActivity prepare = Robolectric.buildActivity(PrepareShipmentActivity.class).setup().get();
        waitFor(() -> count(prepare, R.id.pending_shipment_list) == 1);
        View shipment = row(prepare.findViewById(R.id.pending_shipment_list), 0);
        assertEquals("SHP1001", text(shipment, R.id.tv_name));
        shipment.findViewById(R.id.ll_info).performClick();
        prepare.findViewById(R.id.create_shipment_btn).performClick();
        ConfirmCourierDetailActivity confirm = next(prepare, ConfirmCourierDetailActivity.class);
        ChipGroup chips = confirm.findViewById(R.id.courier_shipments_chips);
        assertEquals("SHP1001 |  Docket", ((TextView) chips.getChildAt(0)).getText().toString());
        sendByBlueDart(confirm, "BD556");
        assertEquals("IN_TRANSIT", field("shipments", "shipment_code", "SHP1001", "status"));
    }
}
