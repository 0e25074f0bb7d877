/*
 * Stores links between categories and games in Game_Category, one row per pair with its own
 * autoincrement id. A category query reads the linked game ids and then loads each game through
 * GameTableManager. Queries for all games and for recommended games are passed straight to that
 * manager. init opens the shared database and prepares GameTableManager, so it must run before any
 * query.
 */
package com.belvinex.cn.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinex.cn.model.GameModel;

import java.util.ArrayList;
import java.util.List;

public class GameCategoryTableManager {

	// ---------------------------常量---------------------------
	/** 表名 */
	public static String T_Name_ = "Game_Category";
	/** 备份表名 */
	public static String T_item_Name_ = "_temp_" + T_Name_;

	/** 表标识符 */
	public static String KEY_id = "id";
	
	public static String KEY_Category_id = "KEY_Category_id";
	public static String KEY_Game_id = "KEY_Game_id";
	
	/** 建表 */
	public static String T_Create_GameCategory = "create table " + T_Name_ + "("
			+ KEY_id + " integer primary key autoincrement,"
			+ KEY_Category_id + " integer ,"
			+ KEY_Game_id + " integer );";

	/** 建立临时表 */
	public static String T_Create_TEMP_GameCategory = "alter table " + T_Name_
			+ " rename to " + T_item_Name_;
	// 新表建好后同时导入数据
	/** 导入数据 */
	public static String T_INSERT_GameCategory_DATA = "insert into " + T_Name_
			+ " select * from " + T_item_Name_;
	// 删除存储结果的临时表
	/** 删除存储结果的临时表 */
	public static String T_DROP_GameCategory = "drop table " + T_item_Name_;

	public static String T_DROP = "drop table if exists " + T_Name_;

	/**
	 * Drops and recreates the link table, losing every link.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL(T_DROP);
		db.execSQL(T_Create_GameCategory);
	}

	/**
	 * Same rename, recreate, copy and drop sequence; the select * copy needs identical column
	 * layouts.
	 */
	public static void update(SQLiteDatabase db) {
		db.execSQL(T_Create_TEMP_GameCategory);
		db.execSQL(T_Create_GameCategory);
		db.execSQL(T_INSERT_GameCategory_DATA);
		db.execSQL(T_DROP_GameCategory);
	}

	public GameCategoryTableManager() {
	}

	public static class CreateTableManager {
		public static final GameCategoryTableManager instance = new GameCategoryTableManager();
	}

	public static GameCategoryTableManager getInstance() {
		return CreateTableManager.instance;
	}

	private DatabaseHelper helper;

	private SQLiteDatabase db;
	private Context mContext = null;
	/**
	 * The context is kept because queryRcmGames and queryAllGames initialise GameTableManager
	 * again with it. The gameTableManager field set here is the one queryCategory relies on.
	 */
	public void init(Context mContext) {
		this.mContext = mContext;
		helper = DatabaseHelper.newInstance(mContext);
		db = helper.getWritableDatabase();
		gameTableManager = GameTableManager.getInstance();
		gameTableManager.init(mContext);
	}

	public void closeDB() {
	}

	/**
	 * A plain insert with no duplicate check, so adding the same pair twice lists that game twice
	 * in queryCategory.
	 */
	public void insert(ContentValues initialValues) {
		db.insert(T_Name_, null, initialValues);
		
	}

	/**
	 * Matches on the category id, not the row id, so every link for that category is removed.
	 */
	public void del(int id) {
		db.delete(T_Name_, KEY_Category_id + "=" + id, null);
	}

	public void delAll() {
		db.delete(T_Name_, null, null);
	}

	GameTableManager gameTableManager;
	/**
	 * GameTableManager is a singleton, and init always gets the same shared helper, so calling
	 * init again just reopens the same database.
	 */
	public List<GameModel> queryRcmGames() {
		GameTableManager gameTableManager = GameTableManager.getInstance();
		gameTableManager.init(mContext);
		return gameTableManager.queryRcm();
	}
	public List<GameModel> queryAllGames() {
		GameTableManager gameTableManager = GameTableManager.getInstance();
		gameTableManager.init(mContext);
		return gameTableManager.queryAll();
	}
	/**
	 * Works in two passes: first it collects game ids in row id order, which follows insertion
	 * order; then it looks up each game. With links (1,7,12) and (2,7,3), category 7 returns game
	 * 12 and then game 3. A link to a missing game adds a blank GameModel, because queryId never
	 * returns null.
	 */
	public List<GameModel> queryCategory(int categoryId) {
		List<GameModel> result=new ArrayList<GameModel>();
		List<Integer> gameIds=new ArrayList<Integer>();

		Cursor c = db.query(T_Name_, null, KEY_Category_id + "=" + categoryId, null, null, null, KEY_id + " asc");
		if (c.moveToFirst()) {
			do {
				int gameId=c.getInt(c.getColumnIndex(KEY_Game_id));
				gameIds.add(gameId);
			} while (c.moveToNext());
		}
		for (int i = 0; i < gameIds.size(); i++) {
			GameModel gameModel=gameTableManager.queryId(gameIds.get(i));
			result.add(gameModel);
		}
		c.close();
		return result;
	}
	
	
}
