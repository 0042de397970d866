package com.selmetor.sales.model.response;

import com.selmetor.sales.model.data.CommentData;
import java.util.ArrayList;

public class ViewCommentResponseModel {

    private ArrayList<CommentData> data;

    public ArrayList<CommentData> getData() {
        return data;
    }
}
