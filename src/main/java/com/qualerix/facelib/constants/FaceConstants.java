/*
 * Groups integer status codes for face, recognition and result-id outcomes, plus a source-only
 * marker annotation for recognition results.
 */
package com.qualerix.facelib.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FaceConstants {
    // face
    public final static int FACE_SUC = 0;

    // recog
    public final static int RECOG_DONE = -1;
    public final static int RECOG_SUC = 0;
    public final static int RECOG_QUALITY_BAD = -2;
    public final static int RECOG_FACE_SMALL = -4;
    public final static int RECOG_UNINIT = -1001;
    public final static int RECOG_STRANGE = -5;
    public final static int RECOG_DOING = -6;

    /**
     * The annotation has no members and, with SOURCE retention, is not kept in class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecogResult{}

    /**
     * RES_ID_NOEXIST equals RECOG_DONE at -1, so a code's meaning depends on which call returned
     * it.
     */
    public final static int RES_ID_FAIL = -2;
    public final static int RES_ID_NOEXIST = -1;

}
