/*
 * Holds the SQL text for the Category table and a singleton that reads and writes that table,
 * mapping rows to TypeModel. The static createTable and update helpers work on whatever database
 * they are handed. The instance methods use the database opened in init, so init must be called
 * before any of them. Rows are keyed by the integer Category_id. Visibility is stored as an
 * integer, and 1 means shown.
 */
package com.belvinex.cn.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinex.cn.model.TypeModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryTableManager {

	// ---------------------------常量---------------------------
	/** 表名 */
	public static String T_Name_ = "Category";
	/** 备份表名 */
	public static String T_item_Name_ = "_temp_" + T_Name_;

	/** 栏目表标识符 */
	public static String KEY_Category_id = "Category_id";
	/** 栏目表标签 */
	public static String KEY_Category_name = "Category_name";

	/** 栏目表父类ID */
	public static String KEY_Category_parent_id = "Category_parent_id";

	/** 栏目表图标路径 */
	public static String KEY_Category_pic = "Category_pic";
	/** 栏目表是否显示 */
	public static String KEY_Category_visibility = "Category_visibility";
	/** 栏目表顺序 */
	public static String KEY_Category_sort = "Category_sort";
	/** 建表 */
	public static String T_Create_Category = "create table " + T_Name_ + "("
			+ KEY_Category_id + " integer primary key," + KEY_Category_name
			+ " text ," + KEY_Category_visibility + " integer ,"
			+ KEY_Category_sort + " integer ," + KEY_Category_pic + " text );";

	/** 建立临时表 */
	public static String T_Create_TEMP_Category = "alter table " + T_Name_
			+ " rename to " + T_item_Name_;
	// 新表建好后同时导入数据
	/** 导入数据 */
	public static String T_INSERT_Category_DATA = "insert into " + T_Name_
			+ " select * from " + T_item_Name_;
	// 删除存储结果的临时表
	/** 删除存储结果的临时表 */
	public static String T_DROP_Category = "drop table " + T_item_Name_;

	/**
	 * Uses "if exists" so that createTable also works on a database that has no Category table
	 * yet.
	 */
	public static String T_DROP = "drop table if exists " + T_Name_;

	/**
	 * Drops and recreates the table, which loses every row. The created table has no parent id
	 * column; DatabaseHelper adds that column separately.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL(T_DROP);
		db.execSQL(T_Create_Category);
	}

	/**
	 * Rebuilds the table in four steps: rename it to _temp_Category, create it fresh, copy the
	 * rows back, and drop the temporary copy. The copy uses select *, so the old and new tables
	 * must have the same number of columns in the same order.
	 */
	public static void update(SQLiteDatabase db) {
		db.execSQL(T_Create_TEMP_Category);
		db.execSQL(T_Create_Category);
		db.execSQL(T_INSERT_Category_DATA);
		db.execSQL(T_DROP_Category);
	}

	public CategoryTableManager() {
	}

	/**
	 * The holder class is initialised by the JVM on the first call to getInstance, so the shared
	 * instance is created lazily and only once.
	 */
	public static class CreateTableManager {
		public static final CategoryTableManager instance = new CategoryTableManager();
	}

	public static CategoryTableManager getInstance() {
		return CreateTableManager.instance;
	}

	private DatabaseHelper helper;

	private SQLiteDatabase db;

	/**
	 * Every manager goes through DatabaseHelper.newInstance, so they all share one helper. Opening
	 * it here is what triggers onCreate or onUpgrade on first use.
	 */
	public void init(Context context) {
		helper = DatabaseHelper.newInstance(context);
		db = helper.getWritableDatabase();
	}

	public void closeDB() {
	}

	/**
	 * Works as an upsert inside one transaction. If a row with id "5" exists, update changes it
	 * and nothing is inserted. If no row matches, update returns 0 and the values are inserted. A
	 * missing id skips the update and inserts directly, so the integer primary key assigns one.
	 */
	public void insert(ContentValues initialValues) {

		db.beginTransaction();
		try {
			String id = initialValues.getAsString(KEY_Category_id);
			int result = id == null ? 0 : db.update(T_Name_, initialValues, KEY_Category_id
					+ " = ?", new String[]{id});
			if (result == 0)
				db.insert(T_Name_, null, initialValues);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The id is the primary key, so at most one row is removed.
	 */
	public void del(int id) {
		db.beginTransaction();
		try {
			db.delete(T_Name_, KEY_Category_id + "=" + id, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Clears every row without opening a transaction.
	 */
	public void delAll() {
		db.delete(T_Name_, null, null);
	}

	/**
	 * If no row matches, this returns a new TypeModel with its fields unset, not null. The parent
	 * id is not read.
	 */
	public TypeModel queryId(int id) {
		Cursor c = db.query(T_Name_, null, KEY_Category_id + "=" + id, null,
				null, null, null);/* 查询栏目表 */
		TypeModel typeModel = new TypeModel();
		if (c.moveToFirst()) {
			typeModel
					.setId(c.getInt(c.getColumnIndex(KEY_Category_id)));
			typeModel.setTag(c.getString(c
					.getColumnIndex(KEY_Category_name)));
			typeModel.setImgUrl(c.getString(c
					.getColumnIndex(KEY_Category_pic)));
			// Only a stored 1 counts as shown; any other number maps to false.
			typeModel.setIsShow(c
					.getInt(c.getColumnIndex(KEY_Category_visibility)) == 1);
		}
		c.close();

		return typeModel;
	}

	/**
	 * true returns only rows whose visibility is 1; false passes a null selection and returns all
	 * rows. Either way the rows are ordered by Category_sort ascending, and an empty table gives
	 * an empty list.
	 */
	public List<TypeModel> queryAll(boolean isShow) {
		List<TypeModel> typeModels = new ArrayList<TypeModel>();
		String select = null;
		if (isShow)
			select = KEY_Category_visibility + " = 1";
		Cursor c = db.query(T_Name_, null, select, null, null, null,
				KEY_Category_sort);/* 查询栏目表 */

		if (c.moveToFirst()) {
			do {
				TypeModel typeModel = new TypeModel();
				typeModel
						.setId(c.getInt(c.getColumnIndex(KEY_Category_id)));
				typeModel.setTag(c.getString(c
						.getColumnIndex(KEY_Category_name)));
				typeModel.setImgUrl(c.getString(c
						.getColumnIndex(KEY_Category_pic)));
				typeModel.setIsShow(c
						.getInt(c.getColumnIndex(KEY_Category_visibility)) == 1);
				typeModels.add(typeModel);
			} while (c.moveToNext());
		}
		c.close();

		return typeModels;
	}
	/**
	 * Selects top-level categories. A NULL parent id never equals 0 in SQL, so rows saved without
	 * a parent id are left out. No order is given, so the row order is whatever SQLite returns.
	 */
	public List<TypeModel> queryParentAll() {
		List<TypeModel> typeModels = new ArrayList<TypeModel>();
		String select = KEY_Category_parent_id + " = 0";
		Cursor c = db.query(T_Name_, null, select, null, null, null, null);/* 查询栏目表 */

		if (c.moveToFirst()) {
			do {
				TypeModel typeModel = new TypeModel();
				typeModel
						.setId(c.getInt(c.getColumnIndex(KEY_Category_id)));
				typeModel.setTag(c.getString(c
						.getColumnIndex(KEY_Category_name)));
				typeModel.setImgUrl(c.getString(c
						.getColumnIndex(KEY_Category_pic)));
				typeModel.setIsShow(c
						.getInt(c.getColumnIndex(KEY_Category_visibility)) == 1);
				typeModels.add(typeModel);
			} while (c.moveToNext());
		}
		c.close();

		return typeModels;
	}
}
