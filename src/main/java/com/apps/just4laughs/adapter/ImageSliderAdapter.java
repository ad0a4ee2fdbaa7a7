/*
 * Binds two parallel arrays, drawable ids and captions, to the pages of a RecyclerView-backed
 * slider. Each page inflates item_image_slider once. The holder caches the picture and text views,
 * so binding only sets the resource and the caption for the position.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;

/**
 * Slides of the AI banner on Home (a ViewPager2): one picture and its caption per page.
 */
public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.SlideHolder> {

    private final Context context;
    private final int[] images;
    private final String[] texts;

    /**
     * The arrays are kept as passed. texts must be at least as long as images, because the page
     * count comes from images alone.
     */
    public ImageSliderAdapter(Context context, int[] images, String[] texts) {
        this.context = context;
        this.images = images;
        this.texts = texts;
    }

    @NonNull
    @Override
    public SlideHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_slider, parent, false);
        return new SlideHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SlideHolder holder, int position) {
        holder.image.setImageResource(images[position]);
        holder.text.setText(texts[position]);
    }

    @Override
    public int getItemCount() {
        // A shorter texts array makes binding its extra pages throw
        // ArrayIndexOutOfBoundsException.
        return images.length;
    }

    static class SlideHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        SlideHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.slider_image);
            text = itemView.findViewById(R.id.slider_text);
        }
    }
}
