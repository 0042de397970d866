/*
 * Holds one sales transaction record as a flat set of text fields plus a list of office-address
 * objects, and carries it between Android components through Parcelable. The protected Parcel
 * constructor, reached through CREATOR.createFromParcel, reads strings back in the same sequence
 * that writeToParcel writes them. The two methods therefore share a positional layout with no
 * field names or version marker in the stream. Every scalar field is a String, so amounts, scores,
 * flags and ids stay as text and any parsing happens in callers. The no-argument constructor
 * leaves every field null until the setters fill it.
 */
package com.selmetor.sales.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Plain mutable holder. Every accessor reads or assigns its field directly, with no validation,
 * trimming or synchronization, so a value that is set comes back unchanged, null included. An
 * instance shared across threads needs coordination from outside this class.
 */
public class STPTransactionList implements Parcelable {
    /**
     * Applicant profile fields. The order of declaration here plays no part in the parcel format;
     * only the sequence of reads in the Parcel constructor and of writes in writeToParcel does.
     */
    private String user_id;
    private String profile_category;
    private String dob;

    private String gender;
    private String first_name;
    private String last_name;
    private String email;
    private String mobile_number;
    private String employment_type;
    private String mother_name;
    private String home_telephone_number;
    private String designation;

    private String department;
    private String marital_status;
    private String aadhar;
    private String pan;
    private String residence_type;
    /**
     * Kept as text like every other amount in this class. Nothing here parses it, so its format is
     * whatever the setter or the parcel supplied.
     */
    private String gross_monthly_salary;
    private String perfios_data_id;
    private String perfios_response_filename;
    private String cibil_score;

    /**
     * Present-address fields. Unlike the permanent, office and delivery groups, this group also
     * has a city id and a room number, each with its own accessors and its own parcel slot.
     */
    private String present_address_line_1;
    private String present_address_line_2;
    private String present_address_pincode;
    private String present_address_state_id;
    private String present_address_city;
    private String present_address_city_id;
    private String present_address_room_number;
    private String user_reference_number;
    private String uid_token;
    private String dbr;

    /**
     * Transaction and payment fields. Amounts, tenure and yes/no style values are all Strings, so
     * callers compare or parse text and must allow for null when a value was never set.
     */
    private String transaction_id;
    private String fb_transaction_id;
    private String merchant_order_id;
    private String emi_amount;
    private String tenure;
    private String down_payment_amount;
    private String processing_fee;
    private String is_payment_made;
    private String extended_warranty_offer_accepted;
    private String extended_warranty_offer_price;
    /**
     * amount and amount_paisa are independent fields. Setting one never updates the other, so
     * callers that use both must keep them consistent.
     */
    private String amount;
    private String amount_paisa;
    private String payment_id;
    private String loan_amount;
    private String is_current_address_same_as_permanent_address;
    private String fastloan_score;
    private String status;
    private String merchant_id;

    private String permanent_address_line_1;
    private String permanent_address_line_2;
    private String permanent_address_pincode;
    private String permanent_address_city;
    private String permanent_address_state_id;

    private String office_address_line_1;
    private String office_address_line_2;
    private String office_address_pincode;
    private String office_address_city;
    private String office_address_state_id;

    private String delivery_address_type;
    private String delivery_address_line_1;
    private String delivery_address_line_2;
    private String delivery_address_pincode;
    private String delivery_address_city;
    private String delivery_address_state_id;
    private String delivery_receipt_name;
    private String delivery_receipt_phone;

    /**
     * First reference contact. The reference_2 block below mirrors it field for field.
     */
    private String reference_1_full_name;
    private String reference_1_phone_no;
    private String reference_1_relationship;

    /**
     * This is a separate field from the one declared just above, with its own accessor pair, so
     * assigning either one leaves the other unchanged.
     */
    private String reference_1_relation;
    private String reference_1_address_line_1;
    private String reference_1_address_line_2;
    private String reference_1_address_pincode;
    private String reference_1_address_city;
    private String reference_1_address_state_id;

    private String reference_2_full_name;
    private String reference_2_phone_no;
    private String reference_2_relationship;

