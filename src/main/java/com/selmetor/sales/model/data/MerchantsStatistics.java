/*
 * Pairs one MerchantsCaData value and one MerchantsFaData value under the names ca and fa. Both
 * are null until set.
 */
package com.selmetor.sales.model.data;

public class MerchantsStatistics {

    private MerchantsCaData ca;
    private MerchantsFaData fa;

    public MerchantsCaData getCa() {
        return ca;
    }

    public void setCa(MerchantsCaData ca) {
        this.ca = ca;
    }

    public MerchantsFaData getFa() {
        return fa;
    }

    public void setFa(MerchantsFaData fa) {
        this.fa = fa;
    }
}
