/*
 * Holds an action-status response: an error code and description, lists of documents and
 * transactions, and six flags for esign, enach and wiwo, each group pairing an eligible flag with
 * a completed or submitted flag. Every field is set only through its setter or a field-based
 * mapper, and nothing here checks or derives any value.
 */
package com.selmetor.sales.model.response;

import com.selmetor.sales.model.data.STPDocumentList;
import com.selmetor.sales.model.data.STPTransactionList;

import java.util.ArrayList;

public class GetStpActionResponseModel {

    private String ERROR_CODE;

    private String ERROR_DESCRIPTION;

    /**
     * Either list stays null, not empty, when never set, so callers must null-check before
     * iterating.
     */
    private ArrayList<STPDocumentList> document_list;

    private ArrayList<STPTransactionList> trans_list;

    /**
     * The eligibility and completion flags are Strings rather than booleans, so each test is a
     * string comparison and an unset flag is null, not false.
     */
    private String is_esign_eligible;

    private String is_esign_completed;

    private String is_enach_eligible;

    private String is_enach_completed;

    private String is_wiwo_eligible;

    /**
     * Pairs with is_wiwo_eligible as each completed flag pairs with its eligible flag; nothing
     * here enforces that a completed or submitted flag is set only when eligible.
     */
    private String is_wiwo_checklist_submitted;


    public ArrayList<STPDocumentList> getDocument_list() {
        return document_list;
    }

    public void setDocument_list(ArrayList<STPDocumentList> document_list) {
        this.document_list = document_list;
    }

    public ArrayList<STPTransactionList> getTrans_list() {
        return trans_list;
    }

    public void setTrans_list(ArrayList<STPTransactionList> trans_list) {
        this.trans_list = trans_list;
    }

    public String getIs_esign_eligible() {
        return is_esign_eligible;
    }

    public void setIs_esign_eligible(String is_esign_eligible) {
        this.is_esign_eligible = is_esign_eligible;
    }

    public String getIs_esign_completed() {
        return is_esign_completed;
    }

    public void setIs_esign_completed(String is_esign_completed) {
        this.is_esign_completed = is_esign_completed;
    }

    public String getIs_enach_eligible() {
        return is_enach_eligible;
    }

    public void setIs_enach_eligible(String is_enach_eligible) {
        this.is_enach_eligible = is_enach_eligible;
    }

    public String getIs_enach_completed() {
        return is_enach_completed;
    }

    public void setIs_enach_completed(String is_enach_completed) {
        this.is_enach_completed = is_enach_completed;
    }

    public String getIs_wiwo_eligible() {
        return is_wiwo_eligible;
    }

    public void setIs_wiwo_eligible(String is_wiwo_eligible) {
        this.is_wiwo_eligible = is_wiwo_eligible;
    }

    public String getIs_wiwo_checklist_submitted() {
        return is_wiwo_checklist_submitted;
    }

    public void setIs_wiwo_checklist_submitted(String is_wiwo_checklist_submitted) {
        this.is_wiwo_checklist_submitted = is_wiwo_checklist_submitted;
    }


    /**
     * ERROR_CODE is held as text, so numeric codes must be compared as strings.
     */
    public String getERROR_CODE() {
        return ERROR_CODE;
    }

    public void setERROR_CODE(String ERROR_CODE) {
        this.ERROR_CODE = ERROR_CODE;
    }

    public String getERROR_DESCRIPTION() {
        return ERROR_DESCRIPTION;
    }

    public void setERROR_DESCRIPTION(String ERROR_DESCRIPTION) {
        this.ERROR_DESCRIPTION = ERROR_DESCRIPTION;
    }

}
