/*
 * Exposes the tb_istar_info table of a SQLite database, giving each operation its own URI: query
 * uses the table URI, insert uses /0, update uses /1 and delete uses /2. The database is opened
 * once in onCreate through DatabaseHelper. If opening fails, the field stays null and each
 * operation returns null or 0. A URI that matches no case for an operation changes nothing.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class DatabaseContentProvider extends ContentProvider {
	private DatabaseHelper dbHelper = null;
	private SQLiteDatabase database = null;;
	/**
	 * Maps the four provider paths to the codes 100 to 103 used in the switches below.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	public static final Uri infoUri = Uri.parse("content://com.evrotia.goscreenlock.theme.istar.download.provider/tb_istar_info");
	public static final Uri infoZeroUri = Uri.parse("content://com.evrotia.goscreenlock.theme.istar.download.provider/tb_istar_info/0");
	public static final Uri infoOneUri = Uri.parse("content://com.evrotia.goscreenlock.theme.istar.download.provider/tb_istar_info/1");
	public static final Uri infoTwoUri = Uri.parse("content://com.evrotia.goscreenlock.theme.istar.download.provider/tb_istar_info/2");

	public static final int USERS = 100;
	public static final int USER0 = 101;
	public static final int USER1 = 102;
	public static final int USER2 = 103;

	static {
		uriMatcher.addURI("com.evrotia.goscreenlock.theme.istar.download.provider", "tb_istar_info", USERS);
		uriMatcher.addURI("com.evrotia.goscreenlock.theme.istar.download.provider", "tb_istar_info/0", USER0);
		uriMatcher.addURI("com.evrotia.goscreenlock.theme.istar.download.provider", "tb_istar_info/1", USER1);
		uriMatcher.addURI("com.evrotia.goscreenlock.theme.istar.download.provider", "tb_istar_info/2", USER2);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		try {
			// The failure is caught so the provider still starts, and later calls see a null
			// database.
			database = dbHelper.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reports success even when the database could not be opened.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Stays null for any URI other than infoUri or when the database is missing.
		Cursor c = null;
		switch (uriMatcher.match(uri)) {
			case USERS:
				if (database != null) {
					c = database.query("tb_istar_info", projection, selection, selectionArgs, null, null, sortOrder);
				}
				break;
			default:
				break;
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Returns null only for missing input or a missing database; otherwise it returns the
		// given URI, even when nothing was inserted, and the new row id is discarded.
		if (uri == null || values == null) {
			return null;
		}
		switch (uriMatcher.match(uri)) {
			case USER0:
				if (database == null) {
					return null;
				} else {
					database.insert("tb_istar_info", null, values);
				}
				break;
			default:
				break;
		}
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
			case USER2:
				if (database != null) {
					// Returns the number of rows deleted; a null selection deletes every row in
					// the table.
					return database.delete("tb_istar_info", selection, selectionArgs);
				}
				break;
			default:
				break;
		}
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
			case USER1:
				if (database != null) {
					// Returns the number of rows changed.
					return database.update("tb_istar_info", values, selection, selectionArgs);
				}
				break;
			default:
				break;
		}
		return 0;
	}
}
