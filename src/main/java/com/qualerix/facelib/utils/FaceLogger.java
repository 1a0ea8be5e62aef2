/*
 * Gates Android logcat output behind one global level. Behind two debug flags, it also writes face
 * bitmaps to fixed sdcard folders. The four log methods compare the static LOG_LEVEL with their
 * own level, so with the default of error only e prints. saveBadFace and saveGoodFace turn a grey
 * Image into a Bitmap through FaceBitmapUtils and name each file from a static running counter.
 */
package com.qualerix.facelib.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.qualerix.citrus.citrusfacesdk.Image;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FaceLogger {
    public static final int LOG_LEVEL_INFO = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_WARN = 2;
    public static final int LOG_LEVEL_ERROR = 3;
    /**
     * A call logs when LOG_LEVEL is at or below its own level; e.g. LOG_LEVEL_WARN (2) lets w and
     * e through but not d or i.
     */
    public static int LOG_LEVEL = LOG_LEVEL_ERROR;
    public static boolean SAVE_DEBUG_BITMAP_RCOG = false;
    public static boolean SAVE_DEBUG_BITMAP_ALIGN = false;


    public static final String ALIGN_GOOD_PATH="/sdcard/qualerix/facelib/face/GoodFace/";
    public static final String ALIGN_BAD_PATH="/sdcard/qualerix/facelib/face/BadFace/";
    public static final String RECOG_BM_PATH="/sdcard/qualerix/facelib/face/recogBitmap/";

    public static void e(String tag, String msg) {
        if (LOG_LEVEL <= LOG_LEVEL_ERROR) {
            Log.e(tag,msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_LEVEL <= LOG_LEVEL_WARN) {
            Log.w(tag,msg);
        }
    }
    public static void d(String tag, String msg) {
        if (LOG_LEVEL <= LOG_LEVEL_DEBUG) {
            Log.d(tag,msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_LEVEL <= LOG_LEVEL_INFO) {
            Log.i(tag,msg);
        }
    }

    /**
     * Gated by the recognition flag, not the alignment one, and the caller supplies the full
     * target path.
     */
    public static void saveBitmapInFile(Bitmap bm, String tofile){
        if(SAVE_DEBUG_BITMAP_RCOG){
            FaceFileUtils.saveBitmap(bm,tofile);
        }
    }

    /**
     * Running counters used as file names, e.g. the first bad face goes to 0.png and the next to
     * 1.png; this class never resets them.
     */
    public static long badFaceTime=0;
    public static long goodFaceTime=0;
    public static void saveBadFace(Image img){
        if(SAVE_DEBUG_BITMAP_ALIGN){

            File file = new File(ALIGN_BAD_PATH);
            if (!file.exists()) {//如果文件夹不存在
                file.mkdirs();//创建文件夹
            }
            if (img == null) {
                return;
            }
            Bitmap bm=FaceBitmapUtils.convertGreyImage(img.data,img.width,img.height);

            FaceFileUtils.saveBitmap(bm, ALIGN_BAD_PATH+(badFaceTime++)+".png");
        }
    }
    public static void saveGoodFace(Image img){
        if(SAVE_DEBUG_BITMAP_ALIGN){
            File file = new File(ALIGN_GOOD_PATH);
            if (!file.exists()) {//如果文件夹不存在
                file.mkdirs();//创建文件夹
            }
            if (img == null) {
                return;
            }
            Bitmap bm=FaceBitmapUtils.convertGreyImage(img.data, img.width,img.height);
            FaceFileUtils.saveBitmap(bm, ALIGN_GOOD_PATH+(goodFaceTime++)+".png");
        }
    }

    private static final String LOG_PATH= "/sdcard/qualerix/facelib/log/facelib.log";
    /**
     * Appends one line per call to LOG_PATH, creating the parent folders and the file first; an
     * IOException is printed, not thrown.
     */
    private static void saveInLogFile(String log){
        try {
            File logFile=new File(LOG_PATH);
            if (!logFile.getParentFile().exists()) {//如果文件夹不存在
                logFile.getParentFile().mkdirs();//创建文件夹
            }
            if (!logFile.exists()){
                logFile.createNewFile();
            }


            FileWriter fw=new FileWriter(LOG_PATH,true);


            fw.write(log+"\n");
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
