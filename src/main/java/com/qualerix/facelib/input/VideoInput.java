/*
 * YUV420 frame whose width and height stay 0 until setSize is called.
 */
package com.qualerix.facelib.input;

import com.qualerix.facelib.engine.DataFormat;

public class VideoInput extends FaceInput {
    public VideoInput(byte[] data) {
        super(data, DataFormat.DATA_YUV420);
    }
}
