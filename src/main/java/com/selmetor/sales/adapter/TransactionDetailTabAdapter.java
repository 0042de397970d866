/*
 * Supplies the pages of a tabbed transaction detail screen, building a new fragment for each
 * position the pager asks for. The page at positions 1 to 3 depends on the static
 * TransactionDetailActivity.CA_FA. When it equals "FINAL_APPROVED" (case ignored), those pages
 * show loan, settlement and add-on details. Otherwise they all show ApplicationStatusActivity,
 * used here as a fragment. The transaction id and mobile number come from the static
 * ViewTransactionAdapter.transcationsArray, which must hold the chosen transaction before the
 * pager calls getItem.
 */
package com.selmetor.sales.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.selmetor.sales.activities.ApplicationStatusActivity;
import com.selmetor.sales.activities.TransactionDetailActivity;
import com.selmetor.sales.fragments.AddOnDetailsFragment;
import com.selmetor.sales.fragments.LoanDetailFragment;
import com.selmetor.sales.fragments.ProductDetailFragment;
import com.selmetor.sales.fragments.SettlementFragment;
import com.selmetor.sales.utils.AppConstants;
import com.selmetor.sales.utils.ConstantUtils;

public class TransactionDetailTabAdapter extends FragmentPagerAdapter {
    private static final String TAG = "TransactionDetailTabAda";
    private Context myContext;
    /**
     * Page count reported to the pager; getItem builds fragments only for positions 0 to 4.
     */
    int totalTabs;


    /**
     * totalTabs is taken as given, so the caller must match it to the pages getItem can build.
     */
    public TransactionDetailTabAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    /**
     * Each call builds a fresh fragment; the position and the approval state together pick its
     * type.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ProductDetailFragment();

            case 1:
                Fragment statusOrLoanFragment;

                // CA_FA must be non-null here, because equalsIgnoreCase is called on it. Any value
                // other than FINAL_APPROVED, such as "PENDING", takes the status branch, and
                // "final_approved" counts as approved.
                if (!TransactionDetailActivity.CA_FA.equalsIgnoreCase("FINAL_APPROVED")) {
                    // The mobile number goes into a shared static field, which is overwritten each
                    // time a status page is built.
                    AppConstants.mobileNo = ViewTransactionAdapter.transcationsArray.getMobile_number();
                    statusOrLoanFragment = new ApplicationStatusActivity();
                    Bundle bundle = new Bundle();

                    // Every branch passes the id under the same "Fb_transaction_id" key, so
                    // receiving fragments must read that exact key.
                    bundle.putString("Fb_transaction_id", ViewTransactionAdapter.transcationsArray.getFb_transaction_id());
                    statusOrLoanFragment.setArguments(bundle);

                } else {
                    statusOrLoanFragment = new LoanDetailFragment();
                }

                return statusOrLoanFragment;

            case 2:
                Fragment statusOrSettlementFragment;
                // Same test as position 1, so a transaction that is not approved shows the status
                // page at positions 1, 2 and 3.
                if (!TransactionDetailActivity.CA_FA.equalsIgnoreCase("FINAL_APPROVED")) {
                    AppConstants.mobileNo = ViewTransactionAdapter.transcationsArray.getMobile_number();
                    statusOrSettlementFragment = new ApplicationStatusActivity();
                    Bundle bundle = new Bundle();
                    bundle.putString("Fb_transaction_id", ViewTransactionAdapter.transcationsArray.getFb_transaction_id());
                    statusOrSettlementFragment.setArguments(bundle);
                } else {

                    ConstantUtils.logE(TAG, "getItem: ");
                    statusOrSettlementFragment = new SettlementFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("Fb_transaction_id", ViewTransactionAdapter.transcationsArray.getFb_transaction_id());
                    statusOrSettlementFragment.setArguments(bundle);
                }
                return statusOrSettlementFragment;

            case 3:
                Fragment addOnDetailsFragment;
                // The test is inverted compared with positions 1 and 2, so the approved case comes
                // first here.
                if (TransactionDetailActivity.CA_FA.equalsIgnoreCase("FINAL_APPROVED")) {
                    addOnDetailsFragment = new AddOnDetailsFragment();
                    Bundle bundle = new Bundle();

                    ConstantUtils.logE(TAG, "getItem: FB_KEY " + ViewTransactionAdapter.transcationsArray.getFb_transaction_id());

                    bundle.putString("Fb_transaction_id", ViewTransactionAdapter.transcationsArray.getFb_transaction_id());
                    // Marks the source with this class's simple name,
                    // "TransactionDetailTabAdapter", so the add-on page can tell which screen
                    // opened it.
                    bundle.putString("csme_from_addon", TransactionDetailTabAdapter.class.getSimpleName());
                    addOnDetailsFragment.setArguments(bundle);

                } else {
                    AppConstants.mobileNo = ViewTransactionAdapter.transcationsArray.getMobile_number();
                    addOnDetailsFragment = new ApplicationStatusActivity();
                    Bundle bundle = new Bundle();
                    bundle.putString("Fb_transaction_id", ViewTransactionAdapter.transcationsArray.getFb_transaction_id());
                    addOnDetailsFragment.setArguments(bundle);
                }
                return addOnDetailsFragment;

            // Position 4 shows settlement whatever the approval state.
            case 4:
                SettlementFragment settlemnetFragment = new SettlementFragment();
                Bundle bundle = new Bundle();
                bundle.putString("Fb_transaction_id", ViewTransactionAdapter.transcationsArray.getFb_transaction_id());
                settlemnetFragment.setArguments(bundle);
                return settlemnetFragment;

            // Any position outside 0 to 4 returns null.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
