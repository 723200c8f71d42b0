package com.lannedor.mbank.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Looks phone numbers up in the device contacts. Without READ_CONTACTS, or with no match, the
 * name is null, the id -1 and the image uri null.
 */
public class ContactsUtil {

    public static String getContactName(String phone, Context context) {
        return lookup(phone, context, ContactsContract.PhoneLookup.DISPLAY_NAME);
    }

    public static long getContactIDFromNumber(String phone, Context context) {
        String id = lookup(phone, context, ContactsContract.PhoneLookup._ID);
        return id == null ? -1 : Long.parseLong(id);
    }

    /**
     * The contact's photo uri, or null when the id is unknown or the contact has no photo.
     */
    public static Uri getImageUri(long contactId, Context context) {
        if (contactId < 0)
            return null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                    new String[]{ContactsContract.Contacts.PHOTO_URI}, null, null, null);
            String photo = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            return photo == null ? null : Uri.parse(photo);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private static String lookup(String phone, Context context, String column) {
        if (phone == null || phone.length() == 0)
            return null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
