/*
 * Holds one bank account entry: record id, bank name, IFSC code, account number, bank_acount_name,
 * account type, an is_aadhar_no_linked_to_bank_details string, and an isBankSelected flag.
 * Instances come from three places: the no-argument constructor plus setters, the seven-string
 * constructor, or a Parcel through CREATOR. writeToParcel writes the seven strings and then the
 * flag as one byte, and the Parcel constructor reads them back in that order. bank_branch and
 * bank_id are set only through their setters.
 */
package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBankInfoData implements Parcelable {
    private String bank_branch;
    private String bank_id;
    /**
     * Starts as false and is not a constructor argument, so callers mark an account as selected
     * through setBankSelected.
     */
    private boolean isBankSelected= false;
    private  String bank_record_id;
    private  String bank_name;
    private  String bank_ifsc_code;
    private String bank_account_number;
    private String bank_acount_name;
    private String bank_account_type;

    public UserBankInfoData() {

    }

    /**
     * The reads must match writeToParcel exactly: seven strings, then the flag byte. Reading the
     * byte earlier would take it from a string slot and misalign every field after it.
     */
    protected UserBankInfoData(Parcel in) {
        bank_record_id = in.readString();
        bank_name = in.readString();
        bank_ifsc_code = in.readString();
        bank_account_number = in.readString();
        bank_acount_name = in.readString();
        bank_account_type = in.readString();
        is_aadhar_no_linked_to_bank_details = in.readString();
        // The flag travels as a byte, and any non-zero value reads back as true. For example, true
        // is written as 1, and 1 != 0 gives true.
        isBankSelected = in.readByte() != 0;
    }

    public static final Creator<UserBankInfoData> CREATOR = new Creator<UserBankInfoData>() {
        @Override
        public UserBankInfoData createFromParcel(Parcel in) {
            return new UserBankInfoData(in);
        }

        @Override
        public UserBankInfoData[] newArray(int size) {
            return new UserBankInfoData[size];
        }
    };

    /**
     * Declared after CREATOR, but it is still the seventh string in parcel order.
     */
    private String is_aadhar_no_linked_to_bank_details;

    /**
     * Sets the seven parcelled strings in the same order as their parcel slots. isBankSelected
     * stays false, and bank_branch and bank_id stay null.
     */
    public UserBankInfoData(String bank_record_id,String bank_name,String bank_ifsc_code,String bank_account_number
    ,String bank_acount_name,String bank_account_type,String is_aadhar_no_linked_to_bank_details) {
        this.bank_record_id=bank_record_id;
        this.bank_name=bank_name;
        this.bank_ifsc_code=bank_ifsc_code;
        this.bank_account_number=bank_account_number;
        this.bank_acount_name=bank_acount_name;
        this.bank_account_type=bank_account_type;
        this.is_aadhar_no_linked_to_bank_details=is_aadhar_no_linked_to_bank_details;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bank_record_id);
        dest.writeString(bank_name);
        dest.writeString(bank_ifsc_code);
        dest.writeString(bank_account_number);
        dest.writeString(bank_acount_name);
        dest.writeString(bank_account_type);
        dest.writeString(is_aadhar_no_linked_to_bank_details);
        // The ternary turns the boolean into 1 or 0 so it fits the single byte read back by the
        // Parcel constructor.
        dest.writeByte((byte) (isBankSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and a byte, with no file descriptors.
        return 0;
    }

    public boolean isBankSelected() {
        return isBankSelected;
    }

    public void setBankSelected(boolean bankSelected) {
        isBankSelected = bankSelected;
    }

    public String getBank_record_id() {
        return bank_record_id;
    }

    public void setBank_record_id(String bank_record_id) {
        this.bank_record_id = bank_record_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_ifsc_code() {
        return bank_ifsc_code;
    }

    public void setBank_ifsc_code(String bank_ifsc_code) {
        this.bank_ifsc_code = bank_ifsc_code;
    }

    public String getBank_account_number() {
        return bank_account_number;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public void setBank_branch(String bank_branch) {
        this.bank_branch = bank_branch;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public void setBank_account_number(String bank_account_number) {
        this.bank_account_number = bank_account_number;
    }

    public String getBank_acount_name() {
        return bank_acount_name;
    }

    public void setBank_acount_name(String bank_acount_name) {
        this.bank_acount_name = bank_acount_name;
    }

    public String getBank_account_type() {
        return bank_account_type;
    }

    public void setBank_account_type(String bank_account_type) {
        this.bank_account_type = bank_account_type;
    }

    public String getIs_aadhar_no_linked_to_bank_details() {
        return is_aadhar_no_linked_to_bank_details;
    }

    public void setIs_aadhar_no_linked_to_bank_details(String is_aadhar_no_linked_to_bank_details) {
        this.is_aadhar_no_linked_to_bank_details = is_aadhar_no_linked_to_bank_details;
    }
}
