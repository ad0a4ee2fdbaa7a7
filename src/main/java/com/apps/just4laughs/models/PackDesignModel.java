/*
 * An immutable trio of two int image identifiers and a color; the color text is converted once, in
 * the constructor, into a packed ARGB int.
 */
package com.apps.just4laughs.models;

import android.graphics.Color;

public class PackDesignModel {
    private final int backImg;
    private final int colorCode;
    private final int offerImg;

    public PackDesignModel(int backImg, int offerImg, String colorCode) {
        this.backImg = backImg;
        this.offerImg = offerImg;
        // Color.parseColor throws IllegalArgumentException for text it cannot read; "#FF0000"
        // yields 0xFFFF0000, with full alpha added.
        this.colorCode = Color.parseColor(colorCode);
    }

    public int getBackImg() {
        return backImg;
    }

    public int getColorCode() {
        return colorCode;
    }

    public int getOfferImg() {
        return offerImg;
    }
}
