package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.selmetor.backend.Backend;
import com.selmetor.sales.activities.AdditionalInfo;
import com.selmetor.sales.activities.AddressActivity;
import com.selmetor.sales.activities.ReferenceDetailNewActivity;
import com.selmetor.sales.network.ApiClient;
import com.selmetor.sales.utils.AppConstants;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The additional-info checklist and office address, the app link by SMS and references, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalInfoTest extends AppTest {

    /** The customer token of a case, as the case's pending actions leave it before opening these screens. */
    static void customerOf(String fb) {
        AppConstants.userToken = Backend.jwt(Backend.obj("reference_number",
                backend().find("transactions", "fb_transaction_id", fb).get("user_reference_number").getAsString()));
        ApiClient.HeaderInterceptor.authToken = "Bearer " + AppConstants.userToken;
    }

    /** The checklist of a case, once loaded; row i is action i of the stand-in's reply. */
    private static AdditionalInfo checklist(String fb) throws Exception {
        customerOf(fb);
        AdditionalInfo info = Robolectric.buildActivity(AdditionalInfo.class,
                new Intent().putExtra("fb_transaction_id", fb)).setup().get();
        rows(info.findViewById(R.id.rv_upload_doc), 3);
        return info;
    }

    /** The list once it holds that many rows, laid out (the user takes a second to look). */
    static RecyclerView rows(RecyclerView list, int count) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    /** Row n of a list, scrolled into view. */
    static View row(RecyclerView list, int n) {
        if (list.findViewHolderForAdapterPosition(n) == null) {
            list.scrollToPosition(n);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    private static String status(AdditionalInfo info, int row) {
        return ((TextView) row(info.findViewById(R.id.rv_upload_doc), row).findViewById(R.id.mobile_text)).getText().toString();
    }

    /** Taps a row of the checklist and builds the screen it starts for a result with that request code. */
    private static <T extends Activity> T open(AdditionalInfo info, int row, Class<T> screen, int requestCode) {
        row(info.findViewById(R.id.rv_upload_doc), row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    @Test
    public void officeAddressIsPickedFromTheCustomersAddresses() throws Exception {
        AdditionalInfo info = checklist("FB7002");
        assertEquals("Office Address", ((TextView) row(info.findViewById(R.id.rv_upload_doc), 2)
                .findViewById(R.id.app_name_text)).getText().toString());
        assertEquals("Pending", status(info, 2));
        AddressActivity address = open(info, 2, AddressActivity.class, 102);
        RecyclerView addresses = rows(address.findViewById(R.id.address_recycler_view), 1);
        address.findViewById(R.id.submit_tv).performClick();   // nothing picked yet
        assertEquals("Please select an address", ShadowToast.getTextOfLatestToast());
        row(addresses, 0).findViewById(R.id.main_ll).performClick();
        address.findViewById(R.id.submit_tv).performClick();
        waitFor(address::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        assertEquals("ADR9002H", backend().find("transactions", "fb_transaction_id", "FB7002")
                .get("office_address_reference_number").getAsString());
        assertEquals("Complete", status(checklist("FB7002"), 2));
    }

    @Test
    public void newOfficeAddressNeedsAPincode() throws Exception {
        AddressActivity address = open(checklist("FB7001"), 2, AddressActivity.class, 102);
        waitFor(() -> address.findViewById(R.id.add_address_scroll_view).getVisibility() == View.VISIBLE);   // no address yet
        ((EditText) address.findViewById(R.id.tiet_address_line1)).setText("4th floor, Trade Centre, BKC");
        ((EditText) address.findViewById(R.id.tiet_zipcode)).setText("4000");
        address.findViewById(R.id.submit_tv).performClick();
        assertEquals("Enter a valid 6 digit pincode", ((EditText) address.findViewById(R.id.tiet_zipcode)).getError().toString());
        ((EditText) address.findViewById(R.id.tiet_zipcode)).setText("400051");
        address.findViewById(R.id.submit_tv).performClick();
        waitFor(address::isFinishing);
        JsonObject t = backend().find("transactions", "fb_transaction_id", "FB7001");
        JsonObject saved = backend().find("addresses", "address_reference_number", t.get("office_address_reference_number").getAsString());
        assertEquals("U9001", saved.get("user_reference_number").getAsString());
        assertEquals("4th floor, Trade Centre, BKC, 400051", saved.get("full_address").getAsString());
    }

    @Test
    public void appLinkGoesBySmsToTheRegisteredNumber() throws Exception {
        loginAs("asha", "asha@123");
        AppConstants.mobileNo = "9000000002";
        AdditionalInfo info = checklist("FB7002");
        assertEquals("Pending", status(info, 0));
        row(info.findViewById(R.id.rv_upload_doc), 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.rd_emi_card_f)).getText().toString().endsWith("9000000002"));
        dialog.findViewById(R.id.btn_done).performClick();
        waitFor(() -> "App download link sent to 9000000002".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101", backend().find("app_links", "mobile_number", "9000000002").get("sent_by").getAsString());
        assertEquals("In Process", status(checklist("FB7002"), 0));
    }

    @Test
    public void referenceIsAddedAndListed() throws Exception {
        AdditionalInfo info = checklist("FB7002");
        ReferenceDetailNewActivity reference = open(info, 1, ReferenceDetailNewActivity.class, 103);
        View form = reference.findViewById(R.id.add_address_scroll_view);
        waitFor(() -> reference.findViewById(R.id.btn_select_address).getVisibility() == View.GONE);   // no reference yet
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) reference.findViewById(R.id.et_reference_bday)).setText("05/03/1990");
        ((Spinner) reference.findViewById(R.id.reference_relation_sp)).setSelection(6);
        ((EditText) reference.findViewById(R.id.et_reference_number)).setText("9876543210");
        reference.findViewById(R.id.submit_tv).performClick();   // no name: refused
        assertEquals("Enter the reference name",
                ((TextInputLayout) reference.findViewById(R.id.txt_input_reference_name)).getError().toString());
        assertNull(backend().find("contacts", "user_reference_number", "U9002"));
        ((EditText) reference.findViewById(R.id.et_reference_name)).setText("Nikhil Kulkarni");
        reference.findViewById(R.id.submit_tv).performClick();
        waitFor(reference::isFinishing);
        JsonObject contact = backend().find("contacts", "user_reference_number", "U9002");
        assertEquals("1990-03-05", contact.get("dob").getAsString());
        assertEquals("FB7002", contact.get("source_reference_number").getAsString());
        ReferenceDetailNewActivity again = open(checklist("FB7002"), 1, ReferenceDetailNewActivity.class, 103);
        RecyclerView contacts = rows(again.findViewById(R.id.address_recycler_view), 1);
        assertEquals("Nikhil Kulkarni, 9876543210, Friend",
                ((TextView) row(contacts, 0).findViewById(R.id.address_details_tv)).getText().toString());
    }

    @Test
    public void anotherCustomersCaseIsNotShown() throws Exception {
        customerOf("FB7004");
        AdditionalInfo info = Robolectric.buildActivity(AdditionalInfo.class,
                new Intent().putExtra("fb_transaction_id", "FB7002")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No such transaction",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(((RecyclerView) info.findViewById(R.id.rv_upload_doc)).getAdapter());
    }
}
