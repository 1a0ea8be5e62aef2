/*
 * Detection config whose default dataType is 2, the video JPEG input.
 */
package com.qualerix.facelib.conf;

public class VideoDetectFaceConf extends DetectFaceConf{
    public VideoDetectFaceConf(){
        super();
        this.dataType = 2;
    }

}
