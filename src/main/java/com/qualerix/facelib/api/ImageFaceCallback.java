package com.qualerix.facelib.api;

import com.qualerix.facelib.model.FaceModel;

/**
 * Used as the per-input callback of IImageQualerixFace.setImageFaceCallback.
 */
public interface ImageFaceCallback {
    void onFaceModel(FaceModel faceModel);
}
