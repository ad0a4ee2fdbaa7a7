/*
 * Carries one voice emoticon as three text fields with a plain getter and setter each; nothing is
 * checked, so each getter returns what was last set, or null if never set.
 */
package com.apps.just4laughs.models;

/** A voice emoticon from the server's app data (calloVoiceEmoticons), as stored. */
public class Emoticon {
    private String name;
    private String code;
    private String image_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
