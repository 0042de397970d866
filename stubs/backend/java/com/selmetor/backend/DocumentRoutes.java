package com.selmetor.backend;

import static com.selmetor.backend.Backend.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

/**
 * Stand-in routes for documents: checklists, uploads, KYC checks, ID verification, e-Aadhaar.
 * What a case needs is the table document_categories; what was sent is kept in case_documents,
 * identity_verifications and eaadhaar_uploads, and the checklist is computed from those.
 */
final class DocumentRoutes {
    private static final String GATEWAY = "user-gateway.example";

    static void register(Backend b) {
        b.route("GET", GATEWAY, "/api/v1/transactions/{}/document-details", r -> {
            JsonObject t = caseOf(b, r, r.args.get(0), "");
            if (t == null) return Backend.refused();
            return gateway("Document details", obj("documents", checklist(b, t)));
        });
        // Called on the gateway hosts of both lenders
        b.route("GET", "*", "/api/v1/documents/list/{}", r -> {
            JsonObject t = caseOf(b, r, r.args.get(0), "");
            if (t == null) return Backend.refused();
            String category = r.p("category_id"), type = r.p("type_id");
            JsonArray documents = new JsonArray();
            for (JsonElement e : b.table("case_documents")) {
                JsonObject d = e.getAsJsonObject();
                if (!str(d, "fb_transaction_id").equals(str(t, "fb_transaction_id"))
                        || !category.isEmpty() && !category.equals(str(d, "category_id"))
                        || !type.isEmpty() && !type.equals("0") && !type.equals(str(d, "document_type_id"))) continue;
                documents.add(listed(b, d));
            }
            return gateway("Documents", obj("documents", documents));
        });
        // Images from the upload screens (Volley) and files from the PDF screens (Retrofit)
        b.route("POST", GATEWAY, "/api/v1/documents/upload", r -> {
            JsonObject t = caseOf(b, r, r.p("source_reference_number"), "");
            if (t == null) return Backend.refused();
            JsonObject type = type(b, r.p("document_category_id"), r.p("document_type_id"));
            byte[] file = r.files.get("file");
            if (type == null) return upload(false, "Unknown document type " + r.p("document_type_id"));
            if (file == null || file.length == 0) return upload(false, "Please attach the document");
            if (isPdf(file)) {
                try (PDDocument ignored = PDDocument.load(file, r.p("document_password"))) {
                    // it opens with the password it came with
                } catch (InvalidPasswordException e) {
                    return upload(false, "The document password is incorrect");
                } catch (Exception e) {
                    return upload(false, "The PDF can't be read");
                }
            } else if (ImageIO.read(new ByteArrayInputStream(file)) == null) {
                return upload(false, "The picture can't be read");
            }
            JsonObject d = keep(b, t, r.p("document_category_id"), type, r.p("face"), file);
            d.addProperty("document_password", r.p("document_password"));
            JsonObject reply = upload(true, "Success");
            reply.add("result", obj("digital_primary_id", str(d, "document_reference_number")));
            return reply;
        });

        // KYC checks of the address-proof screen (multipart), and the face match (JSON)
        b.route("POST", GATEWAY, "/api/v1/kyc/check-liveness", r -> {
            JsonObject t = caseOf(b, r, r.p("fb_transaction_id"), r.p("user_reference_number"));
            if (t == null) return Backend.refused();
            byte[] image = r.files.get("image");
            if (image == null || ImageIO.read(new ByteArrayInputStream(image)) == null) {
                return obj("success", false, "info", "No face found in the picture");
            }
            keep(b, t, "10", type(b, "10", "92"), "front", image);
            return obj("success", true, "info", "Liveness confirmed");
        });
        b.route("POST", GATEWAY, "/api/v1/kyc/verify-kyc", r -> {
            JsonObject t = caseOf(b, r, r.p("fb_transaction_id"), r.p("user_reference_number"));
            if (t == null) return Backend.refused();
            byte[] image = r.files.get("image");
            if (image == null || ImageIO.read(new ByteArrayInputStream(image)) == null) {
                return obj("success", false, "info", "The card can't be read");
            }
            keep(b, t, "2", type(b, "2", "21"), r.p("aadhar_ref_id").equals("1") ? "back" : "front", image);
            return obj("success", true, "info", "KYC document received");
        });
        b.route("POST", GATEWAY, "/api/v1/kyc/verify-face", r -> {
            JsonObject t = caseOf(b, r, r.p("fb_transaction_id"), r.p("user_reference_number"));
            if (t == null) return Backend.refused();
            boolean aadhaar = false, selfie = false;
            for (JsonElement e : b.table("case_documents")) {
                JsonObject d = e.getAsJsonObject();
                if (!str(d, "fb_transaction_id").equals(str(t, "fb_transaction_id"))) continue;
                aadhaar |= str(d, "document_type_id").equals("21");
                selfie |= str(d, "document_type_id").equals("92");
            }
            return aadhaar && selfie ? obj("success", true, "info", "The selfie matches the Aadhaar")
                    : obj("success", false, "info", "Upload the Aadhaar and the selfie first");
        });

        // ID verification against the registries held in identity_records and eb_providers
        b.route("GET", GATEWAY, "/api/v1/id-verification/providers", r -> {
            if (caseOf(b, r, "", "") == null) return Backend.refused();
            return obj("error_code", 0, "info", "Electricity boards", "data", b.table("eb_providers"));
        });
        b.route("POST", GATEWAY, "/api/v1/id-verification", r -> {
            JsonObject t = caseOf(b, r, "", r.p("user_reference_number"));
            if (t == null) return Backend.refused();
            String kind = r.p("user_identity_type"), number = r.p("identity_number").trim();
            String board = r.p("service_provider_id").split("-")[0];
            for (JsonElement e : b.table("identity_records")) {
                JsonObject id = e.getAsJsonObject();
                if (str(id, "user_identity_type").equals(kind) && str(id, "identity_number").equalsIgnoreCase(number)
                        && (!kind.equals("ELECTRICITY_BILL") || str(id, "provider_id").equals(board))) {
                    b.table("identity_verifications").add(obj("fb_transaction_id", str(t, "fb_transaction_id"),
                            "user_identity_type", kind, "identity_number", number, "name", str(id, "name")));
                    return obj("error_code", 0, "info", "Verified", "data", obj("name", str(id, "name")));
                }
            }
            return obj("error_code", 20, "info", "No record found for " + number);
        });

        // The offline e-Aadhaar zip
        b.route("POST", GATEWAY, "/api/v1/documents/eaadhaar", r -> {
            JsonObject t = caseOf(b, r, r.p("source_reference_number"), "");
            if (t == null) return Backend.refused();
            byte[] zip = r.files.get("zip_file");
            if (zip == null || zip.length < 4 || zip[0] != 'P' || zip[1] != 'K') return upload(false, "The e-Aadhaar zip is missing");
            if (!r.p("aadhaar_number").matches("\\d{12}")) return upload(false, "The Aadhaar number is not valid");
            b.table("eaadhaar_uploads").add(obj("fb_transaction_id", str(t, "fb_transaction_id"),
                    "aadhaar_last_digits", r.p("aadhaar_number").substring(8),
                    "zip_url", b.keepFile(str(t, "fb_transaction_id") + "_Aadhaar.zip", zip)));
            return upload(true, "e-Aadhaar verified");
        });
    }

