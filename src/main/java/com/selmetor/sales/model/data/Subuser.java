package com.selmetor.sales.model.data;

public class Subuser {

    private String subuser_id;
    private String name;
    private String email;

    public String getSubuser_id() {
        return subuser_id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
