/*
 * Content provider that keeps string theme state in a private SharedPreferences file and presents
 * it as a one-row cursor with a fixed set of columns. query ignores its URI and arguments and
 * returns the current values with defaults. insert writes each known key whose value is non-empty
 * and leaves the others untouched, so it acts as a partial update. The static helpers wrap single
 * keys: setters insert one-key ContentValues into extDataUri, and getters query it and read a
 * fixed column index. update and delete change nothing.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ThemeSetProvider extends ContentProvider {
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Every static helper routes through this URI, so their reads and writes go through query and
	 * insert below.
	 */
	public static final Uri extDataUri = Uri.parse("content://com.evrotia.goscreenlock.theme.istar.extdata");
	
	/**
	 * The order sets the indexes the getters read: last_pic 4, auto_request_time 6, new_pic 7,
	 * share_id 8, channels_id 9, share_app 10, share_count 13, auto_reload_time 14. Reordering
	 * requires matching changes to the getters and to the row array in query.
	 */
	private static final String[] columns = { "f_folderpath", "f_currpicpath",
		"show_weather", "first_in", "last_pic", "request_time",
		"auto_request_time", "new_pic", "share_id", "channels_id",
		"share_app", "current_app", "update_on_network_change",
		"share_count", "auto_reload_time" };

	static {
		uriMatcher.addURI("com.evrotia.goscreenlock.theme.istar.extdata", "t_pic", 0);
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		MatrixCursor mc;
		Context context = getContext();
		// Must name the same preferences file as insert, or writes would not be visible to
		// queries.
		SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences("com.evrotia.goscreenlock.theme.istar.extdata.themedate", Context.MODE_PRIVATE);

		// All values are stored as text: flags as "true"/"false" or "1"/"0", and times as
		// millisecond strings.
		String f_folderpath = prefs.getString(
				"f_folderpath", "");
		String f_currpicpath = prefs.getString(
				"f_currpicpath", "0");
		String show_weather = prefs.getString(
				"show_weather", "true");
		String first_in = prefs.getString(
				"first_in", "true");
		// Defaults to a null reference, so getLastPic returns null before the first setLastPic.
		String last_pic = prefs.getString(
				"last_pic", null);
		String request_time = prefs.getString(
				"request_time", "0");
		String auto_request_time = prefs
				.getString("auto_request_time", "0");
		// The default is the four-letter text null, not a null reference.
		String new_pic = prefs.getString(
				"new_pic", "null");
		String share_id = prefs.getString(
				"share_id", "");
		String channels_id = prefs.getString(
				"channels_id", "");
		String share_app = prefs.getString(
				"share_app", "");
		String current_app = prefs.getString(
				"current_app", "camera");
		String update_on_network_change = prefs
				.getString("update_on_network_change", "0");
		String share_count = prefs.getString(
				"share_count", "1");
		String auto_reload_time = prefs.getString(
				"auto_reload_time", "0");
		
		// Must stay in the same order as columns.
		Object[] obj = { f_folderpath, f_currpicpath, show_weather, first_in,
				last_pic, request_time, auto_request_time, new_pic, share_id,
				channels_id, share_app, current_app, update_on_network_change,
				share_count, auto_reload_time };

		mc = new MatrixCursor(columns);
		// Always exactly one row, so the getters' count check passes whenever the resolver returns
		// this cursor.
		mc.addRow(obj);

		return mc;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Context context = getContext();
		SharedPreferences prefs = context.getApplicationContext()
				.getSharedPreferences("com.evrotia.goscreenlock.theme.istar.extdata.themedate", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		String key = "f_folderpath";
		// A missing key yields null and is skipped; a value that is not a String throws
		// ClassCastException at this cast.
		String value = (String) values.get(key);
		// Null and empty values are skipped, so a key cannot be cleared through insert;
		// setShareId(ctx, "") leaves the previous id in place.
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "f_currpicpath";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "show_weather";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "first_in";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "last_pic";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "request_time";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "auto_request_time";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "new_pic";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "share_id";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "channels_id";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "share_app";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "current_app";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "update_on_network_change";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "share_count";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		key = "auto_reload_time";
		value = (String) values.get(key);
		if (value != null && !value.equals("") && value != "") {
			editor.putString(key, value);
		}

		// commit writes before returning, so a query made right after sees the new value.
		editor.commit();
		// Returns null instead of a row URI.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	public static void setLastPic( Context context, String currPicId ) {
		ContentValues values = new ContentValues();
		values.put( "last_pic", currPicId );
		// Goes through the resolver to insert above, which ignores a null or empty id.
		context.getContentResolver().insert( extDataUri, values );
	}

	public static String getLastPic( Context context ) {
		String result = null;
		Cursor cursor = context.getContentResolver().query(ThemeSetProvider.extDataUri, null, null, null, null);
		if ( (cursor != null) && (cursor.getCount() > 0) ) {
			cursor.moveToFirst();
			// Index 4 is last_pic.
			result = cursor.getString( 4 );
			cursor.close();
		} 
		return result;
	}

	public static void setRequestTime( Context context, String requestTime ) {
		ContentValues values = new ContentValues();
		values.put( "request_time", requestTime);
		context.getContentResolver()
				.insert( ThemeSetProvider.extDataUri, values);
	}

	public static void setAutoRequestTime( Context context,
			String nextRequestTime ) {
		ContentValues values = new ContentValues();
		values.put( "auto_request_time", nextRequestTime );
		context.getContentResolver()
				.insert( ThemeSetProvider.extDataUri, values );
	}
	
	/**
	 * Index 6 is auto_request_time; the default "0" gives 0, and a stored non-numeric text makes
	 * Long.parseLong throw NumberFormatException.
	 */
	public static long getAutoRequestTime( Context ctx ) {
		String str;
		Cursor cursor = ctx.getContentResolver()
				.query( ThemeSetProvider.extDataUri, null, null, null, null );
		if ((cursor != null) && (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			str = cursor.getString( 6 );
			cursor.close();
		} else {
			// With no cursor the result is 0, the same as the never-set case.
			str = "0";
		}
		return Long.parseLong(str);
	}

	public static void setAutoReloadTime(Context context, String autoReloadTime) {
		ContentValues values = new ContentValues();
		values.put("auto_reload_time", autoReloadTime);
		context.getContentResolver().insert(ThemeSetProvider.extDataUri,
				values);
	}

	public static long getAutoReloadTime(Context context) {
		String str;
		Cursor cursor = context.getContentResolver().query(
				ThemeSetProvider.extDataUri, null, null, null, null);
		if ((cursor != null)
				&& (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			// Index 14 is auto_reload_time, which PicDowmloadService sets to the next 8-hour
			// boundary in ms.
			str = cursor.getString(14);
			cursor.close();
		} else {
			str = "0";
		}
		return Long.parseLong(str);
	}

	public static void setNewPic(Context context, String newHasDownloadedPics) {
		ContentValues values = new ContentValues();
		values.put( "new_pic", newHasDownloadedPics );
		context.getContentResolver().insert(ThemeSetProvider.extDataUri, 
				values);
	}

	public static String getNewPic(Context context) {
		String str = null;
		Cursor cursor = context.getContentResolver().query(
				ThemeSetProvider.extDataUri, null, null, null, null);
		if ((cursor != null)
				&& (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			// Index 7; the result is the text null until setNewPic stores something else.
			str = cursor.getString(7);
			cursor.close();
		}
		return str;
	}

	public static void setShareId(Context context, String shareId) {
		ContentValues values = new ContentValues();
		values.put( "share_id", shareId );
		context.getContentResolver().insert(ThemeSetProvider.extDataUri, 
				values);
	}

	public static String getShareId(Context context) {
		String str = null;
		Cursor cursor = context.getContentResolver().query(
				ThemeSetProvider.extDataUri, null, null, null, null);
		if ((cursor != null)
				&& (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			// Index 8; empty string until a non-empty id is stored.
			str = cursor.getString(8);
			cursor.close();
		}
		return str;
	}

	public static void setChannelsId(Context context, String channelsId) {
		ContentValues values = new ContentValues();
		values.put( "channels_id", channelsId );
		context.getContentResolver().insert(ThemeSetProvider.extDataUri,
				values);
	}

	public static String getChannelsId(Context context) {
		String str = null;
		Cursor cursor = context.getContentResolver().query(
				ThemeSetProvider.extDataUri, null, null, null, null);
		if ((cursor != null)
				&& (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			// Index 9; empty string until set.
			str = cursor.getString(9);
			cursor.close();
		}
		return str;
	}

	public static String getShareApp(Context context) {
		String str = null;
		Cursor cursor = context.getContentResolver().query(
				ThemeSetProvider.extDataUri, null, null, null, null);
		if ((cursor != null)
				&& (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			// Index 10; defaults to an empty string.
			str = cursor.getString(10);
			cursor.close();
		}
		return str;
	}

	public static void setUpdateOnNetworkChange(Context ctx, boolean isChecked) {
		ContentValues values = new ContentValues();
		// Stored as the text "1" or "0" rather than a boolean.
		if(isChecked){
			values.put("update_on_network_change", "1");
		} else {
			values.put("update_on_network_change", "0");
		}
		ctx.getContentResolver().insert(ThemeSetProvider.extDataUri, 
				values);
	}

	public static int getShareCount(Context ctx) {
		int shareCount = 0;
		Cursor cursor = ctx.getContentResolver()
				.query(ThemeSetProvider.extDataUri, null, null, null, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {
			cursor.moveToFirst();
			// Index 13; the stored default "1" means a fresh install reads 1, and 0 comes back
			// only when no row is returned.
			shareCount = Integer.parseInt(cursor.getString( 13 ));
			cursor.close();
			return shareCount;
		} 
		return shareCount;
	}

	

}
