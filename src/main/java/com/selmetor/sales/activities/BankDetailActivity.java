/*
 * Chooses which bank details screen to show, based on the document passed in the launching intent.
 * onCreate reads an STPDocumentList parcelable nested in the extras. It then fills the
 * ll_bank_content container with either the edit fragment, which gets the user's bank info list as
 * arguments, or the blank link fragment, which gets no arguments.
 */
package com.selmetor.sales.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selmetor.sales.R;
import com.selmetor.sales.fragments.LinkBankDetailsEditFragment;
import com.selmetor.sales.fragments.LinkBankDetailsFragment;
import com.selmetor.sales.model.data.STPDocumentList;

import java.util.ArrayList;

public class BankDetailActivity extends AppCompatActivity {
    private Context mContext;
    private int position;
    private STPDocumentList stpDocumentList;
    ArrayList<STPDocumentList> document_list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_detail);

        if (getIntent().getExtras() != null) {
            // When extras are present, they must hold a Bundle under "position", and that Bundle
            // holds the parcelable under "ttt". If the inner Bundle is missing, getBundle returns
            // null and this call chain throws.
            stpDocumentList = getIntent().getExtras().getBundle("position").getParcelable("ttt");

        }

        // stpDocumentList stays null when the intent has no extras, and then the blank link
        // fragment opens. A non-empty bank info list opens the edit fragment. A null or empty list opens
        // the blank link fragment.
        if(stpDocumentList!=null && stpDocumentList.getUser_bank_info()!=null && stpDocumentList.getUser_bank_info().size()>0){
            FragmentTransaction transaction;

            LinkBankDetailsEditFragment bsnFrag = new LinkBankDetailsEditFragment();
            Bundle b = new Bundle();
            // The edit fragment receives, under the "userbankinfo" key, the same list that the
            // condition above found non-empty.
            b.putParcelableArrayList("userbankinfo", stpDocumentList.getUser_bank_info());
            bsnFrag.setArguments(b);
            FragmentManager fm = getSupportFragmentManager();
            transaction = fm.beginTransaction();
            // replace swaps out whatever fragment the container already holds, so it ends up with
            // only the one fragment chosen here.
            transaction.replace(R.id.ll_bank_content, bsnFrag);
            transaction.commit();


        }else {
            FragmentTransaction transaction;
            LinkBankDetailsFragment bsnFrag = new LinkBankDetailsFragment();
            FragmentManager fm = getSupportFragmentManager();
            transaction = fm.beginTransaction();
            transaction.replace(R.id.ll_bank_content, bsnFrag);
            transaction.commit();
        }

    }
}
