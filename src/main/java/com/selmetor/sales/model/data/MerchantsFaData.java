/*
 * Stores the same six string fields as FaData but has no constructor taking them, so every field
 * starts null and is filled through setters. MerchantsStatistics holds one of these as its fa
 * value.
 */
package com.selmetor.sales.model.data;

public class MerchantsFaData {

    /**
     * Nothing here ties the fields together. A caller that changes total_current_week_cases must
     * update percentage_change_week itself, because that value is stored as given and not derived.
     */
    private String total_cases;
    private String total_previous_week_cases;
    private String total_current_week_cases;
    private String total_current_month_cases;
    private String total_previous_month_cases;
    private String percentage_change_week;

    /**
     * Returns null until setTotal_cases has stored a value.
     */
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
