/*
 * Binds a list of recent calls to rows that each show a coloured letter tile, a name, a number, a
 * duration, a date and a time. onCreateViewHolder inflates a row and its holder looks up the views
 * once; onBindViewHolder then fills them from the Recents entry at that position. The tile colour
 * comes from a palette cycled through by a counter shared by all binds. Tapping the call icon or
 * the whole row hands the number and name to ContactActivity's permission check, and only the icon
 * tap also sends an analytics event.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.events.ElasticEvents;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.FirebaseAnalyticsSendLogs;

import java.util.List;

/**
 * CallHistory adapter displays all recent calls details to the view.
 **/
public class RecentsAdapter extends RecyclerView.Adapter<RecentsAdapter.CallHistoryViewHolder> {

    private final Context context;
    private final List<Recents> recentsArrayList;
    /**
     * Hex colour strings from the letter_tile_colors resource array, read only when the
     * constructor gets a non-null context.
     */
    String[] recentColors;
    /**
     * Index of the next palette entry, shared across all rows, so colours follow the order of
     * binds rather than positions and a row rebound after scrolling may get a different colour.
     */
    private int colorIndex = 0;
    private final DebugLogManager logManager;
    private static final String TAG = "RecentsAdapter::";


    /* Constructor method is used to initializing the list and context. */
    public RecentsAdapter(Context context, List<Recents> recentsArrayList) {
        this.context = context;
        // The list is kept by reference, so the caller's later edits to it show up here once the
        // adapter is notified.
        this.recentsArrayList = recentsArrayList;
        if (context != null) {
            recentColors = context.getResources().getStringArray(R.array.letter_tile_colors);

        }
        logManager = DebugLogManager.getInstance();
    }

    /* Instance method is used to return CallHistoryViewHolder object. */
    @Override
    public CallHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView while still taking layout params
        // from the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleradapter_recents, parent, false);
        return new CallHistoryViewHolder(view);
    }

    /* Instance method is used to set the data to the view, based on the position. */
    @Override
    public void onBindViewHolder(CallHistoryViewHolder holder, int position) {
        // The title is the tile text, derived from the prefix, which is the upper-cased first
        // letter of the user name.
        String mTitleContact = "", mPreFixlatter = "";

        //check for ListView is empty or null
        if (recentsArrayList != null && recentsArrayList.size() > 0 && recentsArrayList.get(position) != null) {
            Recents mRecent = recentsArrayList.get(position);
            // Wraps after the last entry; with 5 colours the cycle runs 0, 1, 2, 3, 4, 0.
            if (colorIndex >= recentColors.length) {
                colorIndex = 0;
            }
            ((GradientDrawable) holder.contactTitle.getBackground()).setColor(Color.parseColor(recentColors[colorIndex++]));
            if (mRecent.getUserName() != null && !mRecent.getUserName().isEmpty()) {
                holder.contactName.setText(mRecent.getUserName());
                // For a name such as "alice" this gives "a", upper-cased below to "A".
                mPreFixlatter = String.valueOf(mRecent.getUserName().charAt(0));
                if (!mPreFixlatter.isEmpty()) {
                    mPreFixlatter = mPreFixlatter.toUpperCase();
                }
            } else {
                holder.contactName.setText("");
                // With no user name the tile falls back to "#".
                mPreFixlatter = "#";
            }
            if (mRecent.getMsisdn() != null) {
                holder.contactNumber.setText(mRecent.getMsisdn());
            } else {
                holder.contactNumber.setText("");
            }
            // A null field clears its text, so a recycled row keeps none of the previous row's.
            if (mRecent.getDuration() != null) {
                // Logs the raw duration before it is filtered for display.
                logManager.logsForDebugging(TAG, ":" + mRecent.getDuration());
                if (mRecent.getDuration() == null && mRecent.getDuration().isEmpty() && mRecent.getDuration().equalsIgnoreCase("null")) {
                    holder.callLog.setText("");
                } else if (mRecent.getDuration().equalsIgnoreCase("null")) {
                    holder.callLog.setText("");
                } else if (mRecent.getDuration().equalsIgnoreCase("0")) {
                    holder.callLog.setText("");
                } else {
                    holder.callLog.setText(mRecent.getDuration());
                }

            } else {
                holder.callLog.setText("");
            }
            if (mRecent.getCreatedDate() != null) {
                holder.callDate.setText(mRecent.getCreatedDate());
            } else {
                holder.callDate.setText("");
            }
            if (mRecent.getCallTime() != null) {
                if (mRecent.getCallTime() == null && mRecent.getCallTime().isEmpty() && mRecent.getCallTime().equalsIgnoreCase("null")) {
                    holder.callTimeStamp.setText("");
                } else if (mRecent.getCallTime().equals("0")) {
                    holder.callTimeStamp.setText("");
                } else {
                    holder.callTimeStamp.setText(mRecent.getCallTime());
                }
            } else {
                holder.callTimeStamp.setText("");
            }

            // A first character that is a digit or "+" becomes "#", so a name like "+91…" shows
            // "#" while "alice" shows "A".
            if (mPreFixlatter.matches("[0-9]+") || mPreFixlatter.equalsIgnoreCase("+")) {
                mTitleContact = "#";
            } else {
                mTitleContact = mPreFixlatter;
            }

            holder.contactTitle.setText(mTitleContact);

            //click listener
            holder.callIcon.setOnClickListener(v -> {
                try {
                    // Any exception from building or sending the event, including from reading the
                    // selected voice, is only printed, so the permission check below still runs.
                    FirebaseAnalyticsSendLogs.Companion.getInstance()
                            .sendEventstoElastic(true, ElasticEvents.Screens.contactsScreen.name()
                                    , ElasticEvents.ActionsKey.callFromRecents.name(), 0, "", AppHelper.getInstance().selectedVoice.getName(), "",
                                    "", mRecent.getMsisdn(), "", "", "", "", "", "", "",
                                    false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hands the number and name to ContactActivity's permission check through its
                // static instance.
                ContactActivity.getInstance().checkandrequestPermissions(mRecent.getMsisdn(), mRecent.getUserName());
            });

            holder.recentLogLayout.setOnClickListener(v -> {
                // A tap on the row goes to the same permission check as the icon but sends no
                // analytics event.
                ContactActivity.getInstance().checkandrequestPermissions(mRecent.getMsisdn(), mRecent.getUserName());
            });
        }
    }

    /* Instance method is used to get size of the list, based on ListView is empty or not. */
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never asks to bind from it.
        if (recentsArrayList != null && recentsArrayList.size() > 0) {
            return recentsArrayList.size();
        } else {
            return 0;
        }
    }

    /* CallHistoryViewHolder class is used to initialize all views */
    public class CallHistoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per inflated row in the constructor, so each bind only sets values on
         * these views.
         */
        TextView contactName, contactNumber, callLog, callDate, callTimeStamp, contactTitle;
        ImageView callIcon;
        LinearLayout recentLogLayout;

        public CallHistoryViewHolder(View convertView) {
            super(convertView);

            contactTitle = convertView.findViewById(R.id.titleContact);
            contactName = convertView.findViewById(R.id.text_contact_name);
            contactNumber = convertView.findViewById(R.id.text_contact_no);
            callLog = convertView.findViewById(R.id.text_call_log);
            callDate = convertView.findViewById(R.id.text_call_date);
            callTimeStamp = convertView.findViewById(R.id.text_call_timestamp);
            callIcon = convertView.findViewById(R.id.call_icon);
            recentLogLayout = convertView.findViewById(R.id.recentLogLayout);
        }
    }
}
