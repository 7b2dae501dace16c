/*
 * Serves MediaStore queries in tests from one in-memory SQLite table. install registers the
 * provider under the media authority, and add inserts one row per file with columns derived from
 * that file. query and delete narrow rows to a media type read from the URI path, while insert and
 * update work on the whole table.
 */
package com.elveza.flashclear;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The device's media index for tests: one SQLite "files" table behind the MediaStore URIs (images, video, audio,
 * files), filtered by media_type as the platform does. Tests index the files they make with {@link #add}.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * SQLiteDatabase.create(null) makes this an in-memory database, so rows last only as long as
     * this provider instance.
     */
    private SQLiteDatabase db;

    /** Registers the provider under the "media" authority and returns it. */
    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Indexes an existing file, its type taken from the extension. */
    public void add(File file) {
        // The extension is lowercased before the lookup, so photo.JPG maps like photo.jpg. A name
        // with no extension gives an empty extension and a null mime type.
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        // Only the last extension is dropped, so photo.backup.jpg becomes photo.backup.
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("_size", file.length());
        // date_added and date_modified are in seconds, while datetaken is in milliseconds, as in
        // the platform's columns.
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        v.put("datetaken", file.lastModified());
        v.put("mime_type", mime);
        // The codes follow MediaStore.Files.FileColumns: 1 image, 2 audio, 3 video, 0 none. For
        // example, image/png gives 1, while text/plain or an unknown type gives 0.
        v.put("media_type", mime == null ? 0 : mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2
                : mime.startsWith("video/") ? 3 : 0);
        // The parent folder's name becomes the bucket, so the file must have a parent path.
        v.put("bucket_display_name", file.getParentFile().getName());
        db.insert("files", null, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // Columns that add does not set (duration, artist, album, width, height, orientation) stay
        // 0 or null unless a test writes them through insert or update.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, mime_type TEXT,"
                + " media_type INTEGER, bucket_display_name TEXT, duration INTEGER DEFAULT 0, artist TEXT,"
                + " album TEXT, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, orientation INTEGER DEFAULT 0)");
        return true;
    }

    private static SQLiteQueryBuilder builder(Uri uri) {
        SQLiteQueryBuilder b = new SQLiteQueryBuilder();
        b.setTables("files");
        String path = uri.getPath();
        // For example, a path containing /images/ gives media_type=1. A path matching none of the
        // three segments adds no filter, so every row can match.
        int type = path.contains("/images/") ? 1 : path.contains("/audio/") ? 2 : path.contains("/video/") ? 3 : 0;
        if (type != 0) {
            // appendWhere is ANDed with the caller's selection when the query is built.
            b.appendWhere("media_type=" + type);
        }
        return b;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return builder(uri).query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Builds a subquery of matching ids under the same type filter, so a delete on an image
        // URI removes only image rows. The args bind into that subquery.
        String where = builder(uri).buildQuery(new String[]{"_id"}, selection, null, null, null, null);
        return db.delete("files", "_id IN (" + where + ")", args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the URI. db.insert returns -1 on failure, and that -1 then
        // ends the URI.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Unlike query and delete, update ignores the URI's media type and touches every row the
        // selection matches.
        return db.update("files", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
