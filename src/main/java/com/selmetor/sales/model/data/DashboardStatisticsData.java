/*
 * Pairs an FaData value with a CaData value; each stays null until its setter is called.
 */
package com.selmetor.sales.model.data;

public class DashboardStatisticsData {

    private FaData fa;
    private CaData ca;

    public FaData getFa() {
        return fa;
    }

    public void setFa(FaData fa) {
        this.fa = fa;
    }

    public CaData getCa() {
        return ca;
    }

    public void setCa(CaData ca) {
        this.ca = ca;
    }

}
