/*
 * Holds one attendance entry as seven mutable strings covering names, ids, approval state and
 * dates, each with a getter and setter and no parsing or checks.
 */
package com.selmetor.sales.model.data;

public class AttendanceListDataModel {

	private String name;
	private String attendance_id;
	private String field_executive;
	private String field_executive_tl;
	/**
	 * Approval is stored as text, not a boolean, and approved_date is set independently, so
	 * nothing keeps the two in agreement.
	 */
	private String is_approved;
	private String approved_date;
	/**
	 * Dates are stored as given; ordering or comparing them requires the caller to parse them.
	 */
	private String attendance_date;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttendance_id() {
		return attendance_id;
	}

	public void setAttendance_id(String attendance_id) {
		this.attendance_id = attendance_id;
	}

	public String getField_executive() {
		return field_executive;
	}

	public void setField_executive(String field_executive) {
		this.field_executive = field_executive;
	}

	public String getField_executive_tl() {
		return field_executive_tl;
	}

	public void setField_executive_tl(String field_executive_tl) {
		this.field_executive_tl = field_executive_tl;
	}

	public String getIs_approved() {
		return is_approved;
	}

	public void setIs_approved(String is_approved) {
		this.is_approved = is_approved;
	}

	public String getApproved_date() {
		return approved_date;
	}

	public void setApproved_date(String approved_date) {
		this.approved_date = approved_date;
	}

	public String getAttendance_date() {
		return attendance_date;
	}

	public void setAttendance_date(String attendance_date) {
		this.attendance_date = attendance_date;
	}
}
