package com.qualerix.facelib.input;

public class NV21Input extends FaceInput {
    public NV21Input(byte[] data, int width, int height) {
        // Format 2 is DATA_YUV420, the NV21 layout.
        super(data, 2);
        setSize(width, height);
    }
}
