package me.crosswall.lib.coverflow.core;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the cover-flow library's CoverTransformer (com.github.crosswall:Android-Coverflow,
 * JitPack only, not served here). Shrinks the pages beside the current one by {@code scale} per
 * page of distance, shifts them by {@code pagerMargin} and {@code spaceValue} pixels and turns
 * them by {@code rotationY} degrees.
 */
public class CoverTransformer implements ViewPager.PageTransformer {

    private final float scale;
    private final float pagerMargin;
    private final float spaceValue;
    private final float rotationY;

    public CoverTransformer(float scale, float pagerMargin, float spaceValue, float rotationY) {
        this.scale = scale;
        this.pagerMargin = pagerMargin;
        this.spaceValue = spaceValue;
        this.rotationY = rotationY;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        if (scale != 0f) {
            float factor = 1f - scale * distance;
            page.setScaleX(factor);
            page.setScaleY(factor);
        }
        if (pagerMargin != 0f) {
            float shift = pagerMargin * position;
            if (spaceValue != 0f) {
                shift += spaceValue * Math.signum(position) * distance;
            }
            page.setTranslationX(shift);
        }
        if (rotationY != 0f) {
            page.setRotationY(-rotationY * Math.max(-1f, Math.min(1f, position)));
        }
    }
}
