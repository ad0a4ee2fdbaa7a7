/*
 * Shows background sounds (ambiences) in a RecyclerView as named icons sized from the screen, with
 * each picture loaded by Glide. Tapping a row sends an analytics event that is flagged for a new
 * user's first attempt. It then stores the ambience as the selected background, clears any
 * selected voice, and asks BackgroundFragment to open its sound-test view and start playback. The
 * constructor reads the screen size through HomeActivity's instance, so that activity must exist
 * before the adapter is built. Tapping the first row also tells the callback to move the pager to
 * page 0.
 */
package com.apps.just4laughs.adapter;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.fragment.BackgroundFragment;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.bumptech.glide.Glide;

import java.util.List;

import observer.HomeCallback;

public class HomeBackgroundAdapter extends RecyclerView.Adapter<HomeBackgroundAdapter.ViewHoldder> {
    private final List<Ambiences> backgroudList;
    private final String TAG = "HomeBackgroundAdapter::";
    private final HomeCallback mCallback;
    /**
     * width and height are each 20% of the screen's pixel size and are set once, at construction.
     */
    int width;
    int height;
    private Boolean isFirstJourney = false;

    private final DebugLogManager logManager;

    public HomeBackgroundAdapter(List<Ambiences> backgroudList, HomeCallback mCallback) {
        this.backgroudList = backgroudList;
        this.mCallback = mCallback;
        logManager = DebugLogManager.getInstance();
        setDisplayMetrics();
    }

    private void setDisplayMetrics()
    {
        HomeActivity mainReference = HomeActivity.getInstance();
        Resources resources = mainReference.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int  screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        // Integer arithmetic truncates. A 1080 by 2340 screen gives width 216 and height 468.
        width = (screenWidth*20)/100;
        height = (screenHeight*20)/100;

        logManager.logsForDebugging(TAG,"width:"+width+"-- height:"+height);
    }

    @Override
    public ViewHoldder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HomeActivity.getInstance()).inflate(R.layout.recycleradapter_homebackground,parent,false);
        return new ViewHoldder(view);
    }

    @Override
    public void onBindViewHolder(ViewHoldder holder, final int position) {
        final Ambiences ambiences = backgroudList.get(position);
        holder.uiITv_backgroundname.setText(ambiences.getName());
        // Glide is started only while the activity exists and is not finishing; otherwise the
        // image view keeps its current content.
        if (HomeActivity.getInstance() != null && !HomeActivity.getInstance().isFinishing()) {
            Glide.with(HomeActivity.getInstance())
                    .load(ambiences.getImage_url())
                    .placeholder(R.drawable.image_default_profile)
                    .into(holder.uiIv_backgroundicon);
        }

        holder.itemView.setOnClickListener(view -> {

            // The new-user pref is cleared on the first qualifying tap, so only one event is
            // flagged. isFirstJourney is a field, so each tap starts it from false.
            isFirstJourney = false;
            if (mAppSharedPrefs.getIsNewUser() && mAppSharedPrefs.getNewUserBgAttempted()) {
                isFirstJourney = true;
                mAppSharedPrefs.setNewUserBgAttempted(false);
            }
            try {
                FirebaseAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, ElasticEvents.Screens.homeScreen.name(), ElasticEvents.ActionsKey.bgAttempted.name(), 0, "", ambiences.getName(), "", "", "", "sms", "", mAppSharedPrefs.getUserType(), "", "", "", "", isFirstJourney);
            } catch (Exception e) {
                e.printStackTrace();
            }



            // The new background is stored and the voice set to null before the fragment opens its
            // test view and then starts its player, in that order.
            AppHelper.getInstance().setSelectedBackgroundSound(ambiences);
            AppHelper.getInstance().setSelectedVoice(null);
            BackgroundFragment.getInstance().openBottomSoundtestview();
            BackgroundFragment.getInstance().startbgMediaPlayer();
            // Only position 0 triggers the callback. Taps on other rows leave the pager as it is.
            if (position == 0) {
                mCallback.onUpdatePagerAtPos(0);
            }
        });
    }
    /**
     * Although this field is written below the methods, its initializer runs when the adapter is
     * constructed, so it is set before any click can read it.
     */
    AppSharedPrefs mAppSharedPrefs = AppSharedPrefs.getInstance();

    @Override
    public int getItemCount() {
        return backgroudList.size();
    }

    class ViewHoldder extends RecyclerView.ViewHolder {


        ImageView uiIv_backgroundicon;
        TextView uiITv_backgroundname;
        public ViewHoldder(View itemView) {
            super(itemView);
            uiIv_backgroundicon = itemView.findViewById(R.id.recycler_homebackgroundsoundimage);
            // The icon is square, with both sides equal to height (20% of screen height). This
            // works because the holder is an inner class that reads the adapter's value set in the
            // constructor.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height,height);
            params.gravity= Gravity.CENTER;
            params.topMargin= 10;

            uiIv_backgroundicon.setLayoutParams(params);
            uiITv_backgroundname= itemView.findViewById(R.id.recycler_homebackgroundsoundname);
        }
    }
}
