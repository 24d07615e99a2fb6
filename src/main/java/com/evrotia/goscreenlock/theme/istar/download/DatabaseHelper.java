/*
 * Creates and versions the SQLite file that holds one table of records, each keyed by a mark
 * string and carrying a description, picture and link URLs, two colours, a query day and a show
 * time.
 */
package com.evrotia.goscreenlock.theme.istar.download;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 继承{@link SQLiteOpenHelper}该类管理数据库的创建和版本的管理。
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	//数据库名称
    private final static String DB_NAME = "istar.db";
    //数据库版本
    private final static int DB_VERSION = 6;
    //istar表
    public final static String TB_ISTAR_INFO = "tb_istar_info";
    
    /**
     * 构造函数
     */
    public DatabaseHelper(Context context) {
        // A null cursor factory means default cursors are used. Raising DB_VERSION triggers
        // onUpgrade on devices that have an older file.
        super(context, DB_NAME, null, DB_VERSION);
    }
    /**
     * {@link SQLiteOpenHelper}用来创建数据库的
     */
    public void onCreate(SQLiteDatabase db) {
    	// A failure here is only printed, so the helper can go on to open a database that has no
    	// table.
    	try {
            //istarinfo
			db.execSQL("CREATE TABLE IF NOT EXISTS "+ TB_ISTAR_INFO + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "mark TEXT, desc TEXT, picurl TEXT, gourl TEXT, fontcolor TEXT,"
					+ " timecolor TEXT, queryday INTEGER, showtime TEXT);");		
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }
    /**
     * {@link SQLiteOpenHelper} 用来管理数据库版本用的，如果版本发生了变化，则会执行这里的{@link SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)}函数
     */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and all its rows, then recreates it empty; no data is
		// migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TB_ISTAR_INFO);
		onCreate(db);
	}
}
