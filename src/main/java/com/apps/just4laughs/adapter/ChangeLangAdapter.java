/*
 * Shows a list of languages in a RecyclerView and marks the one whose code matches the held
 * selection with a check icon and a darker text colour. Each bound row gets its name, an icon from
 * the app's assets (with a built-in drawable behind it) and a click listener. A tap works only
 * while LanguageActivity has a live instance. The activity is told of the new language, the
 * adapter stores that language's code and redraws every row so the check moves, and an analytics
 * event carrying the code is sent.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.LanguageActivity;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.interfaces.RecyclerViewClickListener;
import com.apps.just4laughs.models.LanguageCodeModel;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ChangeLangAdapter extends RecyclerView.Adapter<ChangeLangAdapter.MyViewHolder> {

    private final List<LanguageCodeModel> langSearchModels;
    /**
     * Both lists are set to the same list passed to the constructor. Rows and the item count are
     * read from this one.
     */
    private final List<LanguageCodeModel> langListFiltered;
    private final Context context;
    private RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Compared case-insensitively with each row's language code. It must not be null, since
     * equalsIgnoreCase is called on it during every bind. A tap replaces it with the tapped row's
     * code.
     */
    private String selectedlangId;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView uiTv_langName;
        private final ImageView  uiImg_selectedImg;
        private final ImageView uiIv_langIcon;

        public MyViewHolder(View view) {
            super(view);
            uiTv_langName = view.findViewById(R.id.recycler_changeLangListTv_name);
            uiImg_selectedImg= view.findViewById(R.id.recycler_changeLangListImg_checkBox);
            uiIv_langIcon = view.findViewById(R.id.recycler_changeLangListIv_icon);
        }
    }


    /**
     * The selectedId decides which row shows the check when the list first appears.
     */
    public ChangeLangAdapter(Context context , List<LanguageCodeModel> changeLangModels, String selectedId) {
        this.context = context;
        this.langSearchModels = changeLangModels;
        this.langListFiltered = changeLangModels;
        selectedlangId = selectedId;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_change_language_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final LanguageCodeModel lang = langListFiltered.get(position);
        String languageName = lang.getLanguageName();
        holder.uiTv_langName.setText(languageName);
        // This icon, chosen by code, only stays if the asset below fails to open. A successful
        // asset load replaces it.
        if(lang.getLanguageCode().equalsIgnoreCase("en")){
            holder.uiIv_langIcon.setImageDrawable(context.getDrawable(R.drawable.english_lan));
        }else {
            holder.uiIv_langIcon.setImageDrawable(context.getDrawable(R.drawable.hindi_lan));
        }
        // The asset path comes from the lowercased icon code, so "HI" gives "languages/hi.png". A
        // missing file throws IOException, which is only printed, and the icon set above stays.
        // get input stream, closed when the drawable is made
        try (InputStream ims = context.getAssets().open("languages/"+ lang.getLanguageIconCode().toLowerCase() +".png")) {
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            // set image to ImageView
            holder.uiIv_langIcon.setImageDrawable(d);
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }

        // Both branches set the check image and the text colour because holders are recycled;
        // without the else, a reused row could keep an earlier item's check. Example: with
        // selection "hi", a row coded "HI" matches and gets the check.
        if(selectedlangId.equalsIgnoreCase(lang.getLanguageCode()))
       {
        holder.uiImg_selectedImg.setImageResource(R.drawable.check_icon);
        holder.uiTv_langName.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
       }
       else {
            // Resource 0 leaves the check ImageView with no image.
            holder.uiImg_selectedImg.setImageResource(0);
            holder.uiTv_langName.setTextColor(context.getResources().getColor(R.color.colorDarkGraytext));
       }
        // get input stream, closed when the drawable is made
        try (InputStream ims = context.getAssets().open("languages/"+lang.getLanguageIconCode().toLowerCase() + ".png")) {
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            // set image to ImageView
            holder.uiIv_langIcon.setImageDrawable(d);
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }

        // The listener captures this row's model, not its position, so it acts on the language
        // shown when the row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (LanguageActivity.getInstance()!= null) {
                   LanguageActivity.getInstance().languageChanged(lang);
                   selectedlangId = lang.getLanguageCode();
                   // A full refresh is used because the check must be cleared from the old row as
                   // well as drawn on the new one.
                   notifyDataSetChanged();

                   // The new selection code is sent in the slot after the run of empty strings.
                   FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true,ElasticEvents.Screens.languageScreen.name(),ElasticEvents.ActionsKey.updatelanguage.name(),0,"","","","","","","","","","",selectedlangId,"",false);


               }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the same list that onBindViewHolder reads from.
        return langListFiltered.size();
    }



}
