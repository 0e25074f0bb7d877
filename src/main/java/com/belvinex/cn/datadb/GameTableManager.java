/*
 * Holds the SQL text for the Game table and a singleton that maps its rows to GameModel. Each
 * query also looks in the image directory from SDCardUtils for a file named after the row's image
 * URL, and attaches that file when it exists. Saving is an upsert keyed by game_id. The recommend
 * column is used only to filter queryRcm; it is never read into the model. init must run before
 * any instance method.
 */
package com.belvinex.cn.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belvinex.cn.app.CustomExce;
import com.belvinex.cn.app.SDCardUtils;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.Enum_Dir;
import com.belvinex.cn.model.GameModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameTableManager {

	// ---------------------------常量---------------------------
	/** 表名 */
	public static String T_Name_ = "Game";
	/** 备份表名 */
	public static String T_item_Name_ = "_temp_" + T_Name_;

	/** 游戏表标识符 */
	public static String KEY_game_id = "game_id";
	/** 游戏表名称 */
	public static String KEY_game_name = "game_name";

	/** 游戏表简介 */
	public static String KEY_game_intro = "game_intro";
	public static String KEY_game_imgurl = "game_imgurl";
	public static String KEY_game_recommend = "game_recommend";
	/** 建表 */
	public static String T_Create_Game = "create table " + T_Name_ + "("
			+ KEY_game_id + " integer primary key," + KEY_game_name
			+ " text ," + KEY_game_intro + " text ,"
			+ KEY_game_recommend + " integer ," + KEY_game_imgurl + " text );";

	/** 建立临时表 */
	public static String T_Create_TEMP_Game = "alter table " + T_Name_
			+ " rename to " + T_item_Name_;
	// 新表建好后同时导入数据
	/** 导入数据 */
	public static String T_INSERT_Game_DATA = "insert into " + T_Name_
			+ " select * from " + T_item_Name_;
	// 删除存储结果的临时表
	/** 删除存储结果的临时表 */
	public static String T_DROP_Game = "drop table " + T_item_Name_;

	public static String T_DROP = "drop table if exists " + T_Name_;

	/**
	 * Drops and recreates the table, losing every row.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL(T_DROP);
		db.execSQL(T_Create_Game);
	}

	/**
	 * Rebuilds the table by renaming it, creating it again, copying with select * and dropping the
	 * copy, so both layouts must have the same columns in the same order.
	 */
	public static void update(SQLiteDatabase db) {
		db.execSQL(T_Create_TEMP_Game);
		db.execSQL(T_Create_Game);
		db.execSQL(T_INSERT_Game_DATA);
		db.execSQL(T_DROP_Game);
	}

	public GameTableManager() {
	}

	public static class CreateTableManager {
		public static final GameTableManager instance = new GameTableManager();
	}

	public static GameTableManager getInstance() {
		return CreateTableManager.instance;
	}

	private DatabaseHelper helper;

	private SQLiteDatabase db;

	/**
	 * Uses the shared DatabaseHelper, so this is the same database the other managers use.
	 */
	public void init(Context mContext) {
		helper = DatabaseHelper.newInstance(mContext);
		db = helper.getWritableDatabase();
	}

	public void closeDB() {
	}

	/**
	 * Tries an update by game_id first. If no row changed, the result is below 1 and the values
	 * are inserted. Saving game 12 twice leaves one row holding the second values.
	 */
	public void insert(ContentValues initialValues) {
		int result=db.update(T_Name_, initialValues, KEY_game_id + "=?", new String[]{initialValues.getAsString(KEY_game_id)});
		if(result<1)
			db.insert(T_Name_, null, initialValues);
	}

	/**
	 * game_id is the primary key, so at most one row is removed.
	 */
	public void del(int id) {
		db.delete(T_Name_, KEY_game_id + "=" + id, null);
	}

	public void delAll() {
		db.delete(T_Name_, null, null);
	}

	/**
	 * The cursor starts before the first row, so the while loop handles an empty table and returns
	 * an empty list. No order is given.
	 */
	public List<GameModel> queryAll() {
		List<GameModel> result=new ArrayList<GameModel>();

		Cursor c = db.query(T_Name_, null, null, null, null, null, null);
		while (c.moveToNext()) {
			GameModel temp=new GameModel();
			temp.setId(c.getInt(c.getColumnIndex(KEY_game_id)));
			temp.setName(c.getString(c.getColumnIndex(KEY_game_name)));
			temp.setIntro(c.getString(c.getColumnIndex(KEY_game_intro)));
			temp.setImgurl(c.getString(c.getColumnIndex(KEY_game_imgurl)));
			// The directory is looked up again for each row. If CustomExce is thrown, imgDir stays
			// null, and java.io.File then treats the image name as a path on its own.
			File imgDir=null;
			try {
				imgDir = SDCardUtils.getDirFile(Enum_Dir.DIR_img);
			} catch (CustomExce customExce) {
				customExce.printStackTrace();
			}
			// A null or empty URL skips the file lookup, and the model's image file stays unset.
			if(!TextUtils.isEmpty(temp.getImgurl())){
				String imgName= StaticMethod.getUrlImgName(temp.getImgurl());
				File imgFile=new File(imgDir,imgName);
				// The file is attached only if it exists and is a regular file; a directory with
				// the same name is ignored.
				if(imgFile.exists()&&imgFile.isFile())
					temp.setImgFile(imgFile);
			}
			result.add(temp);
		}
		c.close();
		return result;
	}
	/**
	 * Builds the same model and image-file mapping as queryAll, limited to rows whose recommend
	 * value is 1.
	 */
	public List<GameModel> queryRcm() {
		List<GameModel> result=new ArrayList<GameModel>();

		Cursor c = db.query(T_Name_, null, KEY_game_recommend+"=1", null, null, null, null);
		while (c.moveToNext()) {
			GameModel temp=new GameModel();
			temp.setId(c.getInt(c.getColumnIndex(KEY_game_id)));
			temp.setName(c.getString(c.getColumnIndex(KEY_game_name)));
			temp.setIntro(c.getString(c.getColumnIndex(KEY_game_intro)));
			temp.setImgurl(c.getString(c.getColumnIndex(KEY_game_imgurl)));
			File imgDir=null;
			try {
				imgDir = SDCardUtils.getDirFile(Enum_Dir.DIR_img);
			} catch (CustomExce customExce) {
				customExce.printStackTrace();
			}
			if(!TextUtils.isEmpty(temp.getImgurl())){
				String imgName= StaticMethod.getUrlImgName(temp.getImgurl());
				File imgFile=new File(imgDir,imgName);
				if(imgFile.exists()&&imgFile.isFile())
					temp.setImgFile(imgFile);
			}
			result.add(temp);
		}
		c.close();
		return result;
	}
	/**
	 * If no row has this id, a blank GameModel is returned, not null; callers such as
	 * queryCategory add it as it is.
	 */
	public GameModel queryId(int id) {
		Cursor c = db.query(T_Name_, null, KEY_game_id + "=" + id, null,
				null, null, null);/* 查询游戏表 */
		GameModel result =new GameModel();
		if (c.moveToFirst()) {
				result.setId(c.getInt(c.getColumnIndex(KEY_game_id)));
				result.setName(c.getString(c.getColumnIndex(KEY_game_name)));
				result.setIntro(c.getString(c.getColumnIndex(KEY_game_intro)));
				result.setImgurl(c.getString(c.getColumnIndex(KEY_game_imgurl)));
				File imgDir=null;
				try {
					imgDir = SDCardUtils.getDirFile(Enum_Dir.DIR_img);
				} catch (CustomExce customExce) {
					customExce.printStackTrace();
				}
				if(!TextUtils.isEmpty(result.getImgurl())){
					String imgName= StaticMethod.getUrlImgName(result.getImgurl());
					File imgFile=new File(imgDir,imgName);
					if(imgFile.exists()&&imgFile.isFile())
						result.setImgFile(imgFile);
				}
		}
		c.close();
		return result;
	}
}
