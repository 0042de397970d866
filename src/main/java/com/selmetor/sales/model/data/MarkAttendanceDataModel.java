/*
 * Wraps one AttendanceMarkData value. The field is package-private, so code in the same package
 * can read it without the getter.
 */
package com.selmetor.sales.model.data;

public class MarkAttendanceDataModel {

    AttendanceMarkData attendance;

    public AttendanceMarkData getAttendance() {
        return attendance;
    }

    public void setAttendance(AttendanceMarkData attendance) {
        this.attendance = attendance;
    }
}
