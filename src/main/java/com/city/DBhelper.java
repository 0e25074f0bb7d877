/*
 * SQLite helper that fills a single area table of code-to-name rows when the database is first
 * created and answers name lookups by code. The province and city lookups run the same query on
 * that one table.
 */
package com.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvinex.cn.belvinex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The region table "city.db": the names of the province, city and area codes of addresses, filled
 * from res/raw/city ("code name" per line) when the database is made.
 */
public class DBhelper extends SQLiteOpenHelper {
    private Context context;

    public DBhelper(Context context) {
        super(context, "city.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code is the primary key, so a code that appears twice in the resource makes its insert
        // throw.
        db.execSQL("CREATE TABLE area(code INTEGER PRIMARY KEY, name TEXT)");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.city), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                // Splits at the first space only, so the name may itself contain spaces: "1 North
                // Area" gives code 1 and name "North Area".
                String[] codeName = line.trim().split(" ", 2);
                // Lines without a space, such as blank ones, are skipped; a code part that is not
                // a number makes parseInt throw.
                if (codeName.length == 2) {
                    db.execSQL("INSERT INTO area(code, name) VALUES(?, ?)", new Object[]{Integer.parseInt(codeName[0]), codeName[1]});
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Area getProvinceArea(int code) {
        return getArea(code);
    }

    public Area getCityArea(int code) {
        return getArea(code);
    }

    /** Codes of every level share the table; an unknown code gives an empty name. */
    private Area getArea(int code) {
        // The first call opens the database, which runs onCreate and fills the table if the
        // database does not exist yet; moveToFirst is false when no row matches.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT name FROM area WHERE code = ?", new String[]{String.valueOf(code)});
        Area area = new Area(cursor.moveToFirst() ? cursor.getString(0) : "");
        cursor.close();
        return area;
    }

    public static class Area {
        private String name;

        Area(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
