package com.qualerix.facelib.api;

import com.qualerix.facelib.model.FaceModel;

/**
 * 识别结果callback
 */

public interface QualerixFaceCallback {
    /**
     * Registered through IQualerixFace.startTrack.
     */
    void onFaceCallback(FaceModel faceModel);
}
