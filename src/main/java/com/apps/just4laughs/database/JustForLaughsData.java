/*
 * Wraps one SQLite file with four tables: voices, ambiences and emoticons keyed by their code, and
 * recents keyed by an auto-increment id. One shared helper is handed out by instance(), bound to
 * the application context. Setters write through getWritableDatabase, and getters read through
 * getReadableDatabase into new model objects. Voices and ambiences come back in rowid order,
 * recents newest first. Any version change drops and recreates every table, so stored rows do not
 * survive an upgrade.
 */
package com.apps.just4laughs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.MyAppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store (SQLite): the voices, background sounds and voice emoticons of the
 * server's app data, and the log of recent calls. Voices, sounds and emoticons are kept one row
 * per code, so the app data that each screen stores again replaces the earlier rows.
 */
public class JustForLaughsData extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "justforlaughs.db";
    /**
     * Raising this number runs onUpgrade on existing installs, which discards all stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_VOICES = "voices";
    private static final String TABLE_AMBIENCES = "ambiences";
    private static final String TABLE_EMOTICONS = "emoticons";
    private static final String TABLE_RECENTS = "recents";

    /**
     * Shared by all callers. It is replaced only when the application context object differs from
     * the one it was built with.
     */
    private static JustForLaughsData instance;
    private final Context context;

    private JustForLaughsData(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /** The store of the running application. */
    public static synchronized JustForLaughsData instance() {
        Context app = MyAppContext.getInstance().getApplicationContext();
        // The comparison is by identity, so a new helper is made only for a different context
        // object. The synchronized method keeps two threads from both building one.
        if (instance == null || instance.context != app) {
            instance = new JustForLaughsData(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_VOICES + " (code TEXT PRIMARY KEY, name TEXT, short_code TEXT, image_url TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_AMBIENCES + " (code TEXT PRIMARY KEY, name TEXT, short_code TEXT, image_url TEXT, audio_url TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_EMOTICONS + " (code TEXT PRIMARY KEY, name TEXT, image_url TEXT)");
        // AUTOINCREMENT never reuses the id of a deleted row, so ordering by id follows insertion
        // order. demo_call holds the boolean as an integer.
        db.execSQL("CREATE TABLE " + TABLE_RECENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msisdn TEXT, call_log_id TEXT,"
                + " user_name TEXT, created_date TEXT, call_time TEXT, time_stamp TEXT, duration TEXT, demo_call INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped, so voices, sounds, emoticons and recent calls are all lost on a
        // version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VOICES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AMBIENCES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EMOTICONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTS);
        onCreate(db);
    }

    // ---- voices, background sounds, emoticons ----

    public void setVoices(Voices voice) {
        ContentValues values = new ContentValues();
        values.put("code", voice.getCode());
        values.put("name", voice.getName());
        values.put("short_code", voice.getShort_code());
        values.put("image_url", voice.getImage_url());
        // CONFLICT_REPLACE deletes the existing row with the same code and inserts a new one. The
        // replaced row can therefore take a new rowid and move later in the rowid order that
        // getAllVoices uses.
        getWritableDatabase().insertWithOnConflict(TABLE_VOICES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Voices> getAllVoices() {
        List<Voices> voices = new ArrayList<>();
        // Orders by rowid, which is the insert order. try-with-resources closes the cursor even if
        // a column lookup throws.
        try (Cursor c = getReadableDatabase().query(TABLE_VOICES, null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                Voices voice = new Voices();
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent,
                // rather than reading from index -1.
                voice.setCode(c.getString(c.getColumnIndexOrThrow("code")));
                voice.setName(c.getString(c.getColumnIndexOrThrow("name")));
                voice.setShort_code(c.getString(c.getColumnIndexOrThrow("short_code")));
                voice.setImage_url(c.getString(c.getColumnIndexOrThrow("image_url")));
                voices.add(voice);
            }
        }
        return voices;
    }

    public void setAmbiences(Ambiences ambience) {
        ContentValues values = new ContentValues();
        values.put("code", ambience.getCode());
        values.put("name", ambience.getName());
        values.put("short_code", ambience.getShort_code());
        values.put("image_url", ambience.getImage_url());
        values.put("audio_url", ambience.getAudioUrl());
        // Same replace-by-code rule as voices, with the audio URL as an extra column.
        getWritableDatabase().insertWithOnConflict(TABLE_AMBIENCES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Ambiences> getAllAmbiences() {
        List<Ambiences> ambiences = new ArrayList<>();
        // Read in rowid order, like voices, and the cursor is closed the same way.
        try (Cursor c = getReadableDatabase().query(TABLE_AMBIENCES, null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                Ambiences ambience = new Ambiences();
                ambience.setCode(c.getString(c.getColumnIndexOrThrow("code")));
                ambience.setName(c.getString(c.getColumnIndexOrThrow("name")));
                ambience.setShort_code(c.getString(c.getColumnIndexOrThrow("short_code")));
                ambience.setImage_url(c.getString(c.getColumnIndexOrThrow("image_url")));
                ambience.setAudioUrl(c.getString(c.getColumnIndexOrThrow("audio_url")));
                ambiences.add(ambience);
            }
        }
        return ambiences;
    }

    public void setEmoticon(Emoticon emoticon) {
        ContentValues values = new ContentValues();
        values.put("code", emoticon.getCode());
        values.put("name", emoticon.getName());
        values.put("image_url", emoticon.getImage_url());
        // Same replace-by-code rule as voices and ambiences.
        getWritableDatabase().insertWithOnConflict(TABLE_EMOTICONS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- recent calls ----

    /** Stores a call; a call stored before (it has its row id) is updated in place. */
    public void setRecent(Recents recent) {
        ContentValues values = new ContentValues();
        values.put("msisdn", recent.getMsisdn());
        values.put("call_log_id", recent.getCallLogId());
        values.put("user_name", recent.getUserName());
        values.put("created_date", recent.getCreatedDate());
        values.put("call_time", recent.getCallTime());
        values.put("time_stamp", recent.getTimeStamp());
        values.put("duration", recent.getDuration());
        // The boolean is stored as 1 or 0, and getRecentCalls maps only 1 back to true.
        values.put("demo_call", recent.isDemoCall() ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        // An update is tried only for a positive id. If it matches no row, control falls through
        // to insert. For example, id 7 whose row was deleted gives an update count of 0, the
        // insert returns a new id such as 12, and the recent's id becomes 12.
        if (recent.getId() > 0
                && db.update(TABLE_RECENTS, values, "id = ?", new String[]{String.valueOf(recent.getId())}) > 0) {
            return;
        }
        // insert returns -1 on failure and that value is stored as the id. A later call with -1
        // skips the update and tries another insert.
        recent.setId(db.insert(TABLE_RECENTS, null, values));
    }

    /** The recent calls, newest first. */
    public List<Recents> getRecentCalls() {
        List<Recents> recents = new ArrayList<>();
        // Newest first, because larger ids were inserted later.
        try (Cursor c = getReadableDatabase().query(TABLE_RECENTS, null, null, null, null, null, "id DESC")) {
            while (c.moveToNext()) {
                Recents recent = new Recents();
                recent.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                recent.setMsisdn(c.getString(c.getColumnIndexOrThrow("msisdn")));
                recent.setCallLogId(c.getString(c.getColumnIndexOrThrow("call_log_id")));
                recent.setUserName(c.getString(c.getColumnIndexOrThrow("user_name")));
                recent.setCreatedDate(c.getString(c.getColumnIndexOrThrow("created_date")));
                recent.setCallTime(c.getString(c.getColumnIndexOrThrow("call_time")));
                recent.setTimeStamp(c.getString(c.getColumnIndexOrThrow("time_stamp")));
                recent.setDuration(c.getString(c.getColumnIndexOrThrow("duration")));
                recent.setDemoCall(c.getInt(c.getColumnIndexOrThrow("demo_call")) == 1);
                recents.add(recent);
            }
        }
        return recents;
    }

    public void deleteRecentLog(Recents recent) {
        // Matches by id only. A recent that was never stored (id 0 or -1) matches no row, since
        // AUTOINCREMENT ids start at 1.
        getWritableDatabase().delete(TABLE_RECENTS, "id = ?", new String[]{String.valueOf(recent.getId())});
    }

    public void deleteAllRecentLog() {
        // Removes every row, but the AUTOINCREMENT counter keeps its last value, so new calls
        // never reuse cleared ids.
        getWritableDatabase().delete(TABLE_RECENTS, null, null);
    }
}
