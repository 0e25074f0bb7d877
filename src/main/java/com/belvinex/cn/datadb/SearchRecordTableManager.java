/*
 * Stores the current user's search terms in a SQLite table and reads them back newest first. The
 * static createTable and update methods build or migrate the table on a database passed in. An
 * instance opens one writable database in its constructor and reuses it for add, del, delAll and
 * queryAll. Every instance method reads the uid from MyApplication at call time, so rows belong to
 * whoever is logged in when the call runs.
 */
package com.belvinex.cn.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.belvinex.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordTableManager {
	private DatabaseHelper helper;
	private SQLiteDatabase db;
	/**
	 * 表名
	 */
	public static String T_Name_ = "SearchRecord";
	public static String T_item_Name_ = "_temp_SearchRecord";

	public static String KEY_id = "_id";
	public static String KEY_uid = "uid";// 用户id
	public static String KEY_search_name = "search_name";// 搜索的值

	/**
	 * 创建表
	 */
	public static String T_Create_SearchRecord = "create table "
			+ T_Name_ + "("
			+ KEY_id + " integer ,"
			+ KEY_search_name+ " text primary key,"
			+ KEY_uid + " text );";
	
	public static String T_Create_TEMP_SearchRecord = "alter table " 
			+ T_Name_ +" rename to "
			+ T_item_Name_;
	public static String T_INSERT_SearchRecord_DATA = "insert into "
			+ T_Name_ 
			+ " select * from "
			+ T_item_Name_;
	public static String T_DROP_SearchRecord = "drop table "
			+ T_item_Name_;
	
	/**
	 * 删除表
	 */
	public static String T_DROP = "drop table if exists " + T_Name_;
	
	public static void createTable(SQLiteDatabase sql){
		// Dropping first means createTable discards any existing search records instead of failing
		// on an existing table.
		sql.execSQL( T_DROP);
		sql.execSQL(T_Create_SearchRecord);
	}
	public static void update(SQLiteDatabase sql){
		// Migration order is rename the old table aside, create the new one, copy rows with select
		// *, then drop the renamed copy; the copy only works while old and new tables have the
		// same number of columns in the same order.
		sql.execSQL(T_Create_TEMP_SearchRecord);
		sql.execSQL(T_Create_SearchRecord);
		sql.execSQL(T_INSERT_SearchRecord_DATA);
		sql.execSQL(T_DROP_SearchRecord);
	}
	/** Constructor */
	public SearchRecordTableManager(Context ctx) {
		// The writable database is opened once here and kept in db for every later call; closeDB
		// has no body, so it stays open.
		helper = DatabaseHelper.newInstance(ctx);
		 db= helper.getWritableDatabase();
	}

	public void closeDB() {
	}
	

	/**
	 * 插入一条搜索记录
	 */
	public void add(String name) {
		// 开始事务
		db.beginTransaction();
		try {
			
			String uid = MyApplication.getInstance().getUid();
			ContentValues cv = new ContentValues();
			// queryAll lists the records by _id, newest first.
			cv.put(KEY_id, System.currentTimeMillis());
			// search_name is the primary key, so adding a term that already exists, under any uid,
			// makes db.insert add no row, and the old row keeps its older _id.
			cv.put(KEY_search_name, name);
			cv.put(KEY_uid, uid);
			db.insert(T_Name_, null, cv);

			// 设置事务的标志为成功
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 根据搜索的值删除对象
	 * 
	 * @param name 搜索的值
	 */
	public void del(String name) {
		// 开始事务
		db.beginTransaction();
		try {
			String uid = MyApplication.getInstance().getUid();
			// 删除
			String whereClause = KEY_uid + "=? and " + KEY_search_name + "=?";
			// Removes only the current user's row with this exact term; an unmatched term deletes
			// nothing and the transaction still commits.
			db.delete(T_Name_, whereClause, new String[] { String.valueOf(uid), String.valueOf(name) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除所有数据
	 */
	public void delAll() {
		// 开始事务
		db.beginTransaction();
		try {
			String uid = MyApplication.getInstance().getUid();
			// 删除
			String whereClause = KEY_uid + "=?";
			db.delete(T_Name_, whereClause, new String[] { String.valueOf(uid) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 查询所有数据
	 */
	public List<TypeModel> queryAll() {
		List<TypeModel> list = new ArrayList<TypeModel>();
		// 开始事务
		db.beginTransaction();
		try {
			String uid = MyApplication.getInstance().getUid();
			String orderBy = KEY_id + " desc";
			String whereClause = KEY_uid + "=?";
			// Filtered to the current uid and sorted by _id descending, so rows with _id 1000 and
			// 2000 come back with the 2000 row first.
			Cursor cour = db.query(T_Name_, null, whereClause, new String[] { String.valueOf(uid) }, null, null, orderBy);
			if (cour.moveToFirst()) {
				do {
					TypeModel bean = new TypeModel();
					bean.setTag(cour.getString(cour.getColumnIndex(KEY_search_name)));
					list.add(bean);
				} while (cour.moveToNext());
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			// 出错时返回已读取的数据
		} finally {
			db.endTransaction();
		}
		return list;
	}
}
