/*
 * Opens a local SQLite database file through Android's SQLiteOpenHelper and builds its schema with
 * one migration routine. onCreate and onUpgrade both hand off to update. onCreate passes 0, so a
 * fresh install replays every step that an upgrade from an older version would run. newInstance
 * keeps a single helper in a static field.
 */
package com.common.datadb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvinex.cn.app.BugLog;

public class DBhelper extends SQLiteOpenHelper {

    private String TAG = DBhelper.class.getSimpleName();


    /**
     * Shared helper for newInstance: it is created on the first call and reused afterwards, so
     * context arguments on later calls are ignored.
     */
    private static DBhelper dBhelper;
    private static String dbName = "dfsh.db";
    /**
     * Raising this makes existing installs go through onUpgrade, and update needs a case for the
     * previous value, e.g. going to 5 needs a case 4.
     */
    private static int dbVersion = 4;

    public DBhelper(Context context) {
        super(context, dbName, null, dbVersion);
    }

    static public DBhelper newInstance(Context context) {
        if (dBhelper == null) {
            dBhelper = new DBhelper(context);
        }
        return dBhelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BugLog.MyLog(TAG, "onCreate__dbVersion:" + dbVersion);
        update(0, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BugLog.MyLog(TAG, "onUpgrade_oldVersion:" + oldVersion + "newVersion:" + newVersion);
        update(oldVersion, db);
    }

    // Each case falls through so every later migration step also runs
    private void update(int oldVersion, SQLiteDatabase db) {
        // Starting at oldVersion 2 runs only the goodscart column additions, the search table and
        // goodsIsCheck, because the tables from cases 0 and 1 already exist.
        switch (oldVersion) {
            case 0:
                db.execSQL("CREATE TABLE goodscart(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, goodsid INTEGER, goodsStore TEXT, goodsName TEXT, goodsImg TEXT, goodsPrice TEXT, goodsparams TEXT, goodsCount INTEGER)");
            case 1:
                db.execSQL("CREATE TABLE category(_id INTEGER PRIMARY KEY , name TEXT, parent_id INTEGER, model_id INTEGER, recommend INTEGER, sort INTEGER, visibility INTEGER, pic TEXT)");
            case 2:
                db.execSQL("alter table goodscart ADD goodsParentId INTEGER  Default 0");
                db.execSQL("alter table goodscart ADD goodsParentName TEXT  Default 0");
                db.execSQL("alter table goodscart ADD goods_record_id INTEGER ");
                db.execSQL("CREATE TABLE search(name TEXT PRIMARY KEY ); ");
            case 3:
                db.execSQL("alter table goodscart ADD goodsIsCheck INTEGER Default 1");
        }
    }

}
