/*
 * Robolectric tests that drive ContactActivity against a contacts provider served from in-memory
 * rows, recents stored through JustForLaughsData, and dialing from the keypad. The @Before method
 * clears the provider rows, registers the provider, grants permissions, and runs IntroActivity
 * until a user id and voices exist. It then gives that user a balance on the shared StubServer and
 * selects the first voice. Each test seeds its own data, opens the contacts screen through
 * openContacts, and checks adapter counts, stored recents or intent extras. ROWS is static, so the
 * clear in setup keeps rows from one test out of the next.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.activities.IntroActivity;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** Job 7: contacts with search, recents with delete and clear, keypad dial through the balance check. */
@RunWith(RobolectricTestRunner.class)
public class CallContactsTest {

    private StubServer server;

    /** The device's contacts: one phone row per number (contact id, name, number). */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Static, so every provider instance and every test sees the same list; each row is
         * {contact id, name, number} and rows come back in insertion order.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        /**
         * Appends without any duplicate check, so adding the same number twice yields two phone
         * rows.
         */
        static void add(long id, String name, String number) {
            ROWS.add(new Object[]{id, name, number});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are exactly the caller's projection; a projected column that
            // none of the branches below recognises stays null in every row.
            String[] columns = projection;
            // A phone-lookup URI carries the number to match as its last segment; for any other
            // URI the filter stays null and every row is returned.
            String filter = uri.getPathSegments().get(0).equals("phone_lookup") ? uri.getLastPathSegment() : null;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : ROWS) {
                String number = (String) row[2];
                // Matching uses digits only: both numbers are stripped of non-digits and the row
                // is kept when its digits end with the filter's digits, e.g. "+1 (23) 45" becomes
                // "12345" and matches a filter of "345". A filter with no digits matches every
                // row, since endsWith("") is true.
                if (filter != null && !number.replaceAll("\\D", "").endsWith(filter.replaceAll("\\D", ""))) {
                    continue;
                }
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    String c = columns[i];
                    // The contact id fills both the row id and the contact id, so each phone row's
                    // id equals its contact's id.
                    if (c.equals("_id") || c.equals("contact_id")) {
                        values[i] = row[0];
                    } else if (c.startsWith("display_name")) {
                        values[i] = row[1];
                    } else if (c.equals("data1")) {
                        values[i] = number;
                    } else if (c.equals("data2")) {
                        values[i] = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type and no writes: inserts return null and deletes and updates report zero
            // rows changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A guest set up by the intro who picked the first voice, with the device's contacts. */
    @Before
    public void guestWithVoiceAndContacts() throws Exception {
        server = StandIn.server();
        AppSharedPrefs.getInstance().setApiBaseUrlReceived(true); // as the launcher screen leaves it
        // Cleared before registration so the screen's first query sees only the rows the current
        // test adds.
        DeviceContacts.ROWS.clear();
        // Registers the provider under the contacts authority, so ContentResolver queries on
        // ContactsContract URIs reach DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so any permission check in the screens finds these permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        Robolectric.buildActivity(IntroActivity.class).setup();
        // Both parts are needed: setBalance below needs the user id, and get(0) on the voice list
        // needs at least one voice.
        StandIn.waitFor(() -> !AppSharedPrefs.getInstance().getUserId().isEmpty()
                && !JustForLaughsData.instance().getAllVoices().isEmpty());
        server.setBalance(AppSharedPrefs.getInstance().getUserId(), 5); // the server is shared by the tests
        AppHelper.getInstance().setSelectedVoice(JustForLaughsData.instance().getAllVoices().get(0));
    }

    /**
     * Builds ContactActivity up to resumed and waits until its getBalanceHit flag is true, so each
     * test starts after the balance request has finished.
     */
    private static ContactActivity openContacts() throws InterruptedException {
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        StandIn.waitFor(() -> contacts.getBalanceHit);
        return contacts;
    }

    /**
     * Builds a non-demo recent; the minute digit of the call time is the timeStamp's last
     * character, e.g. "1234" gives "10:04 PM". An empty timeStamp makes charAt(-1) throw.
     */
    private static Recents recent(String name, String number, String timeStamp) {
        Recents r = new Recents();
        r.setDemoCall(false);
        r.setCallLogId("");
        r.setUserName(name);
        r.setMsisdn(number);
        r.setCreatedDate("2026/12/17");
        r.setCallTime("10:0" + timeStamp.charAt(timeStamp.length() - 1) + " PM");
        r.setTimeStamp(timeStamp);
        r.setDuration("1 mins 5 secs");
        return r;
    }

    /** Taps an item of the popup menu that is showing (the last window added). */
    private static void clickPopupItem(int position) throws Exception {
        // WindowManagerGlobal is a hidden class, so it is reached by reflection; its mViews list
        // holds the root view of each added window in the order they were added.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global);
        // Takes the newest window's root and searches it depth-first; if no ListView is found,
        // findList returns null and the next line throws.
        ListView list = findList((View) roots.get(roots.size() - 1));
        // getChildAt indexes the views currently on screen, so the position must be a visible row.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Depth-first search that returns the first ListView found, the view itself included, or null
     * when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void contactsShowAndSearchNarrowsThem() throws Exception {
        DeviceContacts.add(1, "Anna Smith", "+91 98765 43210");
        DeviceContacts.add(2, "Bob Jones", "9123456780");
        DeviceContacts.add(3, "Joanna Lee", "9000011111");
        // ContactManager reads the provider here, so the contacts must be added before this call.
        ContactManager.getInstance().readContacts();
        ContactActivity contacts = openContacts();
        ExpandableListView list = contacts.findViewById(R.id.contacts_list);
        // Waits for three groups, one per contact.
        StandIn.waitFor(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 3);

        ((EditText) contacts.findViewById(R.id.searchField)).setText("anna");
        // "anna" keeps the first and third contacts, one of them matching inside the name and with
        // a different case, so the search is a case-insensitive substring match.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        ((EditText) contacts.findViewById(R.id.searchField)).setText("bob");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        ((EditText) contacts.findViewById(R.id.searchField)).setText(""); // the search text erased
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void recentsShowSwipeDeletesOneAndClearEmptiesThem() throws Exception {
        // Stored before the screen opens, so the recents page finds both entries when it loads.
        JustForLaughsData.instance().setRecent(recent("Anna", "9876543210", "1000"));
        JustForLaughsData.instance().setRecent(recent("Bob", "9123456780", "2000"));
        ContactActivity contacts = openContacts();
        ((ViewPager) contacts.findViewById(R.id.activity_contactVp_viewPager)).setCurrentItem(1, false);
        // Runs the queued work so the page change and the recents list's layout happen before its
        // children are read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = contacts.findViewById(R.id.recent_recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        View row = list.getChildAt(0);
        // The swipe starts 10 px inside the right edge at the first row's middle, then makes ten
        // moves of 9% of the width each and lifts at 90% left of the start; with a width of 1000
        // that is down at 990, moves to 900, 810 … 90, and up at 90.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x - i * (list.getWidth() * 0.09f), y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, x - list.getWidth() * 0.9f, y, 0));
        // Two seconds of looper time let the swipe animation and the delete that follows run to
        // the end.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Looked up again because the list may have been rebuilt after the delete.
        RecyclerView after = contacts.findViewById(R.id.recent_recyclerview);
        assertEquals(1, after.getAdapter().getItemCount());
        assertEquals(1, after.getItemDecorationCount()); // one swipe helper on the list, not one per delete
        assertEquals(1, JustForLaughsData.instance().getRecentCalls().size());

        // The toolbar image opens a popup menu; the item at position 1 is the one whose effect is
        // checked next, with the recents store empty and the empty-state layout visible.
        contacts.findViewById(R.id.toolbarMenuImg).performClick();
        ShadowLooper.idleMainLooper();
        clickPopupItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(JustForLaughsData.instance().getRecentCalls().isEmpty());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.fragment_recents_llnorecents).getVisibility());
    }

    @Test
    public void keypadDialsTypedNumberThroughBalanceCheck() throws Exception {
        // The typed number keeps its leading 0 in the displaynumber extra, while the number extra
        // drops it.
        Intent intent = CallCallingTest.dialFromKeypad("09876543210");
        assertEquals("09876543210", intent.getStringExtra("displaynumber"));
        assertEquals("9876543210", intent.getStringExtra("number"));
        // The flag shows the call went through the balance request before the call screen was
        // started.
        assertTrue(intent.getBooleanExtra("isGetBalanceApiCalled", false));
    }
}
