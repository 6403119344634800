/*
 * Generic SQLite access for one table: a subclass supplies the columns, the mapping between rows
 * and items of type T, and a WHERE string naming an item's row. Each item overload turns the item
 * into that WHERE string and calls the string overload. All subclasses work on the one database
 * held by StaticDataAccess. Failures are logged and returned as null, an empty list or 0.
 */
package com.quadanex.pixbars.dataaccess.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

@SuppressWarnings("unused")
public abstract class BaseDataAccess<T> {
    protected SQLiteDatabase sqLiteDatabase;
    protected String _table;

    protected BaseDataAccess(Context context, String table) {
        try {
            sqLiteDatabase = StaticDataAccess.getSqLiteDatabase(context);
            _table = table;
        } catch (Exception ex) {
        }
    }

    protected abstract T mapCursorToItem(Cursor c);

    protected abstract ContentValues mapItemToContentValues(T item);

    /**
     * Must be a complete selection with no ? placeholders, because every caller passes null
     * selection arguments.
     */
    protected abstract String getWhereID(T item);

    protected abstract String[] getColumns();

    public T getItem(T item) {
        return getItem(getWhereID(item));
    }

    public T getItem(String where) {
        // Only an exact single match is mapped. Zero rows, or two rows from a loose WHERE, both
        // give null, and the cursor is closed in finally on every path.
        Cursor mCursor = sqLiteDatabase.query(_table, getColumns(), where, null, null, null, null);
        try {
            if (mCursor.getCount() == 1) {
                mCursor.moveToFirst();
                return mapCursorToItem(mCursor);
            }
            return null;
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            return null;
        } finally {
            mCursor.close();
        }
    }

    public ArrayList<T> getListItems(String where, String orderBy) {
        Cursor mCursor = sqLiteDatabase.query(_table, getColumns(), where, null, null, null, orderBy);
        try {
            ArrayList<T> items = new ArrayList<T>();

            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                // Walks from the first row until past the last, mapping each row in orderBy order.
                while (mCursor.isAfterLast() == false) {
                    items.add(mapCursorToItem(mCursor));
                    mCursor.moveToNext();
                }
            }

            return items;
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            return new ArrayList<T>();
        } finally {
            mCursor.close();
        }
    }

    public ArrayList<T> getListItems(String orderBy) {
        // An empty WHERE, like the null in getListItems(), adds no WHERE clause, so every row is
        // read.
        return getListItems("", orderBy);
    }

    public ArrayList<T> getListItems() {
        return getListItems(null, null);
    }

    public Boolean existItem(T item) {
        return existItem(getWhereID(item));
    }

    /**
     * Loads and maps every matching row just to test that at least one exists.
     */
    public Boolean existItem(String where) {
        ArrayList<T> items = getListItems(where, null);
        return items != null && items.size() > 0;
    }

    public Integer insertItem(T item) {
        try {
            // The long row id is narrowed to int; an exception is logged and yields 0.
            return (int) (sqLiteDatabase.insertWithOnConflict(_table, null, mapItemToContentValues(item), SQLiteDatabase.CONFLICT_IGNORE));
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            return 0;
        }
    }

    public Integer updateItem(T item) {
        return updateItem(item, getWhereID(item));
    }

    public Integer updateItem(T item, String where) {
        try {
            // Returns the number of rows changed; an exception is logged and yields 0.
            return sqLiteDatabase.updateWithOnConflict(_table, mapItemToContentValues(item), where, null, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            return 0;
        }
    }

    public Integer deleteItem(T item) {
        return deleteItem(getWhereID(item));
    }

    public Integer deleteItem(String where) {
        try {
            // Returns how many rows were deleted; a null WHERE deletes every row of the table.
            return sqLiteDatabase.delete(_table, where, null);
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            return 0;
        }
    }

    public Integer setItem(T item) {
        return setItem(item, getWhereID(item));
    }

    public Integer setItem(T item, String where) {
        try {
            // If any row matches, every matching row is updated and the count is returned;
            // otherwise the item is inserted and its row id is returned. So a result of 1 can mean
            // one updated row or a new row with id 1.
            return (existItem(where)) ? updateItem(item, where) : insertItem(item);
        } catch (Exception ex) {
            Log.d("BaseDataAccess", ex.getMessage());
            return 0;
        }
    }
}
