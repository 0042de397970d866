/*
 * Holds one office address as six strings plus a selection flag. It implements Serializable, so an
 * instance can go through standard Java object serialization. The only constructor takes all seven
 * values, and toString renders every field on one line.
 */
package com.selmetor.sales.model.data;

import java.io.Serializable;

public class OfficeAddressObj implements Serializable {

    private String office_address_id;
    private String office_address_room_number;
    private String office_address_line_1;
    private String office_address_line_2;
    private String office_address_landmark;
    private String office_address_pincode;
    /**
     * As a primitive boolean it can never be null. isAddress_IsSelected returns whatever the
     * constructor or setter last stored.
     */
    private boolean address_IsSelected;

    /**
     * There is no no-argument constructor, so every instance is built with all seven values in
     * this order. The six strings are stored as given, null included, and a caller who swaps
     * line_1 and line_2 gets no error.
     */
    public OfficeAddressObj(String office_address_id, String office_address_room_number, String office_address_line_1, String office_address_line_2, String office_address_landmark, String office_address_pincode, boolean address_IsSelected) {
        this.office_address_id = office_address_id;
        this.office_address_room_number = office_address_room_number;
        this.office_address_line_1 = office_address_line_1;
        this.office_address_line_2 = office_address_line_2;
        this.office_address_landmark = office_address_landmark;
        this.office_address_pincode = office_address_pincode;
        this.address_IsSelected = address_IsSelected;
    }

    public String getOffice_address_id() {
        return office_address_id;
    }

    public void setOffice_address_id(String office_address_id) {
        this.office_address_id = office_address_id;
    }

    public String getOffice_address_room_number() {
        return office_address_room_number;
    }

    public void setOffice_address_room_number(String office_address_room_number) {
        this.office_address_room_number = office_address_room_number;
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

    public String getOffice_address_landmark() {
        return office_address_landmark;
    }

    public void setOffice_address_landmark(String office_address_landmark) {
        this.office_address_landmark = office_address_landmark;
    }

    public String getOffice_address_pincode() {
        return office_address_pincode;
    }

    public void setOffice_address_pincode(String office_address_pincode) {
        this.office_address_pincode = office_address_pincode;
    }

    /**
     * Uses the boolean is-prefix getter form, so bean-style introspection sees a property named
     * address_IsSelected.
     */
    public boolean isAddress_IsSelected() {
        return address_IsSelected;
    }

    public void setAddress_IsSelected(boolean address_IsSelected) {
        this.address_IsSelected = address_IsSelected;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation. A null field therefore prints as null inside
        // the quotes, as in office_address_landmark='null', and the flag prints as true or false
        // without quotes.
        return "OfficeAddressObj{" +
                "office_address_id='" + office_address_id + '\'' +
                ", office_address_room_number='" + office_address_room_number + '\'' +
                ", office_address_line_1='" + office_address_line_1 + '\'' +
                ", office_address_line_2='" + office_address_line_2 + '\'' +
                ", office_address_landmark='" + office_address_landmark + '\'' +
                ", office_address_pincode='" + office_address_pincode + '\'' +
                ", address_IsSelected=" + address_IsSelected +
                '}';
    }
}
