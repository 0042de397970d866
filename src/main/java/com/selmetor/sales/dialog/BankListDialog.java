/*
 * Shows a searchable list of banks and writes the chosen bank name into an EditText supplied by
 * the caller. The constructor stores the full bank list and the target field. onCreate inflates
 * the layout and, only when the list is non-null, builds the RecyclerView adapter and attaches a
 * search watcher. Each keystroke rebuilds a case-insensitive substring match from the stored full
 * list and hands it to the adapter. Picking an item sets the target text and dismisses the dialog.
 */
package com.selmetor.sales.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmetor.sales.R;
import com.selmetor.sales.adapter.BankListAdapter;
import com.selmetor.sales.delegate.SelectBankClickedDelegate;
import com.selmetor.sales.model.data.BankListDataModel;
import com.selmetor.sales.model.response.BankListApiResponseModel;

import java.util.ArrayList;

public class BankListDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public RecyclerView rv_dialog;
    public Context mContext;
    private ArrayList<BankListDataModel> ary_bankList,listDataModels;
    private EditText edt_bank,edt_search;
    private BankListAdapter mAdapter;
    private BankListApiResponseModel bankListApiResponseModel;



    /**
     * The context is kept for the adapter, and edt_bank is the field that receives the selected
     * name.
     */
    public BankListDialog(@NonNull Context context, ArrayList<BankListDataModel> ary_bankList,EditText edt_bank) {
        super(context);

        this.mContext = context;
        this.ary_bankList = ary_bankList;
        this.edt_bank = edt_bank;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bank_list);
        rv_dialog = (RecyclerView) findViewById(R.id.rv_dialog);
        edt_search = (EditText) findViewById(R.id.edt_search);




        // With a null list, no adapter or search watcher is attached, so typing in the search box
        // has no effect.
        if (ary_bankList != null) {
            populateBankList(ary_bankList);
        }

    }



    private void populateBankList(ArrayList<BankListDataModel> ary_bankList) {
        LinearLayoutManager llm = new LinearLayoutManager(c);
        rv_dialog.setLayoutManager(llm);
        rv_dialog.setItemAnimator(new DefaultItemAnimator());
        rv_dialog.setNestedScrollingEnabled(false);
        rv_dialog.setHasFixedSize(false);
        mAdapter = new BankListAdapter(mContext,ary_bankList,new SelectBankClickedDelegate(){


            @Override
            public void onItemClickClicked(String item_bank_name) {


                try {
                    edt_bank.setText(item_bank_name);
                    dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        rv_dialog.setAdapter(mAdapter);

        // The watcher is registered only after mAdapter exists, which filter depends on, since it
        // calls mAdapter on every change.
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Matches against ary_bankList rather than the adapter's current items, so deleting characters
     * widens the results again. For example, typing "sb" keeps every name containing "SB", "sb" or
     * "Sb", and backspacing to "s" brings back the names that contain only "s".
     */
    private void filter(String text) {

        ArrayList<BankListDataModel> filterList = new ArrayList<BankListDataModel>();

        for (BankListDataModel item : ary_bankList) {
            if (item.getBank_name().toLowerCase().contains(text.toLowerCase())){
                filterList.add(item);
            }
        }
        mAdapter.filterList(filterList);

    }


    /**
     * The switch matches no ids, so any click routed here only dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
        dismiss();
    }
}
