/*
 * Builds the SQL for the CONFIG table, which HelperDataBase runs. The CREATE goes to onCreate, the
 * update list to onUpgrade, and the seed list to insertData.
 */
package com.quadanex.pixbars.database;

import java.util.ArrayList;
import java.util.List;

public class ConfigDataBase {
    public static final String TABLE = "CONFIG";

    public class Columns {
        public static final String ID_CONFIG = "CG_ID";
        public static final String ENABLE_PIXBARS_SERVICE = "CG_ENABLE_PIXBARS_SERVICE";
        public static final String MODE_NOTIFICATION = "CG_MODE_NOTIFICATION";
        public static final String CURRENT_PIXBAR = "CG_CURRENT_PIXBAR";
    }

    public static String getSQLCreateTable() {
        // The format's four column placeholders take the Columns constants in this order. CG_ID is
        // an INTEGER PRIMARY KEY, so it is the row id.
        return String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s INTEGER,%s INTEGER,%s INTEGER)",
                TABLE,
                Columns.ID_CONFIG,
                Columns.ENABLE_PIXBARS_SERVICE,
                Columns.MODE_NOTIFICATION,
                Columns.CURRENT_PIXBAR
        );
    }

    public static String getSQLDropTable() {
        return "DROP TABLE IF EXISTS " + TABLE;
    }

    /**
     * Holds only the CREATE statement. On a database that already has the table it fails, and
     * HelperDataBase logs the error and goes on.
     */
    public static List<String> getSQLUpdates() {
        List<String> list = new ArrayList<String>();
        list.add(getSQLCreateTable());
        return list;
    }

    /**
     * Empty, so insertData adds no starting rows for this table.
     */
    public static List<String> getSQLInsertData() {
        List<String> list = new ArrayList<String>();
        return list;
    }
}
