/*
 * Base frame passed to the face engine: raw bytes, a format code from DataFormat, and a width and
 * height set through chained setters.
 */
package com.qualerix.facelib.input;

public class FaceInput {
    public byte[] bytes;
    public int format;
    public int height;
    public int width;

    public FaceInput(byte[] data, int type) {
        this.bytes = data;
        this.format = type;
    }

    public FaceInput setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public FaceInput setFormat(int type) {
        this.format = type;
        return this;
    }

    /**
     * Compares only width, height and format, never the bytes, so two frames with different pixels
     * but the same shape count as equal; a null argument gives false.
     */
    public boolean equals(FaceInput faceInput) {
        if (faceInput != null) {
            if (this.width == faceInput.width && this.height == faceInput.height && this.format == faceInput.format) {
                return true;
            }
        }
        return false;
    }
}
