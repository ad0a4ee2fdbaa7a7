/*
 * Holds five strings, a promo image, an id, a description, a name and an in-app product id, with
 * plain accessors and a toString.
 */
package com.apps.just4laughs.models;

public class PackDetails {

    private String promo_image;

    /**
     * pack_id is text, so lookups must compare strings rather than numbers.
     */
    private String pack_id;

    private String description;

    private String name;

    private String in_app_product_id;


    public String getDescription() {
        return description;
    }

    public String getIn_app_product_id() {
        return in_app_product_id;
    }

    public String getName() {
        return name;
    }

    public String getPack_id() {
        return pack_id;
    }

    public String getPromo_image() {
        return promo_image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIn_app_product_id(String in_app_product_id) {
        this.in_app_product_id = in_app_product_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public void setPromo_image(String promo_image) {
        this.promo_image = promo_image;
    }

    @Override
    public String toString() {
        // Fields print in a different order from their declarations: pack_id and in_app_product_id
        // come before name and description. A null field prints as null.
        return "ClassPojo [promo_image = " + promo_image + ", pack_id = " + pack_id + ", in_app_product_id = " + in_app_product_id + ", name = " + name + ", description = " + description + "]";
    }
}
