/*
 * Face record for callers, holding the face box as fractions of the frame plus quality, pose and
 * recognition fields. Its helpers convert the box to pixels. toRect scales each edge by the frame
 * size, toMirroRect flips it horizontally, toCenter gives the midpoint, and toRectScale passes the
 * pixel box to FaceRectUtils.scaleRect with the frame bounds.
 */
package com.qualerix.facelib.model;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.qualerix.facelib.utils.FaceRectUtils;

public class FaceDO {
    public float faceScore;
    public RectF faceRectF;
    public String featid;
    public boolean goodQuality;
    public float quality;
    public int frameId;
    public boolean qualityGoodEnough;
    public Bitmap recogBitmap;
    public boolean recogOutTime;
    public int trackId;
    public long trackInterval = 0;
    public float userInfoScore;
    public float[] pose;
    public boolean goodPose;
    public float[] pts;
    public int faceAlignTime;
    public int faceRecogTime;

    public Rect toRect(int width, int height) {
        Rect rect = new Rect();
        // Each normalized edge is multiplied by the frame size and rounded: for a width of 640,
        // left 0.25 gives 160.
        rect.left = Math.round(width * this.faceRectF.left);
        rect.top = Math.round(height * this.faceRectF.top);
        rect.right = Math.round(width * this.faceRectF.right);
        rect.bottom = Math.round(height * this.faceRectF.bottom);
        return rect;
    }

    public Rect toRect(int width, int height, boolean isMirror) {
        return isMirror ? toMirroRect(width, height) : toRect(width, height);
    }

    public Rect toMirroRect(int width, int height) {
        Rect rect = new Rect();
        // The horizontal flip swaps the edges through 1 - x: right 0.75 at a width of 640 becomes
        // left 160, keeping left below right.
        rect.left = Math.round(width * (1.0f - this.faceRectF.right));
        rect.top = Math.round(height * this.faceRectF.top);
        rect.right = Math.round(width * (1.0f - this.faceRectF.left));
        rect.bottom = Math.round(height * this.faceRectF.bottom);
        return rect;
    }

    public Point toCenter(int width, int height) {
        // The center is truncated rather than rounded: edges at 0.1 and 0.2 with a width of 100
        // give 15.
        return new Point((int) ((width * (this.faceRectF.left + this.faceRectF.right)) / 2.0f), (int) ((height * (this.faceRectF.top + this.faceRectF.bottom)) / 2.0f));
    }

    public Rect toRectScale(int width, int height, float scale) {
        return FaceRectUtils.scaleRect(toRect(width, height), width, height, scale);
    }

    /**
     * Uses only the arguments and never the face box: it returns a square with the larger side, so
     * (120, 200) gives 200x200.
     */
    public FaceSize toSquareSize(int width, int height) {
        if (width <= height) {
            width = height;
        }
        return new FaceSize(width, width);
    }
}
