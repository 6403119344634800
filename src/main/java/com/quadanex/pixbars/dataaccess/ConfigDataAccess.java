/*
 * Maps ConfigDomain objects to rows of the CONFIG table for BaseDataAccess. It supplies the column
 * list and a WHERE clause on CG_ID, and converts both ways between an object and ContentValues or
 * a Cursor row.
 */
package com.quadanex.pixbars.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadanex.pixbars.dataaccess.base.BaseDataAccess;
import com.quadanex.pixbars.domain.ConfigDomain;

public class ConfigDataAccess extends BaseDataAccess<ConfigDomain> {

    public ConfigDataAccess(Context context)
    {
        super(context, "CONFIG");
    }

    @Override
    protected String[] getColumns() {
        return new String[] {  "CG_ID",
                               "CG_ENABLE_PIXBARS_SERVICE",
                               "CG_MODE_NOTIFICATION",
                               "CG_CURRENT_PIXBAR" };
    }

    @Override
    protected String getWhereID(ConfigDomain configDomain) {
        // For id 7 this gives " (CG_ID = 7) ". A null id throws NullPointerException.
        return " (CG_ID = " + configDomain.id.toString() + ") ";
    }

    @Override
    protected ContentValues mapItemToContentValues(ConfigDomain configDomain) {
        ContentValues contentValues = new ContentValues();
        contentValues.clear();

        // CG_ID is always written, even for id 0, unlike the pixbar mapping. The boolean below is
        // stored as 1 or 0.
        contentValues.put("CG_ID", configDomain.id);
        contentValues.put("CG_ENABLE_PIXBARS_SERVICE", configDomain.enablePixbarsService ? 1 : 0);
        contentValues.put("CG_MODE_NOTIFICATION", configDomain.modeNotification);
        contentValues.put("CG_CURRENT_PIXBAR", configDomain.currentPixbar);

        return contentValues;
    }

    @Override
    protected ConfigDomain mapCursorToItem(Cursor cursor) {
        ConfigDomain configDomain = new ConfigDomain();

        // Each column must be present in the cursor, because getColumnIndex returns -1 for a
        // missing one.
        configDomain.id = cursor.getInt(cursor.getColumnIndex("CG_ID"));
        // Any stored value other than 1, such as 2, reads back as false.
        configDomain.enablePixbarsService = (cursor.getInt(cursor.getColumnIndex("CG_ENABLE_PIXBARS_SERVICE")) == 1);
        configDomain.modeNotification = cursor.getInt(cursor.getColumnIndex("CG_MODE_NOTIFICATION"));
        configDomain.currentPixbar = cursor.getInt(cursor.getColumnIndex("CG_CURRENT_PIXBAR"));

        return configDomain;
    }
}
