/*
 * Offers a callback-based face database: addFace, findFace and removeFace each run detection and
 * recognition on one picture through the wrapped image implementation, then report through the
 * given callback. Adding, and removing by picture, both pick the largest face and look up which
 * stored id it matches, so initConf must run first to open the database and turn recognition on.
 * Results carry the stored id. Errors carry a negative code and, for a duplicate, the id the face
 * already has.
 */
package com.qualerix.facelib;

import android.content.Context;

import com.qualerix.facelib.api.IDbImageQualerixFace;
import com.qualerix.facelib.api.IDbQualerixFace;
import com.qualerix.facelib.api.ImageFaceCallback;
import com.qualerix.facelib.conf.DbDetectFaceConf;
import com.qualerix.facelib.input.FaceInput;
import com.qualerix.facelib.model.FaceModel;

/**
 * Forwards each call to a DbImageQualerixFace made in the constructor. Result callbacks run on the
 * caller's thread before the method returns.
 */
public class DbQualerixFace implements IDbQualerixFace {
    private static final String TAG = DbQualerixFace.class.getSimpleName();
    private IDbImageQualerixFace impl;

    /**
     * Error codes from addFace: -2 when the face already matches a stored id, -1 when dbAdd gets
     * an index outside the face list, -3 when the database is missing or the engine fails to store
     * the face.
     */
    public static final int FACE_ADD_FAIL_EXIST = -2;
    public static final int FACE_ADD_FAIL_UNKNOWN = -3;
    public static final int FACE_ADD_FAIL = -1;

    private DbQualerixFace(Context context) {
        impl = DbImageQualerixFace.create(context);
    }

    public static IDbQualerixFace create(Context context) {
        return new DbQualerixFace(context);
    }

    @Override
    public void initConf(DbDetectFaceConf dconf) {
        impl.init(dconf);
        // Reopens the default or last set database path, which also enables recognition for later
        // lookups.
        impl.dbSet(impl.dbName());
    }

    public interface DbFaceAddCallback {
        void onAdd(DbFaceResult res);

        void onFail(DbFaceError error);
    }

    @Override
    public void addFace(FaceInput faceInput, DbFaceAddCallback callback) {
        impl.setImageFaceCallback(faceInput, new ImageFaceCallback() {
            @Override
            public void onFaceModel(FaceModel model) {
                // The largest face is added; without a face, index -1 fails with FACE_ADD_FAIL.
                int num = model.getFaceList().indexOf(model.getMaxFace());
                int existId = impl.getResId(num);
                // A non-negative id means the face already matches a stored entry, so it is not
                // added twice; negative codes mean no match and fall through to dbAdd.
                if (existId >= 0) {
                    callback.onFail(new DbFaceError(FACE_ADD_FAIL_EXIST, existId));
                    return;
                }
                int id = impl.dbAdd(num);
                if (id >= 0)
                    callback.onAdd(new DbFaceResult(id));
                else
                    callback.onFail(new DbFaceError(id));
            }
        });
    }

    public interface DbFaceQueryCallback {
        void onQuery(FaceModel model);
    }

    public interface DbFaceRemoveCallback {
        void onRemove(DbFaceResult res);

        void onFail(DbFaceError error);
    }

    @Override
    public void removeFace(int faceId, DbFaceRemoveCallback callback) {
        int res = impl.dbRemove(faceId);
        if (res == 0)
            callback.onRemove(new DbFaceResult(faceId));
        else
            callback.onFail(new DbFaceError(res));
    }

    @Override
    public void findFace(FaceInput faceInput, DbFaceQueryCallback callback) {
        impl.setImageFaceCallback(faceInput, new ImageFaceCallback() {
            @Override
            public void onFaceModel(FaceModel model) {
                // The query callback is optional here, unlike the add and remove callbacks, which
                // are called without a null check.
                if (callback != null)
                    callback.onQuery(model);
            }
        });
    }

    @Override
    public void removeFace(FaceInput faceInput, DbFaceRemoveCallback callback) {
        impl.setImageFaceCallback(faceInput, new ImageFaceCallback() {
            @Override
            public void onFaceModel(FaceModel model) {
                // The stored face that the largest face matches is removed.
                int id = impl.getResId(model.getFaceList().indexOf(model.getMaxFace()));
                // A negative lookup code, such as no match or no face, is passed on as the error;
                // a match is removed by id and reports through the same callback.
                if (id >= 0)
                    removeFace(id, callback);
                else
                    callback.onFail(new DbFaceError(id));
            }
        });
    }

    public static class DbFaceResult {
        public DbFaceResult(int id) {
            faceId = id;
        }

        public int faceId;

        @Override
        public String toString() {
            return "id " + faceId;
        }
    }

    public static class DbFaceError {

        public DbFaceError(int err, int id) {
            faceId = id;
            faceError = err;
        }

        /**
         * faceId keeps its default of 0 when no id is given.
         */
        public DbFaceError(int err) {
            faceError = err;
        }

        public int faceId;
        public int faceError;

        @Override
        public String toString() {
            return "err " + faceError + " id " + faceId;
        }
    }
}
