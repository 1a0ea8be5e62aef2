/*
 * Converts face rectangles between pixel coordinates of differently sized frames by passing
 * through 0-to-1 fractions. It also builds, scales and mirrors rectangles. Scaling finds a center
 * with rect2Center and rebuilds the rectangle with center2Rect, which bounds the result to the
 * frame.
 */
package com.qualerix.facelib.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.qualerix.facelib.model.FaceSize;

public class FaceRectUtils {
    /**
     * Divides each edge by the frame size, e.g. left 160 in a 640-wide frame becomes 0.25; a zero
     * width or height gives infinite or NaN edges.
     */
    public static RectF toRectF(Rect src, int width, int height) {
        return new RectF(src.left*1.0f/width, src.top*1.0f/height, src.right*1.0f/width, src.bottom*1.0f/height);
    }

    public static Rect toRect(RectF src, int width, int height) {
        int left = Math.round(src.left * width);
        int top = Math.round(src.top * height);
        int right = Math.round(src.right * width);
        int bottom = Math.round(src.bottom * height);
        return new Rect(left, top, right, bottom);
    }

    /**
     * e.g. left 160 in a 640-wide source mapped to a 320-wide target: 0.25, then 80 after
     * rounding.
     */
    public static Rect toRect(Rect src, int srcW, int srcH, int dstW, int dstH) {
        return  toRect(toRectF(src, srcW, srcH), dstW, dstH);
    }

    public static Rect toRect(Rect src, FaceSize srcSize, FaceSize dstSize) {
        return  toRect(toRectF(src, srcSize.width, srcSize.height), dstSize.width, dstSize.height);
    }

    public static Point rect2Center(Rect src){
        return new Point((src.left+src.right)/2,(src.top+src.bottom)/2);
    }
    public static long pointDisPow2(Point p1, Point p2){
        return pointDisPow2(p1.x,p1.y,p2.x,p2.y);
    }

    /**
     * e.g. (0,0) to (3,4) gives 25, while pointDis gives 5, so this suits comparing distances
     * without a square root.
     */
    public static long pointDisPow2(int x1, int y1, int x2, int y2) {
        return Math.round(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    public static long pointDis(int x1, int y1, int x2, int y2) {
        return Math.round(Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2)));
    }

    /**
     * Half sizes use integer division, so an odd w of 5 spans only 4 pixels; edges are clipped to
     * 0 and to the limits.
     */
    public static Rect center2Rect(Point p, int w, int h, int widthLimit, int heightLimit){
        int left= p.x-w/2;
        int right = p.x+w/2;
        int top = p.y-h/2;
        int bottom = p.y+h/2;
        Rect rect=new Rect();
        rect.left = left>0?left:0;
        rect.right = right<widthLimit?right:widthLimit;
        rect.top = top>0?top:0;
        rect.bottom = bottom<heightLimit?bottom:heightLimit;
        return rect;
    }

    public static Rect scaleRect(Rect rect,int width,int height, float scale){
        return center2Rect(rect2Center(rect),(int)(rect.width()*scale),(int)(rect.height()*scale),width,height);
    }

    public static Rect toRect(Rect rect,float scale,int width, int height){
        return center2Rect(rect2Center(rect),(int)(rect.width()*scale),(int)(rect.width()*scale),width,height);
    }


    /**
     * Mutates and returns the same Rect; e.g. with width 100, left 10 and right 30 become left 70
     * and right 90.
     */
    public static Rect toMirror(Rect rect, int widthIn){
        int oldLeft=rect.left;
        rect.left=widthIn-rect.right;
        rect.right=widthIn-oldLeft;
        return rect;
    }
    /**
     * Mirrors in place: left 0.2 and right 0.4 become 0.6 and 0.8.
     */
    public static RectF toMirror(RectF rect){
        float oldLeft=rect.left;
        rect.left=1-rect.right;
        rect.right=1-oldLeft;
        return rect;
    }
}
