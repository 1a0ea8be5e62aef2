/*
 * Holds mutable detection settings behind chainable setters: input size, data type, pool size,
 * face size ratios, a maximum face count and a region of interest. The region is stored twice, as
 * a pixel Rect and as the fractions xywh of width and height. setSize resets both to the full
 * frame, and setRoi derives xywh from the current width and height. So setSize must run before
 * setRoi, and a later setSize discards the region.
 */
package com.qualerix.facelib.conf;

import android.graphics.Rect;
import android.support.annotation.NonNull;

public class DetectFaceConf {
    public int width = 1280;
    public int height = 720;
    public int channel = 3;
    public int dataType = 0; // 0 image rgb 1 image bgr 2 video jpeg 3 video jpeg&image 4 video nv21 5 face gen
    public int poolNum = 10;
    public float minSize = 0.02f;
    public float maxSize = 0.8f;
    public int detectMaxFace = 10; // 最多检测的人脸数
    /**
     * The default pixel region covers the default 1280x720 frame, the same area that xywh states
     * as fractions.
     */
    public Rect roiRect = new Rect(0, 0, 1280, 720);
    public float[] xywh = new float[]{0f, 0f, 1f, 1f};
    public boolean singleRecogModel = false;

    public DetectFaceConf() {
    }

    /**
     * 图片输入宽高
     */
    public DetectFaceConf setSize(int width, int height) {
        this.width = width;
        this.height = height;
        roiRect = new Rect(0, 0, this.width, this.height);
        xywh = new float[]{0f, 0f, 1f, 1f};
        return this;
    }

    public DetectFaceConf setPoolNum(int poolNum) {
        this.poolNum = poolNum;
        return this;
    }

    /**
     * 设置roi
     */
    public DetectFaceConf setRoi(Rect rect) {
        // 一定要保证传入进来的roi已经是相对于width，height缩放过的
        this.roiRect = rect;
        // Example: width 1280, height 720 and Rect(320,180,960,540) give xywh {0.25, 0.25, 0.5,
        // 0.5}. A zero width or height gives Infinity or NaN rather than an exception, because
        // this is float division.
        float x = (float) this.roiRect.left/ (float) this.width;
        float y = (float) this.roiRect.top/ (float) this.height;
        float w = (float) (this.roiRect.right - this.roiRect.left)/ (float) this.width;
        float h = (float) (this.roiRect.bottom - this.roiRect.top)/ (float) this.height;
        xywh = new float[]{x, y, w, h};
        return this;
    }

    /**
     * 输入类型
     */
    public DetectFaceConf setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    /**
     * 最小识别人脸与原图比
     * @param minSize 0-1
     */
    public DetectFaceConf setMinSize(float minSize) {
        this.minSize = minSize;
        return this;
    }

    /**
     * 最大识别人脸与原图比
     * @param maxSize 0-1
     */
    public DetectFaceConf setMaxSize(float maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public DetectFaceConf setDetectMaxFace(int detectMaxFace) {
        this.detectMaxFace = detectMaxFace;
        return this;
    }

    /**
     * Returns the stored array itself, so writes to it change this config.
     */
    public float[] getxywh() {
        return xywh;
    }

    public DetectFaceConf setSingleRecogModel(boolean singleRecogModel) {
        this.singleRecogModel = singleRecogModel;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // The string leaves out dataType, channel, detectMaxFace and xywh.
        return  "width:" + width
                + ",height:" + height
                + ",poolNum:" + poolNum
                + ",roiRect:" + roiRect
                + ",maxSize:" + maxSize
                + ",minSize:" + minSize
                + ",singleRecogModel:" + singleRecogModel;
    }
}
