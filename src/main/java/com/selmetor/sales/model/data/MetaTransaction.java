/*
 * Stores eight string values named for paging, such as page_no, next_page_no and max_page_no, with
 * a getter and setter each. There is no constructor, so every field starts null.
 */
package com.selmetor.sales.model.data;

public class MetaTransaction {

    /**
     * Page numbers and positions are text, so a caller comparing page_no with max_page_no must
     * parse both first. Compared as strings, "10" sorts before "9".
     */
    private String total_records;
    private String total;
    private String page_no;
    private String start;
    private String end;
    private String next_page_no;
    private String prev_page_no;
    private String max_page_no;


    public String getTotal_records() {
        return total_records;
    }

    public void setTotal_records(String total_records) {
        this.total_records = total_records;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPage_no() {
        return page_no;
    }

    public void setPage_no(String page_no) {
        this.page_no = page_no;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * No link between fields is enforced: next_page_no is stored as given, not computed from
     * page_no.
     */
    public String getNext_page_no() {
        return next_page_no;
    }

    public void setNext_page_no(String next_page_no) {
        this.next_page_no = next_page_no;
    }

    public String getPrev_page_no() {
        return prev_page_no;
    }

    public void setPrev_page_no(String prev_page_no) {
        this.prev_page_no = prev_page_no;
    }

    public String getMax_page_no() {
        return max_page_no;
    }

    public void setMax_page_no(String max_page_no) {
        this.max_page_no = max_page_no;
    }
}
