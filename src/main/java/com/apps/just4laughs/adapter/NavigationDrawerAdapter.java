/*
 * Fills the navigation drawer's rows from DrawerItem entries and turns taps into actions chosen by
 * row position. getView inflates a row once, stores a holder in its tag and attaches a listener.
 * Later binds refresh only the icon, the text and the position kept in the holder, and the
 * listener reads that position to pick an action. Every tap first closes HomeActivity's drawer.
 * Position 0 then opens About Us and position 1 opens the FAQ web view when online, with a toast
 * when offline; position 2 shares the app link and logs an event, and position 3 opens the
 * language screen.
 */
package com.apps.just4laughs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.AboutUsActivity;
import com.apps.just4laughs.activities.FAQWebViewActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.LanguageActivity;
import com.apps.just4laughs.models.DrawerItem;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Must be an Activity, because getView casts it to one to get a layout inflater; it is also
     * used to start each screen.
     */
    Context mContext;

    int layoutResID;
    /**
     * The same list given to the ArrayAdapter superclass, so the count from super matches the rows
     * read in getView.
     */
    List<DrawerItem> drawerItemList;
    private final DebugLogManager logManager;

    public NavigationDrawerAdapter(Context mContext, int layoutResourceID,
                                   List<DrawerItem> listItems) {
        super(mContext, layoutResourceID, listItems);
        this.mContext = mContext;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
        logManager = DebugLogManager.getInstance();
    }


    @Override
    public int getCount() {
        // Delegates to ArrayAdapter, which counts the list passed to super.
        return super.getCount();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final DrawerItemHolder drawerHolder;

        // The click listener is attached only when a row is first inflated, and it uses the
        // holder captured at that time and the position the holder keeps from the last bind.
        if (convertView == null) {

            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.rowBackground = (RelativeLayout) view
                    .findViewById(R.id.navRowBg);
            drawerHolder.ItemName = (TextView) view
                    .findViewById(R.id.item_text);
            drawerHolder.uiIvrefer = (ImageView) view
                    .findViewById(R.id.nav_drawer_ivrefer);
            drawerHolder.icon = view.findViewById(R.id.row_icon);
            view.setTag(drawerHolder);

            view.setClickable(true);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The drawer closes before any action, including when the action is only a
                    // toast.
                    HomeActivity.getInstance().closeDrawer();

                    // Positions are tested with separate ifs, but a holder has a single position,
                    // so at most one branch runs. Positions above 3 do nothing beyond closing the
                    // drawer.
                    if (drawerHolder.position == 0) {
                        drawerHolder.uiIvrefer.setVisibility(View.GONE);
                        if (AppHelper.getInstance().isInternetOn()) {
                            mContext.startActivity(new Intent(mContext,
                                    AboutUsActivity.class));
                        } else {
                            Toast.makeText(
                                    mContext,
                                    mContext.getResources().getString(
                                            R.string.no_internet_connection),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                    if (drawerHolder.position == 1) {
                        drawerHolder.uiIvrefer.setVisibility(View.GONE);
                        if (AppHelper.getInstance().isInternetOn()) {
                            // The row background is set to white before the FAQ screen starts;
                            // position 0 does not change it.
                            drawerHolder.rowBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
                            mContext.startActivity(new Intent(mContext,
                                    FAQWebViewActivity.class));
                        } else {
                            Toast.makeText(
                                    mContext,
                                    mContext.getResources().getString(
                                            R.string.no_internet_connection),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (drawerHolder.position == 2) {
                        drawerHolder.uiIvrefer.setVisibility(View.GONE);

                        drawerHolder.rowBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
                        // Rows 2 and 3 run without the internet check that rows 0 and 1 use.
                        HomeActivity.getInstance().shareAppLink();
                        HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Invite_friends_clicked", null);

                    }

                    if(drawerHolder.position==3){

                        drawerHolder.uiIvrefer.setVisibility(View.GONE);
                        drawerHolder.rowBackground.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));

                        mContext.startActivity(new Intent(mContext,LanguageActivity.class));
                    }
                }
            });

        }
        else {
            // Reused rows already have their holder and click listener. Only the icon, text and
            // position below are refreshed.
            drawerHolder = (DrawerItemHolder) convertView.getTag();
        }

        DrawerItem dItem = this.drawerItemList.get(position);


        // Resources.getDrawable throws if the item's image resource id does not exist.
        drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(
                dItem.getImgResID()));
        drawerHolder.ItemName.setText(dItem.getItemName());
        // Without this update, a recycled row would run the action of the item it first showed.
        drawerHolder.position = position;
        return view;
    }

    @Override
    public int getItemViewType(int index) {

        return index;
    }

    /**
     * Cached on each row view through setTag; after inflation only position and the views'
     * contents change.
     */
    private static class DrawerItemHolder {
        TextView ItemName;
        ImageView icon;
        RelativeLayout rowBackground;
        ImageView uiIvrefer;
        int position;
    }

}
