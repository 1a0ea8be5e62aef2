// Stand-in for the maker's native face SDK (not the maker's code): a frame handed to Track.
package com.qualerix.citrus.utils;

/**
 * A frame's bytes with its size and layout: 0 BGR (3 bytes a pixel), 1 bitmap RGBA (4 bytes a
 * pixel), 2 NV21.
 */
public class CMat {
    public final byte[] data;
    public final int width;
    public final int height;
    public final int type;

    public CMat(byte[] data, int width, int height, int type) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.type = type;
    }

    /** The pixel at x, y as 0xRRGGBB. */
    public int rgb(int x, int y) {
        int i = y * width + x;
        if (type == 1) {
            return (data[i * 4] & 0xff) << 16 | (data[i * 4 + 1] & 0xff) << 8 | (data[i * 4 + 2] & 0xff);
        }
        if (type == 2) {
            int uv = width * height + (y / 2) * width + (x / 2) * 2;
            float yy = data[i] & 0xff;
            float v = (data[uv] & 0xff) - 128;
            float u = (data[uv + 1] & 0xff) - 128;
            return clamp(yy + 1.402f * v) << 16 | clamp(yy - 0.344f * u - 0.714f * v) << 8 | clamp(yy + 1.772f * u);
        }
        return (data[i * 3 + 2] & 0xff) << 16 | (data[i * 3 + 1] & 0xff) << 8 | (data[i * 3] & 0xff);
    }

    private static int clamp(float c) {
        return Math.max(0, Math.min(255, Math.round(c)));
    }
}
