/*
 * Image detection config that keeps every DetectFaceConf default.
 */
package com.qualerix.facelib.conf;

public class ImageDetectFaceConf extends DetectFaceConf{
    public ImageDetectFaceConf() {
        super();
    }

}
