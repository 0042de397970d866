/*
 * Holds two strings, Names and GivenOn, that are set and read through plain accessors. The field
 * Names has the same name as its class.
 */
package com.selmetor.sales.model.data;

public class Names {

    private String Names;
    private String GivenOn;

    public String getNames() {
        return Names;
    }

    public void setNames(String names) {
        Names = names;
    }

    public String getGivenOn() {
        return GivenOn;
    }

    public void setGivenOn(String givenOn) {
        GivenOn = givenOn;
    }
}
