/*
 * Remembers, per user and Special_id, the last video id played in that group, in a SQLite table
 * with an autoincrement _id. add upserts by first trying an update on uid plus Special_id and
 * inserting only when no row changed. queryVideoId reads that value back, and del and delAll
 * remove rows. Each instance method opens a writable database from the helper and closes it after
 * its transaction ends, so the constructor only obtains the helper.
 */
package com.belvinex.cn.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.belvinex.MyApplication;

public class TableMgr_Record_Special {
	private DatabaseHelper helper;
	/**
	 * 表名
	 */
	public static String T_Name_ = "RecordVideo_Special";
	public static String T_item_Name_ = "_temp_RecordVideo_Special";

	public static String KEY_id = "_id";
	public static String KEY_uid = "uid";
	public static String KEY_Special_id = "Special_id";
	public static String KEY_Video_id = "Video_id";

	/**
	 * 创建表
	 */
	public static String T_Create_table = "create table "
			+ T_Name_ + "("
			+ KEY_id + " integer primary key autoincrement ,"
			+ KEY_Special_id+ " integer ,"
			+ KEY_Video_id + " integer ,"
			+ KEY_uid + " text );";
	
	public static String T_Create_TEMP_table = "alter table " 
			+ T_Name_ +" rename to "
			+ T_item_Name_;
	public static String T_INSERT_table_DATA = "insert into "
			+ T_Name_ 
			+ " select * from "
			+ T_item_Name_;
	/**
	 * Despite its name, this drops this manager's own temporary table.
	 */
	public static String T_DROP_SearchRecord = "drop table "
			+ T_item_Name_;
	
	/**
	 * 删除表
	 */
	public static String T_DROP = "drop table if exists " + T_Name_;
	
	public static void createTable(SQLiteDatabase sql){
		sql.execSQL( T_DROP);
		sql.execSQL(T_Create_table);
	}
	public static void update(SQLiteDatabase sql){
		// Same rename, recreate, copy, drop sequence as the other managers; select * carries the
		// old _id values over unchanged.
		sql.execSQL(T_Create_TEMP_table);
		sql.execSQL(T_Create_table);
		sql.execSQL(T_INSERT_table_DATA);
		sql.execSQL(T_DROP_SearchRecord);
	}
	/** Constructor */
	public TableMgr_Record_Special(Context ctx) {
		helper = DatabaseHelper.newInstance(ctx);
	}

	public void closeDB() {
	}
	

	/**
	 * 根据Special_id插入或更新对象
	 */
	public void add(int Special_id,int video_id) {
		// 开始事务
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			
			String uid = MyApplication.getInstance().getUid();
			ContentValues cv = new ContentValues();
			cv.put(KEY_Special_id, Special_id);
			cv.put(KEY_uid, uid);
			cv.put(KEY_Video_id, video_id);
			
			// Special_id is an int, so it is concatenated directly while uid is bound as an
			// argument; del and queryVideoId build the same clause.
			String whereClause = KEY_uid
					+ " = ?"
					+ " and "
					+ KEY_Special_id
					+ " = " + Special_id;
			
			int rows = db.update(T_Name_, cv, whereClause, new String[] { String.valueOf(uid) });
			BugLog.MyLog(T_Name_, "记录专辑：更新：result:"+rows+"----KEY_Special_id:"+cv.getAsString(KEY_Special_id)
					+"----KEY_Video_id:"+cv.getAsString(KEY_Video_id));
			// Zero updated rows means this user has no entry for Special_id yet, so the same
			// values are inserted as a new row; otherwise the existing row's Video_id has just
			// been overwritten. Both steps run in one transaction.
			if (rows == 0) {
				//没有更新到数据
				long result = db.insert(T_Name_, null, cv);
				BugLog.MyLog(T_Name_, "记录专辑：插入："+result+"----KEY_Special_id:"+cv.getAsString(KEY_Special_id)
						+"----KEY_Video_id:"+cv.getAsString(KEY_Video_id));
				
				
			}

			// 设置事务的标志为成功
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The database is closed after the transaction ends, so the next call reopens it through
		// the helper.
		db.close();
	}

	/**
	 * 根据Special_id删除对象,对应的视频id
	 * 
	 * @param Special_id
	 */
	public void del(int Special_id) {
		// 开始事务
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			String uid = MyApplication.getInstance().getUid();
			// 删除
			String whereClause = KEY_uid
					+ " = ?"
					+ " and "
					+ KEY_Special_id
					+ " = " + Special_id;
			db.delete(T_Name_, whereClause, new String[] { String.valueOf(uid) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 删除所有数据
	 */
	public void delAll() {
		// 开始事务
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// 删除
			db.delete(T_Name_, null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();

	}

	//根据Special_id查找到该专辑所播放的video_id
	public int queryVideoId(int Special_id) {
		
		// Stays -1 when no row matches this user and Special_id.
		int video_id = -1;
		// 开始事务
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			String uid = MyApplication.getInstance().getUid();
			String orderBy = KEY_id + " desc";
			
			
			String whereClause = KEY_uid
					+ " = ?"
					+ " and "
					+ KEY_Special_id
					+ " = " + Special_id;
			
			// Newest _id first, so if several rows exist for the pair, the most recently inserted
			// one supplies the video id.
			Cursor cour = db.query(T_Name_, null, whereClause, new String[] { String.valueOf(uid) }, null, null,orderBy );
			
			BugLog.MyLog(T_Name_, "记录专辑：id："+Special_id+"---video_id存在:"+(cour.getCount()>0));
			if (cour.moveToFirst()) {
				video_id = cour.getInt(cour.getColumnIndex(KEY_Video_id));
				BugLog.MyLog(T_Name_, "记录专辑：id："+Special_id+"---video_id:"+video_id);
			}
			cour.close();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
		return video_id;
		
	}
}
