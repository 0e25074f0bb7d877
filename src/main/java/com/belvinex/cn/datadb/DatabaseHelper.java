/*
 * Provides one SQLiteOpenHelper for a single database file at schema version 9, shared by the
 * table managers. A new install creates six tables and then runs the upgrade chain from version 1,
 * so it ends up with the same added columns as an upgraded install. An upgrade runs the same chain
 * starting from the old version.
 */
package com.belvinex.cn.datadb;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.SharePreferenceUtil;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number only changes the schema if update gets a matching case.
	 */
	private static final int DATABASE_VERSION = 9;

	private String TAG=DatabaseHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "YKvideorecord.com.ease.db";
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The context from the first call is the one kept; later calls return the same helper whatever
	 * context they pass.
	 */
	public static DatabaseHelper newInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		BugLog.MyLog(TAG, "数据库版创建 DATABASE_VERSION:"
				+ DATABASE_VERSION);
		db.execSQL(VideoRecordTableManager.T_Create_VideoRecord);
		db.execSQL(SearchRecordTableManager.T_Create_SearchRecord);
		db.execSQL(CategoryTableManager.T_Create_Category);
		db.execSQL(GameTableManager.T_Create_Game);
		db.execSQL(GameCategoryTableManager.T_Create_GameCategory);
		db.execSQL(TableMgr_Record_Special.T_Create_table);
		
		// The create statements hold only the base columns, so starting the chain at 1 adds the
		// parent id column and the video record columns on a fresh install.
		update(db,1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		BugLog.MyLog(TAG, "数据库版本升级：oldVersion:"
				+ oldVersion + "newVersion:" + newVersion);
		update(db, oldVersion);
	}

	/**
	 * 从旧版本开始依次执行之后所有版本的升级，各case之间不写break
	 * @param db
	 * @param oldVersion
	 */
	private void update(SQLiteDatabase db, int oldVersion) {
		String alterTable;
		// The cases have no break, so each version runs every later step. oldVersion 7 adds the
		// four video columns and then the game name column, but not the parent id. Version 9, or
		// any value not listed, reaches default and changes nothing.
		switch (oldVersion) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			SharePreferenceUtil.putLong("KEY_category_time", 0L);
			alterTable = "alter table " + CategoryTableManager.T_Name_ + " add "
					+ CategoryTableManager.KEY_Category_parent_id
					+ " integer [null]";
			BugLog.MyLog(TAG, alterTable);
			db.execSQL(alterTable);
		case 7:
			alterTable = "alter table " + VideoRecordTableManager.T_Name_ + " add "
					+ VideoRecordTableManager.KEY_video_albums_name
					+ " text ";
			db.execSQL(alterTable);
			alterTable = "alter table " + VideoRecordTableManager.T_Name_ + " add "
					+ VideoRecordTableManager.KEY_video_download_status
					+ " integer ";
			db.execSQL(alterTable);
			alterTable = "alter table " + VideoRecordTableManager.T_Name_ + " add "
					+ VideoRecordTableManager.KEY_video_download_path
					+ " text ";
			db.execSQL(alterTable);
			alterTable = "alter table " + VideoRecordTableManager.T_Name_ + " add "
					+ VideoRecordTableManager.KEY_video_url
					+ " text ";
			db.execSQL(alterTable);
		case 8:
			alterTable = "alter table " + VideoRecordTableManager.T_Name_ + " add "
					+ VideoRecordTableManager.KEY_video_game_name
					+ " text ";
			db.execSQL(alterTable);
		default:

			break;
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

}
