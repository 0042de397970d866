/*
 * Request model with no fields or methods, so each instance carries no data.
 */
package com.selmetor.sales.model.request;

public class AttendanceListRequestModel {
}