    private String reference_2_relation;
    private String reference_2_address_line_1;
    private String reference_2_address_line_2;
    private String reference_2_address_pincode;
    private String reference_2_address_city;
    private String reference_2_address_state_id;

    private String user_bank_details_id;
    private String is_utility_bill_with_different_name;

    /**
     * SKU_list is a single String, not a collection. Splitting it into items, if needed, is left
     * to callers.
     */
    private String SKU_list;
    private String site_id;
    private String additional_required_documents;
    private String product_value;
    private String eligible_for_tatacapital;

    /**
     * This and the neighbouring eligible_for_ fields are independent text flags. Each has its own
     * accessors and its own parcel slot, and nothing in this class combines them.
     */
    private String eligible_for_kotak;
    private String eligible_for_sicreva;
    private String eligible_for_abfl;
    private String channel;
    private String is_aadhar_address_same_as_current_address;

    /**
     * Holds whatever list reference the setter received. It is null on a newly built instance
     * until setOffice_address_details is called.
     */
    private ArrayList<OfficeAddressObj> office_address_details;

    /**
     * Leaves every field null. Callers fill the object through the setters. Null strings still
     * pass through writeToParcel, because Parcel.writeString accepts null and readString returns
     * it as null.
     */
    public STPTransactionList() {}

