/*
 * Builds the feature Room database from the application context with TRUNCATE journaling and
 * main-thread queries allowed, so DAO calls may block the UI thread.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

public class FeatureDbCreator {
    public static FeatureDatabase create(Context context, String databaseName) {
        return Room.databaseBuilder(context.getApplicationContext(), FeatureDatabase.class, databaseName)
                .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                .allowMainThreadQueries()
                .build();
    }
}
