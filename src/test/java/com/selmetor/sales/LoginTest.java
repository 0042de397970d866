package com.selmetor.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.selmetor.sales.activities.HomeActivity;
import com.selmetor.sales.activities.LoginActivity;
import com.selmetor.sales.activities.SalesUserProfileActivity;
import com.selmetor.sales.activities.SplashActivity;
import com.selmetor.sales.sharedpreference.AppPreference;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Process start, splash and login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    private static AppPreferenceManager preferences() {
        return new AppPreferenceManager(RuntimeEnvironment.getApplication());
    }

    private static LoginActivity typeAndLogin(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    private static Class<?> next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void processStartKeepsTheTrainingCatalogueAndTheClientVersion() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String training = AppPreference.getAppPreferences(RuntimeEnvironment.getApplication()).getString("training_data", "");
        assertEquals("Product Training", new JSONObject(training).getJSONArray("data").getJSONObject(0).getString("title"));
        assertEquals("3.0", AppConstants.HEADER_X_CLIENT_VERSION_VAL);
    }

    @Test
    public void loginStoresTheSessionAndOpensTheDashboard() throws Exception {
        LoginActivity activity = typeAndLogin("asha", "asha@123");
        waitFor(() -> activity.isFinishing());
        assertEquals(HomeActivity.class, next(activity));
        assertTrue(preferences().isLogin());
        assertEquals("Asha Verma", preferences().getLoginResponseModel().getData().getSubuser().getName());
        assertEquals(preferences().getToken(), backend().table("sessions").get(0).getAsJsonObject().get("token").getAsString());
    }

    @Test
    public void aUserWhoseOnboardingIsOpenGoesToTheProfileScreen() throws Exception {
        LoginActivity activity = typeAndLogin("imran", "imran@123");
        waitFor(() -> activity.isFinishing());
        assertEquals(SalesUserProfileActivity.class, next(activity));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        LoginActivity activity = typeAndLogin("asha", "wrong");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Invalid username or password", message.getText().toString());
        assertFalse(preferences().isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyCall() {
        LoginActivity activity = typeAndLogin("asha", "");
        assertNotNull(((EditText) activity.findViewById(R.id.et_password)).getError());
        activity = typeAndLogin(" ", "asha@123");
        assertNotNull(((EditText) activity.findViewById(R.id.et_username)).getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, backend().table("sessions").size());
    }

    @Test
    public void splashRefreshesTheSessionOfALoggedInUser() throws Exception {
        loginAs("asha", "asha@123");
        String token = preferences().getToken();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_TIME_OUT));
        waitFor(() -> splash.isFinishing());
        assertEquals(HomeActivity.class, next(splash));
        assertNotEquals(token, preferences().getToken());
    }

    @Test
    public void splashSendsANewUserToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_TIME_OUT));
        assertEquals(LoginActivity.class, next(splash));
    }

    @Test
    public void splashSendsAnEndedSessionToLogin() throws Exception {
        loginAs("asha", "asha@123");
        backend().reload();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstants.SPLASH_TIME_OUT));
        waitFor(() -> splash.isFinishing());
        assertEquals(LoginActivity.class, next(splash));
        assertFalse(preferences().isLogin());
        assertNull(preferences().getLoginResponseModel());
    }
}
