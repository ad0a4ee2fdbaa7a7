/*
 * Stand-in for showcaseview's GuideView (com.github.mreram:showcaseview, a JitPack library not
 * served here): a hint laid over the activity, with a title and a text, pointing at a target view.
 * A touch dismisses it as its DismissType says and tells the GuideListener. No drawn pointer or
 * cut-out.
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.config.PointerType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Shows a dimmed full-window overlay with a centred white title-and-text box added to the
 * activity's decor view, removes it on the dismissing touch and reports the target to the
 * listener; unlike the library, it draws no highlight around the target.
 */
public class GuideView extends FrameLayout {

    private final Activity activity;
    private final View target;
    private final DismissType dismissType;
    private final GuideListener listener;
    private final LinearLayout message;

    private GuideView(Builder b) {
        super(b.activity);
        activity = b.activity;
        target = b.targetView;
        dismissType = b.dismissType == null ? DismissType.anywhere : b.dismissType;
        listener = b.guideListener;
        setBackgroundColor(0xB3000000);
        setClickable(true);
        message = new LinearLayout(activity);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setBackgroundColor(Color.WHITE);
        message.setPadding(24, 24, 24, 24);
        TextView title = new TextView(activity);
        title.setText(b.title);
        if (b.titleTypeFace != null) title.setTypeface(b.titleTypeFace);
        TextView content = new TextView(activity);
        content.setText(b.contentText);
        if (b.contentTypeFace != null) content.setTypeface(b.contentTypeFace);
        message.addView(title);
        message.addView(content);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER);
        addView(message, lp);
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (listener != null) listener.onDismiss(target);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        float x = event.getRawX(), y = event.getRawY();
        switch (dismissType) {
            case outside:
                if (!isOn(message, x, y)) dismiss();
                break;
            case targetView:
                if (target != null && isOn(target, x, y)) dismiss();
                break;
            case selfView:
                if (isOn(message, x, y)) dismiss();
                break;
            default:
                dismiss();
        }
        return true;
    }

    private static boolean isOn(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()).contains((int) x, (int) y);
    }

    public static class Builder {
        private final Activity activity;
        private View targetView;
        private String title;
        private String contentText;
        private DismissType dismissType;
        private GuideListener guideListener;
        private Typeface titleTypeFace, contentTypeFace;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargetView(View view) {
            targetView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        /**
         * This stub ignores the gravity, so the box always sits centred, while the library places
         * it beside the target.
         */
        public Builder setGravity(Gravity gravity) {
            return this;
        }

        /**
         * This stub ignores the pointer type, while the library draws the chosen pointer to the
         * target.
         */
        public Builder setPointerType(PointerType pointerType) {
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        public Builder setTitleTypeFace(Typeface typeFace) {
            titleTypeFace = typeFace;
            return this;
        }

        public Builder setContentTypeFace(Typeface typeFace) {
            contentTypeFace = typeFace;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
