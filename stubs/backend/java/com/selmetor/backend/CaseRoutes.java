package com.selmetor.backend;

import static com.selmetor.backend.Backend.fail;
import static com.selmetor.backend.Backend.obj;
import static com.selmetor.backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in routes for customer cases, comments, scan-and-pay, merchants, QR codes and add-ons. Cases are the
 * "transactions" records, seen by their field executive and the team leader above them; a case's comments and
 * add-ons are the "comments" and "addons" records with its fb_transaction_id; shops are the sites of the
 * "merchants" assigned to a field executive. A cancel asks the merchant's store_password.
 */
final class CaseRoutes {
    private static final String SALES = "/salesappapi/v3";
    private static final int PAGE_SIZE = 5;

    static void register(Backend b) {
        Backend.Route transactions = r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            return ok("Transactions", page(cases(b, r, owner(b, r, user)), r.p("page_no")));
        };
        b.route("POST", "www.lending-app.example", SALES + "/transactions", transactions);
        b.route("POST", "www.salesportal.example", SALES + "/transactions", transactions);

        b.route("GET", "www.lending-app.example", SALES + "/transactions/comments/*", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonArray comments = new JsonArray();
            for (JsonElement e : b.table("comments")) {
                if (str(e.getAsJsonObject(), "fb_transaction_id").equalsIgnoreCase(r.args.get(0))) comments.add(e);
            }
            return ok(comments.size() + " comment(s)", comments);
        });

        b.route("POST", "www.lender.example", "/merchantapi/v3/transactions/get_transaction_token", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonObject t = b.find("transactions", "fb_transaction_id", r.p("fb_transaction_id"));
            if (t == null) return fail(20, "No transaction " + r.p("fb_transaction_id"));
            String token = UUID.randomUUID().toString().replace("-", "");
            b.table("txn_tokens").add(obj("token", token, "fb_transaction_id", str(t, "fb_transaction_id")));
            return ok("Transaction token", obj("fb_transaction_id", str(t, "fb_transaction_id"), "token", token));
        });
        b.route("POST", "www.lender.example", "/merchantapi/v3/transactions/status_update", r -> {
            JsonObject token = b.find("txn_tokens", "token", r.token());
            if (token == null) return Backend.refused();
            JsonObject t = b.find("transactions", "fb_transaction_id", str(token, "fb_transaction_id"));
            JsonObject merchant = b.find("merchants", "merchant_id", str(t, "merchant_id"));
            if (merchant == null || !str(merchant, "store_password").equals(r.p("store_password"))) {
                return fail(1, "Invalid store password");
            }
            t.addProperty("status", r.p("status"));
            t.addProperty("status_reason", r.p("reason"));
            return ok("Transaction status updated to " + r.p("status"), null);
        });

        b.route("POST", "www.salesapp.example", SALES + "/merchant/assigned", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject owner = owner(b, r, user);
            JsonArray shops = new JsonArray();
            for (JsonElement e : b.table("merchants")) {
                JsonObject m = e.getAsJsonObject();
                if (!assignedTo(b, m, owner)) continue;
                for (JsonElement s : m.getAsJsonArray("sites")) shops.add(shop(b, m, s.getAsJsonObject()));
            }
            return ok(shops.size() + " shop(s)", obj("merchants", shops));
        });

        Backend.Route sites = r -> {
            if (b.user(r) == null) return Backend.refused();
            String search = r.p("search").trim().toLowerCase();
            JsonArray rows = new JsonArray();
            for (JsonElement e : b.table("merchants")) {
                JsonObject m = e.getAsJsonObject();
                for (JsonElement s : m.getAsJsonArray("sites")) {
                    JsonObject site = s.getAsJsonObject();
                    if (search.isEmpty() || !(str(m, "merchant_id").equalsIgnoreCase(search) || str(m, "mobile").equals(search)
                            || str(site, "site_mobile").equals(search) || str(m, "merchant_name").toLowerCase().contains(search)
                            || str(site, "site_name").toLowerCase().contains(search))) continue;
                    rows.add(obj("merchant_id", str(m, "merchant_id"), "merchant_name", str(m, "merchant_name"),
                            "site_id", str(site, "site_id"), "site_name", str(site, "site_name"), "store_phone",
                            str(site, "store_phone"), "store_mobile", str(site, "site_mobile"), "qr_code", str(site, "qr_code")));
                }
            }
            return rows.size() == 0 ? fail(20, "No merchant site matches '" + r.p("search") + "'") : ok("Merchant sites", rows);
        };
        b.route("GET", "sales-api.example", SALES + "/merchant/merchant_site_details", sites);
        b.route("GET", "www.merchant-api.example", SALES + "/merchant/merchant_site_details", sites);

        b.route("POST", "sales-api.example", SALES + "/merchant/attach_qrcode_merchant_site", r -> {
            if (b.user(r) == null) return Backend.refused();
            String code = r.p("qr_code").trim();
            if (code.isEmpty()) return fail(1, "Please scan a valid QR code");
            JsonObject target = null;
            for (JsonElement e : b.table("merchants")) {
                JsonObject m = e.getAsJsonObject();
                for (JsonElement s : m.getAsJsonArray("sites")) {
                    JsonObject site = s.getAsJsonObject();
                    boolean chosen = str(m, "merchant_id").equals(r.p("merchant_id")) && str(site, "site_id").equals(r.p("site_id"));
                    if (chosen) target = site;
                    else if (str(site, "qr_code").equalsIgnoreCase(code)) {
                        JsonArray holder = new JsonArray();
                        holder.add(obj("merchant_name", str(m, "merchant_name"), "site_name", str(site, "site_name")));
                        JsonObject refused = fail(21, "QR code " + code + " is already attached to");
                        refused.add("data", holder);
                        return refused;
                    }
                }
            }
            if (target == null) return fail(20, "No merchant site " + r.p("site_id"));
            target.addProperty("qr_code", code);
            return ok("QR code attached", null);
        });

        b.route("POST", "www.salesapp.example", SALES + "/transactions/addon_details", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            String search = r.p("search_text").trim();
            JsonArray addons = new JsonArray();
            for (JsonElement e : b.table("transactions")) {
                JsonObject t = e.getAsJsonObject();
                if (search.isEmpty() || !AuthRoutes.ownedBy(b, t, user)
                        || !(str(t, "fb_transaction_id").equalsIgnoreCase(search) || str(t, "mobile_number").equals(search))) continue;
                for (JsonElement a : b.table("addons")) {
                    if (str(a.getAsJsonObject(), "fb_transaction_id").equals(str(t, "fb_transaction_id"))) addons.add(a);
                }
            }
            return ok(addons.size() == 0 ? "No add-on found for " + search : "Add-on details", obj("addon_details", addons));
        });
    }

    /** The user whose cases or shops a call asks for: its field_executive, else the caller. */
    private static JsonObject owner(Backend b, Backend.Req r, JsonObject user) {
        JsonObject fe = r.p("field_executive").isEmpty() ? null : b.find("users", "subuser_id", r.p("field_executive"));
        return fe == null ? user : fe;
    }

    /** The owner's cases that match the request's filters, newest first. */
    private static List<JsonObject> cases(Backend b, Backend.Req r, JsonObject owner) {
        String text = r.p("search_text").trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table("transactions")) {
            JsonObject t = e.getAsJsonObject();
            String name = (str(t, "first_name") + " " + str(t, "last_name")).toLowerCase();
            if (!AuthRoutes.ownedBy(b, t, owner) || !matches(r, "status", str(t, "status"))
                    || !matches(r, "merchant_site_id", str(t, "merchant_site_id")) || !matches(r, "mobile_number", str(t, "mobile_number"))
                    || !matches(r, "fb_transaction_id", str(t, "fb_transaction_id")) || !matches(r, "barcode_scan", str(t, "fb_transaction_id"))
                    || !(text.isEmpty() || text.equalsIgnoreCase(str(t, "fb_transaction_id")) || text.equals(str(t, "mobile_number"))
                    || name.contains(text))) continue;
            out.add(t);
        }
        out.sort((x, y) -> str(y, "created_at").compareTo(str(x, "created_at")));
        return out;
    }

    /** An empty filter matches anything. */
    private static boolean matches(Backend.Req r, String key, String value) {
        return r.p(key).trim().isEmpty() || r.p(key).trim().equalsIgnoreCase(value);
    }

    /** One page of cases with the paging meta the list reads (numbers as strings). */
    private static JsonObject page(List<JsonObject> cases, String pageNo) {
        int max = Math.max(1, (cases.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageNo.trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int start = Math.min(cases.size(), (page - 1) * PAGE_SIZE), end = Math.min(cases.size(), start + PAGE_SIZE);
        JsonArray rows = new JsonArray();
        for (JsonObject t : cases.subList(start, end)) rows.add(t);
        return obj("transactions", rows, "meta", obj("total_records", String.valueOf(cases.size()),
                "total", String.valueOf(rows.size()), "page_no", String.valueOf(page), "start", String.valueOf(start + 1),
                "end", String.valueOf(end), "next_page_no", String.valueOf(Math.min(page + 1, max)),
                "prev_page_no", String.valueOf(Math.max(page - 1, 1)), "max_page_no", String.valueOf(max)));
    }

    /** Whether the merchant is assigned to the user, or to a field executive under the team leader. */
    private static boolean assignedTo(Backend b, JsonObject merchant, JsonObject user) {
        String fe = str(merchant, "assigned_to");
        if (fe.equals(str(user, "subuser_id"))) return true;
        JsonObject exec = b.find("users", "subuser_id", fe);
        return exec != null && str(exec, "field_executive_tl").equals(str(user, "subuser_id"));
    }

    /** A shop row: the site, its merchant, its latest case and its case counts. */
    private static JsonObject shop(Backend b, JsonObject m, JsonObject site) {
        String latest = "", latestAt = "";
        for (JsonElement e : b.table("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "merchant_site_id").equals(str(site, "site_id")) && str(t, "created_at").compareTo(latestAt) > 0) {
                latest = str(t, "fb_transaction_id");
                latestAt = str(t, "created_at");
            }
        }
        JsonObject row = site.deepCopy();
        row.addProperty("fb_transaction_id", latest);
        for (String key : new String[]{"company_name", "first_name", "last_name", "mobile", "status"}) {
            row.addProperty(key, str(m, key));
        }
        row.add("statistics", obj("ca", counts(b, str(site, "site_id"), "COND_APPROVED"),
                "fa", counts(b, str(site, "site_id"), "FINAL_APPROVED")));
        return row;
    }

    /** A site's cases in one status: this month, this and last week, and the change from last week in %. */
    private static JsonObject counts(Backend b, String siteId, String status) {
        LocalDate today = LocalDate.now(), week = today.with(DayOfWeek.MONDAY), month = today.withDayOfMonth(1);
        int total = 0, thisMonth = 0, thisWeek = 0, lastWeek = 0;
        for (JsonElement e : b.table("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "merchant_site_id").equals(siteId) || !str(t, "status").equals(status)) continue;
            LocalDate day = LocalDate.parse(str(t, "created_at").substring(0, 10));
            total++;
            if (!day.isBefore(month)) thisMonth++;
            if (!day.isBefore(week)) thisWeek++;
            else if (!day.isBefore(week.minusWeeks(1))) lastWeek++;
        }
        float change = lastWeek == 0 ? (thisWeek == 0 ? 0 : 100) : 100f * (thisWeek - lastWeek) / lastWeek;
        return obj("total_cases", String.valueOf(total), "total_current_month_cases", String.valueOf(thisMonth),
                "total_current_week_cases", String.valueOf(thisWeek), "total_previous_week_cases", String.valueOf(lastWeek),
                "percentage_change_week", String.format(Locale.ROOT, "%.1f", change));
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
