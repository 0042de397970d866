/*
 * Hosts the sales app's main screen: a navigation drawer whose items either swap a fragment into
 * R.id.content_frame, start another activity, open a Freshchat FAQ view or show a logout
 * confirmation. onCreate sets up the toolbar and drawer, configures Freshchat for the logged-in
 * sub-user, fills the drawer header from the stored login response, and then commits a
 * HomeFragment. Drawer taps go through onNavigationItemSelected into displaySelectedScreen.
 * onBackPressed chooses the previous screen by matching the current fragment's toString() against
 * class names. It reads static fields and flags on several fragment and adapter classes to rebuild
 * arguments, and it closes the app from the top-level screens.
 */
package com.selmetor.sales.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazonaws.services.s3.AmazonS3Client;
import com.freshchat.consumer.sdk.FaqOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.selmetor.sales.R;
import com.selmetor.sales.adapter.AssignedMerchantsAdapter;
import com.selmetor.sales.delegate.CustomWarningDialogOkButtonOnClickedDelegate;
import com.selmetor.sales.fragments.AssignedMerchantsFragment;
import com.selmetor.sales.fragments.ChangePasswordFragment;
import com.selmetor.sales.fragments.GetStpActionFragment;
import com.selmetor.sales.fragments.HomeFragment;
import com.selmetor.sales.fragments.NachTrackingListFragment;
import com.selmetor.sales.fragments.PromoOffersFragment;
import com.selmetor.sales.fragments.SearchAnyCaseFragment;
import com.selmetor.sales.fragments.TrainingFragment;
import com.selmetor.sales.fragments.ViewAttendanceFragment;
import com.selmetor.sales.fragments.ViewTransactionsFragment;
import com.selmetor.sales.model.data.LoginData;
import com.selmetor.sales.sharedpreference.AppPreferenceManager;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Log tag passed to ConstantUtils.logE in initFreshChat, onBackPressed and the back-navigation
     * argument traces.
     */
    private static final String TAG="HomeActivity";
    private NavigationView navigationView;
    /**
     * Created empty in onCreate; the header and Freshchat data are read from
     * appPreferenceManager's stored login response instead.
     */
    private LoginData loginData;
    /**
     * Must be created in onCreate before initFreshChat and the header code run, because both read
     * the login response through it.
     */
    private AppPreferenceManager appPreferenceManager;
    /**
     * Holds the HomeFragment created in onCreate, which is the fragment committed to content_frame
     * when the activity starts.
     */
    private Fragment fragment;
    /**
     * Assigned in displaySelectedScreen each time a screen is chosen; onCreate works with its own
     * local drawer variables.
     */
    private DrawerLayout drawer;
    private String tag = "ha";
    private AmazonS3Client s3client;
    private boolean crossSell = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or the toolbar, drawer and
        // navigation view lookups would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appPreferenceManager = new AppPreferenceManager(this);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer; the two string resources are
        // accessibility descriptions for the open and closed states.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        loginData = new LoginData();
        fragment = new HomeFragment();
        // Registering the toggle as the drawer listener lets it animate the toolbar icon as the
        // drawer slides.
        drawer.setDrawerListener(toggle);
        // syncState sets the toolbar icon to match the drawer's current open or closed state; it
        // is called after the listener is registered.
        toggle.syncState();
        // The event name and this bundle are passed to ConstantUtils.firebaseTrackEvents as they
        // stand.
        Bundle b = new Bundle();
        b.putString("screen_name", "splashscreen");
        ConstantUtils.firebaseTrackEvents(this, "dashboard_screen_view", b);

        // Runs after appPreferenceManager is created, because initFreshChat reads the login
        // response through it.
        initFreshChat();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu();
        // The header is inflated against navigationView with attachToRoot false, so addHeaderView
        // does the attaching and the layout params still come from the parent.
        View header = LayoutInflater.from(this).inflate(R.layout.nav_header_drawer, navigationView, false);
        navigationView.addHeaderView(header);
        TextView tv_user_name = header.findViewById(R.id.txt_user_name);
        TextView tv_pro_latter = header.findViewById(R.id.tv_pro_letter);
        TextView tv_user_mailid = header.findViewById(R.id.txt_user_mailid);
        // The three setText calls run in order inside one try. If the name is empty, substring(0,
        // 1) throws after the name and email are already set, so only the initial-letter view
        // stays blank. A missing login response stops at the first call instead.
        try {
            tv_user_name.setText(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getName());
            tv_user_mailid.setText(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getEmail());
            // The avatar letter is the first character of the sub-user name, upper-cased; for
            // example "ravi" shows "R".
            tv_pro_latter.setText(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getName().substring(0, 1).toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // R.id.drawer_layout matches no case in displaySelectedScreen, so that call builds no
        // fragment and only closes the drawer; the HomeFragment held in the field is committed
        // just below.
        displaySelectedScreen(R.id.drawer_layout);
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
        // Closes the drawer so the app always opens with the home content showing.
        DrawerLayout drawer2 = findViewById(R.id.drawer_layout);
        drawer2.closeDrawer(GravityCompat.START);
    }

    // Shows or hides the drawer menu items
    private void userTypeCrossSell(boolean isVisible) {
        // All twelve items listed here get the same visibility flag. Passing false hides them
        // together, and passing true shows them together.
        navigationView.getMenu().findItem(R.id.nav_view_attendance).setVisible(isVisible);
        navigationView.getMenu().findItem(R.id.nav_profile).setVisible(isVisible);
        navigationView.getMenu().findItem(R.id.nav_pincode_availability).setVisible(isVisible);
        navigationView.getMenu().findItem(R.id.nav_change_password).setVisible(isVisible);
        navigationView.getMenu().findItem(R.id.nav_training_videos).setVisible(isVisible);

        navigationView.getMenu().findItem(R.id.nav_sales_report).setVisible(isVisible);
        navigationView.getMenu().findItem(R.id.nav_sales_faq).setVisible(isVisible);
        navigationView.getMenu().findItem(R.id.nav_video).setVisible(isVisible);
        navigationView.getMenu().findItem(R.id.nav_sales_training).setVisible(isVisible);
        navigationView.getMenu().findItem(R.id.nav_view_ca_case).setVisible(isVisible);
        navigationView.getMenu().findItem(R.id.nav_view_fa_cases).setVisible(isVisible);
        navigationView.getMenu().findItem(R.id.nav_assigned_merchants).setVisible(isVisible);

    }

    private void initFreshChat() {
        try {
            // The config's two strings are passed to the SDK exactly as written here.
            FreshchatConfig freshchatConfig = new FreshchatConfig(
                    "FRESHCHAT_APP_ID",
                    "FRESHCHAT_APP_KEY"
            );
            /*
             * Enables camera capture inside conversations.
             */
            freshchatConfig.setCameraCaptureEnabled(true);

            /*
             * Enables picture selection from the gallery inside conversations.
             */
            freshchatConfig.setGallerySelectionEnabled(true);
            // init must run before getUser and setUser below, because those calls work on the
            // initialised Freshchat instance.
            Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);

            FreshchatUser mFreshchatUser = Freshchat.getInstance(getApplicationContext()).getUser();
            // The user profile, the subuser_id property and the push token are set only when a
            // login response is stored; otherwise Freshchat runs without user details.
            if (appPreferenceManager.getLoginResponseModel() != null) {
                mFreshchatUser.setFirstName(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getName());
                ConstantUtils.logE(TAG, "initFreshChat: " + appPreferenceManager.getLoginResponseModel().getData().getSubuser().getName());
                mFreshchatUser.setEmail(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getEmail());
                Map<String, String> userMeta = new HashMap<>();
                // subuser_id is converted with String.valueOf because Freshchat user properties
                // are a String-to-String map.
                userMeta.put("subuser_id", String.valueOf(appPreferenceManager.getLoginResponseModel().getData().getSubuser().getSubuserId()));
                Freshchat.getInstance(getApplicationContext()).setUser(mFreshchatUser).setUserProperties(userMeta);
                // The current Firebase instance-ID token is handed to Freshchat so that chat push
                // messages can reach this device.
                String token = FirebaseInstanceId.getInstance().getToken();
                Freshchat.getInstance(this).setPushRegistrationToken(token);
            }
        } catch (Exception e) {
            // Any failure in setup, including a null field inside the stored login response, is
            // printed and ignored, so the activity still opens without chat.
            e.printStackTrace();
        }
    }

    /**
     * Maps a drawer item id to an action. Fragment-backed items set the local fragment, which is
     * then committed into content_frame. Items that open an activity, the FAQ screen or the logout
     * dialog leave it null, so no transaction is made. The drawer is closed in every case,
     * including an id with no case.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    private void displaySelectedScreen(int id) {
        Fragment fragment = null;
        switch (id) {
            case R.id.nav_home:
                fragment = new HomeFragment();
                break;
            case R.id.nav_change_password:
                fragment = new ChangePasswordFragment();
                break;
            case R.id.nav_view_attendance:
                fragment = new ViewAttendanceFragment();
                break;
            case R.id.nav_view_ca_case:
                // The CA and FA items share ViewTransactionsFragment and differ only in the
                // CASES_TO_DISPLAY argument, which must be set before the fragment is committed.
                ViewTransactionsFragment viewTransactionsFragment = new ViewTransactionsFragment();
                fragment = viewTransactionsFragment;
                Bundle bundle = new Bundle();
                bundle.putString("CASES_TO_DISPLAY", AppConstants.CA);
                viewTransactionsFragment.setArguments(bundle);
                break;
            case R.id.nav_view_fa_cases:
                ViewTransactionsFragment viewTransactionsFragment1 = new ViewTransactionsFragment();
                fragment = viewTransactionsFragment1;
                Bundle bundle1 = new Bundle();
                bundle1.putString("CASES_TO_DISPLAY", AppConstants.FA);
                viewTransactionsFragment1.setArguments(bundle1);
                break;
            case R.id.nav_assigned_merchants:
                fragment = new AssignedMerchantsFragment();
                break;
            case R.id.nav_logout:

                // Logout needs confirmation. Only the confirm callback clears the session, and the
                // cancel callback does nothing.
                ConstantUtils.ShowWarningMessage2(this, "Logout", getString(R.string.logout_popup), "Logout", "Cancel", new CustomWarningDialogOkButtonOnClickedDelegate() {
                    @Override
                    public void onConfirmClickClicked() {
                        // The login flag is set to false and then all preferences are cleared. The
                        // activity finishes after LoginActivity is started, so pressing back from
                        // the login screen does not return here.
                        appPreferenceManager.setIsLogin(false);
                        appPreferenceManager.clearAllPreferences();
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onCancelClickClicked() {

                    }
                });

                break;
            case R.id.nav_profile:
                startActivity(new Intent(HomeActivity.this, SalesUserProfileActivity.class));
                break;
            case R.id.nav_video:
                startActivity(new Intent(HomeActivity.this, VideoActivity.class));
                break;
            case R.id.nav_sales_report:
                startActivity(new Intent(HomeActivity.this, GenerateSalesExcelReport.class));
                break;
            case R.id.nav_sales_faq:
                OpenFreshChatSalesFaq();
                break;
            case R.id.nav_sales_training:
                fragment = new TrainingFragment();
                break;
        }

        // A single replace without addToBackStack, so the system back stack never holds these
        // screens; onBackPressed rebuilds the previous screen by hand.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.commit();
        }
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows the FAQ categories tagged "selmetor_sales" in a grid with the title "Selmetor Sales
     * FAQ". Contact-us appears on the app bar and after a not-helpful vote, but not on the FAQ
     * screens. Any error from the SDK is printed and ignored.
     */
    private void OpenFreshChatSalesFaq() {
        try {
            List<String> categoryTags = new ArrayList<>();
            categoryTags.add("selmetor_sales");
            Freshchat.showFAQs(this,
                    new FaqOptions()
                            .showFaqCategoriesAsGrid(true)
                            .showContactUsOnAppBar(true)
                            .showContactUsOnFaqScreens(false)
                            .showContactUsOnFaqNotHelpful(true)
                            .filterByTags(categoryTags, "Selmetor Sales FAQ", FaqOptions.FilterType.CATEGORY)
                            .filterContactUsByTags(categoryTags, "selmetor_sales"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true tells NavigationView to show the tapped item as selected.
        displaySelectedScreen(item.getItemId());
        return true;
    }

    /**
     * Set to the last entry of the fragment manager's list in onBackPressed and onActivityResult,
     * and treated as the fragment on screen.
     */
    private Object mCurrentFragment;

    @Override
    public void onBackPressed() {
        // Back navigation is decided by matching substrings of the current fragment's toString(),
        // which includes its class name. Because the branches are tested in order, each name must
        // not be matched by an earlier, shorter pattern. For example, "AttendanceFragment" also
        // catches ViewAttendanceFragment, which returns to HomeFragment.
        ConstantUtils.logE(TAG, "onBackPressed EStatus : " + HomeFragment.EStatus);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        mCurrentFragment = fragments.get(fragments.size() - 1);//get current fragment
        ConstantUtils.logE(TAG, "onBackPressed: " + mCurrentFragment);
        // finishAffinity closes this activity and every activity below it in the task, so back
        // from the home screens exits the app.
        if (mCurrentFragment == null) {
            finishAffinity();

        } else if (mCurrentFragment.toString().contains("HomeFragment")) {
            finishAffinity();

        } else if (mCurrentFragment.toString().contains("CrossSellUserFragment")) {
            finishAffinity();
        } else if (mCurrentFragment.toString().contains("AssignedMerchantsFragment")) {
            gotoFragment(new HomeFragment());
        } else if (mCurrentFragment.toString().contains("AddOnDetailsFragment")) {
            gotoFragment(new HomeFragment());
        } else if (mCurrentFragment.toString().contains("AttendanceFragment")) {
            gotoFragment(new HomeFragment());
        }  else if (mCurrentFragment.toString().contains("NachTrackingListFragment")) {
            gotoFragment(new HomeFragment());
        } else if (mCurrentFragment.toString().contains("PromoDetailsFragment")) {
            // Back from a promo detail screen rebuilds the promo list rather than going home.
            PromoOffersFragment promoOffersFragment = new PromoOffersFragment();
            gotoFragment(promoOffersFragment);
        }else if (mCurrentFragment.toString().contains("PromoOffersFragment")) {
            gotoFragment(new HomeFragment());
        }
        else if (mCurrentFragment.toString().contains("SupportRequestManagerFragment")) {
                    gotoFragment(new HomeFragment());
                } else if (mCurrentFragment.toString().contains("SearchAnyCaseFragment")) {
                    HomeFragment homeFragment = new HomeFragment();
                    gotoFragment(homeFragment);
                } else if (mCurrentFragment.toString().contains("ChangePasswordFragment")) {
                    HomeFragment homeFragment = new HomeFragment();
                    gotoFragment(homeFragment);
                } else if (mCurrentFragment.toString().contains("PincodeAvailabilityActivity")) {
                    HomeFragment homeFragment = new HomeFragment();
                    gotoFragment(homeFragment);
                }else if (mCurrentFragment.toString().contains("ScanAndPayFragment")) {
                    HomeFragment homeFragment = new HomeFragment();
                    gotoFragment(homeFragment);
                }else if (mCurrentFragment.toString().contains("TrainingFragment")) {
                    HomeFragment homeFragment = new HomeFragment();
                    gotoFragment(homeFragment);
                }else if (mCurrentFragment.toString().contains("FaqsFragment")) {
                    HomeFragment homeFragment = new HomeFragment();
                    gotoFragment(homeFragment);
                } else if (mCurrentFragment.toString().contains("ConfirmCourierDetailsFragment")) {
                    // Back from courier confirmation returns to a fresh NACH tracking list.
                    NachTrackingListFragment nachTrackingListFragment = new NachTrackingListFragment();
                    gotoFragment(nachTrackingListFragment);
                } else if (mCurrentFragment.toString().contains("NachUploadCameraFragment")) {
                    // GetStpActionFragment is rebuilt from its own static Fb_transaction_id and
                    // eStatus, so those fields must still hold the case that was open before the
                    // upload screen. The same pattern is used for the upload and bank-detail
                    // screens below.
                    GetStpActionFragment getStpActionFragment = new GetStpActionFragment();
                    Bundle bundle4 = new Bundle();
                    ConstantUtils.logE(TAG, "onBackPressed: " + GetStpActionFragment.Fb_transaction_id + " " + GetStpActionFragment.eStatus);
                    bundle4.putString("Fb_transaction_id", GetStpActionFragment.Fb_transaction_id);
                    bundle4.putString("status", GetStpActionFragment.eStatus);
                    getStpActionFragment.setArguments(bundle4);
                    gotoFragment(getStpActionFragment);
                }  else if (mCurrentFragment.toString().contains("UploadDocumentFragment")) {
                    GetStpActionFragment getStpActionFragment = new GetStpActionFragment();
                    Bundle bundle11 = new Bundle();
                    ConstantUtils.logE(TAG, GetStpActionFragment.Fb_transaction_id + " " + GetStpActionFragment.eStatus);
                    bundle11.putString("Fb_transaction_id", GetStpActionFragment.Fb_transaction_id);
                    bundle11.putString("status", GetStpActionFragment.eStatus);
                    getStpActionFragment.setArguments(bundle11);
                    gotoFragment(getStpActionFragment);
                }  else if (mCurrentFragment.toString().contains("GetStpActionFragment")) {
                    // Worked path: back from NachUploadCameraFragment opens GetStpActionFragment.
                    // Back again reaches this branch, which opens ViewTransactionsFragment
                    // filtered by HomeFragment.EStatus. One more back goes home unless a flag
                    // below is set, and back from home exits the app.
                    ViewTransactionsFragment viewTransactionsFragment = new ViewTransactionsFragment();
                    Bundle bundleStp = new Bundle();
                    bundleStp.putString("CASES_TO_DISPLAY", HomeFragment.EStatus);
                    viewTransactionsFragment.setArguments(bundleStp);
                    gotoFragment(viewTransactionsFragment);
                } else if (mCurrentFragment.toString().contains("LinkBankDetailsFragment")) {
                    GetStpActionFragment getStpActionFragment = new GetStpActionFragment();
                    Bundle bundle1 = new Bundle();
                    ConstantUtils.logE(TAG, "onBackPressed: " + GetStpActionFragment.Fb_transaction_id + " " + GetStpActionFragment.eStatus);
                    bundle1.putString("Fb_transaction_id", GetStpActionFragment.Fb_transaction_id);
                    bundle1.putString("status", GetStpActionFragment.eStatus);
                    getStpActionFragment.setArguments(bundle1);
                    gotoFragment(getStpActionFragment);
                } else if (mCurrentFragment.toString().contains("LinkBankDetailsEditFragment")) {
                    GetStpActionFragment getStpActionFragment = new GetStpActionFragment();
                    Bundle bundle1 = new Bundle();
                    ConstantUtils.logE(TAG, "onBackPressed: " + GetStpActionFragment.Fb_transaction_id + " " + GetStpActionFragment.eStatus);
                    bundle1.putString("Fb_transaction_id", GetStpActionFragment.Fb_transaction_id);
                    bundle1.putString("status", GetStpActionFragment.eStatus);
                    getStpActionFragment.setArguments(bundle1);
                    gotoFragment(getStpActionFragment);
                } else if (mCurrentFragment.toString().contains("ViewCommentsFragment")) {
                    ViewTransactionsFragment viewTransactionsFragment = new ViewTransactionsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("CASES_TO_DISPLAY", HomeFragment.EStatus);
                    viewTransactionsFragment.setArguments(bundle);
                    gotoFragment(viewTransactionsFragment);
                } else if (mCurrentFragment.toString().contains("ViewTransactionsFragment")) {
                    // The flags are tested in priority order. Each flag is reset to false before
                    // navigating, so a later back press from a transactions list is not sent to
                    // the same origin again.
                    if (SearchAnyCaseFragment.isSeacrhAnyCase) {
                        SearchAnyCaseFragment.isSeacrhAnyCase = false;
                        SearchAnyCaseFragment searchAnyCaseFragment = new SearchAnyCaseFragment();
                        gotoFragment(searchAnyCaseFragment);
                    } else if (AssignedMerchantsAdapter.isFromViewCases) {
                        AssignedMerchantsAdapter.isFromViewCases = false;
                        AssignedMerchantsFragment assignedMerchantsFragment = new AssignedMerchantsFragment();
                        gotoFragment(assignedMerchantsFragment);
                    } else if (ViewTransactionsFragment.isFromSearchResult) {
                        ViewTransactionsFragment.isFromSearchResult = false;
                        ViewTransactionsFragment viewTransactionsFragment = new ViewTransactionsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("CASES_TO_DISPLAY", ViewTransactionsFragment.transactionRequestModel.getCA_FA());
                        ConstantUtils.logE(TAG, "onBackPressed: " + ViewTransactionsFragment.transactionRequestModel.getPage_no());
                        viewTransactionsFragment.setArguments(bundle);
                        gotoFragment(viewTransactionsFragment);

                    } else {
                        gotoFragment(new HomeFragment());
                    }
                } else if (mCurrentFragment.toString().contains("SalesReportFragment")) {
                    gotoFragment(new HomeFragment());
                }
        }


    /**
     * Same replace as gotoFragment, but also records the given tag on the fragment so it can later
     * be found by that tag.
     */
    private void callFragment(Fragment subFragment, String tag) {
        if (subFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, subFragment, tag);
            fragmentTransaction.commit();
        }
    }

    /**
     * Replaces the content with the given fragment without adding to the back stack; a null
     * argument does nothing.
     */
    private void gotoFragment(Fragment subFragment) {
        if (subFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, subFragment);
            fragmentTransaction.commit();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the last fragment is a HomeFragment; instanceof is false
        // for null, so other screens get nothing from this method.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        mCurrentFragment = fragments.get(fragments.size() - 1);//get current fragment
        if (mCurrentFragment != null && mCurrentFragment instanceof HomeFragment) {
            ((HomeFragment) mCurrentFragment).onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes permission results straight to the superclass with no handling of its own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
