package com.selmetor.sales.model.data;

public class AttendanceMarkData {

    private String last_date;

    public String getLast_date() {
        return last_date;
    }

    public String getLastDate() {
        return last_date;
    }

    public void setLastDate(String last_date) {
        this.last_date = last_date;
    }
}
