/*
 * Stand-in for the device's media provider (authority "media"): a phone has one, Robolectric has
 * none. It keeps in memory the rows that Tab1.setTone inserts and deletes. Compiled for the tests
 * only, which register it for the authority "media".
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

public class MediaProvider extends ContentProvider {

    /** Rows by id, each with the values it was inserted with. */
    public final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.put(++lastId, new ContentValues(values));
        return ContentUris.withAppendedId(uri, lastId);
    }

    /** Removes the rows whose DATA is the one argument of the selection {@code _data=?}. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Ignores the selection text, unlike the real provider, which applies it as SQL.
        int before = rows.size();
        rows.values().removeIf(row -> selectionArgs[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
        return before - rows.size();
    }

    // Robolectric's RingtoneManager sets the default without asking the provider anything, and
    // the app neither reads nor changes rows: nothing calls these.
    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
