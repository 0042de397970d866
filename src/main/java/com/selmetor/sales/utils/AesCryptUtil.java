package com.selmetor.sales.utils;

/**
 * Only the type of an unused field in AutoDebitStatusActivity; nothing is encrypted with it.
 */
public class AesCryptUtil {
}
