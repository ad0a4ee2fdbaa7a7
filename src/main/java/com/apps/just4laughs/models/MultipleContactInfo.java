package com.apps.just4laughs.models;

/** One phone number of a device contact, with its type label (Mobile, Home, ...). */
public class MultipleContactInfo {
    private String number;
    private String type;

    public MultipleContactInfo(String number, String type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
