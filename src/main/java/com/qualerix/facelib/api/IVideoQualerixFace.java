package com.qualerix.facelib.api;

import android.graphics.Bitmap;

import com.qualerix.facelib.model.FaceSize;

/**
 * Adds per-index face crop and quality lookup to the IQualerixFace lifecycle.
 */
public interface IVideoQualerixFace extends IQualerixFace{
    Bitmap getFaceImage(int index, FaceSize faceSize); // 切图
    float getFaceQuality(int index); // 人脸质量

    void stopRecog();
    void restartRecog();

    void clearFace();
    void reStart();

}
