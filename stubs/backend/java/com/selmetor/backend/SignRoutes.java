package com.selmetor.backend;

import static com.selmetor.backend.Backend.fail;
import static com.selmetor.backend.Backend.obj;
import static com.selmetor.backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

/**
 * Stand-in routes for additional info, addresses, references, SMS app link and the agreement e-sign.
 * The user-gateway calls name the customer by the token of the case (its payload's reference_number, the
 * user_reference_number of table "transactions"). Addresses (table "addresses") and references (table "contacts")
 * belong to a customer; a case's office address is the address its transaction record names. App links sent go
 * to table "app_links". The agreement of a case (table "agreements") is a fillable PDF made here; signed (Aadhaar
 * e-sign or selfie) it becomes a signed PDF, kept as the case's document in table "case_documents" (category 25,
 * type 90).
 */
final class SignRoutes {
    private static final String GATEWAY = "user-gateway.example";
    static final int AGREEMENT_CATEGORY = 25, SIGNED_AGREEMENT_TYPE = 90;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Backend b) {
        b.route("GET", GATEWAY, "/api/v1/transactions/*/additional-info-details", r -> {
            String customer = customer(b, r);
            if (customer == null) return Backend.refused();
            JsonObject t = transaction(b, customer, r.args.get(0));
            if (t == null) return fail(404, "No such transaction");
            boolean linkSent = b.find("app_links", "mobile_number", str(t, "mobile_number")) != null;
            boolean hasReference = b.find("contacts", "user_reference_number", customer) != null;
            JsonArray actions = new JsonArray();
            actions.add(obj("action_name", "login_details", "display_name", "App Login", "status", linkSent ? "In Process" : "Pending"));
            actions.add(obj("action_name", "reference_details", "display_name", "Reference Details", "status", hasReference ? "Complete" : "Pending"));
            actions.add(obj("action_name", "office_address_details", "display_name", "Office Address",
                    "status", t.has("office_address_reference_number") ? "Complete" : "Pending"));
            return ok("Additional info", obj("actions", actions));
        });

        b.route("GET", GATEWAY, "/api/v1/users/addresses", r -> {
            String customer = customer(b, r);
            if (customer == null) return Backend.refused();
            return ok("Addresses", obj("address", mine(b, "addresses", customer)));
        });
        b.route("POST", GATEWAY, "/api/v1/users/addresses", r -> {
            String customer = customer(b, r);
            if (customer == null) return Backend.refused();
            if (r.p("line_1").trim().isEmpty() || !r.p("pincode").matches("\\d{6}")) {
                return fail(422, "Address line 1 and a 6 digit pincode are required");
            }
            JsonObject a = obj("address_reference_number", "ADR" + UUID.randomUUID().toString().substring(0, 8).toUpperCase(),
                    "user_reference_number", customer, "address_type", r.p("address_type"));
            for (String k : new String[] {"room_number", "line_1", "line_2", "landmark", "pincode"}) a.addProperty(k, r.p(k).trim());
            a.addProperty("full_address", String.join(", ", parts(a, "room_number", "line_1", "line_2", "landmark", "pincode")));
            b.table("addresses").add(a);
            return officeAddress(b, customer, a, r);
        });
        b.route("POST", GATEWAY, "/api/v1/users/addresses/*", r -> {
            String customer = customer(b, r);
            if (customer == null) return Backend.refused();
            JsonObject a = b.find("addresses", "address_reference_number", r.args.get(0));
            if (a == null || !customer.equals(str(a, "user_reference_number"))) return fail(404, "No such address");
            return officeAddress(b, customer, a, r);
        });

        b.route("GET", GATEWAY, "/api/v1/users/contacts", r -> {
            String customer = customer(b, r);
            if (customer == null) return Backend.refused();
            return ok("Contacts", obj("contact", mine(b, "contacts", customer)));
        });
        b.route("POST", GATEWAY, "/api/v1/users/contacts", r -> {
            String customer = customer(b, r);
            if (customer == null) return Backend.refused();
            if (r.p("contact_name").trim().isEmpty() || !r.p("contact_number").trim().matches("\\d{10}")) {
                return fail(422, "A contact name and a 10 digit mobile number are required");
            }
            if (transaction(b, customer, r.p("source_reference_number")) == null) return fail(404, "No such transaction");
            JsonObject c = obj("contact_reference_number", "CON" + UUID.randomUUID().toString().substring(0, 8).toUpperCase(),
                    "user_reference_number", customer);
            for (String k : new String[] {"contact_name", "dob", "relationship", "contact_number", "source_reference_number",
                    "source", "contact_label", "contact_type"}) {
                c.addProperty(k, r.p(k).trim());
            }
            b.table("contacts").add(c);
            return ok("Reference added", obj("contact", c));
        });

        b.route("POST", "www.sales-backend.example", "/salesappapi/v3/user/send_app_link", r -> {
            JsonObject user = b.user(r);
            if (user == null) return Backend.refused();
            String mobile = r.p("mobile_number").trim();
            if (!mobile.matches("[6-9]\\d{9}")) return fail(1, "Please enter a valid 10 digit mobile number");
            b.table("app_links").add(obj("mobile_number", mobile, "sent_by", str(user, "subuser_id"),
                    "sent_at", LocalDateTime.now().format(STAMP)));
            return ok("App link sent", obj("message", "App download link sent to " + mobile));
        });

        b.route("GET", GATEWAY, "/api/v1/esign/fillable-pdf/*", r -> {
            String customer = customer(b, r);
            if (customer == null) return Backend.refused();
            JsonObject t = transaction(b, customer, r.args.get(0));
            if (t == null) return fail(404, "No such transaction");
            JsonObject a = b.find("agreements", "fb_transaction_id", str(t, "fb_transaction_id"));
            if (a == null) {
                a = obj("fb_transaction_id", str(t, "fb_transaction_id"), "status", "pending");
                b.table("agreements").add(a);
            }
            if (!a.has("pdf_url")) a.addProperty("pdf_url", b.keepFile("agreement_" + str(t, "fb_transaction_id") + ".pdf", agreement(t)));
            a.addProperty("form_type", r.p("form_type"));
            return ok("Agreement ready", obj("pdf_url", str(a, "pdf_url")));
        });
        b.route("POST", GATEWAY, "/api/v1/esign/generate-xml", r -> {
            JsonObject a = agreement(b, r);
            if (a == null) return fail(404, "No agreement to sign for this transaction");
            String txn = "ESG" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
            String xml = "<Esign ver=\"2.1\" sc=\"Y\" ts=\"" + LocalDateTime.now().withNano(0) + "\" txn=\"" + txn
                    + "\" ekycIdType=\"A\" AuthMode=\"1\" aspId=\"SELMETOR\"><Docs><InputHash id=\"1\" hashAlgorithm=\"SHA256\" docInfo=\"Loan agreement "
                    + str(a, "fb_transaction_id") + "\">" + hex(sha256(b.files.get(fileName(str(a, "pdf_url"))))) + "</InputHash></Docs></Esign>";
            a.addProperty("txn", txn);
            a.addProperty("request_xml", xml);
            return ok("e-sign request", obj("response_xml", xml));
        });
        b.route("POST", GATEWAY, "/api/v1/esign/esign-pdf", r -> {
            JsonObject a = agreement(b, r);
            if (a == null || !a.has("request_xml")) return fail(404, "No e-sign request for this transaction");
            String resp = r.p("response_xml");
            String digest = Base64.getEncoder().encodeToString(sha256(str(a, "request_xml").getBytes(StandardCharsets.UTF_8)));
            if (!"1".equals(attr(resp, "status")) || !str(a, "txn").equals(attr(resp, "txn")) || !resp.contains(">" + digest + "<")) {
                return fail(2, "The e-sign response does not answer this agreement's request");
            }
            String url = sign(b, a, "ESIGN", "Signed with Aadhaar e-sign, transaction " + str(a, "txn"), "", null);
            return ok("Agreement signed", obj("esign_pdf_url", url));
        });
        b.route("POST", GATEWAY, "/api/v1/esign/selfie-sign", r -> {
            JsonObject a = agreement(b, r);
            if (a == null) return fail(404, "No agreement to sign for this transaction");
            byte[] selfie;
            try {
                selfie = Base64.getDecoder().decode(r.p("selfie"));
            } catch (IllegalArgumentException e) {
                selfie = new byte[0];
            }
            if (selfie.length < 3 || (selfie[0] & 0xff) != 0xFF || (selfie[1] & 0xff) != 0xD8 || r.p("city_name").trim().isEmpty()) {
                return fail(422, "A selfie (JPEG) and the place of signing are required");
            }
            String url = sign(b, a, "SELFIE_SIGN", "Signed with Face ID", r.p("city_name").trim(), selfie);
            return ok("Agreement signed", obj("pdf_url", url));
        });
    }

    /** The customer the token names (its payload's reference_number) when a case of that customer exists, else null. */
    static String customer(Backend b, Backend.Req r) {
        String[] parts = r.token().split("\\.");
        if (parts.length != 3) return null;
        try {
            JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            String ref = str(payload, "reference_number");
            return !ref.isEmpty() && b.find("transactions", "user_reference_number", ref) != null ? ref : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The customer's case with that id, or null. */
    private static JsonObject transaction(Backend b, String customer, String fb) {
        JsonObject t = b.find("transactions", "fb_transaction_id", fb);
        return t != null && customer.equals(str(t, "user_reference_number")) ? t : null;
    }

    /** The agreement the request names (source_reference_number and, when sent, its pdf_url), for the token's customer. */
    private static JsonObject agreement(Backend b, Backend.Req r) {
        String customer = customer(b, r);
        JsonObject a = b.find("agreements", "fb_transaction_id", r.p("source_reference_number"));
        if (customer == null || a == null || transaction(b, customer, r.p("source_reference_number")) == null) return null;
        return r.p("pdf_url").isEmpty() || r.p("pdf_url").equals(str(a, "pdf_url")) ? a : null;
    }

    private static JsonArray mine(Backend b, String table, String customer) {
        JsonArray out = new JsonArray();
        for (JsonElement e : b.table(table)) {
            if (customer.equals(str(e.getAsJsonObject(), "user_reference_number"))) out.add(e);
        }
        return out;
    }

    /** Makes the address the office address of the case the request names, when it names one as "office". */
    private static Object officeAddress(Backend b, String customer, JsonObject a, Backend.Req r) {
        if (r.p("address_type").equals("office")) {
            JsonObject t = transaction(b, customer, r.p("source_reference_number"));
            if (t == null) return fail(404, "No such transaction");
            t.addProperty("office_address_reference_number", str(a, "address_reference_number"));
        }
        return ok("Address saved", obj("address", a));
    }

    /** The fillable agreement of a case: its terms, then the place, date and signature fields. */
    private static byte[] agreement(JsonObject t) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA_BOLD, 16);
                cs.newLineAtOffset(50, 780);
                cs.showText("Loan Agreement " + str(t, "fb_transaction_id"));
                cs.setFont(PDType1Font.HELVETICA, 11);
                cs.setLeading(18);
                String name = (str(t, "first_name") + " " + str(t, "middle_name") + " " + str(t, "last_name")).replaceAll(" +", " ");
                for (String line : new String[] {"", "Borrower: " + name + ", mobile " + str(t, "mobile_number"),
                        "Lender's partner: " + str(t, "company_name") + ", " + str(t, "site_name"),
                        "Loan amount: Rs " + str(t, "loan_amount") + ", processing fee Rs " + str(t, "processing_fee"),
                        "Repayment: " + str(t, "instalment_no_months") + " monthly instalments of Rs " + str(t, "instalment_amount")
                                + " at " + str(t, "interest_rate") + "% interest",
                        "", "The borrower agrees to repay the loan as above and authorises the auto-debit of each instalment.",
                        "", "Place:", "", "Date:", "", "Signature:"}) {
                    cs.showText(line);
                    cs.newLine();
                }
                cs.endText();
            }
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources resources = new PDResources();
            resources.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
            form.setDefaultResources(resources);
            form.setDefaultAppearance("/Helv 10 Tf 0 g");
            field(form, page, "place", 600);
            field(form, page, "date", 564);
            field(form, page, "signature", 528);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static void field(PDAcroForm form, PDPage page, String name, float y) throws IOException {
        PDTextField f = new PDTextField(form);
        f.setPartialName(name);
        f.setDefaultAppearance("/Helv 10 Tf 0 g");
        form.getFields().add(f);
        PDAnnotationWidget widget = f.getWidgets().get(0);
        widget.setRectangle(new PDRectangle(120, y, 420, 16));
        widget.setPage(page);
        page.getAnnotations().add(widget);
    }

    /**
     * Signs the case's agreement: fills its fields (and puts the selfie beside the signature), keeps the signed PDF as
     * the case's signed-agreement document and marks the agreement signed. Returns the signed PDF's URL.
     */
    private static String sign(Backend b, JsonObject a, String type, String signature, String place, byte[] selfie)
            throws IOException {
        String fb = str(a, "fb_transaction_id");
        byte[] signed;
        try (PDDocument doc = PDDocument.load(b.files.get(fileName(str(a, "pdf_url"))))) {
            PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
            form.getField("place").setValue(place);
            form.getField("date").setValue(LocalDate.now().toString());
            form.getField("signature").setValue(signature);
            form.flatten();
            if (selfie != null) {
                PDPage page = doc.getPage(0);
                PDImageXObject image = PDImageXObject.createFromByteArray(doc, selfie, "selfie");
                try (PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    float h = 120, w = h * image.getWidth() / image.getHeight();
                    cs.drawImage(image, 120, 390, w, h);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            signed = out.toByteArray();
        }
        String url = b.keepFile("signed_agreement_" + fb + ".pdf", signed);
        b.table("case_documents").add(obj("document_reference_number", "DOC" + UUID.randomUUID().toString().substring(0, 8).toUpperCase(),
                "fb_transaction_id", fb, "category_id", String.valueOf(AGREEMENT_CATEGORY),
                "document_type_id", String.valueOf(SIGNED_AGREEMENT_TYPE), "document_face", "FRONT", "underwriter_status", "APPROVE",
                "rework_reason", "", "uploaded_date", LocalDateTime.now().format(STAMP), "document_url", url));
        a.addProperty("status", "completed");
        a.addProperty("sign_type", type);
        a.addProperty("signed_pdf_url", url);
        return url;
    }

    private static String fileName(String url) {
        return url.startsWith("https://www.salesapp.example/files/") ? url.substring(url.lastIndexOf('/') + 1) : "";
    }

    private static String attr(String xml, String name) {
        Matcher m = Pattern.compile("<EsignResp[^>]*\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte x : data) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String[] parts(JsonObject o, String... keys) {
        return java.util.Arrays.stream(keys).map(k -> str(o, k)).filter(v -> !v.isEmpty()).toArray(String[]::new);
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
