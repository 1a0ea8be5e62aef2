/*
 * Runs the SDK's face tracker on a frame and, when the NPU model is active, keeps only the faces
 * inside the configured region. The result feeds the face lists that the alignment and recognition
 * kernels use.
 */
package com.qualerix.facelib.kernel;

import android.graphics.RectF;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.utils.CMat;
import com.qualerix.facelib.QualerixFace;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.utils.VideoFaceEngineTools;

import java.util.List;

public class TrackKernel {
    private DetectFaceConf detectFaceConf;
    private CitrusFaceEngine faceSDK;

    public TrackKernel(DetectFaceConf detectFaceConf, CitrusFaceEngine citrusFaceEngine) {
        this.detectFaceConf = detectFaceConf;
        this.faceSDK = citrusFaceEngine;
    }

    public void setDetectFaceConf(DetectFaceConf detectFaceConf) {
        this.detectFaceConf = detectFaceConf;
    }

    public List<Face> track(CMat cMat) {
        // With no engine or no configuration there is nothing to track, and the caller gets null.
        if (this.faceSDK == null || this.detectFaceConf == null) {
            return null;
        }
        List<Face> faces;
        // Shares the "SYN_FACE_LIST" lock with RecogKernel.getIds, so tracking and reading the
        // face list do not overlap.
        synchronized ("SYN_FACE_LIST") {
            faces = this.faceSDK.Track(cMat);
            if (QualerixFace.npuModel) {
                // xywh is turned into left, top, right, bottom: {100, 50, 200, 300} becomes
                // RectF(100, 50, 300, 350).
                faces = VideoFaceEngineTools.filterRoi(faces, new RectF(this.detectFaceConf.xywh[0], this.detectFaceConf.xywh[1], this.detectFaceConf.xywh[0] + this.detectFaceConf.xywh[2], this.detectFaceConf.xywh[1] + this.detectFaceConf.xywh[3]));
            }
        }
        return faces;
    }
}
