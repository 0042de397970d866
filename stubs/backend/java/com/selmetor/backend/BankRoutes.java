package com.selmetor.backend;

import static com.selmetor.backend.Backend.fail;
import static com.selmetor.backend.Backend.json;
import static com.selmetor.backend.Backend.obj;
import static com.selmetor.backend.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Stand-in routes for banks, IFSC branches, bank accounts, mandates, NACH forms and the older case actions.
 * Tables: "banks" (which e-mandate modes and NACH each supports), "ifsc_branches", "bank_accounts" (a customer's
 * accounts, by user_reference_number; the newest is the one a case's auto-debit uses), "mandates" (one per case, as
 * DetailRoutes reads it), "case_documents" (the signed NACH form, category 73, beside the other documents),
 * "stp_uploads", "case_bank_details", "additional_details" and "contacts" (what the older case-action screens send).
 * The user-gateway calls name the customer by the case's user token (SignRoutes.customer); a token whose payload
 * names the case (fb_transaction_id) puts a newly added account on that case's mandate.
 */
final class BankRoutes {
    private static final String SALES = "/salesappapi/v3";
    private static final String LENDER_GATEWAY = "user-gateway.lender.example";
    private static final String NACH_CATEGORY = "73";

    static void register(Backend b) {
        // Banks and IFSC codes: the auto-debit screens (transaction token) and the older bank screen (session)
        b.route("GET", "www.lender.example", "/merchantapi/v3/banks", r -> {
            if (!txnOrSession(b, r)) return Backend.refused();
            return ok("Banks", banks(b, ""));
        });
        b.route("GET", "www.lender.example", "/merchantapi/v3/ifsc/{}", r -> {
            if (!txnOrSession(b, r)) return Backend.refused();
            JsonObject branch = b.find("ifsc_branches", "ifsc", r.args.get(0).toUpperCase());
            if (branch == null) return fail(20, "Invalid IFSC code " + r.args.get(0));
            JsonObject bank = b.find("banks", "bank_id", str(branch, "bank_id"));
            return ok("IFSC details", obj("ifsc_data", obj("ifsc", str(branch, "ifsc"), "bank", str(bank, "bank_name"),
                    "branch", str(branch, "bank_branch"), "bank_id", str(bank, "bank_id"), "is_nach_enabled", yes(bank, "is_nach_enabled"))));
        });
        b.route("POST", "www.lender.example", SALES + "/ifsc/banks", r -> {
            if (b.user(r) == null) return Backend.refused();
            return ok("Banks", banks(b, r.p("bank_name").trim()));
        });
        b.route("POST", "www.lender.example", SALES + "/ifsc/branches", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonArray all = new JsonArray();
            for (JsonElement e : b.table("ifsc_branches")) {
                JsonObject br = e.getAsJsonObject();
                if (str(br, "bank_id").equals(r.p("bank_id")) && contains(str(br, "bank_branch"), r.p("branch_name").trim())) {
                    all.add(obj("bank_branch", str(br, "bank_branch"), "ifsc", str(br, "ifsc"), "city", str(br, "city")));
                }
            }
            int start = r.p("start").isEmpty() ? 0 : Integer.parseInt(r.p("start"));
            int limit = r.p("limit").isEmpty() ? all.size() : Integer.parseInt(r.p("limit"));
            JsonArray page = new JsonArray();
            for (int i = start; i < all.size() && i < start + limit; i++) page.add(all.get(i));
            return ok(page.size() + " branch(es)", page);
        });

