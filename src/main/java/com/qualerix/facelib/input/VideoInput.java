package com.qualerix.facelib.input;

public class VideoInput extends FaceInput {
    public VideoInput(byte[] data) {
        // NV21 format with no size set; width and height stay 0 until setSize is called.
        super(data, 2);
    }
}
