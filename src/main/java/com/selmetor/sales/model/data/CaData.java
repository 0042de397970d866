/*
 * Groups five case totals and a weekly percentage change, all as strings. They are set together
 * through the constructor and can then be read or replaced one by one. No arithmetic happens here:
 * percentage_change_week is stored as given and is never computed from the two week totals.
 */
package com.selmetor.sales.model.data;

public class CaData {
    /**
     * There is no no-argument constructor, so Java code must pass all six values to create an
     * instance, though any of them may be null.
     */
    private String total_cases, total_previous_week_cases, total_current_week_cases,
            total_current_month_cases, total_previous_month_cases, percentage_change_week;

    /**
     * All six parameters are Strings, so passing them in the wrong order still compiles. The order
     * is total, previous week, current week, current month, previous month, then weekly percentage
     * change.
     */
    public CaData(String total_cases, String total_previous_week_cases, String total_current_week_cases, String total_current_month_cases, String total_previous_month_cases, String percentage_change_week) {
        this.total_cases = total_cases;
        this.total_previous_week_cases = total_previous_week_cases;
        this.total_current_week_cases = total_current_week_cases;
        this.total_current_month_cases = total_current_month_cases;
        this.total_previous_month_cases = total_previous_month_cases;
        this.percentage_change_week = percentage_change_week;
    }

    public String getTotal_cases() {
        return total_cases;
    }

    public void setTotal_cases(String total_cases) {
        this.total_cases = total_cases;
    }

    public String getTotal_previous_week_cases() {
        return total_previous_week_cases;
    }

    public void setTotal_previous_week_cases(String total_previous_week_cases) {
        this.total_previous_week_cases = total_previous_week_cases;
    }

    public String getTotal_current_week_cases() {
        return total_current_week_cases;
    }

    public void setTotal_current_week_cases(String total_current_week_cases) {
        this.total_current_week_cases = total_current_week_cases;
    }

    public String getTotal_current_month_cases() {
        return total_current_month_cases;
    }

    public void setTotal_current_month_cases(String total_current_month_cases) {
        this.total_current_month_cases = total_current_month_cases;
    }

    public String getTotal_previous_month_cases() {
        return total_previous_month_cases;
    }

    public void setTotal_previous_month_cases(String total_previous_month_cases) {
        this.total_previous_month_cases = total_previous_month_cases;
    }

    public String getPercentage_change_week() {
        return percentage_change_week;
    }

    public void setPercentage_change_week(String percentage_change_week) {
        this.percentage_change_week = percentage_change_week;
    }
}
