/*
 * Describes one purchasable pack: its id, name, description, terms, badge, credits, price and
 * currency, a separate default price and currency, an in-app product id, payment choices, and two
 * nested label objects. Prices and credits are strings, so any arithmetic needs parsing first. The
 * paymentOptions list and the single paymentOption string are separate fields, and no link is kept
 * between them. toString includes the nested labels through their own toString, which prints only
 * their en value.
 */
package com.apps.just4laughs.models;

import java.util.ArrayList;

public class Packs {
    /**
     * A nested PriceLabel holding en and hi strings; it is null until set.
     */
    private PriceLabel price_label;

    private String packType;

    private String tnc;

    private String description;

    /**
     * Has no initial list, so getPaymentOptions returns null until setPaymentOptions is called.
     */
    private ArrayList<String> paymentOptions;

    private InfoLabel info_label;

    private String badge;

    private String paymentOption;

    /**
     * Credits and price are text, so a caller summing or comparing them must parse them and handle
     * non-numeric input.
     */
    private String credits;

    private String price;

    private String in_app_product_id;

    private String name;

    private String currency;

    private String pack_id;

    /**
     * This default price pair is separate from price and currency, and the class does not choose
     * between them.
     */
    private String default_price_currency;

    private String default_price_android;


    public PriceLabel getPrice_label() {
        return price_label;
    }

    public String getPackType() {
        return packType;
    }

    public String getTnc() {
        return tnc;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the held list itself, so edits made through it change this pack.
     */
    public ArrayList<String> getPaymentOptions() {
        return paymentOptions;
    }

    public InfoLabel getInfo_label() {
        return info_label;
    }

    public String getBadge() {
        return badge;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public String getCredits() {
        return credits;
    }

    public String getPrice() {
        return price;
    }

    public String getIn_app_product_id() {
        return in_app_product_id;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPack_id() {
        return pack_id;
    }

    public String getDefault_price_currency() {
        return default_price_currency;
    }

    public String getDefault_price_android() {
        return default_price_android;
    }


    public void setPrice_label(PriceLabel price_label) {
        this.price_label = price_label;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setPaymentOptions(ArrayList<String> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public void setInfo_label(InfoLabel info_label) {
        this.info_label = info_label;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIn_app_product_id(String in_app_product_id) {
        this.in_app_product_id = in_app_product_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public void setDefault_price_currency(String default_price_currency) {
        this.default_price_currency = default_price_currency;
    }

    public void setDefault_price_android(String default_price_android) {
        this.default_price_android = default_price_android;
    }

    @Override
    public String toString() {
        // paymentOption, default_price_currency and default_price_android are not printed; the
        // paymentOptions list prints through ArrayList.toString as bracketed, comma-separated
        // entries.
        return "ClassPojo [pack_id = " + pack_id + ", price_label = " + price_label + ", packType = " + packType + ", tnc = " + tnc + ", description = " + description + ", info_label = " + info_label + ", badge = " + badge + ", paymentOptions = " + paymentOptions + ", credits = " + credits + ", in_app_product_id = " + in_app_product_id + ", price = " + price + ", name = " + name + ", currency = " + currency + "]";
    }
}
