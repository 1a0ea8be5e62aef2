/*
 * Wraps a bitmap's raw bytes as a face input, tagged with the bitmap format and sized to the
 * image, optionally after rotation.
 */
package com.qualerix.facelib.input;

import android.graphics.Bitmap;

import com.qualerix.facelib.engine.DataFormat;
import com.qualerix.facelib.utils.FaceBitmapUtils;

public class BitmapInput extends FaceInput {
    public BitmapInput(Bitmap bitmap) {
        super(FaceBitmapUtils.bitmapPrimitiveBytes(bitmap), DataFormat.DATA_BITMAP);
        setSize(bitmap.getWidth(), bitmap.getHeight());
    }

    public BitmapInput(Bitmap bitmap, float angle) {
        super(FaceBitmapUtils.bitmapPrimitiveBytes(bitmap, angle), DataFormat.DATA_BITMAP);
        // The size is read from the rotated copy, because rotation can swap width and height (for
        // example, 640x480 turned 90 degrees becomes 480x640), so the size matches the rotated
        // bytes.
        bitmap = FaceBitmapUtils.rotateBitmap(bitmap, angle);
        setSize(bitmap.getWidth(), bitmap.getHeight());
    }
}