    /**
     * The checklist of a case: each category of document_categories with its status from what was
     * sent. E-verification is complete once an ID or the e-Aadhaar was verified; the address proof
     * once the e-Aadhaar was; other categories by the underwriting of their newest document of each
     * type and face (none, or reworked: Pending; one not seen yet: In Process; all approved: Complete).
     */
    static JsonArray checklist(Backend b, JsonObject t) {
        String fb = str(t, "fb_transaction_id");
        JsonObject verified = null;
        for (JsonElement e : b.table("identity_verifications")) {
            if (str(e.getAsJsonObject(), "fb_transaction_id").equals(fb)) verified = e.getAsJsonObject();
        }
        boolean eaadhaar = b.find("eaadhaar_uploads", "fb_transaction_id", fb) != null;
        JsonArray list = new JsonArray();
        for (JsonElement e : b.table("document_categories")) {
            JsonObject c = e.getAsJsonObject();
            String id = str(c, "category_id"), status = "Pending";
            JsonObject row = obj("category_id", id, "document_category", str(c, "document_category"),
                    "allow_other_poa", c.has("allow_other_poa_for") && c.getAsJsonArray("allow_other_poa_for").toString().contains("\"" + fb + "\""),
                    "is_eaadhar", eaadhaar && (id.equals("0") || id.equals("2")),
                    "allowed_types", c.get("allowed_types"));
            if (id.equals("0")) {
                if (verified != null || eaadhaar) status = "Complete";
                if (verified != null) {
                    row.addProperty("document_success_identification_type", str(verified, "user_identity_type"));
                    row.addProperty("document_success_identification_number", str(verified, "identity_number"));
                    row.addProperty("document_success_identification_name", str(verified, "name"));
                }
            } else if (id.equals("2") && eaadhaar) {
                status = "Complete";
            } else {
                Map<String, String> newest = new LinkedHashMap<>();
                for (JsonElement de : b.table("case_documents")) {
                    JsonObject d = de.getAsJsonObject();
                    if (str(d, "fb_transaction_id").equals(fb) && str(d, "category_id").equals(id)) {
                        newest.put(str(d, "document_type_id") + "/" + str(d, "document_face"), str(d, "underwriter_status"));
                    }
                }
                if (newest.containsValue("NOT_SEEN")) status = "In Process";
                else if (!newest.isEmpty() && !newest.containsValue("REWORK")) status = "Complete";
            }
            row.addProperty("status", status);
            list.add(row);
        }
        return list;
    }

