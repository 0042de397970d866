/*
 * Holds a token, a list of Subuser entries and an AttendanceMarkData value.
 */
package com.selmetor.sales.model.data;

import java.util.ArrayList;

public class LoginData {

    private ArrayList<Subuser> subuser;
    private String token;
    private AttendanceMarkData attendance;

    public LoginData() {
    }

    /**
     * Sets only token and subuser, so attendance stays null until setAttendance is called.
     */
    public LoginData(String token, ArrayList<Subuser> subuser) {
        this.token = token;
        this.subuser = subuser;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AttendanceMarkData getAttendance() {
        return attendance;
    }

    public void setAttendance(AttendanceMarkData attendance) {
        this.attendance = attendance;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up here.
     */
    public ArrayList<Subuser> getSubuser() {
        return subuser;
    }

    public void setSubuser(ArrayList<Subuser> subuser) {
        this.subuser = subuser;
    }
}
