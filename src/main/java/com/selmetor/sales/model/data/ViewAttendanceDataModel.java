/*
 * Wraps a list of AttendanceListDataModel entries in a package-private field that callers read or
 * replace as a whole through its getter and setter.
 */
package com.selmetor.sales.model.data;

import java.util.ArrayList;

public class ViewAttendanceDataModel {
    ArrayList<AttendanceListDataModel> attendance_list;

    public ArrayList<AttendanceListDataModel> getAttendance_list() {
        return attendance_list;
    }

    public void setAttendance_list(ArrayList<AttendanceListDataModel> attendance_list) {
        this.attendance_list = attendance_list;
    }
}