    /**
     * Rebuilds an instance from a parcel. Each readString consumes the next string entry, so the
     * nth read here must match the nth write in writeToParcel. For example, adding a read after
     * dob without a matching write would give the new field the gender value, put the first_name
     * value in gender, and shift every later field by one. The constructor is protected, so code
     * outside the package and its subclasses reaches it through CREATOR.
     */
    protected STPTransactionList(Parcel in) {
        user_id = in.readString();
        profile_category = in.readString();
        dob = in.readString();
        gender = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        email = in.readString();
        mobile_number = in.readString();
        employment_type = in.readString();
        mother_name = in.readString();
        home_telephone_number = in.readString();
        designation = in.readString();
        department = in.readString();
        marital_status = in.readString();
        aadhar = in.readString();
        pan = in.readString();
        residence_type = in.readString();
        gross_monthly_salary = in.readString();
        perfios_data_id = in.readString();
        perfios_response_filename = in.readString();
        cibil_score = in.readString();
        // The present-address block is read at the same position it is written, right after the
        // profile fields.
        present_address_line_1 = in.readString();
        present_address_line_2 = in.readString();
        present_address_pincode = in.readString();
        present_address_state_id = in.readString();
        present_address_city = in.readString();
        present_address_city_id = in.readString();
        present_address_room_number = in.readString();
        user_reference_number = in.readString();
        uid_token = in.readString();
        dbr = in.readString();
        // The transaction and payment block follows. Its position relative to the address blocks
        // must match writeToParcel exactly.
        transaction_id = in.readString();
        fb_transaction_id = in.readString();
        merchant_order_id = in.readString();
        emi_amount = in.readString();
        tenure = in.readString();
        down_payment_amount = in.readString();
        processing_fee = in.readString();
        is_payment_made = in.readString();
        extended_warranty_offer_accepted = in.readString();
        extended_warranty_offer_price = in.readString();
        amount = in.readString();
        amount_paisa = in.readString();
        payment_id = in.readString();
        loan_amount = in.readString();
        is_current_address_same_as_permanent_address = in.readString();
        fastloan_score = in.readString();
        status = in.readString();
        merchant_id = in.readString();
        // The permanent, office and delivery address blocks are read in the same group order that
        // writeToParcel uses.
        permanent_address_line_1 = in.readString();
        permanent_address_line_2 = in.readString();
        permanent_address_pincode = in.readString();
        permanent_address_city = in.readString();
        permanent_address_state_id = in.readString();
        office_address_line_1 = in.readString();
        office_address_line_2 = in.readString();
        office_address_pincode = in.readString();
        office_address_city = in.readString();
        office_address_state_id = in.readString();
        delivery_address_type = in.readString();
        delivery_address_line_1 = in.readString();
        delivery_address_line_2 = in.readString();
        delivery_address_pincode = in.readString();
        delivery_address_city = in.readString();
        delivery_address_state_id = in.readString();
        delivery_receipt_name = in.readString();
        delivery_receipt_phone = in.readString();
        // For each reference, the reads run name, phone, relation, then the address lines,
        // pincode, city and state id, matching the writes.
        reference_1_full_name = in.readString();
        reference_1_phone_no = in.readString();
        reference_1_relation = in.readString();
        reference_1_address_line_1 = in.readString();
        reference_1_address_line_2 = in.readString();
        reference_1_address_pincode = in.readString();
        reference_1_address_city = in.readString();
        reference_1_address_state_id = in.readString();
        reference_2_full_name = in.readString();
        reference_2_phone_no = in.readString();
        reference_2_relation = in.readString();
        reference_2_address_line_1 = in.readString();
        reference_2_address_line_2 = in.readString();
        reference_2_address_pincode = in.readString();
        reference_2_address_city = in.readString();
        reference_2_address_state_id = in.readString();
        // The trailing fields end with is_aadhar_address_same_as_current_address, which is also
        // the last string written.
        user_bank_details_id = in.readString();
        is_utility_bill_with_different_name = in.readString();
        SKU_list = in.readString();
        site_id = in.readString();
        additional_required_documents = in.readString();
        product_value = in.readString();
        eligible_for_tatacapital = in.readString();
        eligible_for_kotak = in.readString();
        eligible_for_sicreva = in.readString();
        eligible_for_abfl = in.readString();
        channel = in.readString();
        is_aadhar_address_same_as_current_address = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this public static field named CREATOR when
     * unmarshalling an instance of this class. createFromParcel simply delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<STPTransactionList> CREATOR = new Creator<STPTransactionList>() {
        @Override
        public STPTransactionList createFromParcel(Parcel in) {
            return new STPTransactionList(in);
        }

        @Override
        public STPTransactionList[] newArray(int size) {
            return new STPTransactionList[size];
        }
    };

    /**
     * Returns 0 because only strings are written and the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the strings in the fixed order that the Parcel constructor reads back one by one. The
     * flags argument i is not consulted, because strings are written the same way in every case.
     * Adding, removing or moving a write needs the identical change in the constructor, or every
     * later field is read into the wrong slot on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(user_id);
        parcel.writeString(profile_category);
        parcel.writeString(dob);
        parcel.writeString(gender);
        parcel.writeString(first_name);
        parcel.writeString(last_name);
        parcel.writeString(email);
        parcel.writeString(mobile_number);
        parcel.writeString(employment_type);
        parcel.writeString(mother_name);
        parcel.writeString(home_telephone_number);
        parcel.writeString(designation);
        parcel.writeString(department);
        parcel.writeString(marital_status);
        parcel.writeString(aadhar);
        parcel.writeString(pan);
        parcel.writeString(residence_type);
        parcel.writeString(gross_monthly_salary);
        parcel.writeString(perfios_data_id);
        parcel.writeString(perfios_response_filename);
        parcel.writeString(cibil_score);
        // The present-address strings come right after the profile strings, including the city id
        // and room number that only this address group has.
        parcel.writeString(present_address_line_1);
        parcel.writeString(present_address_line_2);
        parcel.writeString(present_address_pincode);
        parcel.writeString(present_address_state_id);
        parcel.writeString(present_address_city);
        parcel.writeString(present_address_city_id);
        parcel.writeString(present_address_room_number);
        parcel.writeString(user_reference_number);
        parcel.writeString(uid_token);
        parcel.writeString(dbr);
        // Transaction and payment strings, in the order the constructor expects them after the
        // present-address block.
        parcel.writeString(transaction_id);
        parcel.writeString(fb_transaction_id);
        parcel.writeString(merchant_order_id);
        parcel.writeString(emi_amount);
        parcel.writeString(tenure);
        parcel.writeString(down_payment_amount);
        parcel.writeString(processing_fee);
        parcel.writeString(is_payment_made);
        parcel.writeString(extended_warranty_offer_accepted);
        parcel.writeString(extended_warranty_offer_price);
        parcel.writeString(amount);
        parcel.writeString(amount_paisa);
        parcel.writeString(payment_id);
        parcel.writeString(loan_amount);
        parcel.writeString(is_current_address_same_as_permanent_address);
        parcel.writeString(fastloan_score);
        parcel.writeString(status);
        parcel.writeString(merchant_id);
        // Permanent, office, then delivery address strings. This group order is part of the parcel
        // layout.
        parcel.writeString(permanent_address_line_1);
        parcel.writeString(permanent_address_line_2);
        parcel.writeString(permanent_address_pincode);
        parcel.writeString(permanent_address_city);
        parcel.writeString(permanent_address_state_id);
        parcel.writeString(office_address_line_1);
        parcel.writeString(office_address_line_2);
        parcel.writeString(office_address_pincode);
        parcel.writeString(office_address_city);
        parcel.writeString(office_address_state_id);
        parcel.writeString(delivery_address_type);
        parcel.writeString(delivery_address_line_1);
        parcel.writeString(delivery_address_line_2);
        parcel.writeString(delivery_address_pincode);
        parcel.writeString(delivery_address_city);
        parcel.writeString(delivery_address_state_id);
        parcel.writeString(delivery_receipt_name);
        parcel.writeString(delivery_receipt_phone);
        // Reference strings. Each reference writes its relation field between the phone number and
        // the address lines.
        parcel.writeString(reference_1_full_name);
        parcel.writeString(reference_1_phone_no);
        parcel.writeString(reference_1_relation);
        parcel.writeString(reference_1_address_line_1);
        parcel.writeString(reference_1_address_line_2);
        parcel.writeString(reference_1_address_pincode);
        parcel.writeString(reference_1_address_city);
        parcel.writeString(reference_1_address_state_id);
        parcel.writeString(reference_2_full_name);
        parcel.writeString(reference_2_phone_no);
        parcel.writeString(reference_2_relation);
        parcel.writeString(reference_2_address_line_1);
        parcel.writeString(reference_2_address_line_2);
        parcel.writeString(reference_2_address_pincode);
        parcel.writeString(reference_2_address_city);
        parcel.writeString(reference_2_address_state_id);
        // Closing strings. A new parcelled field appended after the last write here must also be
        // appended after the last read in the constructor.
        parcel.writeString(user_bank_details_id);
        parcel.writeString(is_utility_bill_with_different_name);
        parcel.writeString(SKU_list);
        parcel.writeString(site_id);
        parcel.writeString(additional_required_documents);
        parcel.writeString(product_value);
        parcel.writeString(eligible_for_tatacapital);
        parcel.writeString(eligible_for_kotak);
        parcel.writeString(eligible_for_sicreva);
        parcel.writeString(eligible_for_abfl);
        parcel.writeString(channel);
        parcel.writeString(is_aadhar_address_same_as_current_address);
    }

    /**
     * The accessors below return fields exactly as stored and assign arguments exactly as given. A
     * setter changes only its own field, never a related one.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getProfile_category() {
        return profile_category;
    }

    public void setProfile_category(String profile_category) {
        this.profile_category = profile_category;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getEmployment_type() {
        return employment_type;
    }

    /**
     * These accessors serve the relationship fields declared next to each reference's phone
     * number. They are distinct from the relation accessors further down.
     */
    public String getReference_1_relationship() {
        return reference_1_relationship;
    }

    public void setReference_1_relationship(String reference_1_relationship) {
        this.reference_1_relationship = reference_1_relationship;
    }

    public String getReference_2_relationship() {
        return reference_2_relationship;
    }

    public void setReference_2_relationship(String reference_2_relationship) {
        this.reference_2_relationship = reference_2_relationship;
    }

    public void setEmployment_type(String employment_type) {
        this.employment_type = employment_type;
    }

    public String getMother_name() {
        return mother_name;
    }

    public void setMother_name(String mother_name) {
        this.mother_name = mother_name;
    }

    public String getHome_telephone_number() {
        return home_telephone_number;
    }

    public void setHome_telephone_number(String home_telephone_number) {
        this.home_telephone_number = home_telephone_number;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getAadhar() {
        return aadhar;
    }

    /**
     * Stores the argument as given, with no format check or masking, so any validation must happen
     * before this call.
     */
    public void setAadhar(String aadhar) {
        this.aadhar = aadhar;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getResidence_type() {
        return residence_type;
    }

    public void setResidence_type(String residence_type) {
        this.residence_type = residence_type;
    }

    public String getGross_monthly_salary() {
        return gross_monthly_salary;
    }

    public void setGross_monthly_salary(String gross_monthly_salary) {
        this.gross_monthly_salary = gross_monthly_salary;
    }

    public String getPerfios_data_id() {
        return perfios_data_id;
    }

    public void setPerfios_data_id(String perfios_data_id) {
        this.perfios_data_id = perfios_data_id;
    }

    public String getPerfios_response_filename() {
        return perfios_response_filename;
    }

    public void setPerfios_response_filename(String perfios_response_filename) {
        this.perfios_response_filename = perfios_response_filename;
    }

    /**
     * Scores are held as Strings. A numeric comparison needs parsing by the caller, and that
     * parsing must handle null and non-numeric text.
     */
    public String getCibil_score() {
        return cibil_score;
    }

    public void setCibil_score(String cibil_score) {
        this.cibil_score = cibil_score;
    }

    public String getPresent_address_line_1() {
        return present_address_line_1;
    }

    public void setPresent_address_line_1(String present_address_line_1) {
        this.present_address_line_1 = present_address_line_1;
    }

    public String getPresent_address_line_2() {
        return present_address_line_2;
    }

    public void setPresent_address_line_2(String present_address_line_2) {
        this.present_address_line_2 = present_address_line_2;
    }

    public String getPresent_address_pincode() {
        return present_address_pincode;
    }

    public void setPresent_address_pincode(String present_address_pincode) {
        this.present_address_pincode = present_address_pincode;
    }

    public String getPresent_address_state_id() {
        return present_address_state_id;
    }

    public void setPresent_address_state_id(String present_address_state_id) {
        this.present_address_state_id = present_address_state_id;
    }

    public String getPresent_address_city() {
        return present_address_city;
    }

    public void setPresent_address_city(String present_address_city) {
        this.present_address_city = present_address_city;
    }

    public String getPresent_address_city_id() {
        return present_address_city_id;
    }

    public void setPresent_address_city_id(String present_address_city_id) {
        this.present_address_city_id = present_address_city_id;
    }

    public String getPresent_address_room_number() {
        return present_address_room_number;
    }

    public void setPresent_address_room_number(String present_address_room_number) {
        this.present_address_room_number = present_address_room_number;
    }

    public String getUser_reference_number() {
        return user_reference_number;
    }

    public void setUser_reference_number(String user_reference_number) {
        this.user_reference_number = user_reference_number;
    }

    public String getUid_token() {
        return uid_token;
    }

    public void setUid_token(String uid_token) {
        this.uid_token = uid_token;
    }

    public String getDbr() {
        return dbr;
    }

    public void setDbr(String dbr) {
        this.dbr = dbr;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getFb_transaction_id() {
        return fb_transaction_id;
    }

    public void setFb_transaction_id(String fb_transaction_id) {
        this.fb_transaction_id = fb_transaction_id;
    }

    public String getMerchant_order_id() {
        return merchant_order_id;
    }

    public void setMerchant_order_id(String merchant_order_id) {
        this.merchant_order_id = merchant_order_id;
    }

    public String getEmi_amount() {
        return emi_amount;
    }

    public void setEmi_amount(String emi_amount) {
        this.emi_amount = emi_amount;
    }

    public String getTenure() {
        return tenure;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }

    public String getDown_payment_amount() {
        return down_payment_amount;
    }

    public void setDown_payment_amount(String down_payment_amount) {
        this.down_payment_amount = down_payment_amount;
    }

    public String getProcessing_fee() {
        return processing_fee;
    }

    public void setProcessing_fee(String processing_fee) {
        this.processing_fee = processing_fee;
    }

    /**
     * Returns the flag as text, not as a boolean. Callers compare strings and should treat null as
     * "never set".
     */
    public String getIs_payment_made() {
        return is_payment_made;
    }

    public void setIs_payment_made(String is_payment_made) {
        this.is_payment_made = is_payment_made;
    }

    public String getExtended_warranty_offer_accepted() {
        return extended_warranty_offer_accepted;
    }

    public void setExtended_warranty_offer_accepted(String extended_warranty_offer_accepted) {
        this.extended_warranty_offer_accepted = extended_warranty_offer_accepted;
    }

    public String getExtended_warranty_offer_price() {
        return extended_warranty_offer_price;
    }

    public void setExtended_warranty_offer_price(String extended_warranty_offer_price) {
        this.extended_warranty_offer_price = extended_warranty_offer_price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Not derived from getAmount. It returns whatever was last set or read from the parcel.
     */
    public String getAmount_paisa() {
        return amount_paisa;
    }

    public void setAmount_paisa(String amount_paisa) {
        this.amount_paisa = amount_paisa;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public void setLoan_amount(String loan_amount) {
        this.loan_amount = loan_amount;
    }

    /**
     * Setting this flag neither copies nor clears any address fields. The present and permanent
     * groups keep their own values whatever this flag holds.
     */
    public String getIs_current_address_same_as_permanent_address() {
        return is_current_address_same_as_permanent_address;
    }

    public void setIs_current_address_same_as_permanent_address(String is_current_address_same_as_permanent_address) {
        this.is_current_address_same_as_permanent_address = is_current_address_same_as_permanent_address;
    }

    public String getFastloan_score() {
        return fastloan_score;
    }

    public void setFastloan_score(String fastloan_score) {
        this.fastloan_score = fastloan_score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    /**
     * Permanent-address accessors. Each address group's accessors below work on that group's
     * fields only.
     */
    public String getPermanent_address_line_1() {
        return permanent_address_line_1;
    }

    public void setPermanent_address_line_1(String permanent_address_line_1) {
        this.permanent_address_line_1 = permanent_address_line_1;
    }

    public String getPermanent_address_line_2() {
        return permanent_address_line_2;
    }

    public void setPermanent_address_line_2(String permanent_address_line_2) {
        this.permanent_address_line_2 = permanent_address_line_2;
    }

    public String getPermanent_address_pincode() {
        return permanent_address_pincode;
    }

    public void setPermanent_address_pincode(String permanent_address_pincode) {
        this.permanent_address_pincode = permanent_address_pincode;
    }

    public String getPermanent_address_city() {
        return permanent_address_city;
    }

    public void setPermanent_address_city(String permanent_address_city) {
        this.permanent_address_city = permanent_address_city;
    }

    public String getPermanent_address_state_id() {
        return permanent_address_state_id;
    }

    public void setPermanent_address_state_id(String permanent_address_state_id) {
        this.permanent_address_state_id = permanent_address_state_id;
    }

    public String getOffice_address_line_1() {
        return office_address_line_1;
    }

    public void setOffice_address_line_1(String office_address_line_1) {
        this.office_address_line_1 = office_address_line_1;
    }

    public String getOffice_address_line_2() {
        return office_address_line_2;
    }

    public void setOffice_address_line_2(String office_address_line_2) {
        this.office_address_line_2 = office_address_line_2;
    }

    public String getOffice_address_pincode() {
        return office_address_pincode;
    }

    public void setOffice_address_pincode(String office_address_pincode) {
        this.office_address_pincode = office_address_pincode;
    }

    public String getOffice_address_city() {
        return office_address_city;
    }

    public void setOffice_address_city(String office_address_city) {
        this.office_address_city = office_address_city;
    }

    public String getOffice_address_state_id() {
        return office_address_state_id;
    }

    public void setOffice_address_state_id(String office_address_state_id) {
        this.office_address_state_id = office_address_state_id;
    }

    /**
     * Stored independently of the delivery address lines. Nothing here fills those lines from
     * another address based on the type.
     */
    public String getDelivery_address_type() {
        return delivery_address_type;
    }

    public void setDelivery_address_type(String delivery_address_type) {
        this.delivery_address_type = delivery_address_type;
    }

    public String getDelivery_address_line_1() {
        return delivery_address_line_1;
    }

    public void setDelivery_address_line_1(String delivery_address_line_1) {
        this.delivery_address_line_1 = delivery_address_line_1;
    }

    public String getDelivery_address_line_2() {
        return delivery_address_line_2;
    }

    public void setDelivery_address_line_2(String delivery_address_line_2) {
        this.delivery_address_line_2 = delivery_address_line_2;
    }

    public String getDelivery_address_pincode() {
        return delivery_address_pincode;
    }

    public void setDelivery_address_pincode(String delivery_address_pincode) {
        this.delivery_address_pincode = delivery_address_pincode;
    }

    public String getDelivery_address_city() {
        return delivery_address_city;
    }

    public void setDelivery_address_city(String delivery_address_city) {
        this.delivery_address_city = delivery_address_city;
    }

    public String getDelivery_address_state_id() {
        return delivery_address_state_id;
    }

    public void setDelivery_address_state_id(String delivery_address_state_id) {
        this.delivery_address_state_id = delivery_address_state_id;
    }

    public String getDelivery_receipt_name() {
        return delivery_receipt_name;
    }

    public void setDelivery_receipt_name(String delivery_receipt_name) {
        this.delivery_receipt_name = delivery_receipt_name;
    }

    public String getDelivery_receipt_phone() {
        return delivery_receipt_phone;
    }

    public void setDelivery_receipt_phone(String delivery_receipt_phone) {
        this.delivery_receipt_phone = delivery_receipt_phone;
    }

    public String getReference_1_full_name() {
        return reference_1_full_name;
    }

    public void setReference_1_full_name(String reference_1_full_name) {
        this.reference_1_full_name = reference_1_full_name;
    }

    public String getReference_1_phone_no() {
        return reference_1_phone_no;
    }

    public void setReference_1_phone_no(String reference_1_phone_no) {
        this.reference_1_phone_no = reference_1_phone_no;
    }

    /**
     * Reads reference_1_relation, the field that the Parcel constructor and writeToParcel carry
     * for the first reference.
     */
    public String getReference_1_relation() {
        return reference_1_relation;
    }

    public void setReference_1_relation(String reference_1_relation) {
        this.reference_1_relation = reference_1_relation;
    }

    public String getReference_1_address_line_1() {
        return reference_1_address_line_1;
    }

    public void setReference_1_address_line_1(String reference_1_address_line_1) {
        this.reference_1_address_line_1 = reference_1_address_line_1;
    }

    public String getReference_1_address_line_2() {
        return reference_1_address_line_2;
    }

    public void setReference_1_address_line_2(String reference_1_address_line_2) {
        this.reference_1_address_line_2 = reference_1_address_line_2;
    }

    public String getReference_1_address_pincode() {
        return reference_1_address_pincode;
    }

    public void setReference_1_address_pincode(String reference_1_address_pincode) {
        this.reference_1_address_pincode = reference_1_address_pincode;
    }

    public String getReference_1_address_city() {
        return reference_1_address_city;
    }

    public void setReference_1_address_city(String reference_1_address_city) {
        this.reference_1_address_city = reference_1_address_city;
    }

    public String getReference_1_address_state_id() {
        return reference_1_address_state_id;
    }

    public void setReference_1_address_state_id(String reference_1_address_state_id) {
        this.reference_1_address_state_id = reference_1_address_state_id;
    }

    public String getReference_2_full_name() {
        return reference_2_full_name;
    }

    public void setReference_2_full_name(String reference_2_full_name) {
        this.reference_2_full_name = reference_2_full_name;
    }

    public String getReference_2_phone_no() {
        return reference_2_phone_no;
    }

    public void setReference_2_phone_no(String reference_2_phone_no) {
        this.reference_2_phone_no = reference_2_phone_no;
    }

    /**
     * Reads reference_2_relation, the field that the parcel methods carry for the second
     * reference, in the same slot position as the first reference's relation.
     */
    public String getReference_2_relation() {
        return reference_2_relation;
    }

    public void setReference_2_relation(String reference_2_relation) {
        this.reference_2_relation = reference_2_relation;
    }

    public String getReference_2_address_line_1() {
        return reference_2_address_line_1;
    }

    public void setReference_2_address_line_1(String reference_2_address_line_1) {
        this.reference_2_address_line_1 = reference_2_address_line_1;
    }

    public String getReference_2_address_line_2() {
        return reference_2_address_line_2;
    }

    public void setReference_2_address_line_2(String reference_2_address_line_2) {
        this.reference_2_address_line_2 = reference_2_address_line_2;
    }

    public String getReference_2_address_pincode() {
        return reference_2_address_pincode;
    }

    public void setReference_2_address_pincode(String reference_2_address_pincode) {
        this.reference_2_address_pincode = reference_2_address_pincode;
    }

    public String getReference_2_address_city() {
        return reference_2_address_city;
    }

    public void setReference_2_address_city(String reference_2_address_city) {
        this.reference_2_address_city = reference_2_address_city;
    }

    public String getReference_2_address_state_id() {
        return reference_2_address_state_id;
    }

    public void setReference_2_address_state_id(String reference_2_address_state_id) {
        this.reference_2_address_state_id = reference_2_address_state_id;
    }

    public String getUser_bank_details_id() {
        return user_bank_details_id;
    }

    public void setUser_bank_details_id(String user_bank_details_id) {
        this.user_bank_details_id = user_bank_details_id;
    }

    public String getIs_utility_bill_with_different_name() {
        return is_utility_bill_with_different_name;
    }

    public void setIs_utility_bill_with_different_name(String is_utility_bill_with_different_name) {
        this.is_utility_bill_with_different_name = is_utility_bill_with_different_name;
    }

    /**
     * Returns the raw text as stored. Any item separation inside it is up to the code that
     * produced it.
     */
    public String getSKU_list() {
        return SKU_list;
    }

    public void setSKU_list(String SKU_list) {
        this.SKU_list = SKU_list;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getAdditional_required_documents() {
        return additional_required_documents;
    }

    public void setAdditional_required_documents(String additional_required_documents) {
        this.additional_required_documents = additional_required_documents;
    }

    public String getProduct_value() {
        return product_value;
    }

    public void setProduct_value(String product_value) {
        this.product_value = product_value;
    }

    /**
     * Each eligibility getter and setter from here on touches only its own flag, held as text.
     */
    public String getEligible_for_tatacapital() {
        return eligible_for_tatacapital;
    }

    public void setEligible_for_tatacapital(String eligible_for_tatacapital) {
        this.eligible_for_tatacapital = eligible_for_tatacapital;
    }

    public String getEligible_for_kotak() {
        return eligible_for_kotak;
    }

    public void setEligible_for_kotak(String eligible_for_kotak) {
        this.eligible_for_kotak = eligible_for_kotak;
    }

    public String getEligible_for_sicreva() {
        return eligible_for_sicreva;
    }

    public void setEligible_for_sicreva(String eligible_for_sicreva) {
        this.eligible_for_sicreva = eligible_for_sicreva;
    }

    public String getEligible_for_abfl() {
        return eligible_for_abfl;
    }

    public void setEligible_for_abfl(String eligible_for_abfl) {
        this.eligible_for_abfl = eligible_for_abfl;
    }

    /**
     * Stored as text only. No set of allowed values is enforced here.
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * This field is the last one in both parcel sequences, so it marks the end of the positional
     * layout shared by the constructor and writeToParcel.
     */
    public String getIs_aadhar_address_same_as_current_address() {
        return is_aadhar_address_same_as_current_address;
    }

    public void setIs_aadhar_address_same_as_current_address(String is_aadhar_address_same_as_current_address) {
        this.is_aadhar_address_same_as_current_address = is_aadhar_address_same_as_current_address;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes made through it are seen by
     * this object. It returns null if the setter was never called.
     */
    public ArrayList<OfficeAddressObj> getOffice_address_details() {
        return office_address_details;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes the caller makes
     * to that list show up through getOffice_address_details.
     */
    public void setOffice_address_details(ArrayList<OfficeAddressObj> office_address_details) {
        this.office_address_details = office_address_details;
    }
}
