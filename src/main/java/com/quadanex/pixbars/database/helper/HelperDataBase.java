/*
 * Creates and upgrades the app's SQLite file through SQLiteOpenHelper. onCreate runs both tables'
 * CREATE statements, CONFIG first and then PIXBAR, and then insertData, which runs each table's
 * seed list. onUpgrade runs each table's update list instead. Every statement runs in its own try,
 * so a failing one is logged and the rest still run.
 */
package com.quadanex.pixbars.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quadanex.pixbars.database.ConfigDataBase;
import com.quadanex.pixbars.database.PixbarDataBase;

public class HelperDataBase extends SQLiteOpenHelper {

    public static final String DB_NAME = "com.quadanex.pixbars.database";
    /**
     * SQLiteOpenHelper calls onUpgrade when a database on the device has a lower version than
     * this. Raising it therefore reruns both update lists.
     */
    public static final int DB_VERSION = 1;
    public Context context;

    public HelperDataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(ConfigDataBase.getSQLCreateTable());
        } catch (Exception ex) {
            Log.println(Log.ERROR, "Error", ex.getMessage());
        }
        try {
            db.execSQL(PixbarDataBase.getSQLCreateTable());
        } catch (Exception ex) {
            Log.println(Log.ERROR, "Error", ex.getMessage());
        }
        insertData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String sql : ConfigDataBase.getSQLUpdates()) {
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
                Log.println(Log.ERROR, "Error", ex.getMessage());
            }
        }
        for (String sql : PixbarDataBase.getSQLUpdates()) {
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
                Log.println(Log.ERROR, "Error", ex.getMessage());
            }
        }
    }

    public void insertData(SQLiteDatabase db) {
        for (String sql : ConfigDataBase.getSQLInsertData()) {
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
                Log.println(Log.ERROR, "Error", ex.getMessage());
            }
        }
        for (String sql : PixbarDataBase.getSQLInsertData()) {
            try {
                db.execSQL(sql);
            } catch (Exception ex) {
                Log.println(Log.ERROR, "Error", ex.getMessage());
            }
        }
    }
}
