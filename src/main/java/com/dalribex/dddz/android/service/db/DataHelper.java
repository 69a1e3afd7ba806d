/*
 * Subclasses OrmLiteSqliteOpenHelper to open one SQLite file at schema version 1. The create and
 * upgrade callbacks do nothing, so the database starts empty and a version change leaves its
 * contents as they are.
 */
package com.dalribex.dddz.android.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * ORMLite helper for the app database. OpenHelperManager builds it through the (Context)
 * constructor. The app keeps no tables yet, so creating and upgrading have nothing to do.
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "dalribex.db";
    /**
     * Raising this number makes SQLite call onUpgrade with the old and new numbers on the next
     * open.
     */
    private static final int DATABASE_VERSION = 1;

    public DataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
