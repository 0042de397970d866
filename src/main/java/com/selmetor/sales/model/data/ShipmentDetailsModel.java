package com.selmetor.sales.model.data;

public class ShipmentDetailsModel {

    private String shipment_code;
    private String name;
    private String shipment_creation_date;
    private String total_shipment_cases;

    public String getShipment_code() {
        return shipment_code;
    }

    public String getName() {
        return name;
    }

    public String getShipment_creation_date() {
        return shipment_creation_date;
    }

    public String getTotal_shipment_cases() {
        return total_shipment_cases;
    }
}
