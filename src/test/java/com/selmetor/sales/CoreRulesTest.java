package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.selmetor.backend.Backend;
import com.selmetor.sales.controller.CommonApiRequest;
import com.selmetor.sales.delegate.OnResponseErrorListener;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the shared code that every screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest extends AppTest {

    @Test
    public void validatorsCheckTheRealFormats() {
        assertTrue(ConstantUtils.isValidPan("ABCDE1234F"));
        assertFalse(ConstantUtils.isValidPan("ABCD12345F"));
        assertTrue(ConstantUtils.isValidAadhaar("234567890123"));
        assertFalse(ConstantUtils.isValidAadhaar("123456789012"));
        assertFalse(ConstantUtils.isValidAadhaar("23456789012"));
        assertTrue(ConstantUtils.isValidMobile1("9876501234"));
        assertFalse(ConstantUtils.isValidMobile1("5876501234"));
        assertTrue(ConstantUtils.isNull("null"));
        assertTrue(ConstantUtils.isNull(" "));
        assertFalse(ConstantUtils.isNull("x"));
    }

    @Test
    public void datesAreRewrittenAndCompared() {
        assertEquals("05-02-2020", ConstantUtils.Req_Date_Req("2020-02-05", "yyyy-MM-dd", "dd-MM-yyyy"));
        assertEquals("not a date", ConstantUtils.Req_Date_Req("not a date", "yyyy-MM-dd", "dd-MM-yyyy"));
        assertEquals(0, ConstantUtils.getDateDiff("2020-02-05 18:30:00", "2020-02-05"));
        assertEquals(45, ConstantUtils.getDateDiff("2020-02-15", "2020-01-01"));
        assertEquals("10:00 AM and 12:00 PM", ConstantUtils.getCrossCellScheduleTime("10:00-12:00"));
    }

    @Test
    public void commonRequestsCarryTheCustomerTokenAndEchoTheRequestId() throws Exception {
        final Object[] answer = new Object[2];
        OnResponseErrorListener listener = new OnResponseErrorListener() {
            @Override
            public void onError(VolleyError error) {
                answer[0] = error;
            }

            @Override
            public <T> void onResponse(T response, int requestId) {
                answer[0] = response;
                answer[1] = requestId;
            }
        };
        JsonObject payload = new JsonObject();
        payload.addProperty("reference_number", "U9001");
        AppConstants.userToken = Backend.jwt(payload);
        new CommonApiRequest(ApplicationProvider.getApplicationContext(), listener).callGetApi("/api/v1/users/contacts", null, 21);
        waitFor(() -> answer[0] != null);
        assertEquals(21, answer[1]);
        assertTrue(String.valueOf(answer[0]).contains("\"success\":true"));

        answer[0] = null;
        AppConstants.userToken = "";
        new CommonApiRequest(ApplicationProvider.getApplicationContext(), listener).callGetApi("/api/v1/users/contacts", null, 21);
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0] instanceof VolleyError);
    }
}
