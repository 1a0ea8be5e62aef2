/*
 * Room entity row that stores a face feature vector as text under a unique uuid. The array
 * constructor serializes the floats comma-separated, and equality and hashing use only uuid.
 */
package com.qualerix.facelib.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.TextUtils;

@Entity(tableName = "feature_info", indices = {@Index(value = {"uuid"}, unique = true)})
public class FeatureInfo {
    @PrimaryKey
    @NonNull
    public String uuid;
    public String feature;

    public FeatureInfo(){

    }

    public FeatureInfo(String id, float[] f){
        this.uuid = id;
        // Example: {1.5f, -2.0f} becomes "1.5,-2.0," with a trailing comma, and an empty array
        // gives an empty feature string.
        StringBuilder sb = new StringBuilder();
        for (float value:f) {
            sb.append(value);
            sb.append(",");
        }
        feature = sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(" feature " + feature);
        // Prints "null" for both a null and an empty uuid.
        sb.append(" uuid " + (!TextUtils.isEmpty(uuid)?uuid:"null"));
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean retVal = false;
        FeatureInfo featureInfo = obj instanceof FeatureInfo ? (FeatureInfo)obj : null;
        // Two rows whose uuid is null count as equal, since TextUtils.equals treats two nulls as
        // equal.
        if (featureInfo != null && TextUtils.equals(uuid, featureInfo.uuid)) {
            retVal = true;
        }
        return retVal;
    }

    @Override
    public int hashCode() {
        return uuid != null ? uuid.hashCode() : 0;
    }
}