        // The customer's bank accounts
        b.route("GET", LENDER_GATEWAY, "/api/v1/users/bank-accounts", r -> {
            String customer = SignRoutes.customer(b, r);
            if (customer == null) return Backend.refused();
            JsonArray accounts = new JsonArray();
            JsonArray table = b.table("bank_accounts");
            for (int i = table.size() - 1; i >= 0; i--) {
                JsonObject a = table.get(i).getAsJsonObject();
                if (str(a, "user_reference_number").equals(customer)) accounts.add(shown(b, a));
            }
            return gateway("Bank accounts", obj("bank_account", accounts));
        });
        b.route("GET", LENDER_GATEWAY, "/api/v1/users/bank-accounts/{}", r -> {
            String customer = SignRoutes.customer(b, r);
            if (customer == null) return Backend.refused();
            JsonObject a = b.find("bank_accounts", "bank_details_id", r.args.get(0));
            if (a == null || !str(a, "user_reference_number").equals(customer)) return error(404, "No such bank account");
            JsonArray accounts = new JsonArray();
            accounts.add(shown(b, a));
            return gateway("Bank account", obj("bank_account", accounts));
        });
        b.route("POST", "user-gateway.example", "/api/v1/users/bank-accounts", r -> {
            String customer = SignRoutes.customer(b, r);
            if (customer == null) return Backend.refused();
            String ifsc = r.p("bank_branch_ifsc").trim().toUpperCase(), number = r.p("bank_account_no").trim();
            String holder = r.p("bank_account_holder_name").trim(), type = r.p("bank_account_type").trim().toUpperCase();
            JsonObject branch = b.find("ifsc_branches", "ifsc", ifsc);
            if (branch == null) return error(422, "Invalid IFSC code " + ifsc);
            if (!number.matches("[0-9]{9,18}")) return error(422, "The account number must have 9 to 18 digits");
            if (holder.isEmpty()) return error(422, "The account holder name is required");
            if (!type.equals("SAVINGS") && !type.equals("CURRENT")) return error(422, "The account type must be SAVINGS or CURRENT");
            JsonArray table = b.table("bank_accounts");
            JsonObject a = null;
            for (int i = 0; i < table.size(); i++) {
                JsonObject o = table.get(i).getAsJsonObject();
                if (str(o, "user_reference_number").equals(customer) && str(o, "bank_account_no").equals(number)
                        && str(o, "bank_branch_ifsc").equals(ifsc)) {
                    a = o;
                    table.remove(i);   // added again below, as the newest
                    break;
                }
            }
            if (a == null) {
                int n = 8001 + table.size();
                a = obj("bank_details_id", "BD" + n, "user_bank_reference_number", "UB" + n, "user_reference_number", customer,
                        "bank_account_no", number, "bank_branch_ifsc", ifsc);
            }
            a.addProperty("bank_account_holder_name", holder);
            a.addProperty("bank_account_type", type);
            table.add(a);
            JsonObject t = tokenCase(b, r, customer);
            JsonObject m = mandate(b, str(t, "fb_transaction_id"));
            if (!str(m, "bank_details_id").equals(str(a, "bank_details_id"))) {
                // Another account: the case's auto-debit starts again on it
                m.addProperty("bank_details_id", str(a, "bank_details_id"));
                m.addProperty("user_bank_reference_number", str(a, "user_bank_reference_number"));
                m.addProperty("emandate_status", "PENDING");
                m.addProperty("physical_status", "PENDING");
                m.addProperty("nach_reference_number", "");
                m.addProperty("physical_nach_reference_number", "");
            }
            return gateway("Bank account added", obj("bank_account", shown(b, a)));
        });

