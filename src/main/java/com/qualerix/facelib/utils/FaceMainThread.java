/*
 * Runs Runnables on the Android main thread through one shared Handler bound to the main Looper,
 * either immediately or after a delay.
 */
package com.qualerix.facelib.utils;

import android.os.Handler;
import android.os.Looper;

public class FaceMainThread {
    private static Handler mH = new Handler(Looper.getMainLooper());
    public static void post(Runnable r) {
        mH.post(r);
    }

    public static void post(Runnable r, long delayMillis) {
        mH.postDelayed(r, delayMillis);
    }
}
