/*
 * A Room database implementation for one table, feature_info, which keys each row by uuid and
 * keeps the feature as text. The open helper creates the table and its unique index on a fresh
 * file, checks on every later open that the schema on disk matches the expected columns and index,
 * and then hands the open database to the invalidation tracker and any registered callbacks. The
 * DAO is built lazily, once per database instance, and shared by all callers.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomMasterTable;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class FeatureDatabase_Impl extends FeatureDatabase {
  /**
   * Volatile so that the double-checked lock in getUserInfoDao hands other threads a fully built
   * DAO.
   */
  private volatile FeatureInfoDao _featureInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; RoomOpenHelper compares IDENTITY_HASH with the row kept in
    // room_master_table to tell whether the file on disk has this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uuid is the primary key, so inserting a second row with the same uuid fails with a
        // constraint error; FaceDbEngine.add relies on that to refuse ids that are already taken.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feature_info` (`uuid` TEXT NOT NULL, `feature` TEXT, PRIMARY KEY(`uuid`))");
        // validateMigration expects this index by name and uniqueness, so a change here must be
        // mirrored there.
        _db.execSQL("CREATE UNIQUE INDEX `index_feature_info_uuid` ON `feature_info` (`uuid`)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Records this schema's hash in the file so that later opens can detect a changed schema.
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `feature_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker and the callbacks run, so both already
        // see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFeatureInfo = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are name, type, not-null and primary-key position: uuid is not null and
        // first in the key, while feature may be null and is not in the key.
        _columnsFeatureInfo.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsFeatureInfo.put("feature", new TableInfo.Column("feature", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatureInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeatureInfo = new HashSet<TableInfo.Index>(1);
        _indicesFeatureInfo.add(new TableInfo.Index("index_feature_info_uuid", true, Arrays.asList("uuid")));
        final TableInfo _infoFeatureInfo = new TableInfo("feature_info", _columnsFeatureInfo, _foreignKeysFeatureInfo, _indicesFeatureInfo);
        final TableInfo _existingFeatureInfo = TableInfo.read(_db, "feature_info");
        // Any difference in columns, foreign keys or indices makes the open fail, with the
        // expected and the found layout both in the message.
        if (! _infoFeatureInfo.equals(_existingFeatureInfo)) {
          throw new IllegalStateException("Migration didn't properly handle feature_info(com.qualerix.facelib.db.FeatureInfo).\n"
                  + " Expected:\n" + _infoFeatureInfo + "\n"
                  + " Found:\n" + _existingFeatureInfo);
        }
      }
    }, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configuration's factory, so whatever factory the database was
    // built with decides how the file is actually opened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The schema's fingerprint, stored in room_master_table and checked on every open.
  private static final String IDENTITY_HASH = "bc4c7f7ecf92fd21dd31a3149bb821e7";

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers registered for feature_info are told when that table changes.
    return new InvalidationTracker(this, "feature_info");
  }

  @Override
  public void clearAllTables() {
    // Room refuses this call on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `feature_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // SQLite cannot VACUUM inside a transaction, so when clearAllTables runs inside an outer
      // transaction the rows are deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FeatureInfoDao getUserInfoDao() {
    // Once the DAO exists it is returned without taking the lock.
    if (_featureInfoDao != null) {
      return _featureInfoDao;
    } else {
      synchronized(this) {
        if(_featureInfoDao == null) {
          _featureInfoDao = new FeatureInfoDao_Impl(this);
        }
        return _featureInfoDao;
      }
    }
  }
}
