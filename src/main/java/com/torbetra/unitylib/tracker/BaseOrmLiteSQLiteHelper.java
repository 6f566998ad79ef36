/*
 * Base SQLite helper built on ORMLite's OrmLiteSqliteOpenHelper. When the database is first
 * created, onCreate asks the subclass for its entity classes through onConfigTables, then creates
 * a table for each class that does not exist yet.
 */
package com.torbetra.unitylib.tracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrmLiteSQLiteHelper extends OrmLiteSqliteOpenHelper {

    protected BaseOrmLiteSQLiteHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        List<Class<?>> tableList = new ArrayList<>();
        // The subclass fills this empty list, and its order is the order in which tables are
        // created. An empty list creates nothing.
        onConfigTables(tableList);
        for (Class<?> cls : tableList) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, cls);
            } catch (SQLException e) {
                Log.e("track db", "create table " + cls.getSimpleName() + " failed", e);
            }
        }
    }

    protected abstract void onConfigTables(List<Class<?>> tableList);
}
