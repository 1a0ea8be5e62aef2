/*
 * Implements FeatureInfoDao over a RoomDatabase with prepared statements. Insert, delete and
 * update adapters bind the entity's uuid and feature columns, a shared statement deletes by uuid,
 * and each query maps cursor columns into new FeatureInfo objects. Every write runs in its own
 * transaction that is marked successful only after the statement runs, so an exception rolls it
 * back. Every read closes its cursor and releases its query object in finally.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class FeatureInfoDao_Impl implements FeatureInfoDao {
  private final RoomDatabase __db;

  /**
   * Binds uuid and then feature into INSERT OR ABORT, so a duplicate uuid aborts the statement and
   * throws.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFeatureInfo;

  /**
   * Deletes by primary key and binds only uuid.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeatureInfo;

  /**
   * Rewrites both columns of the row whose uuid matches.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFeatureInfo;

  /**
   * Pooled delete-by-uuid statement, acquired and released around each removeFeatureInfoByUUID
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveFeatureInfoByUUID;

  public FeatureInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeatureInfo = new EntityInsertionAdapter<FeatureInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `feature_info`(`uuid`,`feature`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureInfo value) {
        // A null field binds SQL NULL instead of passing null to bindString.
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.feature == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.feature);
        }
      }
    };
    this.__deletionAdapterOfFeatureInfo = new EntityDeletionOrUpdateAdapter<FeatureInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `feature_info` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureInfo value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
      }
    };
    this.__updateAdapterOfFeatureInfo = new EntityDeletionOrUpdateAdapter<FeatureInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `feature_info` SET `uuid` = ?,`feature` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeatureInfo value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.feature == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.feature);
        }
        // The third parameter is the WHERE key and carries the same uuid as the SET value, so an
        // update never changes a row's key.
        if (value.uuid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uuid);
        }
      }
    };
    this.__preparedStmtOfRemoveFeatureInfoByUUID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM feature_info WHERE uuid = ?";
        return _query;
      }
    };
  }

  @Override
  public void addFeatureInfo(FeatureInfo featureInfo) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeatureInfo.insert(featureInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addFeatureInfoAll(List<FeatureInfo> featureInfos) {
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so one duplicate uuid undoes the entire batch.
      __insertionAdapterOfFeatureInfo.insert(featureInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeFeatureInfo(FeatureInfo featureInfo) {
    __db.beginTransaction();
    try {
      // A uuid with no matching row deletes nothing.
      __deletionAdapterOfFeatureInfo.handle(featureInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFeatureInfo(FeatureInfo featureInfo) {
    __db.beginTransaction();
    try {
      // Only an existing row changes, and a uuid with no row updates nothing rather than
      // inserting.
      __updateAdapterOfFeatureInfo.handle(featureInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeFeatureInfoByUUID(String uuid) {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveFeatureInfoByUUID.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null uuid binds NULL, and "uuid = NULL" matches no row, so nothing is deleted.
      if (uuid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uuid);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveFeatureInfoByUUID.release(_stmt);
    }
  }

  @Override
  public List<FeatureInfo> getList() {
    final String _sql = "SELECT * FROM feature_info";
    // The query takes no arguments, and the pooled query object taken here goes back through
    // release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name, so the column order of SELECT * does not
      // matter, and a missing column throws.
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfFeature = _cursor.getColumnIndexOrThrow("feature");
      // An empty table yields an empty list, never null.
      final List<FeatureInfo> _result = new ArrayList<FeatureInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeatureInfo _item;
        _item = new FeatureInfo();
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.feature = _cursor.getString(_cursorIndexOfFeature);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FeatureInfo> getList(int limit, int offset) {
    final String _sql = "SELECT * FROM feature_info LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // limit binds to the first ? and offset to the second, matching the SQL order. Per SQLite, a
    // negative limit means no upper bound.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfFeature = _cursor.getColumnIndexOrThrow("feature");
      final List<FeatureInfo> _result = new ArrayList<FeatureInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeatureInfo _item;
        _item = new FeatureInfo();
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.feature = _cursor.getString(_cursorIndexOfFeature);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FeatureInfo getFeatureInfo(String id) {
    final String _sql = "SELECT * FROM feature_info WHERE uuid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL; "= NULL" matches nothing, so the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfFeature = _cursor.getColumnIndexOrThrow("feature");
      final FeatureInfo _result;
      // moveToFirst returns false when no row matches, which gives a null result, and the uuid
      // index is unique, so at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = new FeatureInfo();
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.feature = _cursor.getString(_cursorIndexOfFeature);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
