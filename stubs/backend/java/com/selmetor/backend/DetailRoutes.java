package com.selmetor.backend;

import static com.selmetor.backend.Backend.fail;
import static com.selmetor.backend.Backend.obj;
import static com.selmetor.backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Stand-in routes for a case's detail: the customer's user token, the pending actions, the mandate status, the loan
 * and its EMIs, the settlement, the products and the cross-sell pickup appointments. A user token is a JWT whose
 * payload names the customer (reference_number, the user_reference_number of table "transactions").
 * Tables, keyed by fb_transaction_id: "products" (one record per product; sku_images are names served under
 * /product-images/), "loans" (first_emi_date, emis_paid, last_payment_mode), "settlements" (mdr_rate,
 * service_tax_rate, settlement_date, bank_utr_no), "mandates" (bank_details_id, user_bank_reference_number,
 * emandate_status, physical_status, nach_reference_number, physical_nach_reference_number) and "appointments"
 * (by source_reference_number: the customer's pickup visits, which are also the e-sign scheduling); "esign_types"
 * are the ways to sign an agreement.
 */
final class DetailRoutes {
    private static final String SALES = "/salesappapi/v3";
    private static final String GATEWAY = "user-gateway.example";
    private static final String IMAGES = "https://www.salesapp.example/product-images/";

    static void register(Backend b) {
        b.route("GET", GATEWAY, "/api/v1/sales/transactions/{}/user-token", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonObject t = caseFor(b, r, r.args.get(0));
            if (t == null) return fail(404, "No such transaction");
            return ok("User token", obj("user_token", Backend.jwt(obj("reference_number", str(t, "user_reference_number"),
                    "fb_transaction_id", str(t, "fb_transaction_id")))));
        });
        b.route("GET", GATEWAY, "/api/v1/transactions/{}/action-details", r -> {
            JsonObject t = caseFor(b, r, r.args.get(0));
            if (t == null) return Backend.refused();
            return ok("Action details", actionDetails(b, t));
        });
        b.route("GET", GATEWAY, "/api/v1/mandates/status/{}", r -> {
            JsonObject t = caseFor(b, r, r.args.get(0));
            if (t == null) return Backend.refused();
            JsonObject m = mandate(b, t);
            return ok("Mandate status", obj("mandate_status", obj("bank_details_id", str(m, "bank_details_id"),
                    "user_bank_reference_number", str(m, "user_bank_reference_number"),
                    "emandate", obj("status", str(m, "emandate_status")),
                    "physical", obj("status", str(m, "physical_status"), "nach_reference_number", str(m, "nach_reference_number"),
                            "physical_nach_reference_number", str(m, "physical_nach_reference_number")))));
        });
        b.route("GET", "api.lender.example", SALES + "/transactions/loan-details/{}", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonObject t = caseFor(b, r, r.args.get(0));
            JsonObject loan = t == null ? null : b.find("loans", "fb_transaction_id", str(t, "fb_transaction_id"));
            if (loan == null) return fail(404, "No loan details for this transaction");
            return ok("Loan details", loanDetails(b, t, loan));
        });
        b.route("GET", "api.lender.example", SALES + "/transactions/product-details/{}", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonObject t = caseFor(b, r, r.args.get(0));
            JsonArray products = new JsonArray();
            for (JsonObject p : t == null ? new ArrayList<JsonObject>() : rows(b, "products", "fb_transaction_id", str(t, "fb_transaction_id"))) {
                JsonObject shown = p.deepCopy();
                JsonArray urls = new JsonArray();
                if (p.has("sku_images")) for (JsonElement name : p.getAsJsonArray("sku_images")) urls.add(IMAGES + name.getAsString());
                shown.add("sku_images", urls);
                products.add(shown);
            }
            if (products.size() == 0) return fail(404, "No product details for this transaction");
            return ok("Product details", obj("product_details", products));
        });
        b.route("GET", "www.salesapp.example", "/product-images/{}", r -> {
            for (JsonElement e : b.table("products")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("sku_images") && p.getAsJsonArray("sku_images").toString().contains("\"" + r.args.get(0) + "\"")) {
                    return Backend.bytes("image/png", picture(r.args.get(0)));
                }
            }
            return Backend.json(404, fail(404, "No such image"));
        });
        b.route("POST", "www.sales-backend.example", SALES + "/sales/merchants/settlement_data", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonArray rows = new JsonArray();
            JsonObject t = r.p("txn_type").equals("transaction") ? caseFor(b, r, r.p("id")) : null;
            String closed = str(t, "transaction_closing_date").split(" ")[0];   // its day
            boolean inRange = (r.p("transaction_date_from").isEmpty() || closed.compareTo(r.p("transaction_date_from")) >= 0)
                    && (r.p("transaction_date_to").isEmpty() || closed.compareTo(r.p("transaction_date_to")) <= 0);
            JsonObject s = t == null ? null : b.find("settlements", "fb_transaction_id", str(t, "fb_transaction_id"));
            if (s != null && inRange && (r.p("page").isEmpty() || r.p("page").equals("1"))) rows.add(settlement(b, t, s));
            JsonObject reply = ok("Settlement data", null);
            reply.add("settlement", obj("data", rows));
            return reply;
        });
        b.route("POST", GATEWAY, "/api/v1/appointments", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            String date = r.p("visit_date");
            String statuses = r.json != null && r.json.getAsJsonObject().has("status") ? r.json.getAsJsonObject().get("status").toString() : "";
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : b.table("appointments")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject t = b.find("transactions", "fb_transaction_id", str(a, "source_reference_number"));
                if (t == null || !AuthRoutes.ownedBy(b, t, user)) continue;
                if (!date.isEmpty() && !date.equals(str(a, "visit_date"))) continue;
                if (!statuses.isEmpty() && !statuses.contains("\"" + str(a, "status") + "\"")) continue;
                mine.add(appointment(a, t));
            }
            mine.sort((x, y) -> str(y, "visit_date").compareTo(str(x, "visit_date")));
            // The app sends the window of its page: rows offset up to (not including) limit
            int from = Math.max(0, Integer.parseInt(r.p("offset").isEmpty() ? "0" : r.p("offset")));
            int to = Math.min(mine.size(), Integer.parseInt(r.p("limit").isEmpty() ? "5" : r.p("limit")));
            JsonArray page = new JsonArray();
            for (int i = from; i < to; i++) page.add(mine.get(i));
            return ok("Appointments", obj("total_records", mine.size(), "appointments", page));
        });
    }

    /** The case the request names, when the token may see it: the customer's user token, or the session of its sales user. */
    private static JsonObject caseFor(Backend b, Backend.Req r, String fb) {
        JsonObject t = b.find("transactions", "fb_transaction_id", fb);
        if (t == null) return null;
        if (str(t, "user_reference_number").equals(SignRoutes.customer(b, r))) return t;
        JsonObject user = b.user(r);
        return user != null && AuthRoutes.ownedBy(b, t, user) ? t : null;
    }

    /**
     * The actions of a case: all done once it is FINAL_APPROVED, inactive before COND_APPROVED or after a denial;
     * otherwise each from its own records (documents, references and office address, the agreement, the mandate).
     */
    private static JsonObject actionDetails(Backend b, JsonObject t) {
        String fb = str(t, "fb_transaction_id"), state = str(t, "status");
        JsonObject agreement = b.find("agreements", "fb_transaction_id", fb);
        JsonObject m = mandate(b, t);
        String documents = "pending", additional = "pending", esign = "pending", autodebit = "pending";
        boolean complete = true, started = false;
        for (JsonElement e : DocumentRoutes.checklist(b, t)) {
            String s = str(e.getAsJsonObject(), "status");
            complete &= s.equals("Complete");
            started |= !s.equals("Pending");
        }
        if (complete) documents = "completed";
        else if (started) documents = "in_process";
        boolean reference = b.find("contacts", "user_reference_number", str(t, "user_reference_number")) != null;
        boolean office = t.has("office_address_reference_number");
        if (reference && office) additional = "completed";
        else if (reference || office) additional = "in_process";
        if (agreement != null && str(agreement, "status").equals("completed")) esign = "completed";
        else if (agreement != null && !str(agreement, "form_type").isEmpty()) esign = "in_process";
        if (done(str(m, "emandate_status")) || done(str(m, "physical_status"))) autodebit = "completed";
        else if (!str(m, "bank_details_id").isEmpty()) autodebit = "in_process";

        JsonArray actions = new JsonArray();
        String[][] rows = {{"document", documents}, {"additionalinfo", additional}, {"esign", esign}, {"autodebit", autodebit}};
        for (String[] row : rows) {
            String s = state.equals("FINAL_APPROVED") ? "completed" : state.equals("COND_APPROVED") ? row[1] : "inactive";
            actions.add(obj("title", row[0], "status", s));
        }
        JsonObject scheduling = obj("appointment_reference_number", "", "cancelled_by", "", "scheduling_date", "",
                "scheduling_status", "", "scheduling_time", "");
        for (JsonObject a : rows(b, "appointments", "source_reference_number", fb)) {
            if (str(a, "visit_date").compareTo(str(scheduling, "scheduling_date")) >= 0) {
                scheduling = obj("appointment_reference_number", str(a, "appointment_reference_number"),
                        "cancelled_by", str(a, "cancelled_by"), "scheduling_date", str(a, "visit_date"),
                        "scheduling_status", str(a, "status"), "scheduling_time", str(a, "visit_time"));
            }
        }
        JsonObject signing = obj("allowed_types", b.table("esign_types"), "esign_doc_category", SignRoutes.AGREEMENT_CATEGORY,
                "esign_doc_type", SignRoutes.SIGNED_AGREEMENT_TYPE,
                "esign_type_key", agreement == null ? "" : str(agreement, str(agreement, "sign_type").isEmpty() ? "form_type" : "sign_type"),
                "scheduling_details", scheduling);
        double loan = num(t, "loan_amount"), fee = num(t, "processing_fee");
        JsonObject transaction = obj("fb_transaction_id", fb, "status", state, "loan_amount", loan,
                "amount_disbursed", state.equals("FINAL_APPROVED") ? loan - fee : 0,
                "emi_amount", num(t, "instalment_amount"), "loan_tenure", (int) num(t, "instalment_no_months"),
                "interest_rate", num(t, "interest_rate"), "processing_fee", fee, "merchant_name", str(t, "company_name"));
        return obj("action_details", actions, "esign_success_details", signing, "transaction", transaction);
    }

    private static boolean done(String mandateStatus) {
        return mandateStatus.equals("APPROVED") || mandateStatus.equals("AUTHORISED");
    }

    /** The case's mandate, or an empty one (no bank chosen, both tracks pending). */
    private static JsonObject mandate(Backend b, JsonObject t) {
        JsonObject m = b.find("mandates", "fb_transaction_id", str(t, "fb_transaction_id"));
        return m != null ? m : obj("bank_details_id", "", "emandate_status", "PENDING", "physical_status", "PENDING");
    }

    /** Loan terms from the case; EMIs from the first EMI date, the EMIs paid and today; NACH from the mandate. */
    private static JsonObject loanDetails(Backend b, JsonObject t, JsonObject loan) {
        int months = (int) num(t, "instalment_no_months"), paid = (int) num(loan, "emis_paid");
        long emi = (long) num(t, "instalment_amount");
        LocalDate first = LocalDate.parse(str(loan, "first_emi_date"));
        int due = 0;
        while (due < months && !first.plusMonths(due).isAfter(LocalDate.now())) due++;
        JsonObject m = mandate(b, t);
        String nach = done(str(m, "emandate_status")) ? str(m, "emandate_status") : str(m, "physical_status");
        return obj("loan_details", obj("loan_amount", str(t, "loan_amount"), "transaction_closing_date", str(t, "transaction_closing_date"),
                        "instalment_no_months", str(t, "instalment_no_months"), "fb_transaction_id", str(t, "fb_transaction_id"),
                        "processing_fee", str(t, "processing_fee")),
                "emi_details", obj("total_emi_amount", String.valueOf(emi * months),
                        "next_emi_date", paid < months ? first.plusMonths(paid).toString() : "0",
                        "future_emi_amount", String.valueOf(emi * (months - paid)),
                        "pending_dues", String.valueOf(emi * Math.max(0, due - paid)),
                        "last_paid_amount", String.valueOf(paid > 0 ? emi : 0), "last_payment_mode", str(loan, "last_payment_mode")),
                "nach_details", obj("status", nach, "physical_tracking_status", str(m, "physical_status"),
                        "mandate_reference_number", str(m, "nach_reference_number")));
    }

    /** A settlement row: the product value less the loan was paid in store; the loan less the MDR and its tax went to the bank. */
    private static JsonObject settlement(Backend b, JsonObject t, JsonObject s) {
        double value = 0;
        for (JsonObject p : rows(b, "products", "fb_transaction_id", str(t, "fb_transaction_id"))) value += num(p, "sku_price");
        double loan = num(t, "loan_amount"), mdr = loan * num(s, "mdr_rate") / 100, tax = mdr * num(s, "service_tax_rate") / 100;
        return obj("merchant_id", str(t, "merchant_id"), "transaction_closing_date", str(t, "transaction_closing_date"),
                "product_value", money(value), "loan_amount", money(loan), "paid_in_store", money(Math.max(0, value - loan)),
                "settlement_amount", money(loan - mdr - tax), "paid_via_bank", money(loan - mdr - tax),
                "settlement_date", str(s, "settlement_date"), "bank_utr_no", str(s, "bank_utr_no"),
                "service_tax_rate", str(s, "service_tax_rate"), "service_tax_amount", money(tax), "created_on", str(s, "settlement_date"));
    }

    private static JsonObject appointment(JsonObject a, JsonObject t) {
        JsonObject out = a.deepCopy();
        out.addProperty("user_reference_number", str(t, "user_reference_number"));
        out.add("user_details", obj("first_name", str(t, "first_name"), "last_name", str(t, "last_name"),
                "mobile_number", str(t, "mobile_number")));
        return out;
    }

    /** A plain placeholder picture: one solid shape whose colour comes from the image's name. */
    private static byte[] picture(String name) throws Exception {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 240, 160);
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRoundRect(40, 20, 160, 120, 24, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static List<JsonObject> rows(Backend b, String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.table(table)) {
            if (str(e.getAsJsonObject(), field).equals(value)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
    }

    private static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
