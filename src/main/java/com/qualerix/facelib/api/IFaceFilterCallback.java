/*
 * Maps one FaceModel to another and returns the filtered model.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.model.FaceModel;

public interface IFaceFilterCallback {
    FaceModel faceFilter(FaceModel faceModel);
}
