package com.qualerix.facelib.input;

import android.graphics.Bitmap;

import com.qualerix.facelib.utils.FaceBitmapUtils;

public class BitmapInput extends FaceInput {
    public BitmapInput(Bitmap bitmap) {
        super(FaceBitmapUtils.bitmapPrimitiveBytes(bitmap), 1);
        setSize(bitmap.getWidth(), bitmap.getHeight());
    }

    public BitmapInput(Bitmap bitmap, float angle) {
        super(FaceBitmapUtils.bitmapPrimitiveBytes(bitmap, angle), 1);
        // Width and height must come from the rotated bitmap, because rotating by 90 degrees swaps
        // them.
        bitmap = FaceBitmapUtils.rotateBitmap(bitmap, angle);
        setSize(bitmap.getWidth(), bitmap.getHeight());
    }
}