        // Mandates: e-mandate by net banking or debit card, or a physical NACH form
        b.route("POST", LENDER_GATEWAY, "/api/v1/mandates", r -> {
            JsonObject t = customerCase(b, r, r.p("source_reference_number"));
            if (t == null) return Backend.refused();
            JsonObject m = mandate(b, str(t, "fb_transaction_id"));
            JsonObject a = b.find("bank_accounts", "user_bank_reference_number", r.p("user_bank_reference_number"));
            if (a == null || !str(m, "user_bank_reference_number").equals(str(a, "user_bank_reference_number"))) {
                return error(422, "Add the customer's bank account before the mandate");
            }
            JsonObject bank = bankOf(b, a);
            if (r.p("variant").equals("EMANDATE")) {
                String mode = r.p("auth_mode");
                if (!mode.equals("net") && !mode.equals("debit")
                        || !yes(bank, mode.equals("net") ? "nb_emandate_supported" : "dc_emandate_supported")) {
                    return error(422, str(bank, "bank_name") + " does not support this e-mandate mode");
                }
                m.addProperty("emandate_status", "PENDING");
                m.addProperty("emandate_auth_mode", mode);
                return gateway("Mandate created", obj("mandate_url",
                        "https://" + LENDER_GATEWAY + "/mandates/" + str(t, "fb_transaction_id") + "/authorise"));
            } else if (r.p("variant").equals("PHYSICAL")) {
                if (!yes(bank, "is_nach_enabled")) return error(422, str(bank, "bank_name") + " does not take NACH mandates");
                if (str(m, "nach_reference_number").isEmpty()) {
                    m.addProperty("nach_reference_number", "NACH" + str(t, "fb_transaction_id").replaceAll("\\D", ""));
                }
                m.addProperty("physical_status", "PENDING");
                return gateway("Mandate created", obj("nach_reference_number", str(m, "nach_reference_number")));
            }
            return error(422, "Unknown mandate variant " + r.p("variant"));
        });
        // The e-mandate page the app shows in a web view: the customer authorises it at the bank
        b.route("GET", LENDER_GATEWAY, "/mandates/{}/authorise", r -> {
            JsonObject m = b.find("mandates", "fb_transaction_id", r.args.get(0));
            JsonObject a = m == null ? null : b.find("bank_accounts", "bank_details_id", str(m, "bank_details_id"));
            if (a == null) return html("<p>No mandate to authorise.</p>");
            return html("<h3>Auto debit for " + r.args.get(0) + "</h3><p>" + str(bankOf(b, a), "bank_name") + " account "
                    + masked(str(a, "bank_account_no")) + "</p><form method=\"post\"><button type=\"submit\">Authorise mandate</button></form>");
        });
        b.route("POST", LENDER_GATEWAY, "/mandates/{}/authorise", r -> {
            JsonObject m = b.find("mandates", "fb_transaction_id", r.args.get(0));
            if (m == null || !str(m, "emandate_status").equals("PENDING")) return html("<p>No mandate to authorise.</p>");
            m.addProperty("emandate_status", "AUTHORISED");
            return html("<p>Mandate authorised. Go back to the app.</p>");
        });
        b.route("POST", LENDER_GATEWAY, "/api/v1/mandates/nach-form", r -> {
            JsonObject t = customerCase(b, r, r.p("source_reference_number"));
            if (t == null) return Backend.refused();
            JsonObject m = b.find("mandates", "fb_transaction_id", str(t, "fb_transaction_id"));
            if (m == null || r.p("nach_reference_number").isEmpty() || !r.p("nach_reference_number").equals(str(m, "nach_reference_number"))) {
                return error(422, "Unknown NACH reference " + r.p("nach_reference_number"));
            }
            JsonObject a = b.find("bank_accounts", "bank_details_id", str(m, "bank_details_id"));
            if (a == null) return error(422, "Add the customer's bank account before the mandate");
            String url = b.keepFile("NACH_" + str(t, "fb_transaction_id") + ".pdf", nachForm(t, a, bankOf(b, a), str(m, "nach_reference_number")));
            return gateway("NACH form", obj("nach_url", url));
        });
        // The signed NACH form
        b.route("POST", LENDER_GATEWAY, "/api/v1/documents/upload", r -> {
            JsonObject t = customerCase(b, r, r.p("source_reference_number"));
            if (t == null) return Backend.refused();
            JsonObject m = b.find("mandates", "fb_transaction_id", str(t, "fb_transaction_id"));
            byte[] file = r.files.get("file");
            if (!r.p("document_category_id").equals(NACH_CATEGORY)) return error(422, "Only NACH forms are taken here");
            if (m == null || str(m, "nach_reference_number").isEmpty()) return error(422, "Download the NACH form first");
            if (file == null || ImageIO.read(new ByteArrayInputStream(file)) == null) return error(422, "The picture can't be read");
            JsonArray documents = b.table("case_documents");
            String fb = str(t, "fb_transaction_id");
            documents.add(obj("document_reference_number", "DOC" + (5001 + documents.size()), "fb_transaction_id", fb,
                    "category_id", NACH_CATEGORY, "document_type_id", r.p("document_type_id"), "document_face", "FRONT",
                    "underwriter_status", "NOT_SEEN", "rework_reason", "", "uploaded_date",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                    "document_url", b.keepFile(fb + "_signed_nach.jpg", file)));
            m.addProperty("physical_status", "UPLOADED");
            return obj("success", true, "response_code", 0, "message", "Signed NACH form uploaded");
        });

