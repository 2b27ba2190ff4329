/*
 * Creates the SQLite database file at schema version 1. It holds a single locked_app table with an
 * app type, package name, guise type id and password for each entry.
 */
package com.ralnevia.wechatlock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
        super(context, "com.bangdi.ralnevia.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table locked_app(id integer primary key autoincrement, " +
                "app_type integer, package_name varchar(20), guise_type_id integer, password varchar(20))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when the version passed to the constructor is higher than the stored one.
        String sql = "drop table locked_app";
        db.execSQL(sql);
    }

}
