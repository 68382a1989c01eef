/*
 * Reads and writes string settings in the platform_conf table, keyed by an integer type and a
 * name. Each call opens the shared connection from PlatformConfDB, does its work and then closes
 * it. getConf returns the value of the first matching row, or the given default when nothing
 * matches or the query fails. setConf replaces the rows for the pair by deleting them and
 * inserting one new row inside a single transaction.
 */
package com.fc.util.tool.confparams;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/*packaged*/ class PlatformConfDbHelper {
    private static final Object sLock = new Object();
    // The name is bound as a parameter; only the int type is formatted in.
    private static final String DELETE_SQL = "DELETE FROM platform_conf where _type=%s AND _name=?";
    private static final String INSERT_SQL = "INSERT INTO platform_conf VALUES(null, ?, ?,?)";
    private static final String QUERY_SQL = "SELECT * FROM platform_conf WHERE _type=%s AND _name=?";
    private static final String TAG = "PlatformConfDbHelper";

    public static synchronized String getConf(Context context, int type, String key, String pDefault) {
        SQLiteDatabase sqLiteDatabase = PlatformConfDB.from(context).openDatabase();
        Cursor cursor = null;
        String ret = pDefault;
        try {
            // With type 3, the formatted query ends in WHERE _type=3 AND _name=?, and the key is
            // bound to the placeholder.
            cursor = sqLiteDatabase.rawQuery(String.format(QUERY_SQL, type), new String[]{key});
            // Only the first row is read; setConf leaves one row per type and name.
            if (cursor.moveToNext()) {
                ret = cursor.getString(cursor.getColumnIndex("_value"));
            }
        } catch (Exception e) {
            Log.e(TAG, "PlatformConfDbHelper.getConf...", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The shared connection is closed after each call; the next openDatabase opens a new one.
        // Both methods are synchronized, so no call closes the connection that another is using.
        PlatformConfDB.from(context).closeDatabase();
        return ret;
    }

    public static synchronized void setConf(Context context, int type, String key, String value) {
        SQLiteDatabase sqLiteDatabase = PlatformConfDB.from(context).openDatabase();
        try {
            synchronized (sLock) {
                sqLiteDatabase.beginTransaction();
                try {
                    // The delete runs first so the pair stays unique; if the insert throws,
                    // endTransaction runs without success and rolls back the delete.
                    sqLiteDatabase.execSQL(String.format(DELETE_SQL, type), new Object[]{key});
                    sqLiteDatabase.execSQL(INSERT_SQL, new Object[]{
                            key, value, type});
                    sqLiteDatabase.setTransactionSuccessful();
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            }
        } catch (Exception e) {
            // The failure is only printed, so the caller gets no signal.
            e.printStackTrace();
        }

        PlatformConfDB.from(context).closeDatabase();
    }
}
