/*
 * Room database over the feature_info table, held as one static instance. create builds it through
 * FeatureDbCreator on the first call and returns that same object afterwards, ignoring later
 * names, until destroy clears it.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = FeatureInfo.class, version = 1, exportSchema = false)
public abstract class FeatureDatabase extends RoomDatabase {
    private static FeatureDatabase sDb = null;

    public abstract FeatureInfoDao getUserInfoDao();

    public static FeatureDatabase create(Context context, String databaseName) {
        if (sDb == null) {
            sDb = FeatureDbCreator.create(context, databaseName);
        }
        return sDb;
    }

    /**
     * Closes the database and drops the reference, so the next create() opens it again.
     */
    public static void destroy() {
        if (sDb != null) {
            sDb.close();
        }
        sDb = null;
    }
}
