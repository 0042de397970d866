/*
 * Maps a JSON object with seven list-valued keys onto fields through Gson, one list per key, with
 * a getter and setter for each.
 */
package com.selmetor.sales.model.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("Merchant_App")
    @Expose
    private List<MerchantApp> merchantApp = null;
    @SerializedName("Sales_App")
    @Expose
    private List<SalesApp> salesApp = null;
    @SerializedName("Collection_App")
    @Expose
    private List<CollectionApp> collectionApp = null;
    @SerializedName("Customer_App")
    @Expose
    private List<CustomerApp> customerApp = null;
    @SerializedName("Admin_Panel")
    @Expose
    private List<AdminPanel> adminPanel = null;
    @SerializedName("Documents")
    @Expose
    private List<Document> documents = null;
    /**
     * The long key Insurance_and_Extended_Warranty maps here. Renaming the Java field is harmless,
     * but changing the annotation string breaks the mapping.
     */
    @SerializedName("Insurance_and_Extended_Warranty")
    @Expose
    private List<InsuranceAndExtendedWarranty> insuranceAndExtendedWarranty = null;

    public List<MerchantApp> getMerchantApp() {
        return merchantApp;
    }

    public void setMerchantApp(List<MerchantApp> merchantApp) {
        this.merchantApp = merchantApp;
    }

    public List<SalesApp> getSalesApp() {
        return salesApp;
    }

    public void setSalesApp(List<SalesApp> salesApp) {
        this.salesApp = salesApp;
    }

    public List<CollectionApp> getCollectionApp() {
        return collectionApp;
    }

    public void setCollectionApp(List<CollectionApp> collectionApp) {
        this.collectionApp = collectionApp;
    }

    public List<CustomerApp> getCustomerApp() {
        return customerApp;
    }

    public void setCustomerApp(List<CustomerApp> customerApp) {
        this.customerApp = customerApp;
    }

    public List<AdminPanel> getAdminPanel() {
        return adminPanel;
    }

    public void setAdminPanel(List<AdminPanel> adminPanel) {
        this.adminPanel = adminPanel;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public List<InsuranceAndExtendedWarranty> getInsuranceAndExtendedWarranty() {
        return insuranceAndExtendedWarranty;
    }

    public void setInsuranceAndExtendedWarranty(List<InsuranceAndExtendedWarranty> insuranceAndExtendedWarranty) {
        this.insuranceAndExtendedWarranty = insuranceAndExtendedWarranty;
    }

}
