/*
 * Pages character voices in a ViewPager; each page shows the voice's name, its image and two
 * buttons. The call button stores the voice as selected in AppHelper, asks HomeActivity to check
 * and request permissions, and logs a Firebase event named after the voice. The test button first
 * checks microphone permission and, if it is granted, sends an attempt event. If the device is
 * also online, it selects the voice, makes HomeActivity the call listener, starts an echo test and
 * opens VoiceFragment's bottom test view. It shows a toast when offline, and without the
 * permission it requests permissions instead.
 */
package com.apps.just4laughs.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.analytics.AnalyticsEngine;
import com.apps.just4laughs.analytics.ElasticAnalyticsSendLogs;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.fragment.VoiceFragment;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;
import com.apps.just4laughs.utils.MyAppContext;
import com.bng.linphoneupdated.LinphoneApplication;
import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;

import java.util.List;

public class HomeVoicesAdapter extends PagerAdapter {
    private final List<Voices> voicesList;
    private final String TAG = "HomeVoicesAdapter::";
    /**
     * Overwritten by every page that is built and by each click, so it holds the last voice
     * touched. The click handlers reload it from the list by position before they use it.
     */
    private Voices voice;
    private final int viewH=0,viewW=0;
    private final DebugLogManager logManager;
    private AppSharedPrefs mAppSharedPrefs = AppSharedPrefs.getInstance();
    /**
     * Used for the test-button attempt event; the voice-selected event goes through
     * ElasticAnalyticsSendLogs instead.
     */
    private FirebaseAnalyticsSendLogs mFirebaseAnalyticsSendLogs = FirebaseAnalyticsSendLogs.Companion.getInstance();

    public HomeVoicesAdapter(List<Voices> voicesList) {
        this.voicesList = voicesList;
        logManager = DebugLogManager.getInstance();
    }

    @Override
    public int getCount() {
        return voicesList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, which instantiateItem returns.
        return view==object;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 90% of the pager's width, so part of the next page shows beside it.
        return 0.9f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(HomeActivity.getInstance());
        View imageWrapper = layoutInflater.inflate(R.layout.recycler_homevoiceadapter,null);
        TextView voiceNameText= imageWrapper.findViewById(R.id.adapter_voiceName);
        ImageView voiceImageView= imageWrapper.findViewById(R.id.adapter_voiceimage);

        RelativeLayout voiceTestrl= imageWrapper.findViewById(R.id.voice_testll);
        RelativeLayout voiceCallLl= imageWrapper.findViewById(R.id.voice_call_ll);

        voice = new Voices();
        if (voicesList != null && voicesList.size()>0) {
            voice = voicesList.get(position);
            voiceNameText.setText(voice.getName());
            String voiceImageUrl = voice.getImage_url();
            logManager.logsForDebugging(TAG,"voiceImageUrl::"+voiceImageUrl);
            // The image request uses the application context from FacebookSdk rather than the
            // activity.
            Glide.with(FacebookSdk.getApplicationContext())
                    .load(voiceImageUrl)
                    .placeholder(R.drawable.placeholder_character)
                    .into(voiceImageView);

        }

        voiceCallLl.setOnClickListener(view -> {
            logManager.logsForDebugging(TAG,"voice::"+voicesList.get(position).getName());
            voice = voicesList.get(position);
            AppHelper.getInstance().selectedVoice = null;
            AppHelper.getInstance().setSelectedVoice(null);
            AppHelper.getInstance().setSelectedVoice(voice);
            HomeActivity.getInstance().checkandrequestPermissions();
            // The event name has the voice's name appended, such as "Call_Direct_Click-" followed
            // by the name. A voice without a name logs the bare event name.
            if (voice != null && voice.getName() != null) {
                HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Call_Direct_Click-" + voice.getName(), null);
            }else {
                HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Call_Direct_Click", null);
            }
        });

        voiceTestrl.setOnClickListener(view -> {
            if (hasMicPermission()) {
                // True only for a new user whose echo attempt has not yet been flagged. The pref
                // is then cleared, so later tests send false.
                Boolean isFirstJourney = false;
                if (mAppSharedPrefs.getIsNewUser() && mAppSharedPrefs.getNewUserEchoAttempted()) {
                    isFirstJourney = true;
                    mAppSharedPrefs.setNewUserEchoAttempted(false);
                }
                try {
                    mFirebaseAnalyticsSendLogs.sendEventstoElastic(true, ElasticEvents.Screens.homeScreen.name(), ElasticEvents.ActionsKey.echoAttempted.name(), 0, "", voicesList.get(position).getName(), "", "", "", "", "", mAppSharedPrefs.getUserType(), "", "", "", "", isFirstJourney);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The voice is stored and HomeActivity is set as the call listener before
                // startEcho is called. The second analytics event is sent only on this online
                // path, after the echo starts.
                if (AppHelper.getInstance().isInternetOn()) {
                    voice = voicesList.get(position);
                    AppHelper.getInstance().setSelectedVoice(voice);
                    LinphoneApplication.Companion.getCoreContext().setCallListener(HomeActivity.getInstance());
                    AppHelper.getInstance().startEcho();

                    ElasticAnalyticsSendLogs.Companion.getInstance().sendEventstoElastic(true, AnalyticsEngine.Screens.homeScreen.name(), AnalyticsEngine.ActionsKey.voiceSelected.name(), 0, "", voice.getName(), "", "", "", "", "", "", "", "");

                    // The bottom view opens only when VoiceFragment has an instance; any exception
                    // it throws is printed and ignored.
                    if (VoiceFragment.getInstance() != null) {
                        try {
                            VoiceFragment.getInstance().openBottomSoundTestView();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            } else {
                HomeActivity.getInstance().checkandrequestPermissions();
            }
        });


        container.addView(imageWrapper);
        return imageWrapper;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view added in instantiateItem; object is that same view.
        container.removeView((View)object);
    }

    /**
     * Returns false when the app context is null, which sends the tap to the permission request
     * instead of the test.
     */
    private boolean hasMicPermission() {
        final Context context = MyAppContext.getInstance();
        boolean canRecordAudio = false;
        if (context != null) {
            canRecordAudio = ContextCompat.checkSelfPermission(MyAppContext.getInstance(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
            logManager.logsForDebugging(TAG,"hasMicPermission canRecordAudio::"+canRecordAudio);
        }
        return canRecordAudio;
    }
}
