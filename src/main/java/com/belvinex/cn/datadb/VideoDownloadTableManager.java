/*
 * Stores and reads video download records in one SQLite table keyed by id and looked up mostly by
 * video URL. The static createTable and update(db) build or migrate the schema on a database
 * passed in. The instance methods each get a database from the shared helper, run one statement or
 * query, and close it before returning. Read queries turn each cursor row into a VideoModel
 * through getVideoModel, and insert and update use the URL column to find existing records.
 */
package com.belvinex.cn.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadTableManager {

	public static String T_Name_ = "VideoDownloadRecord";
	public static String T_item_Name_ = "_temp_VideoDownloadRecord";

	public static final int video_download_add_failue = 0;
	public static final int video_download_add_success = 5;

	/**
	 * Download states stored in video_download_state run from 1 to 4, so none equals
	 * video_download_add_success or video_download_add_failue, which lets insert return either a
	 * state or the success code.
	 */
	public static final int STATE_download_finish = 1;
	public static final int STATE_download_download = 2;
	public static final int STATE_download_downloading = 3;
	public static final int STATE_download_stop = 4;

	public static String KEY_id = "id";
	public static String KEY_video_name = "video_name";
	public static String KEY_video_game_name = "video_game_name";
	public static String KEY_video_special_name = "video_special_name";
	public static String KEY_video_img = "video_img";
	public static String KEY_video_url = "video_url";

	public static String KEY_video_download_state = "video_download_state";
	public static String KEY_video_sd = "video_sd";
	public static String KEY_video_sd_root = "video_sd_root";
	public static String KEY_video_size = "video_size";

	public static String KEY_video_finished_size = "video_finished_size";


	/**
	 * Column order here matters, since update(db) copies rows by position with select *.
	 */
	public static String T_Create_table = "create table " + T_Name_ + "(" 
			              + KEY_id + " integer primary key," 

			              + KEY_video_name + " text ," 
			              + KEY_video_game_name + " text ," 
			              + KEY_video_special_name + " integer ,"
			              
			              + KEY_video_img + " text ," 
			              + KEY_video_url + " text ," 
			              + KEY_video_sd_root + " text ," 
			              + KEY_video_download_state + " integer ," 

			              + KEY_video_size + " integer ," 
			              + KEY_video_finished_size + " integer ," 

			              + KEY_video_sd + " text " 

			              + ");";

	
	public static String T_Create_TEMP = "alter table " + T_Name_
	          + " rename to " + T_item_Name_;
	public static String T_INSERT_add_DATA = "insert into " + T_Name_ 
			  + " select * from " + T_item_Name_ ;	
	public static String T_DROP = "drop table " + T_item_Name_;
	public static String T_DROP_table = "drop table if exists " + T_Name_ ;



	
	/**
	 * Drops any existing table before creating it, so every stored record is lost.
	 */
	public static void createTable(SQLiteDatabase db){
		db.execSQL(T_DROP_table);
		db.execSQL(T_Create_table);
	}

	// Rebuilds the table through a temporary copy, keeping the existing rows.
	public static void update(SQLiteDatabase db){
		// The old table must be renamed before the new one is created under the same name, and
		// insert into ... select * maps columns by position, so the old and new schemas need the
		// same column count and order.
		db.execSQL(T_Create_TEMP);
		db.execSQL(T_Create_table);
		db.execSQL(T_INSERT_add_DATA);
		db.execSQL(T_DROP);
	}

	private DatabaseHelper helper;

	public VideoDownloadTableManager(Context context) {
		helper = DatabaseHelper.newInstance(context);
	}

	// Returns video_download_add_success for a new record, otherwise the stored download state.
	public int insert(ContentValues initialValues) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int isInsert = video_download_add_failue;
		String url = initialValues.getAsString(KEY_video_url);
		
		// Looks up a record by URL before inserting, so this method never adds a second record for
		// the same URL; for example, a URL already stored with state 3 makes insert return 3 and
		// add nothing.
		Cursor c = db.query(T_Name_, null, 
				KEY_video_url + " = ?",
				 new String[]{ String.valueOf(url) }, null, null, null);
		if(c == null || c.getCount() == 0){
			long rowId = db.insert(T_Name_, null, initialValues);
			BugLog.MyLog(T_Name_ + "：1---insert",rowId + initialValues.getAsString(KEY_video_name) + "---" + KEY_id + " = " + initialValues.get(KEY_id));
			isInsert = video_download_add_success;
		}else{
			if(c.moveToFirst()){
				int state = c.getInt(c.getColumnIndex(KEY_video_download_state));
				isInsert = state;

				BugLog.MyLog(T_Name_, "已加入下载列表：state:"+state);

			}
		}
		
		
		c.close();
		db.close();
		return isInsert;
	}
	
	/**
	 * Matches rows by video_url, so initialValues must carry the URL; every row with that URL gets
	 * the new values, and count is 0 when none match. The method is synchronized on this manager,
	 * so concurrent updates through one instance run one at a time.
	 */
	public synchronized void update(ContentValues initialValues){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		String url = initialValues.getAsString(KEY_video_url);
		
		
		int count = db.update(T_Name_, initialValues, 
				KEY_video_url + " = ?",new String[]{ url }
		);
		BugLog.MyLog(T_Name_, "update--->"+count);

		db.close();	

	}
	
	public  void delId( String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete(T_Name_, KEY_id + "=?", new String[]{ String.valueOf(id) });
		BugLog.MyLog(T_Name_+"：delete--",result + "---" + KEY_id + " = " + id);
		db.close();
	}
	
	/**
	 * videoIds is placed directly into the IN list, so it must be comma-separated ids such as
	 * "3,7", which deletes ids 3 and 7 inside one transaction.
	 */
	public  void delVideoIds(String videoIds) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			String select = "delete from "+ T_Name_ +" where "+ KEY_id+" in(" + videoIds + ");";
			BugLog.MyLog(T_Name_, select);
			db.execSQL(select);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}
	
	
	
	/**
	 * Reads the cursor's current row without moving it, so the caller must position it first;
	 * video_special_name and video_finished_size are not copied into the model.
	 */
	private VideoModel getVideoModel(Cursor c){
		VideoModel videoModel = new VideoModel();
		videoModel.setId(c.getInt(c.getColumnIndex(KEY_id)));
		videoModel.setName(c.getString(c.getColumnIndex(KEY_video_name)));
		videoModel.setGameName(c.getString(c.getColumnIndex(KEY_video_game_name)));
		videoModel.setVideoSDPath(c.getString(c.getColumnIndex(KEY_video_sd)));
		videoModel.setVideoSDRoot(c.getString(c.getColumnIndex(KEY_video_sd_root)));
		videoModel.setVideoUrl(c.getString(c.getColumnIndex(KEY_video_url)));
		
		videoModel.setVideoState(c.getInt(c.getColumnIndex(KEY_video_download_state)));
		videoModel.setImgUrl(c.getString(c.getColumnIndex(KEY_video_img)));
		videoModel.setVideoSize(c.getInt(c.getColumnIndex(KEY_video_size)));
		BugLog.MyLog(T_Name_+"--->"+c.getString(c.getColumnIndex(KEY_video_name))
				,c.getInt(c.getColumnIndex(KEY_id))+":state:"+c.getInt(c.getColumnIndex(KEY_video_download_state)));
		
		return videoModel;
	}

	/**
	 * Returns records in the given state; when isGroupGame is true the query groups by game name,
	 * so one row per game comes back instead of every video.
	 */
	public  List<VideoModel> queryIsCompleteAll(int downloadState , boolean isGroupGame) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<VideoModel> result = new ArrayList<VideoModel>();
		Cursor c = db.query(T_Name_, null, 
				  KEY_video_download_state  +" = " + downloadState
				, null, isGroupGame ? KEY_video_game_name : null, null, null);
		if (c.moveToFirst()) {
			do {
				result.add(getVideoModel(c));
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return result;
	}
	

	
	
	public  List<VideoModel>  queryCompleteGame(String gameName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<VideoModel>  result =  new ArrayList<VideoModel>();
		// State 1 is STATE_download_finish, so only completed videos of the named game are
		// returned.
		Cursor c = db.query(T_Name_, null, 
				KEY_video_download_state  +" = 1"
				+ " and "+KEY_video_game_name+" = ?", new String[]{ String.valueOf(gameName) }, null, null, null);
		if (c.moveToFirst()) {
			do {
				result.add(getVideoModel(c));
			} while (c.moveToNext());
		}
		c.close();
		db.close();	
		return result;
	}
		
	public  int queryCompleteGameCount(String gameName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		int result =  0;
		String select = "select count(1) " + " from " + T_Name_ + " where "
				+KEY_video_download_state+" = 1 and "
				+KEY_video_game_name+" = ?";
		Cursor c = db.rawQuery(select, new String[]{ String.valueOf(gameName) });
		// count(1) yields exactly one row, so the loop runs once and result holds that count.
		if (c.moveToFirst()) {
			do {
				result = c.getInt(0);
			} while (c.moveToNext());
		}
		c.close();
		db.close();	
		return result;
	}
	
	
	public  VideoModel queryVideo(String videoUrl) {
		SQLiteDatabase db = helper.getReadableDatabase();
		VideoModel videoModel = null;
		Cursor c = db.query(T_Name_, null, 
				  KEY_video_url  +" = ?"
				, new String[]{ String.valueOf(videoUrl) }, null, null, null);
		// Only the first match is returned; null means no record has this URL.
		if (c.moveToFirst()) {
			videoModel = getVideoModel(c);
		}
		c.close();
		db.close();
		return videoModel;
	}
	

}
