package com.selmetor.sales;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import com.selmetor.backend.Backend;
import com.selmetor.sales.activities.LoginActivity;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import java.util.concurrent.Callable;
import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts the backend stand-in once for all tests, on the records of stubs/backend/data.json for each test. */
public abstract class AppTest {
    private static Backend backend;

    protected static Backend backend() {
        return backend;
    }

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = new Backend("stubs/backend/data.json", System.getProperty("test.server.keystore"), 443);
        } else {
            backend.reload();
        }
    }

    /** Each Robolectric sandbox has its own copy of this class: the next one starts its own stand-in. */
    @AfterClass
    public static void stopBackend() {
        if (backend != null) {
            backend.close();
            backend = null;
        }
    }

    /** Lets the main looper run until the condition holds (network answers arrive on it), for at most 20 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs in through LoginActivity against the stand-in: types the user name and password, clicks Login, waits for the stored login. */
    protected static void loginAs(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        final AppPreferenceManager preferences = new AppPreferenceManager(activity);
        try {
            waitFor(preferences::isLogin);
        } catch (Exception e) {
            throw new AssertionError("login as " + username + " failed", e);
        }
    }
}
