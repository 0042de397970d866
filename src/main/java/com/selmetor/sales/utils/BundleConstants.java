package com.selmetor.sales.utils;

/**
 * Keys of the values handed between screens in a Bundle.
 */
public class BundleConstants {
    public static final String FROM = "from";
    public static final String UNIVERSAL_SEARCH = "universal_search";
    public static final String STR_ARY_FB_ID = "fb_transaction_ids";
}
