/*
 * Shows recent call entries from JustForLaughsData in a vertical RecyclerView, or a no-history
 * layout when there are none. Swiping a row left deletes that entry from the database and rebuilds
 * the list by reading the data again. During the swipe, a red background with a delete icon is
 * drawn behind the row. A static instance points at the fragment whose view was created last.
 */
package com.apps.just4laughs.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.RecentsAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.utils.DebugLogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to display to recents calls history or logs.
 * @see RecentsAdapter
 * @see com.apps.just4laughs.models.Recents
 */
public class RecentsFragment extends Fragment {

    private final String TAG = "RecentsFragment::";
    /**
     * Set in onCreateView and never cleared in this class.
     */
    private static RecentsFragment instance= null;
    private RecentsAdapter adapter;
    private DebugLogManager logManager;
    private LinearLayout ui_llnohistory;
    private RecyclerView ui_rvrecents;
    /**
     * Replaced, not changed in place, by each setHistoryList call; swipe positions index into it,
     * so it must be the list the current adapter was built with.
     */
    private List<Recents> recentList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * A single Paint is reused for every swipe frame instead of being made in onChildDraw.
     */
    private final Paint paint = new Paint();
    private ItemTouchHelper itemTouchHelper;

    /**
     * used to create instance of RecentFragment class
     */
    public RecentsFragment(){
        DebugLogManager.getInstance().logsForDebugging(
                TAG,"RecentsFragment const");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        DebugLogManager.getInstance().logsForDebugging(
                TAG,"onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recents, container, false);
        logManager = DebugLogManager.getInstance();
        setInstance(this);
        uiInitalize(view);
        getUserVisibleHint();
        return view;
    }

    /**
     * Used to  find the all the view of the layout by the id and initialising them
     * @param view
     */
    private void uiInitalize(final View view) {
        ui_rvrecents=view.findViewById(R.id.recent_recyclerview);
        ui_llnohistory=view.findViewById(R.id.fragment_recents_llnorecents);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        ui_rvrecents.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that item changes do not change its own size, so it can skip some
        // layout passes.
        ui_rvrecents.setHasFixedSize(true);

        setHistoryList();
    }

    /**
     * Used to get Recents  from database and display them
     */
        public void setHistoryList() {
        // A null or empty result shows the no-history layout; the adapter is still created but is
        // not attached in that case.
        recentList = JustForLaughsData.instance().getRecentCalls();
        adapter = new RecentsAdapter(getContext(), recentList);
        if(recentList!=null && recentList.size()>0) {
            ui_llnohistory.setVisibility(View.GONE);
            ui_rvrecents.setVisibility(View.VISIBLE);
            ui_rvrecents.setAdapter(adapter);
            // Swipe handling is attached only once there are rows to swipe.
            initSwipe();
        }else {
            if(ui_rvrecents != null)
                ui_rvrecents.setVisibility(View.GONE);
            ui_llnohistory.setVisibility(View.VISIBLE);
        }
    }

    private void initSwipe(){
        // No drag directions are enabled, and the only swipe direction is left.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT){
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Reordering is not supported, so returning false rejects every move.
                return false;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position selects the Recents entry to delete; setHistoryList then
                // reloads from the database and sets a new adapter.
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    JustForLaughsData.instance().deleteRecentLog(recentList.get(position)) ;
                    setHistoryList();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive){
                // Draws only during a swipe. dX is negative for a left swipe, so the red rectangle
                // runs from the right edge plus dX to the right edge and grows as the row slides.
                // The icon is a square with sides of height/3: for a 90 px row it spans 60 to 30
                // px left of the right edge, and 30 px down from the top.
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - itemView.getTop();
                    float width = height / 3;

                            paint.setColor(Color.parseColor("#D32F2F"));
                            RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(),(float) itemView.getRight(), (float) itemView.getBottom());
                            c.drawRect(background,paint);
                            RectF icon_dest = new RectF((float) itemView.getRight() - 2*width ,(float) itemView.getTop() + width,(float) itemView.getRight() - width,(float)itemView.getBottom() - width);
                            Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_delete_white);
                            c.drawBitmap(deleteIcon,null,icon_dest, paint);
                }
                // The super call moves the row itself by dX, so the background drawn before it
                // stays behind the row.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        // One helper for the list: setHistoryList runs again after each delete, and attaching the
        // same helper to the same list again does nothing.
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(simpleCallback);
        }
        itemTouchHelper.attachToRecyclerView(ui_rvrecents);

    }



    /**
     * Returns the fragment whose view was created last, or null before any; it is not reset when
     * that fragment is destroyed.
     */
    public static RecentsFragment getInstance() {
        return instance;
    }

    private void setInstance( RecentsFragment instance) {
        RecentsFragment.instance = instance;
    }

}
