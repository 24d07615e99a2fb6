/*
 * Reads and writes the mark-keyed records through a ContentResolver instead of opening the
 * database directly. Lookups read one column, by exact mark or by a mark suffix, and fall back to
 * a default when nothing matches; getLastMark reads the newest row instead. Insert and update
 * write all eight data columns together. Each call opens and closes its own cursor, so the object
 * holds only the context and the sort order.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public final class DownloadHistoryDb {
	private Context context = null;
	/**
	 * Ascending _id order makes the last row of a query the most recently inserted one, and
	 * getLastMark relies on that.
	 */
	private String sortOrder = " _id asc";
	
	public DownloadHistoryDb(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * 获取最后mark的值
	 * @return mark
	 */
	public String getLastMark(){
		// Returned unchanged when the table is empty or the query yields no cursor.
		String mark = "0_0";
		ContentResolver resolver = context.getContentResolver();
		String[] cols = new String[]{"mark"};
		Cursor cursor = resolver.query(DatabaseContentProvider.infoUri, cols, null, null, sortOrder);
		if(cursor != null){
			if(cursor.moveToLast()){
				mark = cursor.getString(cursor.getColumnIndex("mark"));
			}
			cursor.close();
		}
		return mark;
	}	
	
	/**
	 * 移动设备中是否已经存在
	 * @param mark
	 * @return
	 */
	public boolean hasMark(String mark){
		boolean result = false;		
		ContentResolver resolver = context.getContentResolver();
		String[] cols = new String[]{"mark"};
		String where = "mark = ?";
		Cursor cursor = resolver.query(DatabaseContentProvider.infoUri, cols, where, new String[]{mark}, sortOrder);
		if(cursor != null){
			// True as soon as one row matches, because a new cursor starts before the first row
			// and moveToNext lands on it.
			result = cursor.moveToNext();
			cursor.close();
		}
		if (AppConfig.debugEnabled) {
			Log.d("random_share", "DatabaseHandler queryMark : " + mark);
		}
		return result;
	}	

	
	/**
	 * 移动设备中是否已经存在,根据mark末尾的id查找是否已经存在
	 * @param markId
	 * @return
	 */
	public boolean hasMarkEndingWith(String markId){
		boolean result = false;
		ContentResolver resolver = context.getContentResolver();
		String[] cols = new String[]{"mark"};
		// The backslash escape turns the underscore into a literal character instead of the LIKE
		// one-character wildcard. So "%\_12" matches "1400_12" but not "1400_112" or "140012".
		String where = "mark like ? escape '\\'";
		Cursor cursor = resolver.query(DatabaseContentProvider.infoUri, cols, where, new String[]{"%\\_" + markId}, sortOrder);
		if(cursor != null){
			if(cursor.getCount() > 0){
				result = true;
			}
			cursor.close();
		}
		return result;
	}
	
	
	/**
	 * 拿到desc
	 * @return
	 */
	public String getDesc(String mark){
		// An empty string, not null, means no row has this mark. If several rows share the mark,
		// the row with the lowest _id is used.
		String desc = "";
		ContentResolver resolver = context.getContentResolver();
		String[] cols = new String[]{"desc"};
		String where = "mark = ?";
		Cursor cursor = resolver.query(DatabaseContentProvider.infoUri, cols, where, new String[]{mark}, sortOrder);
		if(cursor != null){
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				desc = cursor.getString(cursor.getColumnIndex("desc"));
			}
			cursor.close();
		}
		return desc;
	}
	
	/**
	 * Same lookup pattern as getDesc for another column: the first matching row's value, or ""
	 * when none matches.
	 */
	public String getFontColor(String mark){
		String fontcolor = "";
		ContentResolver resolver = context.getContentResolver();
		String[] cols = new String[]{"fontcolor"};
		String where = "mark = ?";
		Cursor cursor = resolver.query(DatabaseContentProvider.infoUri, cols, where, new String[]{mark}, sortOrder);
		if(cursor != null){
			if(cursor.moveToFirst()){
				fontcolor = cursor.getString(cursor.getColumnIndex("fontcolor"));
			}
			cursor.close();
		}
		return fontcolor;		
	}
	
	public String getTimeColor(String mark){
		String timecolor = "";
		ContentResolver resolver = context.getContentResolver();
		String[] cols = new String[]{"timecolor"};
		String where = "mark = ?";
		Cursor cursor = resolver.query(DatabaseContentProvider.infoUri, cols, where, new String[]{mark}, sortOrder);
		if(cursor != null){
			if(cursor.moveToFirst()){
				timecolor = cursor.getString(cursor.getColumnIndex("timecolor"));
			}
			cursor.close();
		}
		return timecolor;		
	}
	
	public String getGoUrl(String mark){
		String gourl = "";
		ContentResolver resolver = context.getContentResolver();
		String[] cols = new String[]{"gourl"};
		String where = "mark = ?";
		Cursor cursor = resolver.query(DatabaseContentProvider.infoUri, cols, where, new String[]{mark}, sortOrder);
		if(cursor != null){
			if(cursor.moveToFirst()){
				gourl = cursor.getString(cursor.getColumnIndex("gourl"));
			}
			cursor.close();
		}
		return gourl;		
	}	
	
	
	/**
	 * 插入item记录到数据库
	 * @param markId
	 * @param desc
	 * @param picurl
	 * @param queryTime 查询的时间
	 * @param showTime 显示时间
	 */
	public void insertRecord(String markId, String desc, String picurl, String fontcolor, int queryTime, long showTime, String gourl, String timecolor){
			// showTime is stored as decimal text because the showtime column is TEXT, while
			// queryday keeps the int. Nothing here checks whether the mark already exists, so each
			// call adds a row.
			ContentResolver resolver = context.getContentResolver();
			ContentValues map = new ContentValues();
			map.put("mark", markId);
			map.put("desc", desc);
			map.put("picurl", picurl);
			map.put("fontcolor", fontcolor);
			map.put("queryday", queryTime);
			map.put("showtime", String.valueOf(showTime));
			map.put("gourl", gourl);
			map.put("timecolor", timecolor);
			resolver.insert(DatabaseContentProvider.infoZeroUri, map);
	}
	
	/**
	 * 更新item记录到数据库
	 * @param markId
	 * @param desc
	 * @param picurl
	 * @param queryTime 查询的时间
	 * @param showTime  显示时间
	 */
	public int updateRecord(String markId, String desc, String picurl, String fontcolor, int queryTime, long showTime, String gourl, String timecolor){
			// Rewrites every column of the rows whose mark equals markId, including mark itself
			// with the same value. Returns the number of rows the provider reports as changed,
			// which is 0 if none matched.
			ContentResolver resolver = context.getContentResolver();
			ContentValues map = new ContentValues();
			map.put("mark", markId);
			map.put("desc", desc);
			map.put("picurl", picurl);
			map.put("fontcolor", fontcolor);
			map.put("queryday", queryTime);
			map.put("showtime", String.valueOf(showTime));
			map.put("gourl", gourl);
			map.put("timecolor", timecolor);
			String where = "mark = ?";
			return resolver.update(DatabaseContentProvider.infoOneUri, map, where, new String[]{markId});
	}
}
