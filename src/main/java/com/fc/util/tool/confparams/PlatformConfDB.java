/*
 * Keeps one SQLite file holding the platform_conf table, at a path read from a system property
 * with a default directory. The first call to from builds a single shared instance, and that build
 * creates the file and the table if the file is absent. openDatabase repeats that check, then
 * reuses or opens one read-write connection. closeDatabase closes that connection and forgets it,
 * and the helper calls it after each use.
 */
package com.fc.util.tool.confparams;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemProperties;

import java.io.File;

final class PlatformConfDB {
    /**
     * Read once when the class loads, so a later change to the property does not move the file;
     * with the property unset, the path is /fc/config/ConfParams.db.
     */
    private static final String DB_PATH = SystemProperties.get("fc.config.path", "/fc/config/") + "ConfParams.db";

    private static final String DB_NAME = "ConfParams.db";
    private static final String DB_CREATE = "CREATE TABLE IF NOT EXISTS platform_conf(_id INTEGER PRIMARY KEY AUTOINCREMENT, _name VARCHAR,_value VARCHAR,_type INTEGER)";
    private static PlatformConfDB sInstance;
    private Context mContext;
    private SQLiteDatabase mSqLiteDatabase;

    private PlatformConfDB(Context context) {
        mContext = context;
        initCheck();
    }

    public static PlatformConfDB from(Context context) {
        if (sInstance == null) {
            synchronized (PlatformConfDB.class) {
                if (sInstance == null) {
                    sInstance = new PlatformConfDB(context);
                }
            }
        }

        return sInstance;
    }

    private void initCheck() {
        File dbF = new File(DB_PATH);
        // An existing file is taken to hold the table already, and its schema is not checked.
        if (dbF.exists()) {
            return;
        }

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbF, null);
        if (db == null) {
            return;
        }

        try {
            db.execSQL(DB_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public SQLiteDatabase openDatabase() {
        initCheck();

        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
            return mSqLiteDatabase;
        }

        mSqLiteDatabase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        return mSqLiteDatabase;
    }

    public void closeDatabase() {
        if (mSqLiteDatabase == null) {
            return;
        }

        mSqLiteDatabase.close();
        mSqLiteDatabase = null;
    }

}
