package com.selmetor.sales.model.response;

import com.selmetor.sales.network.BaseModel;

/**
 * The reply to marking the sales user's onboarding complete.
 */
public class OnboardingFlagResponse extends BaseModel {
}
