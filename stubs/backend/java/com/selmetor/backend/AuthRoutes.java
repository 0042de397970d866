package com.selmetor.backend;

import static com.selmetor.backend.Backend.fail;
import static com.selmetor.backend.Backend.json;
import static com.selmetor.backend.Backend.obj;
import static com.selmetor.backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.UUID;

/** Stand-in routes for the session, the dashboard, promo offers and pincodes. */
final class AuthRoutes {
    private static final String SALES = "/salesappapi/v3";

    static void register(Backend b) {
        b.route("POST", "www.lender.example", SALES + "/subusers/login", r -> {
            JsonObject user = b.find("users", "username", r.p("username").trim());
            if (user == null || !user.get("password").getAsString().equals(r.p("password"))) {
                return fail(1, "Invalid username or password");
            }
            return ok("Login successful", session(b, user));
        });
        b.route("GET", "www.lender.example", SALES + "/subusers/refresh_token", r -> {
            // The app passes this reply to the splash screen unchecked, so an ended session is a 200 with success false.
            JsonObject user = b.user(r);
            return user == null ? fail(401, "Session expired, please log in again") : ok("Token refreshed", session(b, user));
        });
        b.route("POST", "www.lender.example", SALES + "/subusers/change_password", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            if (!user.get("password").getAsString().equals(r.p("old_password"))) {
                return fail(1, "Old password is incorrect");
            }
            user.addProperty("password", r.p("new_password"));
            return ok("Password changed successfully", null);
        });
        b.route("GET", "www.sales-backend.example", SALES + "/sales/statistics", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            return ok("Statistics", obj("statistics", obj(
                    "fa", statistics(b, user, "FINAL_APPROVED"), "ca", statistics(b, user, "COND_APPROVED"))));
        });
        b.route("POST", "www.lender.example", SALES + "/sales_promo", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonArray offers = new JsonArray();
            for (JsonElement e : b.table("promo_offers")) {
                if (("," + e.getAsJsonObject().get("applicable_for").getAsString() + ",").contains("," + r.p("applicable_for") + ",")) {
                    offers.add(e);
                }
            }
            return ok("Sales offers", obj("sales_offers", offers));
        });
        b.route("POST", "www.lender.example", SALES + "/sales/pincode/is_supported", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonObject pin = b.find("pincodes", "pincode", r.p("pincode"));
            boolean supported = pin != null && pin.get("is_supported").getAsBoolean();
            return ok(supported ? "Pincode is serviceable" : "Pincode is not serviceable",
                    obj("pincode", r.p("pincode"), "is_supported", supported));
        });
        b.route("POST", "api.lender.example", SALES + "//sales/get_pincode_details", r -> {
            JsonObject pin = b.find("pincodes", "pincode", r.p("pincode"));
            return pin == null ? json(200, fail(20, "Unknown pincode")) : ok("Pincode details", pin);
        });
    }

    /** A new token for the user, and the login reply's data. */
    private static JsonObject session(Backend b, JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        b.table("sessions").add(obj("token", token, "subuser_id", user.get("subuser_id").getAsString()));
        JsonObject subuser = user.deepCopy();
        subuser.remove("password");
        subuser.remove("username");
        String last = "";
        for (JsonElement e : b.table("attendance")) {
            JsonObject a = e.getAsJsonObject();
            String date = a.get("attendance_date").getAsString();
            if (a.get("field_executive").getAsString().equals(user.get("subuser_id").getAsString()) && date.compareTo(last) > 0) {
                last = date;
            }
        }
        return obj("token", token, "subuser", subuser, "attendance", obj("last_date", last));
    }

    /** The cases of the user (a team leader: of the field executives under them too) in one status. */
    private static JsonObject statistics(Backend b, JsonObject user, String status) {
        LocalDate today = LocalDate.now();
        LocalDate week = today.with(DayOfWeek.MONDAY);
        LocalDate month = today.withDayOfMonth(1);
        int total = 0, thisWeek = 0, lastWeek = 0, thisMonth = 0, lastMonth = 0;
        for (JsonElement e : b.table("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("status").getAsString().equals(status) || !ownedBy(b, t, user)) continue;
            LocalDate day = LocalDate.parse(t.get("created_at").getAsString().substring(0, 10));
            total++;
            if (!day.isBefore(week)) thisWeek++;
            else if (!day.isBefore(week.minusWeeks(1))) lastWeek++;
            if (!day.isBefore(month)) thisMonth++;
            else if (!day.isBefore(month.minusMonths(1))) lastMonth++;
        }
        float change = lastWeek == 0 ? (thisWeek == 0 ? 0 : 100) : 100f * (thisWeek - lastWeek) / lastWeek;
        return obj("total_cases", String.valueOf(total), "total_current_week_cases", String.valueOf(thisWeek),
                "total_previous_week_cases", String.valueOf(lastWeek), "total_current_month_cases", String.valueOf(thisMonth),
                "total_previous_month_cases", String.valueOf(lastMonth), "percentage_change_week", String.format("%.1f", change));
    }

    /** Whether the case belongs to the user, or to a field executive under the team leader. */
    static boolean ownedBy(Backend b, JsonObject t, JsonObject user) {
        String owner = t.get("field_executive").getAsString();
        if (owner.equals(user.get("subuser_id").getAsString())) return true;
        JsonObject fe = b.find("users", "subuser_id", owner);
        return fe != null && fe.get("field_executive_tl").getAsString().equals(user.get("subuser_id").getAsString());
    }
}
