/*
 * Serves media queries in tests from an in-memory SQLite database. install() creates an images
 * table and an audio table and registers this class under the MediaStore authority; the add
 * methods then insert rows that app queries read. The database is a static field shared by the
 * helpers and the provider instance. So install() must run before any add or query, and close()
 * after them.
 */
package com.pelberel.imagetovideo.slideshow.maker.pixgram;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** Test helper: the host's MediaStore, pictures and songs kept in an in-memory SQLite database. */
public class MediaStoreProvider extends ContentProvider {
	static SQLiteDatabase db;

	public static void install() {
		// A null path makes an in-memory database that disappears when closed.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER)");
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, artist TEXT, title TEXT, _data TEXT,"
				+ " _display_name TEXT, duration INTEGER, is_music INTEGER)");
		// After this, content resolver calls for the MediaStore authority reach this class.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	public static void close() {
		db.close();
	}

	public static void addImage(String path, long dateTaken) {
		ContentValues values = new ContentValues();
		values.put("_data", path);
		values.put("datetaken", dateTaken);
		db.insert("images", null, values);
	}

	public static void addSong(String title, String path, long duration) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("artist", "Test");
		values.put("_data", path);
		values.put("_display_name", title);
		values.put("duration", duration);
		// Marked as music so that queries filtering on is_music find the song.
		values.put("is_music", 1);
		db.insert("audio", null, values);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The table follows the path: a Uri with an images segment reads images, and any other Uri
		// reads audio.
		String table = uri.getPathSegments().contains("images") ? "images" : "audio";
		// Projection, selection and sort order pass through unchanged; grouping and having are not
		// used.
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	/** The host's file scan, which an intent with a file: output calls; it finds no content Uri here. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		return new Bundle();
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
		// Writes change nothing: insert returns null, and delete and update report zero rows.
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
