/*
 * Database detection config that adds nothing to ImageDetectFaceConf defaults.
 */
package com.qualerix.facelib.conf;

public class DbDetectFaceConf extends ImageDetectFaceConf{
    public DbDetectFaceConf() {
        super();
    }
}
