package com.qualerix.facelib;

import android.content.Context;

import com.qualerix.facelib.api.IDbImageQualerixFace;
import com.qualerix.facelib.conf.DbDetectFaceConf;
import com.qualerix.facelib.utils.FaceLog;

public class DbImageQualerixFace extends ImageQualerixFace implements IDbImageQualerixFace {

    private DbImageQualerixFace(Context context) {
        super(context);
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance, and it is
     * returned as the interface type.
     */
    public static IDbImageQualerixFace create(Context context) {
        IDbImageQualerixFace engine = new DbImageQualerixFace(context);
        return engine;
    }

    @Override
    public void init(DbDetectFaceConf dbdconf) {
        // No recognition config is passed, and sconfig ignores null, so recognition settings stay
        // at their defaults.
        super.init(dbdconf, null);
    }

    @Override
    public String dbName() {
        return "";
    }

    @Override
    public int dbSet(String dbPath) {
        return -1;
    }

    @Override
    public int dbAdd(int num) {
        return -1;
    }

    @Override
    public int dbRemove(int num) {
        return -1;
    }

    @Override
    public int getResId(int num) {
        int res = -1;
        FaceLog.d(TAG,"face res id " + res);
        return res;
    }
}
