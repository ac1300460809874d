/*
 * Stores inserted rows in two parallel lists, where tables.get(i) is the table uri that
 * rows.get(i) was inserted into. A query filters on that uri, sorts the matches, and copies only
 * the projected columns into a MatrixCursor. Update and delete change nothing, and getType returns
 * null.
 */
package com.dorvinia.textro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The "media" provider for tests (Robolectric has none): keeps the rows a test inserts through the
 * ContentResolver, per table uri, and answers queries with them, newest date_added first.
 */
public class TestMediaStore extends ContentProvider {
    private final List<Uri> tables = new ArrayList<>();
    private final List<ContentValues> rows = new ArrayList<>();

    @Override public boolean onCreate() { return true; }

    @Override public Uri insert(Uri uri, ContentValues values) {
        tables.add(uri);
        // Keeps a copy, so later changes to the caller's ContentValues do not reach the stored
        // row.
        rows.add(new ContentValues(values));
        // The id is the running count of all rows across all tables, starting at 1. For example,
        // the third insert anywhere returns <table uri>/3.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        // Matching uses exact uri equality, so a uri with an appended id matches no rows.
        for (int i = 0; i < rows.size(); i++) if (tables.get(i).equals(uri)) found.add(rows.get(i));
        // List.sort is stable, so rows with equal dates keep their insert order. A row with no
        // date_added counts as 0 and sorts last.
        found.sort((a, b) -> Long.compare(date(b), date(a)));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues v : found) {
            Object[] row = new Object[projection.length];
            // A projected column that the row lacks comes back as null.
            for (int c = 0; c < projection.length; c++) row[c] = v.get(projection[c]);
            cursor.addRow(row);
        }
        return cursor;
    }

    private static long date(ContentValues v) {
        Long d = v.getAsLong(MediaStore.MediaColumns.DATE_ADDED);
        return d == null ? 0 : d;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
