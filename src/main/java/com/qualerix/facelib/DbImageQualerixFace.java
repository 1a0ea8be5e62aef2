/*
 * Adds a face database to the image face pipeline. dbSet turns on recognition against a database
 * file. dbAdd stores a face detected in the last picture under the smallest free numeric id, and
 * dbRemove deletes an id. getResId reads which stored id a face of the last picture matched, using
 * recognition results that dbSet enables. The engine built by the image superclass is cast to
 * ImageFaceEngine to reach its database.
 */
package com.qualerix.facelib;

import android.content.Context;

import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.facelib.api.IDbImageQualerixFace;
import com.qualerix.facelib.conf.DbDetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.constants.FaceConstants;
import com.qualerix.facelib.engine.FaceDbEngine;
import com.qualerix.facelib.engine.ImageFaceEngine;
import com.qualerix.facelib.model.FaceDO;
import com.qualerix.facelib.model.FaceModel;
import com.qualerix.facelib.utils.FaceLogger;

import java.util.List;

public class DbImageQualerixFace extends ImageQualerixFace implements IDbImageQualerixFace {

    private DbImageQualerixFace(Context context) {
        super(context);
    }

    public static IDbImageQualerixFace create(Context context) {
        return new DbImageQualerixFace(context);
    }

    @Override
    public void init(DbDetectFaceConf dbdconf) {
        // No recognition config is passed, so sconfig returns at once; recognition against a
        // database starts only when dbSet is called.
        super.init(dbdconf, null);
    }

    /**
     * Default database path, which DbQualerixFace.initConf reads through dbName until dbSet
     * replaces it.
     */
    private String dbName = "facelib_feature.db";

    @Override
    public String dbName() {
        return dbName;
    }

    /**
     * Opens the database and recognises against it from now on: 0 on success, -1 without an
     * engine.
     */
    @Override
    public int dbSet(String dbPath) {
        if (faceEngine == null)
            return -1;
        dbName = dbPath;
        sconfig(new RecogFaceConf().setRecog(true, dbPath).setTargetScore(QualerixFaceEnv.recogThreshold));
        return 0;
    }

    /**
     * Stores face num of the last picture under a new id and returns the id.
     */
    @Override
    public int dbAdd(int num) {
        List<Face> faceList = faceEngine != null ? faceEngine.getFaceList() : null;
        if (faceList == null || num < 0 || num >= faceList.size())
            return DbQualerixFace.FACE_ADD_FAIL;
        FaceDbEngine faceDbEngine = ((ImageFaceEngine) faceEngine).getFaceDbEngine();
        if (faceDbEngine == null)
            return DbQualerixFace.FACE_ADD_FAIL_UNKNOWN;
        // Takes the smallest positive id not yet stored: with ids 1 and 3 present, the loop checks
        // 1, then 2, and uses 2.
        int id = 1;
        while (faceDbEngine.contain(String.valueOf(id)))
            id++;
        if (((ImageFaceEngine) faceEngine).imageEngineDBAdd(faceList.get(num), String.valueOf(id)) != 0)
            return DbQualerixFace.FACE_ADD_FAIL_UNKNOWN;
        return id;
    }

    @Override
    public int dbRemove(int faceId) {
        FaceDbEngine faceDbEngine = faceEngine != null ? ((ImageFaceEngine) faceEngine).getFaceDbEngine() : null;
        if (faceDbEngine == null || !faceDbEngine.remove(String.valueOf(faceId)))
            return FaceConstants.RES_ID_NOEXIST;
        return 0;
    }

    /**
     * The stored id that face num of the last picture matches.
     */
    @Override
    public int getResId(int num) {
        FaceModel model = getModel();
        FaceDO faceDO = model != null ? model.getFace(num) : null;
        // A face without a match id gives RES_ID_NOEXIST and a missing face gives RES_ID_FAIL; a
        // stored id is parsed back from its string form.
        int res = faceDO == null ? FaceConstants.RES_ID_FAIL
                : faceDO.featid == null ? FaceConstants.RES_ID_NOEXIST : Integer.parseInt(faceDO.featid);
        FaceLogger.d(TAG,"face res id " + res);
        return res;
    }
}
