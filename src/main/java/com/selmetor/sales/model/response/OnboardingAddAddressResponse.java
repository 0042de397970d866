package com.selmetor.sales.model.response;

import com.selmetor.sales.network.BaseModel;

/**
 * The reply to saving the sales user's present address.
 */
public class OnboardingAddAddressResponse extends BaseModel {
}
