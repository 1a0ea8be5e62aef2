/*
 * Plain width and height pair, as returned by FaceDO.toSquareSize.
 */
package com.qualerix.facelib.model;

public class FaceSize {
    public int height;
    public int width;

    public FaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
