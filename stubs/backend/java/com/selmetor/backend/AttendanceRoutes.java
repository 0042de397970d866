package com.selmetor.backend;

import static com.selmetor.backend.Backend.fail;
import static com.selmetor.backend.Backend.obj;
import static com.selmetor.backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in routes for attendance marks and approvals. */
final class AttendanceRoutes {
    private static final String SALES = "/salesappapi/v3";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    static void register(Backend b) {
        b.route("POST", "www.salesapp.example", SALES + "/subusers/attendance/mark", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            String id = user.get("subuser_id").getAsString(), today = LocalDate.now().toString();
            JsonObject data = obj("attendance", obj("last_date", today));
            for (JsonElement e : b.table("attendance")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("field_executive").getAsString().equals(id) && a.get("attendance_date").getAsString().equals(today)) {
                    JsonObject refusal = fail(1, "Attendance already marked for today");
                    refusal.add("data", data);
                    return refusal;
                }
            }
            int next = 1;
            for (JsonElement e : b.table("attendance")) {
                next = Math.max(next, e.getAsJsonObject().get("attendance_id").getAsInt() + 1);
            }
            b.table("attendance").add(obj("attendance_id", String.valueOf(next), "field_executive", id,
                    "name", user.get("name").getAsString(), "field_executive_tl", user.get("field_executive_tl").getAsString(),
                    "attendance_date", today, "time", LocalTime.now().format(TIME),
                    "latitude", r.p("latitude"), "longitude", r.p("longitude"), "is_approved", "0", "approved_date", ""));
            return ok("Attendance marked successfully", data);
        });
        b.route("POST", "www.salesapp.example", SALES + "/subusers/attendance/list", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            String id = user.get("subuser_id").getAsString();
            boolean leader = "TEAM_LEADER".equals(user.get("sales_role").getAsString());
            List<JsonObject> marks = new ArrayList<>();
            for (JsonElement e : b.table("attendance")) {
                JsonObject a = e.getAsJsonObject();
                String date = a.get("attendance_date").getAsString();
                boolean mine = leader ? a.get("field_executive_tl").getAsString().equals(id) : a.get("field_executive").getAsString().equals(id);
                if (!mine || date.compareTo(r.p("from_date")) < 0 || date.compareTo(r.p("to_date")) > 0) continue;
                marks.add(obj("name", a.get("name").getAsString(), "attendance_id", a.get("attendance_id").getAsString(),
                        "field_executive", a.get("field_executive").getAsString(),
                        "field_executive_tl", a.get("field_executive_tl").getAsString(),
                        "is_approved", a.get("is_approved").getAsString(), "approved_date", a.get("approved_date").getAsString(),
                        "attendance_date", date + " " + a.get("time").getAsString()));
            }
            marks.sort(Comparator.comparing((JsonObject m) -> m.get("attendance_date").getAsString()).reversed());
            JsonArray list = new JsonArray();
            marks.forEach(list::add);
            return ok(list.size() == 0 ? "No attendance found" : "Attendance list", obj("attendance_list", list));
        });
        b.route("POST", "www.salesapp.example", SALES + "/subusers/attendance/approve", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject a = b.find("attendance", "attendance_id", r.p("attendance_id"));
            if (!"TEAM_LEADER".equals(user.get("sales_role").getAsString()) || a == null
                    || !a.get("field_executive_tl").getAsString().equals(user.get("subuser_id").getAsString())
                    || !a.get("field_executive").getAsString().equals(r.p("field_executive"))) {
                JsonObject refusal = fail(1, "You can't approve this attendance");
                refusal.add("data", obj("attendance", obj("is_approved", a == null ? "0" : a.get("is_approved").getAsString())));
                return refusal;
            }
            a.addProperty("is_approved", "1");
            a.addProperty("approved_date", LocalDate.now() + " " + LocalTime.now().format(TIME));
            return ok("Attendance approved", obj("attendance", obj("is_approved", "1")));
        });
    }
}
