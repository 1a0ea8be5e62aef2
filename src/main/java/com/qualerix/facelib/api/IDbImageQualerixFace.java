/*
 * Extends the image face interface with database setup, path selection, entry add and remove, and
 * result-id lookup.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.conf.DbDetectFaceConf;

public interface IDbImageQualerixFace extends IImageQualerixFace{
    void init(DbDetectFaceConf detectFaceConf);

    String dbName();
    int dbSet(String dbPath);
    int dbAdd(int num);
    int dbRemove(int faceId);

    int getResId(int num);
}