    /**
     * The case the request names (by its fb id, else by its customer's reference number, else the
     * token's customer), when the token may act on it: a gateway user token of that customer, or
     * the session of the sales user who owns the case. Null when it may not.
     */
    private static JsonObject caseOf(Backend b, Backend.Req r, String fb, String ref) {
        String customer = tokenCustomer(r);
        JsonObject t = !fb.isEmpty() ? b.find("transactions", "fb_transaction_id", fb)
                : b.find("transactions", "user_reference_number", !ref.isEmpty() ? ref : String.valueOf(customer));
        if (t == null) return null;
        if (str(t, "user_reference_number").equals(customer)) return t;
        JsonObject user = b.user(r);
        return user != null && AuthRoutes.ownedBy(b, t, user) ? t : null;
    }

    /** The reference_number in the payload of a gateway user token (a JWT), or null. */
    private static String tokenCustomer(Backend.Req r) {
        String[] parts = r.token().split("\\.");
        if (parts.length != 3) return null;
        try {
            String payload = new String(Base64.getMimeDecoder().decode(parts[1].replace('-', '+').replace('_', '/')),
                    StandardCharsets.UTF_8);
            JsonObject o = JsonParser.parseString(payload).getAsJsonObject();
            return o.has("reference_number") ? o.get("reference_number").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The allowed type of the category, or null. */
    private static JsonObject type(Backend b, String category, String typeId) {
        JsonObject c = b.find("document_categories", "category_id", category);
        // the signed agreement (category 36) takes the e-sign types, not a checklist category
        if (c == null) return category.equals("36") ? b.find("esign_types", "type_id", typeId) : null;
        for (JsonElement e : c.getAsJsonArray("allowed_types")) {
            if (str(e.getAsJsonObject(), "type_id").equals(typeId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Keeps a document of the case, not yet seen by an underwriter. */
    private static JsonObject keep(Backend b, JsonObject t, String category, JsonObject type, String face, byte[] file) {
        JsonArray documents = b.table("case_documents");
        String fb = str(t, "fb_transaction_id");
        // Faces as the app's address-proof screen compares them
        String side = face.equalsIgnoreCase("back") ? "Back" : "FRONT";
        String name = fb + "_" + str(type, "type_value").replace(' ', '_') + "_" + side.toLowerCase() + (isPdf(file) ? ".pdf" : ".jpg");
        JsonObject d = obj("document_reference_number", "DOC" + (5001 + documents.size()), "fb_transaction_id", fb,
                "category_id", category, "document_type_id", str(type, "type_id"), "document_face", side,
                "underwriter_status", "NOT_SEEN", "rework_reason", "",
                "uploaded_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "document_url", b.keepFile(name, file));
        documents.add(d);
        return d;
    }

    /** A kept document as the document list shows it. */
    private static JsonObject listed(Backend b, JsonObject d) {
        JsonObject c = b.find("document_categories", "category_id", str(d, "category_id"));
        JsonObject type = type(b, str(d, "category_id"), str(d, "document_type_id"));
        return obj("document_reference_number", str(d, "document_reference_number"),
                "category_id", Integer.parseInt(str(d, "category_id")), "document_category", str(c, "document_category"),
                "document_type", Integer.parseInt(str(d, "document_type_id")), "document_type_name", str(type, "type_value"),
                "screening_status", "DONE", "screening_date_time", JsonNull.INSTANCE,
                "underwriter_status", str(d, "underwriter_status"), "decision_time", JsonNull.INSTANCE,
                "rework_reason", str(d, "rework_reason"), "uploaded_date", str(d, "uploaded_date"),
                "document_url", str(d, "document_url"), "document_face", str(d, "document_face"),
                "document_upload_source", "SALES_APP", "copy_status", "ORIGINAL",
                "document_password", d.has("document_password") ? str(d, "document_password") : "",
                "extracted_data", JsonNull.INSTANCE);
    }

    private static boolean isPdf(byte[] file) {
        return file.length > 4 && new String(file, 0, 4, StandardCharsets.ISO_8859_1).equals("%PDF");
    }

    /** The gateway envelope. */
    private static JsonObject gateway(String message, JsonObject data) {
        return obj("success", true, "response_code", 0, "message", message,
                "request_id", Long.toHexString(System.nanoTime()), "data", data);
    }

    /** The upload reply: the Volley screens take exactly "Success" as done, Retrofit reads success. */
    private static JsonObject upload(boolean success, String message) {
        return obj("success", success, "message", message, "info", message);
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
