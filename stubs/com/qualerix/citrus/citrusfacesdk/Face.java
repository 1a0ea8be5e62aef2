// Stand-in for the maker's native face SDK (not the maker's code): one face that Track found.
package com.qualerix.citrus.citrusfacesdk;

import android.graphics.Rect;

public class Face {
    Box box;
    Rect pixels;
    int trackid;
    int frameId;
    float iqa;
    float[] pose;
    float[] pts;
    float score;
    Image image;
    float[] feature;

    public Box getBox() {
        return box;
    }

    public int getTrackid() {
        return trackid;
    }

    public int getFrameId() {
        return frameId;
    }

    /** Grey-level contrast of the box, 0..1. */
    public float getIQA() {
        return iqa;
    }

    public int isGoodQuality() {
        return iqa >= CitrusFaceEngine.GOOD_QUALITY ? 1 : 0;
    }

    /** Yaw, pitch and roll in degrees. */
    public float[] getPose() {
        return pose;
    }

    public int isGoodHeadPose() {
        return Math.abs(pose[0]) < 30 && Math.abs(pose[1]) < 30 ? 1 : 0;
    }

    /** The region's centroid as fractions of the frame. */
    public float[] getPTS() {
        return pts;
    }

    /** The share of the box that the region fills. */
    public float getFaceSocre() {
        return score;
    }

    public Image getImage() {
        return image;
    }

    /** Set by CitrusFaceEngine.ExtractFeature. */
    public float[] getFeature() {
        return feature;
    }
}
