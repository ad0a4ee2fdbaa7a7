/*
 * Holds four independent strings for a language's name, code, ISO code and icon code. Each has a
 * plain getter and setter, and nothing checks their format or keeps them consistent.
 */
package com.apps.just4laughs.models;

public class LanguageCodeModel {

    private String languageName;

    /**
     * languageCode and languageIsoCode are kept apart, so a caller must pick the one it needs.
     */
    private String languageCode;

    private String languageIsoCode;

    private String languageIconCode;

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageIconCode() {
        return languageIconCode;
    }

    public String getLanguageIsoCode() {
        return languageIsoCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setLanguageIconCode(String languageIconCode) {
        this.languageIconCode = languageIconCode;
    }

    public void setLanguageIsoCode(String languageIsoCode) {
        this.languageIsoCode = languageIsoCode;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
