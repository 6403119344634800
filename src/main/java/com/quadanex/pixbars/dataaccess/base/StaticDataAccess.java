/*
 * Opens and caches one process-wide SQLiteDatabase through HelperDataBase. The first caller's
 * context creates it, and later calls return that same instance whatever context they pass.
 */
package com.quadanex.pixbars.dataaccess.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quadanex.pixbars.database.helper.HelperDataBase;

@SuppressWarnings("unused")
public class StaticDataAccess {

    private static HelperDataBase helperDataBase;
    private static SQLiteDatabase sqLiteDatabase;

    public static SQLiteDatabase getSqLiteDatabase(Context context) {
        if (sqLiteDatabase == null) {
            helperDataBase = new HelperDataBase(context);
            sqLiteDatabase = helperDataBase.getReadableDatabase();
        }
        return sqLiteDatabase;
    }
}
