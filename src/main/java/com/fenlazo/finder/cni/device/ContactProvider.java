/*
 * Reads the phone's contacts, and optionally numbers seen in recent calls and texts, into
 * ChildContact objects; it also looks up single contacts by number. The static lookups go through
 * PhoneLookup and close their cursor before returning. queryContacts runs readContacts, and for
 * ALL_KNOWN also addUnknownNumbers, on a new thread, then posts the finished map to the main
 * thread. Numbers are matched with PhoneNumberUtils.compare, so differently formatted forms of one
 * number count as the same.
 */
package com.fenlazo.finder.cni.device;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.cni.model.ChildContact;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.debug.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the contacts of this phone through ContactsContract. Without the contacts permission
 * every read finds nothing.
 */
public class ContactProvider {

    /**
     * queryContacts uses this to decide whether addUnknownNumbers runs after readContacts.
     */
    public enum QUERY_TYPE {
        /**
         * The contacts, plus each number of the calls and texts since the given time that no
         * contact has, as a contact named by its number.
         */
        ALL_KNOWN,
        /**
         * Only the contacts of the contacts provider; the time is ignored.
         */
        CONTACT_PROVIDER
    }

    private final Context context;

    public ContactProvider(Context context) {
        // Keeps the application context, so the background thread holds no reference to a screen
        // passed in as context.
        this.context = context.getApplicationContext();
    }

    /**
     * @return the photo of the contact with this number, or null when there is none
     */
    public static byte[] getContactPhoto(Context context, String number) {
        // A negative id means an empty number, a failed lookup or no match; in each case there is
        // no photo.
        long contactId = lookUpContactId(context, number);
        if (contactId < 0) {
            return null;
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream in = null;
        try {
            in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            Log.debug("Cannot read contact photo: " + e);
            return null;
        } finally {
            // Once the stream has been opened, it is closed on every exit; a failure while closing
            // is ignored because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to read
                }
            }
        }
    }

    /**
     * @return the name of the contact with this number, or null when there is none
     */
    public static String getContactName(Context context, String number) {
        Cursor cursor = lookUp(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
        try {
            // Only the first matching row is used when several contacts share the number.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static long lookUpContactId(Context context, String number) {
        Cursor cursor = lookUp(context, number, ContactsContract.PhoneLookup._ID);
        try {
            // -1 stands for no contact, which getContactPhoto tests as any negative value.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null for a null or empty number or when the query throws; a non-null cursor must be
     * closed by the caller, as both callers do in finally.
     */
    private static Cursor lookUp(Context context, String number, String column) {
        if (number == null || number.length() == 0) {
            return null;
        }
        // The number is URL-encoded, so characters such as + or # stay inside one path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try {
            return context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        } catch (RuntimeException e) {
            Log.debug("Cannot look up contact: " + e);
            return null;
        }
    }

    /**
     * Reads the contacts in the background and hands them, by contact id, to the callback on the
     * main thread. Numbers without a contact get negative ids.
     *
     * @param since time in ms of the oldest call or text read for ALL_KNOWN
     */
    public final void queryContacts(final QUERY_TYPE type, final long since,
                                    final Callback<Map<Long, ChildContact>> callback) {
        // The Handler is bound to the main looper, not the caller's thread, so the callback always
        // runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread, so overlapping calls read separately and may finish in
        // either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = context.getContentResolver();
                final Map<Long, ChildContact> contacts = readContacts(resolver);
                if (type == QUERY_TYPE.ALL_KNOWN) {
                    addUnknownNumbers(resolver, since, contacts);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onSuccess always receives a map, empty when every read failed, and
                        // onFinish always follows it.
                        callback.onSuccess(contacts);
                        callback.onFinish();
                    }
                });
            }
        }, "ContactProvider").start();
    }

    /**
     * Builds one ChildContact per contact id from the phone rows, which are sorted by display
     * name; the LinkedHashMap keeps that order in the result.
     */
    private static Map<Long, ChildContact> readContacts(ContentResolver resolver) {
        Map<Long, ChildContact> contacts = new LinkedHashMap<Long, ChildContact>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String number = cursor.getString(2);
                if (number == null || number.length() == 0) {
                    // Rows without a number are skipped, so a contact with no numbers never
                    // appears.
                    continue;
                }
                ChildContact contact = contacts.get(id);
                if (contact == null) {
                    // The first row of an id supplies the name and the first number; later rows
                    // add only numbers not already matched. Example: rows (7,"Ann","555-1234") and
                    // (7,"Ann","5551234") give one contact with the single number "555-1234".
                    contact = new ChildContact(cursor.getString(1), number);
                    contact.setId(id);
                    contacts.put(id, contact);
                } else if (!hasNumber(contact, number)) {
                    contact.getContactNumbers().add(number);
                }
            }
        } catch (RuntimeException e) {
            // On failure, such as a missing permission, the contacts read so far are still
            // returned.
            Log.debug("Cannot read contacts: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    private static void addUnknownNumbers(ContentResolver resolver, long since, Map<Long, ChildContact> contacts) {
        List<ActivityEventData> events = new ArrayList<ActivityEventData>();
        // These fresh sources have no childProfile; only each event's number is used here.
        events.addAll(new EventProvider.CallLogSource().read(resolver, since));
        events.addAll(new EventProvider.SmsSource().read(resolver, since));
        // Ids count down from -1, one per new number, so unknown numbers never share a key.
        long nextId = -1;
        for (ActivityEventData event : events) {
            String number = event.getNumber();
            boolean known = false;
            // The search also covers entries added earlier in this loop. Example: two calls from
            // 555 and a text from 666 give 555 the id -1, the second 555 matches that entry, and
            // 666 gets -2.
            for (ChildContact contact : contacts.values()) {
                if (hasNumber(contact, number)) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                // The number is used as both name and number, since there is no contact name.
                ChildContact contact = new ChildContact(number, number);
                contact.setId(nextId);
                contacts.put(nextId, contact);
                nextId--;
            }
        }
    }

    private static boolean hasNumber(ChildContact contact, String number) {
        for (String contactNumber : contact.getContactNumbers()) {
            // Each check compares the number with every number of every contact, so the cost grows
            // with events times stored numbers.
            if (PhoneNumberUtils.compare(contactNumber, number)) {
                return true;
            }
        }
        return false;
    }
}
