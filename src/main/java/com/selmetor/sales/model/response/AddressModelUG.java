package com.selmetor.sales.model.response;

public class AddressModelUG {

    private int response_code;
    private String message;

    public int getResponse_code() {
        return response_code;
    }

    public String getMessage() {
        return message;
    }
}
