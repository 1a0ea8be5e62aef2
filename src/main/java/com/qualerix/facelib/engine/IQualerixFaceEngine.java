package com.qualerix.facelib.engine;

import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.model.FaceRecogResult;

import java.util.List;

/**
 * The engine behind QualerixFace: it holds the last frame, the faces found in it and their
 * recognition results.
 */
public interface IQualerixFaceEngine {
    void dconfig(DetectFaceConf detectFaceConf);

    void sconfig(RecogFaceConf recogFaceConf);

    void setData(byte[] data);

    void detect();

    void recogAll();

    /**
     * Drops the faces held; detect and recogAll do nothing until reStart.
     */
    void stop();

    void reStart();

    void destroy();

    int getWidth();

    int getHeight();

    List<Face> getFaceList();

    List<FaceRecogResult> getFaceSearchResultList();
}
