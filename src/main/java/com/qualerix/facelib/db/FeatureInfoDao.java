/*
 * Room access contract for feature_info: list all rows or one page, fetch by uuid, insert one or
 * many, update, and delete by entity or by uuid.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface FeatureInfoDao {
    @Query("SELECT * FROM feature_info")
    List<FeatureInfo> getList();

    /**
     * Example: limit 20 with offset 40 returns the third page of 20 rows, in table order because
     * there is no ORDER BY.
     */
    @Query("SELECT * FROM feature_info LIMIT :limit OFFSET :offset")
    List<FeatureInfo> getList(int limit, int offset);

    @Query("SELECT * FROM feature_info WHERE uuid = :id LIMIT 1")
    FeatureInfo getFeatureInfo(String id);

    @Insert
    void addFeatureInfo(FeatureInfo featureInfo);

    @Insert
    void addFeatureInfoAll(List<FeatureInfo> featureInfos);

    @Update
    void updateFeatureInfo(FeatureInfo featureInfo);

    @Delete
    void removeFeatureInfo(FeatureInfo featureInfo);

    @Query("DELETE FROM feature_info WHERE uuid = :uuid")
    void removeFeatureInfoByUUID(String uuid);
}
