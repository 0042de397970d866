/*
 * Holds the approval flag as a String, so callers compare text rather than a boolean.
 */
package com.selmetor.sales.model.data;

public class ApprovedAttendanceModel {

	private String is_approved;

	public String getIs_approved() {
		return is_approved;
	}

	public void setIs_approved(String is_approved) {
		this.is_approved = is_approved;
	}
}
