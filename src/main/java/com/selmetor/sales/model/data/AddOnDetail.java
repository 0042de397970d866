/*
 * Holds one add-on record for a transaction as plain mutable strings covering partner, policy,
 * product and price details, each reachable through a getter and setter. No value is parsed,
 * checked or derived here, so amounts, dates and statuses come back exactly as they were set,
 * nulls included. The class does not implement Parcelable, so it cannot be written to a Parcel as
 * it stands.
 */
package com.selmetor.sales.model.data;

public class AddOnDetail {

    /**
     * Every one of the 28 fields is a String, including tenure, prices and dates. Callers that do
     * arithmetic or compare dates must parse them and handle null or malformed text themselves.
     */
    private String tenure;
    private String addon_type;
    private String policy_no;
    private String created_at;
    private String addon_partner_id;
    private String addon_id;
    private String addon_name;
    private String addon_status;
    /**
     * price, insurance_price, life_insurance_price, ew_price and sum_assured are independent
     * fields. Nothing here adds them up or keeps them consistent, so updating one leaves the
     * others as they were.
     */
    private String price;
    private String fb_transaction_id;
    private String sku_category;
    private String sku_code;
    private String sku_description;
    private String sku_oem_name;
    private String sku_reference_number;
    private String transaction_closing_date;
    private String insurance_price;
    private String life_insurance_price;
    private String policy_status;
    private String sku_serial_no;
    private String partner_name;
    private String partner_code;
    private String partner_status;
    private String sum_assured;
    private String ew_price;
    /**
     * user_reference_number and sku_reference_number are distinct fields, and no link is kept
     * between them.
     */
    private String user_reference_number;
    /**
     * status is separate from addon_status, policy_status and partner_status. Each one is set on
     * its own, and none is copied into another.
     */
    private String status;
    /**
     * Stored as given, with no check that it is a well-formed address.
     */
    private String claim_url;

    public String getClaim_url() {
        return claim_url;
    }

    public void setClaim_url(String claim_url) {
        this.claim_url = claim_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_reference_number() {
        return user_reference_number;
    }

    public void setUser_reference_number(String user_reference_number) {
        this.user_reference_number = user_reference_number;
    }

    /**
     * The closing date is returned as text exactly as set, with no format enforced.
     */
    public String getTransaction_closing_date() {
        return transaction_closing_date;
    }

    public void setTransaction_closing_date(String transaction_closing_date) {
        this.transaction_closing_date = transaction_closing_date;
    }

    public String getFb_transaction_id() {
        return fb_transaction_id;
    }

    public void setFb_transaction_id(String fb_transaction_id) {
        this.fb_transaction_id = fb_transaction_id;
    }

    public String getSku_reference_number() {
        return sku_reference_number;
    }

    public void setSku_reference_number(String sku_reference_number) {
        this.sku_reference_number = sku_reference_number;
    }

    public String getPolicy_status() {
        return policy_status;
    }

    public void setPolicy_status(String policy_status) {
        this.policy_status = policy_status;
    }

    public String getSku_code() {
        return sku_code;
    }

    public void setSku_code(String sku_code) {
        this.sku_code = sku_code;
    }

    public String getSku_description() {
        return sku_description;
    }

    public void setSku_description(String sku_description) {
        this.sku_description = sku_description;
    }

    public String getSum_assured() {
        return sum_assured;
    }

    public void setSum_assured(String sum_assured) {
        this.sum_assured = sum_assured;
    }

    public String getSku_serial_no() {
        return sku_serial_no;
    }

    public void setSku_serial_no(String sku_serial_no) {
        this.sku_serial_no = sku_serial_no;
    }

    public String getEw_price() {
        return ew_price;
    }

    public void setEw_price(String ew_price) {
        this.ew_price = ew_price;
    }

    public String getSku_category() {
        return sku_category;
    }

    public void setSku_category(String sku_category) {
        this.sku_category = sku_category;
    }

    public String getSku_oem_name() {
        return sku_oem_name;
    }

    public void setSku_oem_name(String sku_oem_name) {
        this.sku_oem_name = sku_oem_name;
    }

    public String getInsurance_price() {
        return insurance_price;
    }

    public void setInsurance_price(String insurance_price) {
        this.insurance_price = insurance_price;
    }

    public String getLife_insurance_price() {
        return life_insurance_price;
    }

    public void setLife_insurance_price(String life_insurance_price) {
        this.life_insurance_price = life_insurance_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddon_id() {
        return addon_id;
    }

    public void setAddon_id(String addon_id) {
        this.addon_id = addon_id;
    }

    public String getAddon_name() {
        return addon_name;
    }

    public void setAddon_name(String addon_name) {
        this.addon_name = addon_name;
    }

    public String getAddon_status() {
        return addon_status;
    }

    public void setAddon_status(String addon_status) {
        this.addon_status = addon_status;
    }

    /**
     * Tenure comes back as text with no unit attached here, so callers must know how it was set.
     */
    public String getTenure() {
        return tenure;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    public String getAddon_type() {
        return addon_type;
    }

    public void setAddon_type(String addon_type) {
        this.addon_type = addon_type;
    }

    public String getPolicy_no() {
        return policy_no;
    }

    public void setPolicy_no(String policy_no) {
        this.policy_no = policy_no;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAddon_partner_id() {
        return addon_partner_id;
    }

    /**
     * addon_partner_id and partner_code are stored separately; setting one does not fill or look
     * up the other.
     */
    public void setAddon_partner_id(String addon_partner_id) {
        this.addon_partner_id = addon_partner_id;
    }

    public String getPartner_name() {
        return partner_name;
    }

    public void setPartner_name(String partner_name) {
        this.partner_name = partner_name;
    }

    public String getPartner_code() {
        return partner_code;
    }

    public void setPartner_code(String partner_code) {
        this.partner_code = partner_code;
    }

    /**
     * Reads partner_status even though the accessor names end in statu. Code must call
     * getPartner_statu and setPartner_statu to reach this field, and bean-style tools that derive
     * property names from accessors see the property under that name.
     */
    public String getPartner_statu() {
        return partner_status;
    }

    /**
     * Overwrites partner_status; passing null clears it.
     */
    public void setPartner_statu(String partner_status) {
        this.partner_status = partner_status;
    }
}
