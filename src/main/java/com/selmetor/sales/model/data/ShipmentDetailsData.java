package com.selmetor.sales.model.data;

import java.util.ArrayList;

public class ShipmentDetailsData {

    private ArrayList<ShipmentDetailsModel> RECEIVED;
    private ArrayList<ShipmentDetailsModel> NOT_RECEIVED;

    public ArrayList<ShipmentDetailsModel> getRECEIVED() {
        return RECEIVED;
    }

    public ArrayList<ShipmentDetailsModel> getNOT_RECEIVED() {
        return NOT_RECEIVED;
    }
}
