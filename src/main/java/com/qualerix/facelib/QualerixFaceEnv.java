/*
 * Holds the global recognition threshold that dbSet passes as target score; init does nothing.
 */
package com.qualerix.facelib;

public class QualerixFaceEnv {
    private static final String TAG = QualerixFaceEnv.class.getSimpleName();
    public static int recogThreshold = 80;

    public static void init() {
    }

}
