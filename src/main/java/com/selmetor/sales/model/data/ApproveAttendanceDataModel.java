/*
 * Wraps a single attendance approval record, which stays null until setAttendance is called.
 */
package com.selmetor.sales.model.data;

public class ApproveAttendanceDataModel {

	private ApprovedAttendanceModel attendance;

	public ApprovedAttendanceModel getAttendance() {
		return attendance;
	}

	public void setAttendance(ApprovedAttendanceModel attendance) {
		this.attendance = attendance;
	}
}
