/*
 * Maps PixbarDomain objects to rows of the PIXBAR table for BaseDataAccess. It lists the twelve
 * columns, builds a WHERE clause on PB_ID, and converts between an object and ContentValues or a
 * Cursor row. Booleans are stored as 1 or 0, and the type enum is stored as an integer.
 */
package com.quadanex.pixbars.dataaccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quadanex.pixbars.dataaccess.base.BaseDataAccess;
import com.quadanex.pixbars.domain.PixbarDomain;

public class PixbarDataAccess extends BaseDataAccess<PixbarDomain> {

    public PixbarDataAccess(Context context)
    {
        super(context, "PIXBAR");
    }

    @Override
    protected String[] getColumns() {
        return new String[] {  "PB_ID",
                               "PB_TYPE",
                               "PB_ENABLE_INDICATOR",
                               "PB_BAR_SHOW",
                               "PB_BAR_COLOR",
                               "PB_BAR_SIZE",
                               "PB_BAR_MARGIN",
                               "PB_NOTIF_SHOW",
                               "PB_NOTIF_PERCENT",
                               "PB_NOTIF_COLOR",
                               "PB_INVERT_VALUE",
                               "PB_RATE_MONITORING" };
    }

    @Override
    protected String getWhereID(PixbarDomain pixbarDomain) {
        // For id 12 this gives " (PB_ID = 12) ". The id must not be null.
        return " (PB_ID = " + pixbarDomain.id.toString() + ") ";
    }

    @Override
    protected ContentValues mapItemToContentValues(PixbarDomain pixbarDomain) {
        ContentValues contentValues = new ContentValues();
        contentValues.clear();

        // PB_ID is put only for a positive id, so an item with id 0 yields values with no PB_ID
        // entry at all.
        if (pixbarDomain.id > 0)
        {
            contentValues.put("PB_ID", pixbarDomain.id);
        }
        // The type is written through toValue() but read back as an index into
        // TypePixbar.values(). A round trip therefore holds only while toValue() returns the
        // constant's ordinal.
        contentValues.put("PB_TYPE", pixbarDomain.type.toValue());
        contentValues.put("PB_ENABLE_INDICATOR", pixbarDomain.enabledIndicator ? 1 : 0);
        contentValues.put("PB_BAR_SHOW", pixbarDomain.barShow ? 1 : 0);
        contentValues.put("PB_BAR_COLOR", pixbarDomain.barColor);
        contentValues.put("PB_BAR_SIZE", pixbarDomain.barSize);
        contentValues.put("PB_BAR_MARGIN", pixbarDomain.barMargin);
        contentValues.put("PB_NOTIF_SHOW", pixbarDomain.notifShow ? 1 : 0);
        contentValues.put("PB_NOTIF_PERCENT", pixbarDomain.notifPercent ? 1 : 0);
        contentValues.put("PB_NOTIF_COLOR", pixbarDomain.notifColor);
        contentValues.put("PB_INVERT_VALUE", pixbarDomain.invertValue ? 1 : 0);
        contentValues.put("PB_RATE_MONITORING", pixbarDomain.rateMonitoring);

        return contentValues;
    }

    @Override
    protected PixbarDomain mapCursorToItem(Cursor cursor) {
        PixbarDomain pixbarDomain = new PixbarDomain();

        // Every column read here must be in the cursor, because getColumnIndex returns -1 for a
        // missing one.
        pixbarDomain.id = cursor.getInt(cursor.getColumnIndex("PB_ID"));
        // A stored type below 0 or past the last constant throws ArrayIndexOutOfBoundsException.
        pixbarDomain.type = PixbarDomain.TypePixbar.values()[cursor.getInt(cursor.getColumnIndex("PB_TYPE"))];
        // Flags are compared with 1, so any other stored value, such as 2, reads as false.
        pixbarDomain.enabledIndicator = (cursor.getInt(cursor.getColumnIndex("PB_ENABLE_INDICATOR")) == 1);
        pixbarDomain.barShow = (cursor.getInt(cursor.getColumnIndex("PB_BAR_SHOW")) == 1);
        // Colors, size, margin and rate are copied as plain ints with no range checks.
        pixbarDomain.barColor = cursor.getInt(cursor.getColumnIndex("PB_BAR_COLOR"));
        pixbarDomain.barSize = cursor.getInt(cursor.getColumnIndex("PB_BAR_SIZE"));
        pixbarDomain.barMargin = cursor.getInt(cursor.getColumnIndex("PB_BAR_MARGIN"));
        pixbarDomain.notifShow = (cursor.getInt(cursor.getColumnIndex("PB_NOTIF_SHOW")) == 1);
        pixbarDomain.notifPercent = (cursor.getInt(cursor.getColumnIndex("PB_NOTIF_PERCENT")) == 1);
        pixbarDomain.notifColor = cursor.getInt(cursor.getColumnIndex("PB_NOTIF_COLOR"));
        pixbarDomain.invertValue = (cursor.getInt(cursor.getColumnIndex("PB_INVERT_VALUE")) == 1);
        pixbarDomain.rateMonitoring = cursor.getInt(cursor.getColumnIndex("PB_RATE_MONITORING"));

        return pixbarDomain;
    }
}
