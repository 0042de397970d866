package com.selmetor.sales.model.data;

public class CommentData {

    private String comment_text;
    private String comment_author;
    private String created_at;

    public String getComment_text() {
        return comment_text;
    }

    public String getComment_author() {
        return comment_author;
    }

    public String getCreated_at() {
        return created_at;
    }
}
