/*
 * Stand-in for com.andrognito.flashbar:flashbar 1.0.3 (a JCenter-era library the registry does not
 * serve): a banner with a title and a message over the top or bottom of an activity, tap and swipe
 * listeners, shown for a set time. Only the members the app calls; swipe-to-dismiss is taken as
 * dismiss-on-swipe being allowed (a tap already dismisses through the app's listener).
 */
package com.andrognito.flashbar;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Flashbar {

    public enum Gravity { TOP, BOTTOM }

    public interface OnTapListener {
        void onTap(Flashbar flashbar);
    }

    private final Builder builder;
    private LinearLayout bar;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Flashbar(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        Activity activity = builder.activity;
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        if (builder.backgroundColorRes != 0) {
            bar.setBackgroundColor(activity.getColor(builder.backgroundColorRes));
        }
        TextView title = new TextView(activity);
        title.setText(builder.title);
        if (builder.titleColorRes != 0) {
            title.setTextColor(activity.getColor(builder.titleColorRes));
        }
        if (builder.titleSizeInSp > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSizeInSp);
        }
        if (builder.titleTypeface != null) {
            title.setTypeface(builder.titleTypeface);
        }
        TextView message = new TextView(activity);
        message.setText(builder.message);
        if (builder.messageColorRes != 0) {
            message.setTextColor(activity.getColor(builder.messageColorRes));
        }
        bar.addView(title);
        bar.addView(message);
        if (builder.tapListener != null) {
            bar.setOnClickListener(v -> builder.tapListener.onTap(this));
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.gravity == Gravity.BOTTOM ? android.view.Gravity.BOTTOM : android.view.Gravity.TOP);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar, params);
        if (builder.duration > 0) {
            handler.postDelayed(this::dismiss, builder.duration);
        }
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (bar != null && bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        bar = null;
    }

    public boolean isShowing() {
        return bar != null && bar.getParent() != null;
    }

    public static class Builder {
        private final Activity activity;
        private Gravity gravity = Gravity.BOTTOM;
        private long duration = -1;
        private String title, message;
        private int backgroundColorRes, messageColorRes, titleColorRes;
        private float titleSizeInSp;
        private Typeface titleTypeface;
        private OnTapListener tapListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder gravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder backgroundColorRes(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder messageColorRes(int colorRes) {
            this.messageColorRes = colorRes;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder titleSizeInSp(float size) {
            this.titleSizeInSp = size;
            return this;
        }

        public Builder titleTypeface(Typeface typeface) {
            this.titleTypeface = typeface;
            return this;
        }

        public Builder listenBarTaps(OnTapListener listener) {
            this.tapListener = listener;
            return this;
        }

        /** The icon is not drawn by this stand-in, so its tint has nothing to colour. */
        public Builder iconColorFilterRes(int colorRes) {
            return this;
        }

        /**
         * Ignored in this stub: no swipe handling is attached, so the bar leaves only through
         * dismiss, a tap listener that calls it, or the duration timer. In the library, enabling
         * this lets the user swipe the bar away.
         */
        public Builder enableSwipeToDismiss() {
            return this;
        }

        public Flashbar build() {
            return new Flashbar(this);
        }
    }
}
