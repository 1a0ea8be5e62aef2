/*
 * NV21 camera frame input with its size given up front.
 */
package com.qualerix.facelib.input;

import com.qualerix.facelib.engine.DataFormat;

public class NV21Input extends FaceInput {
    public NV21Input(byte[] data, int width, int height) {
        super(data, DataFormat.DATA_YUV420);
        setSize(width, height);
    }
}
