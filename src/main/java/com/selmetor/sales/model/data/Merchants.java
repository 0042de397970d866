package com.selmetor.sales.model.data;

public class Merchants {

    private String site_id;
    private String site_name;
    private String site_address_line_1;
    private String site_address_line_2;
    private String site_city;
    private String site_contact_person_name;
    private String site_mobile;
    private String fb_transaction_id;
    private String company_name;
    private String first_name;
    private String last_name;
    private String mobile;
    private String status;
    private MerchantsStatistics statistics;

    public String getSite_id() {
        return site_id;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getSite_address_line_1() {
        return site_address_line_1;
    }

    public String getSite_address_line_2() {
        return site_address_line_2;
    }

    public String getSite_city() {
        return site_city;
    }

    public String getSite_contact_person_name() {
        return site_contact_person_name;
    }

    public String getSite_mobile() {
        return site_mobile;
    }

    public String getFb_transaction_id() {
        return fb_transaction_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStatus() {
        return status;
    }

    public MerchantsStatistics getStatistics() {
        return statistics;
    }
}