        // The older case-action screens (sales session)
        b.route("POST", "www.lender.example", SALES + "/transaction_actions/get_stp_actions", r -> {
            JsonObject t = ownCase(b, r, r.p("fb_transaction_id"));
            if (t == null) return olderReply("1", "No such transaction");
            JsonObject reply = olderReply("0", "Success");
            for (String flag : new String[] {"is_esign_eligible", "is_esign_completed", "is_enach_eligible", "is_enach_completed",
                    "is_wiwo_eligible", "is_wiwo_checklist_submitted"}) {
                reply.addProperty(flag, "0");
            }
            JsonArray transactions = new JsonArray();
            transactions.add(obj("user_id", str(t, "user_reference_number"), "fb_transaction_id", str(t, "fb_transaction_id"),
                    "transaction_id", str(t, "transaction_id"), "mobile_number", str(t, "mobile_number"), "amount", str(t, "loan_amount"),
                    "first_name", str(t, "first_name"), "last_name", str(t, "last_name")));
            reply.add("trans_list", transactions);
            reply.add("document_list", stpActions(b, t));
            return reply;
        });
        b.route("POST", "www.lender.example", SALES + "/docket/create", r -> {
            JsonObject t = ownCase(b, r, r.p("fb_transaction_id"));
            if (t == null) return olderReply("1", "No such transaction");
            JsonObject m = b.find("mandates", "fb_transaction_id", str(t, "fb_transaction_id"));
            JsonObject a = m == null ? null : b.find("bank_accounts", "bank_details_id", str(m, "bank_details_id"));
            if (a == null) return olderReply("1", "Add the customer's bank account first");
            if (str(m, "nach_reference_number").isEmpty()) {
                m.addProperty("nach_reference_number", "NACH" + str(t, "fb_transaction_id").replaceAll("\\D", ""));
            }
            JsonObject reply = olderReply("0", "Docket created");
            reply.add("data", obj("link", b.keepFile("NACH_" + str(t, "fb_transaction_id") + ".pdf",
                    nachForm(t, a, bankOf(b, a), str(m, "nach_reference_number")))));
            return reply;
        });
        b.route("GET", "www.salesportal.example", SALES + "/banks", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonObject reply = olderReply("0", "Banks");
            reply.add("data", banks(b, ""));
            return reply;
        });
        b.route("POST", "www.salesportal.example", SALES + "/user/save_bank_details_new", r -> {
            JsonObject t = ownCase(b, r, r.p("fb_transaction_id"));
            if (t == null) return olderReply("1", "No such transaction");
            JsonObject saved = obj("fb_transaction_id", str(t, "fb_transaction_id"),
                    "is_aadhar_no_linked_to_bank_details", r.p("is_aadhar_no_linked_to_bank_details"));
            if (!r.p("existing_user_bank_details").isEmpty()) {
                JsonObject a = b.find("bank_accounts", "bank_details_id", r.p("existing_user_bank_details"));
                if (a == null || !str(a, "user_reference_number").equals(str(t, "user_reference_number"))) {
                    return olderReply("1", "No such saved bank account");
                }
                saved.addProperty("bank_details_id", str(a, "bank_details_id"));
            } else {
                if (!r.p("bank_account_no").matches("[0-9]{9,18}")) return olderReply("1", "The account number must have 9 to 18 digits");
                if (r.p("bank_name").trim().isEmpty() || r.p("bank_account_holder_name").trim().isEmpty()) {
                    return olderReply("1", "The bank name and account holder name are required");
                }
                for (String key : new String[] {"bank_account_holder_name", "bank_branch", "bank_account_no", "bank_name",
                        "bank_account_type", "bank_branch_ifsc"}) {
                    saved.addProperty(key, r.p(key).trim());
                }
            }
            b.table("case_bank_details").add(saved);
            return olderReply("0", "Bank details saved");
        });
        b.route("POST", "www.lending-app.example", "/appcontroller/upload", r -> {
            JsonObject t = b.find("transactions", "transaction_id", r.p("ID").replaceFirst("^T", ""));
            JsonObject user = b.user(r);
            if (t == null || user == null || !AuthRoutes.ownedBy(b, t, user)) return uploaded("1", "No such transaction", "0");
            byte[] file = r.files.get("file");
            String url = r.p("file");
            if (file != null) {
                if (ImageIO.read(new ByteArrayInputStream(file)) == null) return uploaded("591", "The picture can't be read", "0");
                url = b.keepFile(str(t, "fb_transaction_id") + "_" + r.p("document_type") + ".jpg", file);
            }
            JsonArray uploads = b.table("stp_uploads");
            uploads.add(obj("document_id", String.valueOf(9001 + uploads.size()), "fb_transaction_id", str(t, "fb_transaction_id"),
                    "document_category", r.p("document_category"), "document_type", r.p("document_type"), "document_url", url));
            return uploaded("0", "Document uploaded successfully", "1");
        });
        b.route("POST", "www.sales-backend.example", SALES + "/transaction_actions/update_underwriting_data", r -> {
            JsonObject t = ownCase(b, r, r.p("fb_transaction_id"));
            if (t == null) return fail(1, "No such transaction");
            t.addProperty("income_proof_selected", r.p("income_proof_selected"));
            return ok("Underwriting data updated", null);
        });
        for (String host : new String[] {"www.salesportal.example", "www.lender.example"}) {
            b.route("POST", host, "/documents/save_user_addtional_information", r -> {
                JsonObject t = ownCase(b, r, r.p("fb_transaction_id"));
                if (t == null) return fail(1, "No such transaction");
                JsonObject saved = b.find("additional_details", "fb_transaction_id", str(t, "fb_transaction_id"));
                if (saved == null) b.table("additional_details").add(saved = obj("fb_transaction_id", str(t, "fb_transaction_id")));
                for (Map.Entry<String, String> e : r.params.entrySet()) saved.addProperty(e.getKey(), e.getValue());
                return ok("Additional information saved", null);
            });
        }
        b.route("GET", "api.lender.example", SALES + "/documents/additional_info/{}", r -> {
            if (b.user(r) == null) return Backend.refused();
            JsonObject saved = b.find("additional_details", "fb_transaction_id", r.args.get(0));
            return saved == null ? fail(20, "No additional information saved") : ok("Additional information", saved);
        });
        b.route("POST", "www.salesportal.example", "/merchant_app_api/v3/documents/save_customer_reference_details", r -> {
            JsonObject t = ownCase(b, r, r.p("fb_transaction_id"));
            if (t == null) return olderReply("1", "No such transaction");
            JsonArray contacts = b.table("contacts");
            for (int i = 1; r.params.containsKey("reference_" + i + "_name"); i++) {
                contacts.add(obj("contact_reference_number", "CON" + (9101 + contacts.size()), "user_reference_number",
                        str(t, "user_reference_number"), "contact_name", r.p("reference_" + i + "_name"), "dob", "",
                        "relationship", r.p("reference_" + i + "_relationship"), "contact_number", r.p("reference_" + i + "_mobile"),
                        "source_reference_number", str(t, "fb_transaction_id"), "source", "TRANSACTION",
                        "contact_label", "Reference Number", "contact_type", "MOBILE"));
            }
            JsonObject reply = olderReply("0", "Reference details saved");
            reply.addProperty("success", true);
            reply.addProperty("info", "Reference details saved");
            return reply;
        });
    }

    /** The actions of a case on the older screen, each from its own records. */
    private static JsonArray stpActions(Backend b, JsonObject t) {
        String fb = str(t, "fb_transaction_id"), customer = str(t, "user_reference_number");
        JsonArray actions = new JsonArray();
        actions.add(obj("action_name", "App Install and LogIn", "action_type", "generate_emi_card",
                "status", b.find("app_links", "mobile_number", str(t, "mobile_number")) != null ? "in_process" : "incomplete",
                "additional_info", obj("customer_mobile_number", str(t, "mobile_number"))));
        JsonArray saved = new JsonArray();
        for (JsonElement e : b.table("bank_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!str(a, "user_reference_number").equals(customer)) continue;
            JsonObject bank = bankOf(b, a);
            saved.add(obj("bank_record_id", str(a, "bank_details_id"), "bank_id", str(bank, "bank_id"), "bank_name", str(bank, "bank_name"),
                    "bank_branch", str(b.find("ifsc_branches", "ifsc", str(a, "bank_branch_ifsc")), "bank_branch"),
                    "bank_ifsc_code", str(a, "bank_branch_ifsc"), "bank_account_number", str(a, "bank_account_no"),
                    "bank_acount_name", str(a, "bank_account_holder_name"), "bank_account_type", str(a, "bank_account_type")));
        }
        JsonObject bankInfo = obj("action_name", "Bank Details", "action_type", "bank_info",
                "status", b.find("case_bank_details", "fb_transaction_id", fb) != null ? "complete" : "incomplete",
                "additional_info", obj("is_bank_info_present", saved.size() > 0 ? "1" : "0"));
        bankInfo.add("user_bank_info", saved);
        actions.add(bankInfo);
        actions.add(obj("action_name", "Additional Information", "action_type", "additional_information",
                "status", b.find("additional_details", "fb_transaction_id", fb) != null ? "complete" : "incomplete"));
        int references = 0;
        for (JsonElement e : b.table("contacts")) {
            if (str(e.getAsJsonObject(), "user_reference_number").equals(customer)) references++;
        }
        actions.add(obj("action_name", "Reference Details", "action_type", "reference_detail",
                "status", references >= 2 ? "complete" : "incomplete"));
        JsonArray uploaded = new JsonArray();
        for (JsonElement e : b.table("stp_uploads")) {
            JsonObject d = e.getAsJsonObject();
            if (!str(d, "fb_transaction_id").equals(fb)) continue;
            uploaded.add(obj("document_id", str(d, "document_id"), "document_type", str(d, "document_type"),
                    "document_type_id", str(d, "document_type"), "document_url", str(d, "document_url"), "underwriter_status", "NOT_SEEN",
                    "rework_reason", "", "status", "1", "is_discarded", "0", "is_digitally_signed", "0"));
        }
        Map<String, String> types = new LinkedHashMap<>();
        types.put("Bank Statement", "Bank Statement");
        types.put("Salary Slip", "Salary Slip");
        JsonObject income = obj("action_name", "Proof of Income", "action_type", "income_proof", "category_id", "3",
                "status", uploaded.size() > 0 ? "in_process" : "incomplete",
                "additional_info", obj("allowed_document_types", types, "is_eligible_for_cc_surrogate", false,
                        "is_eligible_for_dc_surrogate", false));
        income.add("list_of_uploaded_docs", uploaded);
        actions.add(income);
        return actions;
    }

    /** The NACH debit mandate form of a case, for its account: maximum amount the EMI, monthly, over the loan. */
    private static byte[] nachForm(JsonObject t, JsonObject account, JsonObject bank, String reference) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            LocalDate from = LocalDate.now();
            int months = Integer.parseInt(str(t, "instalment_no_months").isEmpty() ? "12" : str(t, "instalment_no_months"));
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA_BOLD, 15);
                cs.newLineAtOffset(50, 780);
                cs.showText("NACH Debit Mandate Form");
                cs.setFont(PDType1Font.HELVETICA, 11);
                cs.setLeading(20);
                for (String line : new String[] {"", "UMRN: (for office use)                     Date: " + from,
                        "Utility: Selmetor Finance                   Reference: " + reference,
                        "I/We authorise Selmetor Finance to debit my " + str(account, "bank_account_type").toLowerCase() + " account",
                        "Account number: " + str(account, "bank_account_no"),
                        "With bank: " + str(bank, "bank_name") + ", IFSC " + str(account, "bank_branch_ifsc"),
                        "Maximum amount: Rs " + str(t, "instalment_amount") + " monthly",
                        "Loan: " + str(t, "fb_transaction_id") + ", " + months + " instalments",
                        "Period: from " + from + " to " + from.plusMonths(months + 1), "",
                        "Account holder: " + str(account, "bank_account_holder_name"), "", "Signature:"}) {
                    cs.showText(line);
                    cs.newLine();
                }
                cs.endText();
                cs.addRect(120, 430, 220, 50);
                cs.stroke();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** The case's mandate; a new one (no bank chosen, both tracks pending) is kept in the table. */
    private static JsonObject mandate(Backend b, String fb) {
        JsonObject m = b.find("mandates", "fb_transaction_id", fb);
        if (m == null) {
            b.table("mandates").add(m = obj("fb_transaction_id", fb, "bank_details_id", "", "user_bank_reference_number", "",
                    "emandate_status", "PENDING", "physical_status", "PENDING", "nach_reference_number", "",
                    "physical_nach_reference_number", ""));
        }
        return m;
    }

    /** An account as the bank-account replies show it, with its bank and branch. */
    private static JsonObject shown(Backend b, JsonObject a) {
        JsonObject bank = bankOf(b, a);
        JsonObject shown = a.deepCopy();
        shown.remove("user_reference_number");
        shown.addProperty("bank_name", str(bank, "bank_name"));
        shown.addProperty("bank_branch", str(b.find("ifsc_branches", "ifsc", str(a, "bank_branch_ifsc")), "bank_branch"));
        for (String flag : new String[] {"is_nach_enabled", "nb_emandate_supported", "dc_emandate_supported"}) {
            shown.addProperty(flag, str(bank, flag));
        }
        shown.addProperty("logo_link", "");
        return shown;
    }

    private static JsonObject bankOf(Backend b, JsonObject account) {
        JsonObject branch = b.find("ifsc_branches", "ifsc", str(account, "bank_branch_ifsc"));
        return b.find("banks", "bank_id", str(branch, "bank_id"));
    }

    private static JsonArray banks(Backend b, String search) {
        JsonArray banks = new JsonArray();
        for (JsonElement e : b.table("banks")) {
            JsonObject bank = e.getAsJsonObject();
            if (contains(str(bank, "bank_name"), search)) banks.add(obj("bank_id", str(bank, "bank_id"), "bank_name", str(bank, "bank_name")));
        }
        return banks;
    }

    /** The case the token's customer has with that id, else null. */
    private static JsonObject customerCase(Backend b, Backend.Req r, String fb) {
        String customer = SignRoutes.customer(b, r);
        JsonObject t = b.find("transactions", "fb_transaction_id", fb);
        return customer != null && t != null && customer.equals(str(t, "user_reference_number")) ? t : null;
    }

    /** The case the token's payload names, else the customer's first case. */
    private static JsonObject tokenCase(Backend b, Backend.Req r, String customer) {
        try {
            JsonObject payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(r.token().split("\\.")[1]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject t = customerCase(b, r, str(payload, "fb_transaction_id"));
            if (t != null) return t;
        } catch (RuntimeException e) {
            // no case in the payload
        }
        return b.find("transactions", "user_reference_number", customer);
    }

    /** The case with that id when the session's sales user owns it, else null. */
    private static JsonObject ownCase(Backend b, Backend.Req r, String fb) {
        JsonObject user = b.user(r);
        JsonObject t = b.find("transactions", "fb_transaction_id", fb);
        return user != null && t != null && AuthRoutes.ownedBy(b, t, user) ? t : null;
    }

    private static boolean txnOrSession(Backend b, Backend.Req r) {
        return b.find("txn_tokens", "token", r.token()) != null || b.user(r) != null;
    }

    private static JsonObject gateway(String message, JsonObject data) {
        return obj("success", true, "response_code", 0, "message", message, "data", data);
    }

    private static Backend.Reply error(int status, String message) {
        return json(status, obj("success", false, "response_code", status, "message", message));
    }

    private static JsonObject olderReply(String code, String description) {
        return obj("ERROR_CODE", code, "ERROR_DESCRIPTION", description);
    }

    private static JsonObject uploaded(String code, String message, String status) {
        return obj("ERROR_CODE", code, "ERROR_MSG", message, "status", status);
    }

    private static Backend.Reply html(String body) {
        return Backend.bytes("text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static boolean yes(JsonObject o, String key) {
        return str(o, key).equals("YES");
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase().contains(part.toLowerCase());
    }

    private static String masked(String number) {
        return number.length() > 4 ? "xxxx" + number.substring(number.length() - 4) : number;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }
}
