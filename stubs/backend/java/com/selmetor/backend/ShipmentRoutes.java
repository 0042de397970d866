package com.selmetor.backend;

import static com.selmetor.backend.Backend.fail;
import static com.selmetor.backend.Backend.obj;
import static com.selmetor.backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in routes for dockets, shipments and couriers. A docket (table "dockets") is the paper file of a case
 * (table "transactions", same fb_transaction_id): PENDING or REWORK until it goes into a shipment, then
 * IN_SHIPMENT, then IN_TRANSIT once the shipment's courier is added. A shipment is listed to its creator and to
 * the user holding it (current_possession_subuser_id).
 */
final class ShipmentRoutes {
    private static final String SALES = "/salesappapi/v3";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Backend b) {
        b.route("GET", "www.salesapp.example", SALES + "/docket/list-all/rework", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            return ok("Pending and rework dockets", obj("docket_details", obj("REWORK", dockets(b, user, "PENDING", "REWORK"))));
        });
        b.route("GET", "www.salesapp.example", SALES + "/docket/list-all/transit", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            return ok("Dockets in transit", obj("docket_details", obj("TRANSIT", dockets(b, user, "IN_TRANSIT"))));
        });
        b.route("GET", "sales-api.example", SALES + "/docket/comments/{}", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject docket = docket(b, user, r.args.get(0));
            if (docket == null) return fail(20, "No docket " + r.args.get(0));
            return ok("Docket comments", obj("docket_comments", docket.has("comments") ? docket.get("comments") : new JsonArray()));
        });
        b.route("POST", "www.sales-app.example", SALES + "/courier/pending_cases", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonElement search = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().get("search_text") : null;
            JsonArray cases = new JsonArray(), missing = new JsonArray();
            if (search != null && search.isJsonArray()) {
                for (JsonElement id : search.getAsJsonArray()) {
                    JsonObject d = pendingDocket(b, user, id.getAsString());
                    if (d == null) missing.add(id.getAsString());
                    else cases.add(courierCase(b, d));
                }
            } else {
                String text = r.p("search_text").trim();
                for (JsonElement e : b.table("dockets")) {
                    JsonObject d = e.getAsJsonObject();
                    JsonObject t = b.find("transactions", "fb_transaction_id", str(d, "fb_transaction_id"));
                    if (pendingDocket(b, user, str(d, "fb_transaction_id")) != null && (text.isEmpty()
                            || text.equalsIgnoreCase(str(t, "fb_transaction_id")) || text.equals(str(t, "mobile_number")))) {
                        cases.add(courierCase(b, d));
                    }
                }
            }
            return ok(cases.size() > 0 ? "Pending cases" : "No pending case found",
                    obj("courier_pending_cases", cases, "courier_missing_cases", missing));
        });
        b.route("POST", "sales-api.example", SALES + "/shipment/add", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonArray ids = array(r, "fb_transaction_id");
            if (ids.size() == 0) return fail(1, "Please add at least one docket");
            for (JsonElement id : ids) {
                if (pendingDocket(b, user, id.getAsString()) == null) return fail(2, "Docket " + id.getAsString() + " is not pending");
            }
            int next = 1001;
            for (JsonElement e : b.table("shipments")) {
                next = Math.max(next, Integer.parseInt(str(e.getAsJsonObject(), "shipment_code").substring(3)) + 1);
            }
            String holder = r.p("current_possession_subuser_id");
            JsonObject shipment = obj("shipment_code", "SHP" + next, "shipment_barcode", String.format("SB%010d", next),
                    "created_by", str(user, "subuser_id"), "current_possession_subuser_id",
                    b.find("users", "subuser_id", holder) == null ? str(user, "subuser_id") : holder,
                    "status", "PENDING", "shipment_creation_date", LocalDateTime.now().format(STAMP));
            b.table("shipments").add(shipment);
            for (JsonElement id : ids) pack(b, id.getAsString(), "SHP" + next);
            return ok("Shipment created", obj("shipment_details", obj("shipment_code", str(shipment, "shipment_code"),
                    "shipment_barcode", str(shipment, "shipment_barcode"), "status", "PENDING")));
        });
        for (String host : new String[] {"sales.example", "www.sales-app.example", "www.sales-backend.example"}) {
            b.route("POST", host, SALES + "/shipment/details", r -> shipmentDetails(b, r));
        }
        b.route("POST", "www.salesapp.example", SALES + "/shipment/list-all", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject shipment = shipment(b, user, r.p("shipment_code"));
            if (shipment == null) return fail(20, "No shipment " + r.p("shipment_code"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : b.table("dockets")) {
                if (str(e.getAsJsonObject(), "shipment_code").equals(str(shipment, "shipment_code"))) rows.add(docketRow(b, e.getAsJsonObject()));
            }
            return ok("Shipment dockets", obj("shipment_details", obj("dockets", rows, "shipment", new JsonObject[] {
                    obj("shipment_code", str(shipment, "shipment_code"), "shipment_barcode", str(shipment, "shipment_barcode"))})));
        });
        b.route("POST", "sales-api.example", SALES + "/docket/attach-shipment", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject shipment = shipment(b, user, r.p("shipment_code"));
            if (shipment == null || !str(shipment, "status").equals("PENDING")) return fail(20, "Shipment " + r.p("shipment_code") + " can't be changed");
            JsonArray ids = array(r, "fb_transaction_id");
            if (ids.size() == 0) return fail(1, "Please add at least one docket");
            for (JsonElement id : ids) {
                if (pendingDocket(b, user, id.getAsString()) == null) return fail(2, "Docket " + id.getAsString() + " is not pending");
            }
            for (JsonElement id : ids) pack(b, id.getAsString(), str(shipment, "shipment_code"));
            return ok("Dockets attached", obj("docket", obj("message", ids.size() + " docket(s) added to " + str(shipment, "shipment_code"))));
        });
        b.route("POST", "sales.example", SALES + "/docket/remove-shipment", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject shipment = shipment(b, user, r.p("shipment_code"));
            if (shipment == null || !str(shipment, "status").equals("PENDING")) return fail(20, "Shipment " + r.p("shipment_code") + " can't be changed");
            JsonArray ids = array(r, "fb_transaction_id");
            for (JsonElement id : ids) {
                JsonObject d = b.find("dockets", "fb_transaction_id", id.getAsString());
                if (d == null || !str(d, "shipment_code").equals(str(shipment, "shipment_code"))) {
                    return fail(2, "Docket " + id.getAsString() + " is not in " + str(shipment, "shipment_code"));
                }
            }
            for (JsonElement id : ids) {
                JsonObject d = b.find("dockets", "fb_transaction_id", id.getAsString());
                d.addProperty("shipment_code", "");
                d.addProperty("docket_tracking_status", "PENDING");
            }
            return ok("Docket removed", obj("docket", obj("message", "Docket removed from " + str(shipment, "shipment_code"))));
        });
        b.route("GET", "sales-api.example", SALES + "/subusers/list-all/sales", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonArray rows = new JsonArray();
            for (JsonElement e : b.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, "subuser_id").equals(str(user, "subuser_id"))) continue;
                rows.add(obj("subuser_id", str(u, "subuser_id"), "subuser_name", str(u, "name"), "sales_role", str(u, "sales_role"),
                        "role", str(u, "role"), "department", str(u, "department"), "report_to", str(u, "field_executive_tl"),
                        "report_to_name", str(u, "field_executive_tl_name")));
            }
            return ok("Sales users", obj("subuser", rows));
        });
        b.route("POST", "www.salesapp.example", SALES + "/shipment/change-owner", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject owner = b.find("users", "subuser_id", r.p("new_owner_subuser_id"));
            if (owner == null) return fail(1, "Please select a sales team member");
            JsonArray codes = array(r, "shipment_code");
            if (codes.size() == 0) return fail(1, "Please select a shipment");
            for (JsonElement code : codes) {
                JsonObject s = shipment(b, user, code.getAsString());
                if (s == null || !str(s, "status").equals("PENDING")) return fail(20, "Shipment " + code.getAsString() + " can't be handed over");
            }
            for (JsonElement code : codes) shipment(b, user, code.getAsString()).addProperty("current_possession_subuser_id", str(owner, "subuser_id"));
            return ok("Shipments handed over to " + str(owner, "name"), null);
        });
        b.route("POST", "www.salesapp.example", SALES + "/courier/add", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            if (r.p("courier_name").trim().isEmpty() || r.p("tracking_number").trim().isEmpty()) {
                return fail(1, "Please enter the courier name and tracking number");
            }
            if (!r.files.containsKey("pod_image")) return fail(1, "Please upload the proof of dispatch");
            JsonArray codes = new JsonArray();
            for (int i = 0; r.params.containsKey("shipment_code[" + i + "]"); i++) {
                JsonObject s = shipment(b, user, r.p("shipment_code[" + i + "]"));
                if (s == null || !str(s, "status").equals("PENDING")) return fail(20, "Shipment " + r.p("shipment_code[" + i + "]") + " can't be sent");
                codes.add(str(s, "shipment_code"));
            }
            if (codes.size() == 0) return fail(1, "Please select a shipment");
            String date = r.p("courier_submission_date").isEmpty() ? LocalDate.now().toString() : r.p("courier_submission_date");
            String reference = "CR" + String.format("%06d", b.table("couriers").size() + 1);
            JsonObject courier = obj("courier_name", r.p("courier_name").trim(), "tracking_number", r.p("tracking_number").trim(),
                    "courier_submission_date", date, "courier_reference_number", reference,
                    "courier_status", r.p("courier_status").isEmpty() ? "PENDING" : r.p("courier_status"),
                    "pod_image", b.keepFile("pod.jpg", r.files.get("pod_image")), "shipment_code", codes, "subuser_id", str(user, "subuser_id"));
            b.table("couriers").add(courier);
            for (JsonElement code : codes) {
                JsonObject s = b.find("shipments", "shipment_code", code.getAsString());
                s.addProperty("status", "IN_TRANSIT");
                for (String key : new String[] {"courier_name", "tracking_number", "courier_submission_date", "courier_status", "courier_reference_number"}) {
                    s.add(key, courier.get(key));
                }
                for (JsonElement e : b.table("dockets")) {
                    if (str(e.getAsJsonObject(), "shipment_code").equals(code.getAsString())) e.getAsJsonObject().addProperty("docket_tracking_status", "IN_TRANSIT");
                }
            }
            return ok("Courier details added", obj("courier_details", courier));
        });
    }

    /** shipment/details: grouped by status when search_by is sent, else the user's pending shipments as an array. */
    private static Object shipmentDetails(Backend b, Backend.Req r) {
        JsonObject user = b.user(r);
        if (user == null) return Backend.refused();
        String code = r.p("shipment_code").trim();
        boolean grouped = !r.p("search_by").isEmpty();
        JsonObject groups = obj("PENDING", new JsonArray(), "IN_TRANSIT", new JsonArray(), "RECEIVED", new JsonArray(), "NOT_RECEIVED", new JsonArray());
        JsonArray pending = new JsonArray();
        for (JsonElement e : b.table("shipments")) {
            JsonObject s = e.getAsJsonObject();
            if (shipment(b, user, str(s, "shipment_code")) == null || !(code.isEmpty() || code.equalsIgnoreCase(str(s, "shipment_code")))) continue;
            if (grouped) groups.getAsJsonArray(str(s, "status")).add(shipmentRow(b, s));
            else if (str(s, "status").equals("PENDING")) pending.add(shipmentRow(b, s));
        }
        return ok("Shipment details", obj("shipment_details", grouped ? groups : pending));
    }

    private static JsonObject shipmentRow(Backend b, JsonObject s) {
        int count = 0;
        for (JsonElement e : b.table("dockets")) {
            if (str(e.getAsJsonObject(), "shipment_code").equals(str(s, "shipment_code"))) count++;
        }
        JsonObject creator = b.find("users", "subuser_id", str(s, "created_by"));
        return obj("shipment_code", str(s, "shipment_code"), "shipment_barcode", str(s, "shipment_barcode"), "name", str(creator, "name"),
                "status", str(s, "status"), "shipment_creation_date", str(s, "shipment_creation_date"),
                "total_docket_cases", String.valueOf(count), "total_shipment_cases", String.valueOf(count),
                "courier_name", str(s, "courier_name"), "courier_status", str(s, "courier_status"),
                "courier_submission_date", str(s, "courier_submission_date"), "tracking_number", str(s, "tracking_number"));
    }

    /** The shipment with that code if the user created it or holds it, else null. */
    private static JsonObject shipment(Backend b, JsonObject user, String code) {
        JsonObject s = b.find("shipments", "shipment_code", code);
        String id = str(user, "subuser_id");
        return s != null && (str(s, "created_by").equals(id) || str(s, "current_possession_subuser_id").equals(id)) ? s : null;
    }

    /** The docket of one of the user's cases, or null. */
    private static JsonObject docket(Backend b, JsonObject user, String fbId) {
        JsonObject d = b.find("dockets", "fb_transaction_id", fbId);
        JsonObject t = b.find("transactions", "fb_transaction_id", fbId);
        return d != null && t != null && AuthRoutes.ownedBy(b, t, user) ? d : null;
    }

    /** The user's docket if it waits for a shipment (PENDING or REWORK), or null. */
    private static JsonObject pendingDocket(Backend b, JsonObject user, String fbId) {
        JsonObject d = docket(b, user, fbId);
        return d != null && str(d, "shipment_code").isEmpty() ? d : null;
    }

    private static JsonArray dockets(Backend b, JsonObject user, String... statuses) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : b.table("dockets")) {
            JsonObject d = e.getAsJsonObject();
            if (docket(b, user, str(d, "fb_transaction_id")) == null) continue;
            for (String status : statuses) {
                if (status.equals(str(d, "docket_tracking_status"))) rows.add(docketRow(b, d));
            }
        }
        return rows;
    }

    /** Puts the docket into the shipment. */
    private static void pack(Backend b, String fbId, String code) {
        JsonObject d = b.find("dockets", "fb_transaction_id", fbId);
        d.addProperty("shipment_code", code);
        d.addProperty("docket_tracking_status", "IN_SHIPMENT");
    }

    private static JsonObject docketRow(Backend b, JsonObject d) {
        JsonObject t = b.find("transactions", "fb_transaction_id", str(d, "fb_transaction_id"));
        JsonObject row = obj("docket_reference_number", str(d, "docket_reference_number"), "docket_tracking_status", str(d, "docket_tracking_status"),
                "docket_history_status", str(d, "docket_tracking_status"), "pending_date", str(d, "pending_date"),
                "has_comments", d.has("comments") && d.getAsJsonArray("comments").size() > 0 ? "1" : "0",
                "rework_reason", str(d, "rework_reason"), "shipment_code", str(d, "shipment_code"), "site_address", "");
        for (String key : new String[] {"fb_transaction_id", "first_name", "middle_name", "last_name", "mobile_number", "company_name", "site_name", "site_city"}) {
            row.addProperty(key, str(t, key));
        }
        return row;
    }

    private static JsonObject courierCase(Backend b, JsonObject d) {
        JsonObject t = b.find("transactions", "fb_transaction_id", str(d, "fb_transaction_id"));
        JsonObject row = obj("ca_date", str(t, "created_at"), "fa_date", str(t, "transaction_closing_date"),
                "nach_details_id", str(d, "docket_reference_number"));
        for (String key : new String[] {"fb_transaction_id", "status", "first_name", "last_name", "mobile_number", "company_name",
                "merchant_site_id", "site_name", "site_city"}) {
            row.addProperty(key, str(t, key));
        }
        return row;
    }

    /** A list the app sends as a JSON array (or, in a form, as one value). */
    private static JsonArray array(Backend.Req r, String key) {
        String v = r.p(key).trim();
        if (v.startsWith("[")) return JsonParser.parseString(v).getAsJsonArray();
        JsonArray a = new JsonArray();
        if (!v.isEmpty()) a.add(v);
        return a;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
