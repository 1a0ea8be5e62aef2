package com.qualerix.facelib.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = FeatureInfo.class, version = 1, exportSchema = false)
public abstract class FeatureDatabase extends RoomDatabase {
    private static FeatureDatabase sDb = null;

    public abstract FeatureInfoDao getUserInfoDao();

    /**
     * Later calls return the first instance and ignore context and databaseName until destroy() is
     * called.
     */
    public static FeatureDatabase create(Context context, String databaseName) {
        if (sDb == null) {
            sDb = FeatureDbCreator.create(context, databaseName);
        }
        return sDb;
    }

    /**
     * Only drops the reference; close() is not called here.
     */
    public static void destroy() {
        sDb = null;
    }
}
