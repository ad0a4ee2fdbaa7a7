/*
 * Carries one background sound as five text fields with a plain getter and setter each. Nothing is
 * checked or derived, so each getter returns what was last set, and an unset field reads as null.
 * AppHelper keeps the chosen sound in its selectedbgsound field.
 */
package com.apps.just4laughs.models;

/** A background sound from the server's app data (calloAmbiences), as stored and shown. */
public class Ambiences {
    private String name;
    private String code;
    private String short_code;
    private String image_url;
    private String audioUrl;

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

    public String getShort_code() {
        return short_code;
    }

    public void setShort_code(String short_code) {
        this.short_code = short_code;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
