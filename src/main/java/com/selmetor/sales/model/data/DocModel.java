/*
 * Holds a document link, its underwriter status and a rework reason as strings. All three are set
 * by the constructor and can be changed afterwards.
 */
package com.selmetor.sales.model.data;

public class DocModel {
    private String document_url;
    private String underwriter_status;
    private String rework_reason;

    public DocModel(String document_url, String underwriter_status, String rework_reason) {
        this.document_url = document_url;
        this.underwriter_status = underwriter_status;
        this.rework_reason = rework_reason;
    }

    public String getDocument_url() {
        return document_url;
    }

    public void setDocument_url(String document_url) {
        this.document_url = document_url;
    }

    public String getUnderwriter_status() {
        return underwriter_status;
    }

    public void setUnderwriter_status(String underwriter_status) {
        this.underwriter_status = underwriter_status;
    }

    public String getRework_reason() {
        return rework_reason;
    }

    public void setRework_reason(String rework_reason) {
        this.rework_reason = rework_reason;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes and prints null as the word null. For example, a null
        // link, status "ok" and a null reason give DocModel{document_url='null',
        // underwriter_status='ok', rework_reason='null'}.
        return "DocModel{" +
                "document_url='" + document_url + '\'' +
                ", underwriter_status='" + underwriter_status + '\'' +
                ", rework_reason='" + rework_reason + '\'' +
                '}';
    }
}
