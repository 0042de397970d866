package com.selmetor.sales.model.data;

public class InsuranceAndExtendedWarranty {
}
