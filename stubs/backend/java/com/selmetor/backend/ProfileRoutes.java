package com.selmetor.backend;

import static com.selmetor.backend.Backend.fail;
import static com.selmetor.backend.Backend.json;
import static com.selmetor.backend.Backend.obj;
import static com.selmetor.backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/** Stand-in routes for reports, training files, profile, onboarding and the offline document queue. */
final class ProfileRoutes {
    private static final String SALES = "/salesappapi/v3";
    private static final String ONBOARDING = "/api/v1/sales/onboarding";

    static void register(Backend b) {
        // The report of the user's cases (a team leader's: with those of the field executives under them) created
        // in the range and in the statuses asked for, "e-mailed" to the user: kept in sales_reports as CSV.
        b.route("POST", "sales.example", SALES + "/sales/report", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            LocalDate from, to;
            try {
                from = LocalDate.parse(r.p("from_date"));
                to = LocalDate.parse(r.p("to_date"));
            } catch (Exception e) {
                return fail(1, "Please send from_date and to_date as yyyy-MM-dd");
            }
            if (to.isBefore(from)) return fail(1, "'From Date' is always less than 'To Date'");
            if (ChronoUnit.DAYS.between(from, to) > 45) return fail(1, "A report can cover at most 45 days");
            List<String> statuses = Arrays.asList(r.p("status").split(","));
            StringBuilder csv = new StringBuilder("fb_transaction_id,customer,mobile_number,status,created_at,loan_amount,site_name\n");
            int cases = 0;
            for (JsonElement e : b.table("transactions")) {
                JsonObject t = e.getAsJsonObject();
                LocalDate day = LocalDate.parse(t.get("created_at").getAsString().substring(0, 10));
                if (!statuses.contains(t.get("status").getAsString()) || day.isBefore(from) || day.isAfter(to)
                        || !AuthRoutes.ownedBy(b, t, user)) continue;
                cases++;
                csv.append(String.join(",", t.get("fb_transaction_id").getAsString(),
                        t.get("first_name").getAsString() + " " + t.get("last_name").getAsString(), t.get("mobile_number").getAsString(),
                        t.get("status").getAsString(), t.get("created_at").getAsString(), t.get("loan_amount").getAsString(),
                        t.get("site_name").getAsString())).append('\n');
            }
            String email = user.get("email").getAsString();
            b.table("sales_reports").add(obj("subuser_id", user.get("subuser_id").getAsString(), "sent_to", email,
                    "from_date", from.toString(), "to_date", to.toString(), "status", r.p("status"), "cases", cases,
                    "csv", csv.toString(), "sent_at", LocalDateTime.now().toString()));
            return ok("Sales report of " + cases + " case(s) sent to " + email, null);
        });

        // The training catalogue's files (res/xml/remote_configue_defaults.xml links them), built as PDFs from the
        // training_materials records.
        b.route("GET", "www.salesapp.example", "/files/training/*", r -> {
            JsonObject material = b.find("training_materials", "file", r.args.get(0));
            return material == null ? json(404, fail(404, "No such file")) : Backend.bytes("application/pdf", pdf(material));
        });

