/*
 * Declares a callback-based face database API: a configuration call plus add, find and remove
 * operations. Each takes a FaceInput or a face id and reports through a DbQualerixFace callback
 * type, and removeFace accepts either kind of key.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.DbQualerixFace;
import com.qualerix.facelib.conf.DbDetectFaceConf;
import com.qualerix.facelib.input.FaceInput;

public interface IDbQualerixFace {
    void initConf(DbDetectFaceConf detectFaceConf);

    void addFace(FaceInput faceInput, DbQualerixFace.DbFaceAddCallback dbFaceAddCallback);
    void removeFace(int faceId, DbQualerixFace.DbFaceRemoveCallback dbFaceRemoveCallback);

    void findFace(FaceInput faceInput, DbQualerixFace.DbFaceQueryCallback dbFaceQueryCallback);
    void removeFace(FaceInput faceInput, DbQualerixFace.DbFaceRemoveCallback dbFaceRemoveCallback);
}
