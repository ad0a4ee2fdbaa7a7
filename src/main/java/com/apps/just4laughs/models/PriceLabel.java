/*
 * Holds two strings, en and hi, each with a getter and setter.
 */
package com.apps.just4laughs.models;

public class PriceLabel {
    private String en;

    private String hi;

    public String getEn() {
        return en;
    }

    public String getHi() {
        return hi;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setHi(String hi) {
        this.hi = hi;
    }

    @Override
    public String toString() {
        // Only en appears in the output; hi is omitted.
        return "ClassPojo [en = " + en + "]";
    }
}
