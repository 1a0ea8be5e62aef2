/*
 * Converts between Android bitmaps and raw pixel byte arrays: RGBA bytes taken from a bitmap,
 * optionally after rotating it, and ARGB_8888 bitmaps built from grey or BGR bytes. Every
 * conversion walks the pixels one at a time in row order.
 */
package com.qualerix.facelib.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class FaceBitmapUtils {
    /**
     * The bitmap's pixels as RGBA bytes, 4 a pixel, row by row.
     */
    public static byte[] bitmapPrimitiveBytes(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            // The byte cast keeps the low 8 bits, so channel values above 127 are stored as
            // negative bytes; readers mask them with 0xff, as the methods below do.
            bytes[i * 4] = (byte) Color.red(pixels[i]);
            bytes[i * 4 + 1] = (byte) Color.green(pixels[i]);
            bytes[i * 4 + 2] = (byte) Color.blue(pixels[i]);
            bytes[i * 4 + 3] = (byte) Color.alpha(pixels[i]);
        }
        return bytes;
    }

    public static byte[] bitmapPrimitiveBytes(Bitmap bitmap, float angle) {
        return bitmapPrimitiveBytes(rotateBitmap(bitmap, angle));
    }

    /**
     * Turns the bitmap clockwise by angle degrees about its centre, in a bitmap just large enough
     * to hold it; corners it leaves empty are transparent.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        double cos = Math.cos(Math.toRadians(angle));
        double sin = Math.sin(Math.toRadians(angle));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bounding box of the turned picture: 100x50 at 90 degrees gives 50x100, and at 45 degrees
        // both sides become round(100*0.7071 + 50*0.7071) = 106.
        int rotatedWidth = (int) Math.round(Math.abs(width * cos) + Math.abs(height * sin));
        int rotatedHeight = (int) Math.round(Math.abs(width * sin) + Math.abs(height * cos));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] rotated = new int[rotatedWidth * rotatedHeight];
        for (int y = 0; y < rotatedHeight; y++) {
            for (int x = 0; x < rotatedWidth; x++) {
                // Each output pixel centre is mapped back into the source, so every output pixel
                // gets a value and no holes appear; at 90 degrees in a 50x100 output, pixel (0,0)
                // gives dx -24.5 and dy -49.5, so it reads source (0,49), the bottom-left pixel,
                // which shows the turn is clockwise.
                double dx = x + 0.5 - rotatedWidth / 2.0;
                double dy = y + 0.5 - rotatedHeight / 2.0;
                int sx = (int) Math.floor(dx * cos + dy * sin + width / 2.0);
                int sy = (int) Math.floor(-dx * sin + dy * cos + height / 2.0);
                // Output pixels that fall outside the source keep 0, which is transparent black.
                if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                    rotated[y * rotatedWidth + x] = pixels[sy * width + sx];
                }
            }
        }
        return Bitmap.createBitmap(rotated, rotatedWidth, rotatedHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * One grey byte a pixel.
     */
    public static Bitmap convertGreyImage(byte[] data, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // The mask reads each byte as 0 to 255; only the first width*height bytes are read, so
            // the luma plane at the start of an NV21 frame can be passed as it is.
            int grey = data[i] & 0xff;
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * BGR bytes, 3 a pixel.
     */
    public static Bitmap bgrToBitmap(byte[] data, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Bytes come in B, G, R order, so the third byte is red: bytes 10, 20, 30 give rgb(30,
            // 20, 10).
            pixels[i] = Color.rgb(data[i * 3 + 2] & 0xff, data[i * 3 + 1] & 0xff, data[i * 3] & 0xff);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
