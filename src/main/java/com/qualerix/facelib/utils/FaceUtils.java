/*
 * Converts rectangles between pixel and 0-to-1 coordinates and scales them in the 0-to-1 space.
 * toRectScale chains toRectF, scaleRectF and toRect, using one frame size for both ends.
 */
package com.qualerix.facelib.utils;

import android.graphics.Rect;
import android.graphics.RectF;

public class FaceUtils {
    public static RectF toRectF(Rect src, int width, int height) {
        return new RectF(src.left*1.0f/width, src.top*1.0f/height, src.right*1.0f/width, src.bottom*1.0f/height);
    }

    /**
     * Multiplies every edge by scale in place and caps each edge at 1, the frame edge; e.g. right
     * 0.6 scaled by 2 becomes 1.2, then 1. Scaling is about the origin, not the center.
     */
    public static RectF scaleRectF( RectF src, float scale){
        src.left*=scale;
        src.top*=scale;
        src.right*=scale;
        src.bottom*=scale;
        src.left = src.left < 1 ? src.left : 1;
        src.top = src.top < 1 ? src.top : 1;
        src.right = src.right < 1 ? src.right : 1;
        src.bottom = src.bottom < 1 ? src.bottom : 1;
        return src;
    }

    public static Rect toRectScale(Rect src,int width, int height, float scale){
        RectF rf = toRectF(src, width, height);
        rf = scaleRectF(rf, scale);
        return toRect(rf, width, height);
    }


    public static Rect toRect(RectF src, int width, int height) {
        int left = Math.round(src.left * width);
        int top = Math.round(src.top * height);
        int right = Math.round(src.right * width);
        int bottom = Math.round(src.bottom * height);
        return new Rect(left, top, right, bottom);
    }

    public static Rect toRect(Rect src, int srcW, int srcH, int dstW, int dstH) {
        return  toRect(toRectF(src, srcW, srcH), dstW, dstH);
    }




}
