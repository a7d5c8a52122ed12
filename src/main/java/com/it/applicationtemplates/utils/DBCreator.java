/*
 * Creates and upgrades an SQLite database with one table of stories, where each row has an
 * auto-incremented id and non-null title and story text. SQLiteOpenHelper calls onCreate the first
 * time the database is opened, and onUpgrade when DATABASE_VERSION is above the stored version.
 */
package com.it.applicationtemplates.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBCreator extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "telaniram";
    /**
     * Raising this makes the next open run onUpgrade, which drops the table with all its rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_KAHANI = "kahani";
    private static final String COLUMN_ID = "id",
            COLUMN_TITLE = "title",
            COLUMN_STORY = "story";
    private static final String TAG = "DBCreator";

    private static final String DATABASE_CREATE =
            "create table " + TABLE_KAHANI + "( " +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    COLUMN_TITLE + " text not null, " +
                    COLUMN_STORY + " text not null " +
                    ");";


    public DBCreator(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.i(TAG, "=========onCreate");
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops every stored row before recreating the table, so no data survives a version
        // change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_KAHANI);
        onCreate(db);

    }

}
