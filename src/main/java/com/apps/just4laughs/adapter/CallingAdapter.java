/*
 * Builds a pager of square, center-cropped pictures, loaded through Glide from the image URLs of
 * the stored voices or background sounds. The type string passed to the constructor chooses which
 * list is used, once. Each page is an ImageView made on demand, added to the pager's container,
 * and removed again when the pager drops it. When the context is CallingActivity, the adapter
 * calls back into that activity both when a page is tapped and every time a page is built.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.CallingActivity;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Voices;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The cover-flow pages of the calling screen: one picture per stored voice ("voice") or
 * background sound ("ambience"), in the stored order, which CallingActivity relies on when it
 * maps a page to its voice. Tapping a page moves the pager there; the screen then switches the
 * voice (DTMF).
 */
public class CallingAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Filled once in the constructor, so later changes to the store do not appear until a new
     * adapter is made.
     */
    private final List<String> images = new ArrayList<>();

    public CallingAdapter(Context context, String type) {
        this.context = context;
        // Only the exact string "ambience" selects background sounds, and any other value, null
        // included, selects voices. A null list from the store leaves the pager with zero pages.
        if ("ambience".equals(type)) {
            List<Ambiences> ambiences = JustForLaughsData.instance().getAllAmbiences();
            if (ambiences != null) {
                for (Ambiences ambience : ambiences) {
                    images.add(ambience.getImage_url());
                }
            }
        } else {
            List<Voices> voices = JustForLaughsData.instance().getAllVoices();
            if (voices != null) {
                for (Voices voice : voices) {
                    images.add(voice.getImage_url());
                }
            }
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The dimension resource is converted to whole pixels, and the same value is used for both
        // width and height.
        int size = context.getResources().getDimensionPixelSize(R.dimen.calling_voice_size);
        ImageView image = new ImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(images.get(position))
                .placeholder(R.drawable.image_default_profile).into(image);
        // The listener captures this page's position. The instanceof guard means that under any
        // other context the adapter still works, but taps do nothing.
        image.setOnClickListener(v -> {
            if (context instanceof CallingActivity) {
                ((CallingActivity) context).setPagerIndex(position);
            }
        });
        container.addView(image);
        // Runs on every page creation, not only when the selection changes.
        if (context instanceof CallingActivity) {
            ((CallingActivity) context).highlightSelectedIcon();
        }
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the view itself, so an identity comparison is enough.
        return view == object;
    }
}