        // Onboarding (ApiClient, user-gateway.example): the lookup keeps the KYC details and answers with the
        // user's reference number and the addresses on file (null when there are none).
        b.route("POST", "user-gateway.example", ONBOARDING, r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject record = onboarding(b, user);
            for (String key : new String[] {"name", "mobile_number", "pan", "aadhar"}) record.addProperty(key, r.p(key));
            boolean hasAddress = record.has("address") && record.getAsJsonArray("address").size() > 0;
            return ok(hasAddress ? "Address found, please verify" : "No address on file, please enter it",
                    obj("user_reference_number", record.get("user_reference_number").getAsString(),
                            "address", hasAddress ? record.get("address") : JsonNull.INSTANCE));
        });
        b.route("POST", "user-gateway.example", ONBOARDING + "/address", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject record = onboarding(b, user);
            if (!r.p("user_reference_number").isEmpty() && !r.p("user_reference_number").equals(record.get("user_reference_number").getAsString())) {
                return fail(1, "Unknown user reference number");
            }
            if (!r.p("pincode").matches("\\d{6}")) return fail(1, "Please enter a valid pincode");
            JsonArray addresses = new JsonArray();
            if (record.has("address")) {
                for (JsonElement e : record.getAsJsonArray("address")) {
                    if (!e.getAsJsonObject().get("address_type").getAsString().equals(r.p("address_type"))) addresses.add(e);
                }
            }
            addresses.add(obj("room_number", r.p("room_number"), "line_1", r.p("line_1"), "line_2", r.p("line_2"),
                    "landmark", r.p("landmark"), "pincode", r.p("pincode"), "address_type", r.p("address_type"),
                    "address_label", r.p("address_label")));
            record.add("address", addresses);
            return ok("Address saved successfully", null);
        });
        b.route("POST", "user-gateway.example", ONBOARDING + "/documents", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject record = onboarding(b, user);
            if (!r.p("user_reference_number").equals(record.get("user_reference_number").getAsString())) {
                return fail(1, "Unknown user reference number");
            }
            if (!r.files.containsKey("file")) return fail(1, "Please attach the document");
            JsonArray documents = b.table("onboarding_documents");
            int id = documents.size() + 1;
            documents.add(obj("document_id", id, "subuser_id", user.get("subuser_id").getAsString(),
                    "document_category_id", r.p("document_category_id"), "document_type_id", r.p("document_type_id"),
                    "document_url", b.keepFile("onboarding_" + r.p("document_category_id") + ".jpg", r.files.get("file"))));
            JsonObject reply = ok("Document uploaded successfully", null);
            reply.addProperty("inserted_document_id", id);
            return reply;
        });
        // Completing onboarding needs a selfie (category 10) and a PAN (9) or Aadhaar (20) on file.
        b.route("POST", "user-gateway.example", ONBOARDING + "/complete", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            if (!r.p("subuser_id").equals(user.get("subuser_id").getAsString())) return fail(1, "Unknown subuser");
            if ("1".equals(r.p("is_onboarding_completed"))) {
                boolean selfie = false, id = false;
                for (JsonElement e : b.table("onboarding_documents")) {
                    JsonObject d = e.getAsJsonObject();
                    if (!d.get("subuser_id").getAsString().equals(user.get("subuser_id").getAsString())) continue;
                    String category = d.get("document_category_id").getAsString();
                    selfie |= category.equals("10");
                    id |= category.equals("9") || category.equals("20");
                }
                if (!selfie || !id) return fail(1, "Please upload your selfie and PAN or Aadhaar first");
            }
            user.addProperty("is_onboarding_completed", Integer.parseInt(r.p("is_onboarding_completed")));
            return ok("Onboarding completed successfully", null);
        });

        // The offline document queue (RapidFireUploadService): one case document a request.
        b.route("POST", "sales.example", SALES + "/transactions/document_upload", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            JsonObject t = b.find("transactions", "fb_transaction_id", r.p("fb_transaction_id"));
            if (t == null || !AuthRoutes.ownedBy(b, t, user)) {
                return obj("ERROR_CODE", "1", "ERROR_DESCRIPTION", "Unknown case " + r.p("fb_transaction_id"));
            }
            if (!r.files.containsKey("file")) return obj("ERROR_CODE", "2", "ERROR_DESCRIPTION", "No file attached");
            b.table("document_uploads").add(obj("fb_transaction_id", r.p("fb_transaction_id"),
                    "document_category", r.p("document_category"), "document_type", r.p("document_type"),
                    "uploaded_by", user.get("subuser_id").getAsString(),
                    "document_url", b.keepFile(r.p("fb_transaction_id") + ".jpg", r.files.get("file"))));
            return obj("ERROR_CODE", "0", "ERROR_DESCRIPTION", "Document uploaded successfully");
        });
    }

    /** The onboarding record of the user, made with a new reference number on first use. */
    private static JsonObject onboarding(Backend b, JsonObject user) {
        String id = user.get("subuser_id").getAsString();
        JsonObject record = b.find("onboarding", "subuser_id", id);
        if (record == null) {
            record = obj("subuser_id", id, "user_reference_number", "SR" + id);
            b.table("onboarding").add(record);
        }
        return record;
    }

    /** A PDF of the training material: its title, then one page a text of its pages. */
    private static byte[] pdf(JsonObject material) throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (JsonElement text : material.getAsJsonArray("pages")) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA_BOLD, 18);
                    content.newLineAtOffset(50, 780);
                    content.showText(material.get("title").getAsString());
                    content.setFont(PDType1Font.HELVETICA, 12);
                    content.newLineAtOffset(0, -32);
                    content.showText(text.getAsString());
                    content.endText();
                }
            }
            document.save(out);
            return out.toByteArray();
        }
    }
}
