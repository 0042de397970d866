package com.selmetor.sales.model.data;

import java.util.ArrayList;

public class PromoOffersData {

    private ArrayList<SalesOfferModel> sales_offers;

    public ArrayList<SalesOfferModel> getSales_offers() {
        return sales_offers;
    }
}
