package com.apps.just4laughs.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.apps.just4laughs.models.Contacts;
import com.apps.just4laughs.models.MultipleContactInfo;
import com.apps.just4laughs.utils.MyAppContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The device's contacts (ContactsContract, needs READ_CONTACTS): one entry per person who has
 * phone numbers, with all of their numbers, sorted by name. The last list read is kept, so screens
 * read the contacts only while it is empty.
 */
public class ContactManager {

    private static ContactManager instance;

    private final List<Contacts> allContacts = new ArrayList<>();

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    private ContentResolver resolver() {
        return MyAppContext.getInstance().getApplicationContext().getContentResolver();
    }

    /** The contacts last read (empty until readContacts has run). */
    public synchronized List<Contacts> getAllContact() {
        return new ArrayList<>(allContacts);
    }

    /** Reads the device's contacts, keeps them and returns them. */
    public ArrayList<Contacts> readContacts() {
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL};
        Map<String, Contacts> byId = new LinkedHashMap<>();
        Map<String, Set<String>> numbersById = new LinkedHashMap<>();
        try (Cursor c = resolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC")) {
            while (c != null && c.moveToNext()) {
                String id = c.getString(0);
                String name = c.getString(1);
                String number = c.getString(2);
                if (number == null || number.trim().isEmpty()) {
                    continue;
                }
                Contacts contact = byId.get(id);
                if (contact == null) {
                    contact = new Contacts(id, name == null || name.isEmpty() ? number : name);
                    byId.put(id, contact);
                    numbersById.put(id, new HashSet<>());
                }
                // The same number saved twice (e.g. with and without spaces) is listed once.
                if (numbersById.get(id).add(number.replaceAll("[^0-9+]", ""))) {
                    CharSequence type = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                            MyAppContext.getInstance().getResources(), c.getInt(3), c.getString(4));
                    contact.getList().add(new MultipleContactInfo(number, String.valueOf(type)));
                }
            }
        }
        ArrayList<Contacts> contacts = new ArrayList<>(byId.values());
        synchronized (this) {
            allContacts.clear();
            allContacts.addAll(contacts);
        }
        return contacts;
    }

    /** The name of the contact who has this number, or null if none has. */
    public String getContactbyNumber(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor c = resolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        }
        return null;
    }
}
