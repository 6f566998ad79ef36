/*
 * Single ORMLite helper for the TrackerMsg.db file at version 1, which holds the event queue table
 * and the upload counter table. The instance is built from the application context, so it does not
 * keep the caller's own context.
 */
package com.torbetra.unitylib.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.j256.ormlite.support.ConnectionSource;

import java.util.List;

public class TrackerSQLiteManager extends BaseOrmLiteSQLiteHelper {
    private static final String DB_NAME = "TrackerMsg.db";
    private static final int DB_VERSION = 1;
    private static TrackerSQLiteManager sInstance;

    private TrackerSQLiteManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static TrackerSQLiteManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (TrackerSQLiteManager.class) {
                if (null == sInstance || !sInstance.isOpen()) {
                    sInstance = new TrackerSQLiteManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    @Override
    protected void onConfigTables(@NonNull List<Class<?>> tableList) {
        // Registers both entity classes so rows of TrackMsgInfo and UploadIndexInfo can be stored
        // in this database.
        tableList.add(TrackMsgInfo.class);
        tableList.add(UploadIndexInfo.class);
    }
}
