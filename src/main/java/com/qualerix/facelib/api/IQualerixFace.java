/*
 * Declares the face engine lifecycle: init with detection and recognition configs, reconfigure
 * either one, feed input, read the model or raw bytes, start or stop callback tracking, and reset
 * or destroy.
 */
package com.qualerix.facelib.api;

import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.input.FaceInput;
import com.qualerix.facelib.model.FaceModel;

public interface IQualerixFace {
    void init(DetectFaceConf detectFaceConf, RecogFaceConf recogFaceConf);
    void dconfig(DetectFaceConf detectFaceConf);
    void sconfig(RecogFaceConf recogFaceConf);
    void reset();
    void destroy();
    void setData(FaceInput faceInput);
    void faceTrack(FaceInput faceInput);
    FaceModel getModel();
    void startTrack(QualerixFaceCallback qualerixFaceCallback);
    void stopTrack();
    byte[] getBytes();
}
