/*
 * Serves contacts, phone numbers and call-log rows to the app through the content resolver,
 * registered under both the contacts and call-log authorities. Tests build it with register() and
 * chain contact() and call() to fill three row lists; query() then picks a list by URI and copies
 * the requested columns into a MatrixCursor. Rows are LinkedHashMaps, so without a projection the
 * columns keep the order in which row() received them. The remaining ContentProvider operations
 * change nothing and return null or 0.
 */
package com.eldaza.screen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the phone holds: contacts and call-log rows, served at the real authorities.
 */
public class PhoneData extends ContentProvider {

    /**
     * One row per contact: id, display name and a 1 or 0 has-phone flag.
     */
    final List<Map<String, Object>> contacts = new ArrayList<>();
    /**
     * One row per phone number, tied to its contact by the same id string.
     */
    final List<Map<String, Object>> phones = new ArrayList<>();
    final List<Map<String, Object>> calls = new ArrayList<>();

    /**
     * One instance answers both authorities, so contact and call-log queries read the lists of the
     * same object.
     */
    static PhoneData register() {
        PhoneData data = new PhoneData();
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, data);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, data);
        return data;
    }

    PhoneData contact(String name, String... numbers) {
        // Ids are 1-based strings in insertion order, so a third contact gets "3"; they are
        // strings because query() matches them with equals against the selection argument.
        String id = String.valueOf(contacts.size() + 1);
        contacts.add(row(ContactsContract.Contacts._ID, id, ContactsContract.Contacts.DISPLAY_NAME, name,
                ContactsContract.Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? 1 : 0));
        for (String number : numbers) {
            phones.add(row(Phone.CONTACT_ID, id, Phone.DISPLAY_NAME, name, Phone.NUMBER, number));
        }
        return this;
    }

    PhoneData call(String number, String name, int type, long date) {
        // Every call gets the same 65-second duration; the date is in milliseconds and the type is
        // one of the CallLog.Calls type constants.
        calls.add(row(CallLog.Calls.NUMBER, number, CallLog.Calls.CACHED_NAME, name, CallLog.Calls.DURATION, 65,
                CallLog.Calls.DATE, date, CallLog.Calls.TYPE, type));
        return this;
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException and a
     * non-String key throws ClassCastException.
     */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI other than the call-log and contacts URIs, the phone-number URI included, gets
        // the phone rows.
        List<Map<String, Object>> rows = uri.equals(CallLog.Calls.CONTENT_URI) ? calls
                : uri.equals(ContactsContract.Contacts.CONTENT_URI) ? contacts : phones;
        // Without a projection the columns come from the first row; an empty list gets a lone
        // "_id" column so that a cursor with zero rows can still be built.
        String[] columns = projection != null ? projection
                : (rows.isEmpty() ? new String[]{"_id"} : rows.get(0).keySet().toArray(new String[0]));
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            // The only selection the app makes is "contact_id = ?".
            if (selectionArgs == null || selectionArgs[0].equals(row.get(Phone.CONTACT_ID))) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // A requested column missing from the row is stored as null in the cursor.
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
