/*
 * Adds to IQualerixFace a per-input callback for image face results.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.input.FaceInput;

public interface IImageQualerixFace extends IQualerixFace{
    void setImageFaceCallback(FaceInput faceInput, ImageFaceCallback imageFaceCallback);
}
