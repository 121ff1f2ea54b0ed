/*
 * Abstract base for the app's ORMLite open helpers. Its constructor only forwards the name, cursor
 * factory, version and config resource id to OrmLiteSqliteOpenHelper, and subclasses still supply
 * onCreate and onUpgrade.
 */
package com.bravevel.patie.sqlite.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * 数据库OpenHelper的基类（ORMLite），表配置从raw资源configFileId读取
 */
public abstract class AbstractSQLiteOpenHelper extends OrmLiteSqliteOpenHelper {

    public AbstractSQLiteOpenHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion,
            int configFileId) {
        super(context, databaseName, factory, databaseVersion, configFileId);
    }
}
