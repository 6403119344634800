/*
 * Builds the SQL for the PIXBAR table, one row per configured bar. HelperDataBase runs
 * getSQLCreateTable in onCreate, getSQLUpdates in onUpgrade and getSQLInsertData in insertData.
 * Every column is declared INTEGER.
 */
package com.quadanex.pixbars.database;

import java.util.ArrayList;
import java.util.List;

public class PixbarDataBase {
    public static final String TABLE = "PIXBAR";

    public class Columns {
        public static final String ID_PIXBAR = "PB_ID";
        public static final String TYPE = "PB_TYPE";
        public static final String ENABLE_INDICATOR = "PB_ENABLE_INDICATOR";
        public static final String BAR_SHOW = "PB_BAR_SHOW";
        public static final String BAR_COLOR = "PB_BAR_COLOR";
        public static final String BAR_SIZE = "PB_BAR_SIZE";
        public static final String BAR_MARGIN = "PB_BAR_MARGIN";
        public static final String NOTIF_SHOW = "PB_NOTIF_SHOW";
        public static final String NOTIF_PERCENT = "PB_NOTIF_PERCENT";
        public static final String NOTIF_COLOR = "PB_NOTIF_COLOR";
        public static final String INVERT_VALUE = "PB_INVERT_VALUE";
        public static final String RATE_MONITORING = "PB_RATE_MONITORING";
    }

    public static String getSQLCreateTable() {
        // Twelve column placeholders follow the table name and must stay in step with the twelve
        // arguments below. A new column needs both a placeholder and an argument. AUTOINCREMENT on
        // PB_ID stops ids of deleted rows from being reused.
        return String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER)",
                TABLE,
                Columns.ID_PIXBAR,
                Columns.TYPE,
                Columns.ENABLE_INDICATOR,
                Columns.BAR_SHOW,
                Columns.BAR_COLOR,
                Columns.BAR_SIZE,
                Columns.BAR_MARGIN,
                Columns.NOTIF_SHOW,
                Columns.NOTIF_PERCENT,
                Columns.NOTIF_COLOR,
                Columns.INVERT_VALUE,
                Columns.RATE_MONITORING
        );
    }

    public static String getSQLDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Contains only the CREATE statement. Once the table exists it fails, and HelperDataBase logs
     * that and moves on, so an upgrade leaves PIXBAR as it was.
     */
    public static List<String> getSQLUpdates() {
        List<String> list = new ArrayList<String>();
        list.add(getSQLCreateTable());
        return list;
    }

    /**
     * Returns an empty list, so no bars are seeded when the database is created.
     */
    public static List<String> getSQLInsertData() {
        List<String> list = new ArrayList<String>();
        return list;
    }
}
