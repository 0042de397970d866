package com.selmetor.sales.model.request;

import java.util.List;

/**
 * Filters of the appointment list; a field left null is left out of the JSON.
 */
public class CrossSellTransactionRequest {

    public String visit_date;
    public List<String> status;
}
