/*
 * Pairs a list of Transcations with one MetaTransaction, both plain fields that are read and
 * replaced through accessors, with no checks or copying.
 */
package com.selmetor.sales.model.data;

import java.util.ArrayList;

public class TransactionData{
    private ArrayList<Transcations> transactions;

    public ArrayList<Transcations> getTransacttons() {
        return transactions;
    }

    public void setTransacttons(ArrayList<Transcations> transacttons) {
        this.transactions = transacttons;
    }

    public MetaTransaction getMeta() {
        return meta;
    }

    public void setMeta(MetaTransaction meta) {
        this.meta = meta;
    }

    private MetaTransaction meta;
}
