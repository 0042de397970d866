/*
 * Declares a class with no members, so instances carry nothing.
 */
package com.selmetor.sales.model.data;

public class MerchantsStatistic {
}
