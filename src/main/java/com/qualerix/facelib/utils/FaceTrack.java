/*
 * Measures elapsed milliseconds with SystemClock.elapsedRealtime. It keeps either one static start
 * time shared by all callers or a start time per instance. A start call must come before its
 * matching end call, which subtracts the stored start. gEndTrackLog logs the result at error level
 * in milliseconds and seconds.
 */
package com.qualerix.facelib.utils;

import android.os.SystemClock;
import android.util.Log;

public class FaceTrack {
    private final static String TAG = FaceTrack.class.getSimpleName();
    private final static boolean enable = true;

    private static long gTrackTime;
    private long lTrackTime;

    public static void gStartTrack(){
        if(enable)
            gTrackTime = SystemClock.elapsedRealtime();
    }

    public static long gEndTrack(){
        if(enable)
            return SystemClock.elapsedRealtime()-gTrackTime;
        else return 0;
    }
    public static void gEndTrackLog(){
        if(enable){
            long time = gEndTrack();
            Log.e(TAG,"facetrack ms:"+time+" s:"+time/1000f);
        }
    }

    public void lStartTrack(){
        if(enable)
            lTrackTime = SystemClock.elapsedRealtime();
    }

    public long lEndTrack(){
        if(enable)
            return SystemClock.elapsedRealtime()-lTrackTime;
        else return 0;
    }
}
