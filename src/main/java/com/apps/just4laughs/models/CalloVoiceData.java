/*
 * Describes one voice entry: its identifiers, display name and image, a sample audio link, a
 * frequency range, a default price, like data and a status. It implements Serializable, and every
 * field is a String, Boolean or boolean, so the whole object can go through Java serialization.
 * Values that look numeric, such as the frequencies, price and like count, are stored as text and
 * must be parsed by whoever uses them. Two fields track image state: voiceImageSelected and
 * isVoiceImageDownloaded.
 */
package com.apps.just4laughs.models;

import java.io.Serializable;

/**
 * Suppresses the lint inspection that suggests narrowing member visibility.
 */
@SuppressWarnings("WeakerAccess")
public class CalloVoiceData implements Serializable {

    private String voice_type;
    private String priority;
    private String audioSampleUrl;
    private String voice_uid;
    private String voice_name;
    /**
     * The like count is text, so incrementing it needs a parse to an integer and a conversion
     * back.
     */
    private String voice_like_count;
    private String voice_default_frequency;
    /**
     * The range start and end are separate strings; nothing here checks that the start is below
     * the end or that either one parses as a number.
     */
    private String voice_f_range_start;
    /**
     * A boxed Boolean, so it is null until set; unboxing a null value in a condition throws
     * NullPointerException.
     */
    private Boolean voiceImageSelected;
    private String voice_default_price_currency;
    private String description;
    /**
     * voice_liked is a String separate from the count, so the caller must keep the two consistent
     * after a like.
     */
    private String voice_liked;
    private String voice_f_range_end;
    private String voice_short_code;
    /**
     * The price and its currency are held as two separate strings, so a caller must pair them when
     * displaying or comparing prices.
     */
    private String voice_default_price;
    private String voice_status;
    private String voice_image_url;
    private String avatarFrequency;
    private String voice_code;
    /**
     * A primitive, so it starts as false; its getter is getIsVoiceImageDownloaded and its setter
     * is setVoiceImageDownloaded, so the two names do not follow one pattern.
     */
    private boolean isVoiceImageDownloaded;
    private String avatarCode;

    public String getAudioSampleUrl() {
        return audioSampleUrl;
    }

    public String getAvatarCode() {
        return avatarCode;
    }

    public String getAvatarFrequency() {
        return avatarFrequency;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsVoiceImageDownloaded() {
        return isVoiceImageDownloaded;
    }

    public String getPriority() {
        return priority;
    }

    /**
     * May return null; Boolean.TRUE.equals(getVoiceImageSelected()) treats null as false without
     * unboxing.
     */
    public Boolean getVoiceImageSelected() {
        return voiceImageSelected;
    }

    public String getVoice_code() {
        return voice_code;
    }

    public String getVoice_default_frequency() {
        return voice_default_frequency;
    }

    public String getVoice_default_price() {
        return voice_default_price;
    }

    public String getVoice_default_price_currency() {
        return voice_default_price_currency;
    }

    public String getVoice_f_range_end() {
        return voice_f_range_end;
    }

    public String getVoice_f_range_start() {
        return voice_f_range_start;
    }

    public String getVoice_image_url() {
        return voice_image_url;
    }

    public String getVoice_like_count() {
        return voice_like_count;
    }

    public String getVoice_liked() {
        return voice_liked;
    }

    public String getVoice_name() {
        return voice_name;
    }

    public String getVoice_short_code() {
        return voice_short_code;
    }

    public String getVoice_status() {
        return voice_status;
    }

    public String getVoice_type() {
        return voice_type;
    }

    public String getVoice_uid() {
        return voice_uid;
    }

    public void setAudioSampleUrl(String audioSampleUrl) {
        this.audioSampleUrl = audioSampleUrl;
    }

    public void setAvatarCode(String avatarCode) {
        this.avatarCode = avatarCode;
    }

    public void setAvatarFrequency(String avatarFrequency) {
        this.avatarFrequency = avatarFrequency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Writes the isVoiceImageDownloaded field; there is no field named voiceImageDownloaded.
     */
    public void setVoiceImageDownloaded(boolean voiceImageDownloaded) {
        isVoiceImageDownloaded = voiceImageDownloaded;
    }

    public void setVoiceImageSelected(Boolean voiceImageSelected) {
        this.voiceImageSelected = voiceImageSelected;
    }

    public void setVoice_code(String voice_code) {
        this.voice_code = voice_code;
    }

    public void setVoice_default_frequency(String voice_default_frequency) {
        this.voice_default_frequency = voice_default_frequency;
    }

    public void setVoice_default_price(String voice_default_price) {
        this.voice_default_price = voice_default_price;
    }

    public void setVoice_default_price_currency(String voice_default_price_currency) {
        this.voice_default_price_currency = voice_default_price_currency;
    }

    public void setVoice_f_range_end(String voice_f_range_end) {
        this.voice_f_range_end = voice_f_range_end;
    }

    public void setVoice_f_range_start(String voice_f_range_start) {
        this.voice_f_range_start = voice_f_range_start;
    }

    public void setVoice_image_url(String voice_image_url) {
        this.voice_image_url = voice_image_url;
    }

    public void setVoice_like_count(String voice_like_count) {
        this.voice_like_count = voice_like_count;
    }

    public void setVoice_liked(String voice_liked) {
        this.voice_liked = voice_liked;
    }

    public void setVoice_name(String voice_name) {
        this.voice_name = voice_name;
    }

    public void setVoice_short_code(String voice_short_code) {
        this.voice_short_code = voice_short_code;
    }

    public void setVoice_status(String voice_status) {
        this.voice_status = voice_status;
    }

    public void setVoice_type(String voice_type) {
        this.voice_type = voice_type;
    }

    public void setVoice_uid(String voice_uid) {
        this.voice_uid = voice_uid;
    }
}
