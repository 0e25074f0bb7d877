/*
 * Keeps a per-video record table holding playback position, length, favourite flag, and download
 * state and path, and maps its rows to VideoModel objects. One shared instance, obtained through
 * getInstance, opens a writable database once, and all methods run on it without explicit
 * transactions. Writes upsert by trying an update and inserting only when no row changed. Some
 * reads filter on the current uid from MyApplication, while the id- or name-based lookups and
 * updates match rows of any user. getVideoModel is the single row-to-object mapping used by the
 * list and single-row queries.
 */
package com.belvinex.cn.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.belvinex.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoRecordTableManager {
	private DatabaseHelper helper;
	private SQLiteDatabase db;
	/**
	 * Created on the first getInstance call; every caller then shares it together with its open
	 * db.
	 */
	private static VideoRecordTableManager instance;// 本类
	/**
	 * Download states 1 to 4 are stored in video_download_status; delVideoDownloadId writes 0,
	 * which is none of them, to clear a download.
	 */
	public static int STATUS_per  = 0x1;//准备状态
	public static int STATUS_downloading  = 0x2;//下载状态
	public static int STATUS_stop  = 0x3;//暂停
	public static int STATUS_finish  = 0x4;//完成
	/** Constructor */
	private VideoRecordTableManager(Context ctx) {
		helper = DatabaseHelper.newInstance(ctx);
		db = helper.getWritableDatabase();
	}

	

	/**
	 * The Context from the first call builds the instance; later calls return it and ignore their
	 * ctx.
	 */
	public static VideoRecordTableManager getInstance(Context ctx) {
		if (null == instance) {
			instance = new VideoRecordTableManager( ctx);
		}
		return instance;
	}
	public void closeDB() {
	}

	/**
	 * 表名
	 */
	public static String T_Name_ = "VideoRecord";
	public static String T_item_Name_ = "_temp_VideoRecord";

	/**
	 * This table's key column is id, not _id as in the other managers.
	 */
	public static String KEY_id = "id";
	public static String KEY_uid = "uid";
	public static String KEY_video_name = "video_name";
	public static String KEY_video_albums_name = "albums_name";
	public static String KEY_video_game_name = "game_name";
	public static String KEY_video_img = "video_img";
	
	public static String KEY_video_final_view = "final_view";
	public static String KEY_isCollect = "isCollect";
	
	
	public static String KEY_player_time = "player_time";
	public static String KEY_video_time = "video_time";
	
	public static String KEY_video_download_status = "video_download_status";
	public static String KEY_video_download_path = "video_download_path";
	public static String KEY_video_url = "video_url";
	
	/**
	 * 创建表
	 */
	public static String T_Create_VideoRecord = "create table "
			+ T_Name_ + "("
			+ KEY_id + " integer primary key,"
			+ KEY_video_name + " text ,"
			+ KEY_player_time + " integer ,"
			+ KEY_video_time + " integer ,"
			+ KEY_isCollect + " integer ,"
			+ KEY_uid + " text ,"
			+ KEY_video_final_view + " integer ,"
			+ KEY_video_img + " text );";
	
	public static String T_Create_TEMP_VideoRecord = "alter table "
			+ T_Name_ +" rename to "
			+ T_item_Name_;
	public static String T_INSERT_VideoRecord_DATA = "insert into "
			+ T_Name_ 
			+ " select * from "
			+ T_item_Name_;
	public static String T_DROP_VideoRecord = "drop table "
			+ T_item_Name_;
	/**
	 * 删除表
	 */
	public static String T_DROP = "drop table if exists " + T_Name_;
	
	public static void createTable(SQLiteDatabase sql){
		sql.execSQL(T_DROP);
		sql.execSQL(T_Create_VideoRecord);
	}
	public static void update(SQLiteDatabase sql){
		// Same rename, recreate, copy with select *, drop sequence as the other managers, so it
		// needs matching column counts.
		sql.execSQL(T_Create_TEMP_VideoRecord);
		sql.execSQL(T_Create_VideoRecord);
		sql.execSQL(T_INSERT_VideoRecord_DATA);
		sql.execSQL(T_DROP_VideoRecord);
	}
	/**
	 * 根据KEY_id插入或更新对象
	 */
	public void insertOrUpdate(ContentValues cv) {
		String uid = MyApplication.getInstance().getUid();
		
		// uid is written into the caller's ContentValues, so an update also reassigns the row to
		// the current user.
		cv.put(KEY_uid, uid);
		
		String whereClause = KEY_id + " = ?";
		// The update matches on id alone, so an existing row with that id is overwritten whatever
		// uid it had. If cv has no id entry, String.valueOf yields the text null, no row matches,
		// and the insert path runs.
		int rows = db.update(T_Name_, cv, whereClause, new String[] { String.valueOf(cv.get(KEY_id)) });
		
		// rows is 0 when no row had this id, and only then is the same cv inserted as a new row.
		if (rows <= 0) {
			cv.put(KEY_uid, uid);
			db.insert(T_Name_, null, cv);
			BugLog.MyLog(T_Name_, ":insert:"+whereClause);
		}
	}
	
	/**
	 * 根据KEY_video_name插入或更新对象
	 */
	public void updateSelectName(ContentValues cv) {
		String uid = MyApplication.getInstance().getUid();

		cv.put(KEY_uid, uid);

		// Matches by video_name across all users: every row with that name is updated, and a new
		// row is inserted only when none exists.
		String whereClause = KEY_video_name + " = ?";
		String[] whereArgs = new String[] { String.valueOf(cv.getAsString(KEY_video_name)) };
		int rows = db.update(T_Name_, cv, whereClause, whereArgs);
		BugLog.MyLog(T_Name_, whereClause);
		if (rows <= 0) {
			cv.put(KEY_uid, uid);
			long rowId = db.insert(T_Name_, null, cv);
			BugLog.MyLog(T_Name_+"video记录：insert", ""+rowId+"---uid:"+uid);
		}
	}
	/**
	 * 根据_Id删除对象
	 * 
	 * @param id
	 */
	public void del(String id) {
		// 删除
		String whereClause = KEY_id + "=?";
		db.delete(T_Name_, whereClause, new String[] { String.valueOf(id) });

	}
	/**
	 * 根据多个id删除对象
	 * 
	 * @param id 以逗号分隔的id列表
	 */
	public void delVideoIds(String id) {
		// 删除
		String[] ids = id.split(",");
		StringBuilder placeholders = new StringBuilder();
		// One ? per id keeps the values bound; for example "3, 5,7" becomes ids 3, 5 and 7 with
		// the clause in(?,?,?), and an empty string still gives one placeholder bound to an empty
		// value.
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		String sql = "delete from " + T_Name_ + " where " + KEY_id + " in("+placeholders+");";
		BugLog.MyLog(T_Name_, sql);
		db.execSQL(sql, ids);
	}

	/**
	 * 根据videoId清除下载状态并删除已下载的文件
	 * 
	 * @param id
	 */
	public void delVideoDownloadId(int id) {
		ContentValues cv = new ContentValues();
		// Status 0 takes the video out of queryDownloading and out of queryDownload for states 1
		// to 4.
		cv.put(KEY_video_download_status, 0);
		String whereClause = KEY_id
				+ " = " + id;
		db.update(T_Name_, cv, whereClause, null);
		
		// queryVideoId also requires the current uid, so the file is removed only when the row
		// belongs to this user. The status reset above applies to the id regardless of uid.
		VideoModel videoModel = queryVideoId(id+"");
		if(videoModel!=null){
			String videoPath = videoModel.getVideoPath();
			if(videoPath!=null&&!videoPath.isEmpty()){
				File file = new File(videoPath);
				if(file != null&&file.exists()){
					file.delete();
				}
			}
		}
	}

	/**
	 * Columns are looked up by name, so column order in the table does not matter; the cursor must
	 * already be positioned on a row.
	 */
	private VideoModel getVideoModel(Cursor cour) {
		VideoModel bean = new VideoModel();

		bean.setId(cour.getInt(cour.getColumnIndex(KEY_id)));
		
		bean.setVideoLongTime(cour.getLong(cour.getColumnIndex(KEY_video_time)));
		bean.setPlayerCurrentTime(cour.getLong(cour.getColumnIndex(KEY_player_time)));
		
		bean.setCount(cour.getString(cour.getColumnIndex(KEY_video_final_view)));
		bean.setName(cour.getString(cour.getColumnIndex(KEY_video_name)));

		bean.setAlbumsName(cour.getString(cour.getColumnIndex(KEY_video_albums_name)));
		bean.setGameName(cour.getString(cour.getColumnIndex(KEY_video_game_name)));

		bean.setImgUrl(cour.getString(cour.getColumnIndex(KEY_video_img)));
		
		bean.setVideoState(cour.getInt(cour.getColumnIndex(KEY_video_download_status)));
		bean.setVideoPath(cour.getString(cour.getColumnIndex(KEY_video_download_path)));
		bean.setVideoUrl(cour.getString(cour.getColumnIndex(KEY_video_url)));
		
		return bean;
	}

	public VideoModel queryVideoId(String video_id) {
		
		VideoModel bean = null;
		String uid = MyApplication.getInstance().getUid();
		String whereClause = KEY_id
				+ "= ?"
				+ " and "
				+ KEY_uid
				+ " = ?" ;

		Cursor cour = db.query(T_Name_, null, whereClause, new String[] { String.valueOf(video_id), String.valueOf(uid) }, null, null, null);
		if (cour.moveToFirst()) {
			bean = getVideoModel(cour);
			
		}
		cour.close();
		
		return bean;
		
	}
	
	/**
	 * 获取某个下载状态下的视频
	 * STATUS_per  = 0x1;//准备状态
	 * STATUS_downloading  = 0x2;//下载状态
	 * STATUS_stop  = 0x3;//暂停
	 * STATUS_finish  = 0x4;//完成
	 * @return 该状态下的视频，isGame为true时按游戏分组
	 */
	public List<VideoModel> queryDownload(int state,boolean isGame) {
		String uid = MyApplication.getInstance().getUid();
		List<VideoModel> list = new ArrayList<VideoModel>();
		
		String whereClause = KEY_video_download_status
				+ " = " + state +
				" and " +
				KEY_uid
				+ " = ?" ;

		// With isGame, rows are grouped by game_name, so one row per game comes back instead of
		// every video.
		String groupBy = null;
		if(isGame){
			groupBy = KEY_video_game_name;
		}
		Cursor cour = db.query(T_Name_, null, whereClause, new String[] { String.valueOf(uid) }, groupBy, null, null);
		if (cour.moveToFirst()) {
			do {
				VideoModel bean = getVideoModel(cour);
				list.add(bean);
			} while (cour.moveToNext());
		}
		cour.close();

		return list;
	}
	
	/**获取游戏中某个下载状态下的视频
	 * @param state
	 * @param game
	 * @return
	 */
	public List<VideoModel> queryDownloadGame(int state,String game) {
		String uid = MyApplication.getInstance().getUid();
		
		List<VideoModel> list = new ArrayList<VideoModel>();

		String whereClause = KEY_video_game_name
				+ " = ?"+
				" and "+
				KEY_video_download_status
				+ " = " + state 
				+ " and "+
						KEY_uid
						+ " = ?" ;

		Cursor cour = db.query(T_Name_, null, whereClause, new String[] { String.valueOf(game), String.valueOf(uid) }, null, null, null);
		if (cour.moveToFirst()) {
			do {
				VideoModel bean = getVideoModel(cour);
				list.add(bean);
			} while (cour.moveToNext());
		}
		cour.close();

		return list;
	}
	public List<VideoModel> queryDownloading() {
		String uid = MyApplication.getInstance().getUid();
		List<VideoModel> list = new ArrayList<VideoModel>();
		
		// Statuses 1, 2 and 3 are prepare, downloading and paused; finished (4) and cleared (0)
		// videos are left out.
		String whereClause = KEY_uid
				+ " = ?" +
				" and " +
				KEY_video_download_status
				+ " in(1,2,3)";
		
		Cursor cour = db.query(T_Name_, null, whereClause, new String[] { String.valueOf(uid) }, null, null, null);
		if (cour.moveToFirst()) {
			do {
				VideoModel bean = getVideoModel(cour);
				list.add(bean);
			} while (cour.moveToNext());
		}
		cour.close();
		
		return list;
	}
	
	/**
	 * 游戏中某个状态下的视频个数（资源个数）
	 * @param state
	 * @param game
	 * @return
	 */
	public int queryGameCount(int state,String game) {
		String uid = MyApplication.getInstance().getUid();
		List<VideoModel> list = new ArrayList<VideoModel>();
		
		// Unlike the other download queries this has no uid filter, so it counts matching rows of
		// every user, taken from the cursor's row count.
		String whereClause = KEY_video_download_status
				+ " = " + state +
				" and " + KEY_video_game_name+" = ?" ;

		Cursor cour = db.query(T_Name_, null, whereClause, new String[] { String.valueOf(game) }, null, null, null);
		int count = 0;

		count = cour.getCount();
		
	
		cour.close();
		
		return count;
	}
	
	/**
	 * 查询所有视频
	 */
	public List<VideoModel> queryAll() {
		String uid = MyApplication.getInstance().getUid();
		List<VideoModel> list = new ArrayList<VideoModel>();
		
		Cursor cour = db.query(T_Name_, null, KEY_uid + " = ?", new String[] { uid }, null, null, null);
		// A fresh cursor sits before the first row, so moveToNext alone visits every row, and an
		// empty result gives an empty list.
		while (cour.moveToNext()) {
			VideoModel bean = getVideoModel(cour);
			list.add(bean);
		}
		cour.close();

		return list;
	}
	
	/**
	 * 查询视频是否已收藏
	 */
	public boolean queryIsCollect(int id) {
		String whereClause = KEY_id
				+ "=" + id;
		Cursor cour = db.query(T_Name_, null, whereClause, null, null, null, null);
		boolean isCollect = false;
		if (cour.moveToFirst()) {
			// Only a stored 1 counts as collected; a missing row or any other value gives false.
			// The lookup is by id alone.
			isCollect = cour.getInt(cour.getColumnIndex(KEY_isCollect))==1;
		}
		cour.close();
		return isCollect;
	}

	public void setVideoCollect(int vedioId,boolean isCollect) {
		String whereClause = KEY_id
				+ "=" + vedioId;
		ContentValues cv = new ContentValues();
		cv.put(KEY_isCollect, isCollect?1:0);
		// Updates the row with this id for any user; when no such row exists, nothing is written
		// and no row is inserted.
		db.update(T_Name_, cv, whereClause, null);
	}
	
	/**
	 * 根据videoname查询播放时间
	 * 
	 * @param video_name
	 * @return
	 */
	public long queryVideoNameTime(String video_name) {
		String whereClause = KEY_video_name
				+ "=? ";
		long length = 0;
		BugLog.MyLog(T_Name_+"查询：", whereClause);
		Cursor cour = db.query(T_Name_, null, whereClause, new String[] { String.valueOf(video_name) }, null, null, null);
		// Only the first row with this name is read, with no uid filter; 0 is returned when the
		// name is not stored.
		if (cour.moveToFirst()) {
			length = cour.getLong(cour.getColumnIndex(KEY_player_time));
			
		}
		cour.close();
		return length;

	}
	
	/**
	 * 根据video_id查询播放时间
	 * 
	 * @param video_id
	 * @return
	 */
	public long queryVideoIdTime(String video_id) {
		String uid = MyApplication.getInstance().getUid();
		String whereClause = KEY_id
				+ "= ?" ;
		long length = 0;
		BugLog.MyLog(T_Name_+"查询：", whereClause);
		// Matched by id alone; returns 0 when the video has no row.
		Cursor cour = db.query(T_Name_, null, whereClause, new String[] { String.valueOf(video_id) }, null, null, null);
		if (cour.moveToFirst()) {
			length = cour.getLong(cour.getColumnIndex(KEY_player_time));
			
		}
		cour.close();
		return length;

	}
}
