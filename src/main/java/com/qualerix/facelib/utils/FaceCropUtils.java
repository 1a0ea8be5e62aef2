/*
 * Cuts a rectangular region out of a bitmap after bounding the rectangle to the bitmap's size.
 */
package com.qualerix.facelib.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class FaceCropUtils {
    public static Bitmap cropBitmap(Bitmap src, Rect rect){
        // Edits the caller's rect in place, and right and bottom use the already limited left and
        // top as their lower bound.
        rect.left=FaceMathUtils.limit(rect.left,0,src.getWidth());
        rect.right=FaceMathUtils.limit(rect.right,rect.left,src.getWidth());

        rect.top=FaceMathUtils.limit(rect.top,0,src.getHeight());
        rect.bottom=FaceMathUtils.limit(rect.bottom,rect.top,src.getHeight());

        return Bitmap.createBitmap(src, rect.left, rect.top, rect.width(), rect.height());
    }
}
