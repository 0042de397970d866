/*
 * Lets the user find transactions either by scanning a barcode with the camera or by typing a
 * search term. In both cases it opens ViewTransactionsFragment with the term and a search_by code
 * in its arguments. The camera runs from onResume to onPause, with this fragment registered as the
 * result handler. The first touch on the search field stops the camera, grows the search panel to
 * the height of the main layout, then hides the scanner and shows the search button. Typed
 * searches are added on top of this fragment, while accepted scans replace it. The public static
 * flags isSeacrhAnyCase and isScanned are shared with any other code that reads them.
 */
package com.selmetor.sales.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selmetor.sales.R;
import com.selmetor.sales.controller.ViewTransactionController;
import com.selmetor.sales.dialog.SweetAlertDialog;
import com.selmetor.sales.utils.BundleConstants;
import com.selmetor.sales.utils.ConstantUtils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

public class SearchAnyCaseFragment extends Fragment implements ZXingScannerView.ResultHandler {

    private static final String TAG = "SearchAnyCaseFragment";
    private String tag = "sacf";

    private ImageView cancel_iv;
    private LinearLayout ll_search, main_ll;
    private EditText edt_search;
    private Button btn_search;
    private Vibrator vibrate;
    private ToneGenerator toneGen1;
    private SweetAlertDialog p_dialog;
    /**
     * Search type sent to the results screen: 0, 1 or 2 from validate for typed text, and always 0
     * for a scan.
     */
    private int search_by;
    /**
     * Set to true whenever a search starts here, from the button or a scan; nothing in this class
     * sets it back to false.
     */
    public static boolean isSeacrhAnyCase = false;
    /**
     * Tells the button handler to send the scanned text instead of the typed text; handleResult
     * sets it while it builds the arguments and clears it before returning.
     */
    public static boolean isScanned = false;
    /**
     * Last scanned text, trimmed; it keeps its value after the scan has been handled.
     */
    private String barcode_scan = "";
    /**
     * Sent as CASES_TO_DISPLAY with each scan; nothing in this class assigns it after
     * initialisation.
     */
    private String status = "";
    private ZXingScannerView mScannerView;
    private ViewTransactionController viewTransactionController;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_any_case, container, false);
        // The scanner view must be found here because onResume and onPause start and stop its
        // camera.
        mScannerView = (ZXingScannerView) rootView.findViewById(R.id.test);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // initUI must run before setListeners, which attaches listeners to the views that initUI
        // looks up; in the other order those fields would still be null.
        initUI(rootView);
        setListeners();
        return rootView;
    }

    @Override
    public void onDetach() {
        // Shows the action bar again, which onCreateView hid, so the screens shown after this one
        // keep their toolbar.
        super.onDetach();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        cancel_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel replaces the content frame with a new HomeFragment and records the change
                // on the back stack.
                HomeFragment homeFrag = new HomeFragment();
                gotoFragment(homeFrag);
            }
        });

        // The first touch switches from scan mode to text mode: the camera stops, the cancel icon
        // appears and the search panel starts to grow.
        edt_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScannerView.stopCamera();
                cancel_iv.setVisibility(View.VISIBLE);

                ResizeAnimation resizeAnimation = new ResizeAnimation(ll_search);
                resizeAnimation.setDuration(1000);
                // Example: a 300px panel in a 1500px main layout grows by 1200px over 1000 ms, and
                // is 900px high at an interpolated time of 0.5.
                resizeAnimation.setParams(ll_search.getHeight(), main_ll.getHeight());
                resizeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mScannerView.setVisibility(View.GONE);
                        // Removing the touch listener makes the switch happen only once; later
                        // touches just edit the text.
                        edt_search.setOnTouchListener(null);
                        // Match-parent params replace the fixed pixel height that the animation
                        // left behind, so the panel keeps filling its parent.
                        ll_search.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        btn_search.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ll_search.startAnimation(resizeAnimation);
                // Returning false leaves the touch unconsumed, so the EditText still receives it
                // and can take focus.
                return false;
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate sets search_by as a side effect; when the field is empty it shows a
                // toast and nothing is opened.
                if (validate()) {
                    isSeacrhAnyCase = true;
                    FragmentTransaction fragmentTransaction;
                    ViewTransactionsFragment viewTransactionsFragment = new ViewTransactionsFragment();
                    Bundle bundle = new Bundle();

                    // The trimmed typed text is sent unless isScanned is set, in which case the
                    // last scanned text is sent instead.
                    if (!isScanned) {
                        ConstantUtils.logE("SearchAnyCaseFragment", "Search any case click onClick:!0 " + edt_search.getText().toString().trim());
                        bundle.putString(BundleConstants.UNIVERSAL_SEARCH, "" + edt_search.getText().toString().trim());
                    } else if (isScanned) {
                        ConstantUtils.logE("SearchAnyCaseFragment", "Search any case click onClick:0 " + barcode_scan);
                        bundle.putString(BundleConstants.UNIVERSAL_SEARCH, "" + barcode_scan);
                    }

                    bundle.putInt("search_by", search_by);
                    viewTransactionsFragment.setArguments(bundle);
                    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The results screen is added rather than replacing this fragment, so this
                    // fragment stays in the container underneath and shows again after back.
                    fragmentTransaction.add(R.id.content_frame, viewTransactionsFragment);
                    fragmentTransaction.addToBackStack(viewTransactionsFragment.getClass().getSimpleName());
                    fragmentTransaction.commit();
                }
            }
        });
    }

    /**
     * Replaces the contents of content_frame and records the change on the back stack under the
     * fragment's simple class name; a null fragment does nothing.
     */
    private void gotoFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            fragmentTransaction.commit();
        }
    }

    /**
     * Sets search_by from the text length: exactly 10 characters gives 1, more than 10 gives 2;
     * shorter text gives 0. Only empty text fails.
     */
    private boolean validate() {
        // Example: "9876543210" (10 characters) gives 1, "AB12345678901" (13 characters) gives 2
        // and "12345" gives 0.
        if (edt_search.getText().toString().equals("")) {

            Toast.makeText(getContext(), "Please enter FB ID or Mobile Number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edt_search.getText().toString() != null && !edt_search.getText().toString().equals("") && edt_search.getText().toString().length() == 10) {
            search_by = 1;
        } else if (edt_search.getText().toString() != null && !edt_search.getText().toString().equals("") && edt_search.getText().toString().length() > 10) {
            search_by = 2;
        } else if (edt_search.getText().toString() != null && !edt_search.getText().toString().equals("")) {
            search_by = 0;
        }
        return true;
    }

    /**
     * Looks up the views, gets the vibrator service and creates the tone generator and progress
     * dialog, which handleResult and getAllTransaction use later; it also sets the activity title.
     */
    private void initUI(View view) {
        edt_search = (EditText) view.findViewById(R.id.edt_searchAC);
        vibrate = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        main_ll = (LinearLayout) view.findViewById(R.id.main_ll);
        cancel_iv = (ImageView) view.findViewById(R.id.cancel_iv);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        toneGen1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 600);
        getActivity().setTitle("Search Any Case");
        p_dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        p_dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        p_dialog.setTitleText("Please Wait..");
        p_dialog.setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ConstantUtils.logE(TAG, "onResume: ");
        mScannerView.startCamera();          // Start camera on resume
        // Registering this fragment on each resume makes it receive the decoded results from the
        // scanner.
        mScannerView.setResultHandler(this);
    }

    /**
     * Handles each decoded barcode: it gives feedback by vibration and tone, then opens the
     * results for CODE_128 and QR_CODE and shows a toast for any other format.
     */
    @Override
    public void handleResult(final Result rawResult) {
        barcode_scan = rawResult.getText().trim();

        ConstantUtils.logE(TAG, "handleResult: " + rawResult.getText().trim());
        // Vibration pattern of no delay and then 100 ms on; a repeat index of -1 plays it once.
        long pattern[] = {0, 100};
        vibrate.vibrate(pattern, -1);
        toneGen1.startTone(ToneGenerator.TONE_PROP_BEEP, 1000);
        // A scan always searches with code 0, whatever the length of the scanned text.
        search_by = 0;
        isScanned = true;
        isSeacrhAnyCase = true;
        // The preview is resumed after 2 seconds with this fragment as handler again, so another
        // scan can follow; this also happens when the format is rejected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(SearchAnyCaseFragment.this);
            }
        }, 2000);
        FragmentTransaction fragmentTransaction;
        ViewTransactionsFragment viewTransactionsFragment = new ViewTransactionsFragment();
        Bundle bundle = new Bundle();

        if (!isScanned) {
            bundle.putString(BundleConstants.UNIVERSAL_SEARCH, "" + edt_search.getText().toString().trim());
        } else if (isScanned) {
            bundle.putString(BundleConstants.UNIVERSAL_SEARCH, "" + barcode_scan);
        }
        bundle.putString("CASES_TO_DISPLAY", status);
        bundle.putInt("search_by", search_by);
        viewTransactionsFragment.setArguments(bundle);

        // Only CODE_128 and QR_CODE open the results, through gotoFragment, which replaces this
        // fragment rather than adding on top of it.
        if (rawResult.getBarcodeFormat() == BarcodeFormat.CODE_128 || rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            ConstantUtils.logE(TAG, "handleResult: " + rawResult.getText().trim());
            gotoFragment(viewTransactionsFragment);
        } else {
            Toast.makeText(getActivity(), "Invalid Barcode", Toast.LENGTH_LONG).show();
        }
        // Clearing the flag here means a later button press sends the typed text unless isScanned
        // is set again before then.
        isScanned = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the fragment is paused; onResume starts it again.
        mScannerView.stopCamera();
    }

    /**
     * Callback that logs the response and hides the progress dialog if it is showing.
     */
    public void getAllTransaction(JSONObject jsonObject, String contractId) {
        ConstantUtils.logE(TAG, "getAllTransaction: " + jsonObject);
        if (p_dialog.isShowing())
            p_dialog.dismiss();
    }

    /**
     * Animates a view's layout height from startHeight to startHeight + deltaHeight. setParams
     * must be called before the animation starts, because both fields default to 0 and every frame
     * would otherwise set the height to 0.
     */
    public class ResizeAnimation extends Animation {

        private View view;
        private int deltaHeight, startHeight;

        public ResizeAnimation(View view) {
            this.view = view;
        }

        @Override
        public void setAnimationListener(AnimationListener listener) {
            super.setAnimationListener(listener);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final ViewGroup.LayoutParams p = view.getLayoutParams();
            // Example: start 300, delta 1200 and interpolated time 0.25 give 300 + 300 = 600 px;
            // the cast drops any fraction.
            p.height = (int) (startHeight + deltaHeight * interpolatedTime);
            // Changing LayoutParams.height alone does not re-measure the view, so a layout pass is
            // requested on every frame.
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework that this animation changes the view's bounds.
            return true;
        }


        public void setParams(int startHeight, int endHeight) {
            this.startHeight = startHeight;
            // A smaller end height gives a negative delta, which shrinks the view.
            deltaHeight = endHeight - startHeight;
        }

        @Override
        public void setDuration(long durationMillis) {
            super.setDuration(durationMillis);
        }

    }

}
