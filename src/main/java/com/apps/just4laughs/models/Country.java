package com.apps.just4laughs.models;

/** A row of assets/countries.json: name, calling code with its "+", and ISO code. */
public class Country {
    private String country_name;
    private String country_code;
    private String iso_code;

    public String getCountry_name() {
        return country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getIso_code() {
        return iso_code;
    }
}
