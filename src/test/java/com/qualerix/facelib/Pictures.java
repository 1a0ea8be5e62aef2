/*
 * Builds pictures in memory and gives the same pixels as a Bitmap, a BGR FaceInput or an
 * NV21Input, so tests can feed one scene in several formats. The constructor fills an ARGB array
 * with grey, face paints rectangles into it and returns this so calls can be chained, and the
 * converters read the array as it is at the time they are called.
 */
package com.qualerix.facelib;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.qualerix.facelib.input.FaceInput;
import com.qualerix.facelib.input.NV21Input;

/**
 * A picture made in memory: a grey background with rectangular "faces", each of one colour with a
 * band of another across its middle third.
 */
public class Pictures {
    /**
     * Index 0 is the face's main colour and index 1 the colour of its middle band.
     */
    public static final int RED_YELLOW[] = {Color.RED, Color.YELLOW};
    public static final int BLUE_GREEN[] = {Color.BLUE, Color.GREEN};
    public static final int MAGENTA_CYAN[] = {Color.MAGENTA, Color.CYAN};

    public final int width;
    public final int height;
    /**
     * Row-major: the pixel at column x, row y is at y * width + x.
     */
    public final int[] argb;

    public Pictures(int width, int height) {
        this.width = width;
        this.height = height;
        argb = new int[width * height];
        java.util.Arrays.fill(argb, Color.GRAY);
    }

    /**
     * The rectangle has to lie inside the picture; each row is filled from row * width + x with no
     * clipping.
     */
    public Pictures face(int x, int y, int w, int h, int[] colours) {
        for (int row = y; row < y + h; row++) {
            // For h=40 and y=10 the band covers rows 23..35 (from 10+13 up to 10+26), 13 rows, and
            // the other 27 rows take the main colour.
            int colour = row >= y + h / 3 && row < y + 2 * h / 3 ? colours[1] : colours[0];
            java.util.Arrays.fill(argb, row * width + x, row * width + x + w, colour);
        }
        return this;
    }

    public Bitmap bitmap() {
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    public FaceInput bgr() {
        // Three bytes per pixel, in blue, green, red order.
        byte[] bytes = new byte[argb.length * 3];
        for (int i = 0; i < argb.length; i++) {
            bytes[i * 3] = (byte) Color.blue(argb[i]);
            bytes[i * 3 + 1] = (byte) Color.green(argb[i]);
            bytes[i * 3 + 2] = (byte) Color.red(argb[i]);
        }
        return new FaceInput(bytes, 0).setSize(width, height);
    }

    /** NV21, with the colour of each 2x2 block taken from its top-left pixel. */
    public NV21Input nv21() {
        // Full-size luma plane plus interleaved chroma at half resolution: for 160x120 that is
        // 19200 + 9600 = 28800 bytes. Width and height are expected to be even; with odd sizes the
        // chroma index can run past the end.
        byte[] bytes = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x], r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // Luma from the BT.601 weights, which add up to 1, so it stays within 0..255.
                bytes[y * width + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                if (x % 2 == 0 && y % 2 == 0) {
                    // Chroma row y/2 starts at width * height + (y/2) * width, and each 2x2
                    // block's pair sits at its even column x, V first and then U as NV21 orders
                    // them.
                    int uv = width * height + (y / 2) * width + x;
                    bytes[uv] = (byte) Math.max(0, Math.min(255, Math.round(0.5 * r - 0.419 * g - 0.081 * b + 128)));
                    bytes[uv + 1] = (byte) Math.max(0, Math.min(255, Math.round(-0.169 * r - 0.331 * g + 0.5 * b + 128)));
                }
            }
        }
        return new NV21Input(bytes, width, height);
    }
}
