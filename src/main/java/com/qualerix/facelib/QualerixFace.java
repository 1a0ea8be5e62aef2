/*
 * Base for the face APIs. It owns a face engine, the detect and recognition configs sent to it, a
 * tracking callback, and two background handler threads that subclasses use to run detection and
 * recognition off the caller's thread. Frames enter through setData, which hands the bytes to the
 * engine. Results come back through getModel, which turns the engine's faces, or its recognition
 * results when recognition is on, into FaceDO entries with boxes mapped back from the region of
 * interest. A subclass builds the engine with initEngine in its constructor; destroy quits the
 * threads and releases the engine shortly after.
 */
package com.qualerix.facelib;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.facelib.api.IQualerixFace;
import com.qualerix.facelib.api.QualerixFaceCallback;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.engine.IQualerixFaceEngine;
import com.qualerix.facelib.engine.ImageFaceEngine;
import com.qualerix.facelib.engine.VideoFaceEngine;
import com.qualerix.facelib.input.FaceInput;
import com.qualerix.facelib.model.FaceDO;
import com.qualerix.facelib.model.FaceModel;
import com.qualerix.facelib.model.FaceRecogResult;
import com.qualerix.facelib.utils.FaceBitmapUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class QualerixFace implements IQualerixFace {

    public static final String TAG = QualerixFace.class.getSimpleName();

    protected Context context;
    protected IQualerixFaceEngine faceEngine;
    /**
     * Set once a detect config has reached the engine through dconfig.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;

    protected DetectFaceConf detectFaceConf = new DetectFaceConf();
    protected RecogFaceConf recogFaceConf = new RecogFaceConf();
    protected QualerixFaceCallback faceCallback;
    /**
     * Holds the last frame's bytes weakly, so getModel may report null data once the array has
     * been collected.
     */
    protected WeakReference<byte[]> bytesRef = new WeakReference<>(null);

    HandlerThread detectThread;
    Handler detectH;
    HandlerThread recogThread;
    Handler recogH;

    /**
     * Static, so it applies to every instance; when true, toFaceDO skips mapping boxes from the
     * region of interest.
     */
    public static boolean npuModel = false;

    /**
     * Both threads start here and keep running until destroy quits them.
     */
    public QualerixFace(Context context) {
        this.context = context;
        detectThread = new HandlerThread("faceDetect#thread");
        detectThread.setPriority(Thread.MAX_PRIORITY);
        detectThread.start();
        detectH = new Handler(detectThread.getLooper());
        recogThread = new HandlerThread("faceRecogAll#thread");
        recogThread.setPriority(Thread.MAX_PRIORITY);
        recogThread.start();
        recogH = new Handler(recogThread.getLooper());
    }

    public static void Init(Context context) {
        CitrusFaceEngine.Init(context);
    }

    public static void Init(Context context, boolean npu) {
        CitrusFaceEngine.Init(context, npu);
        npuModel = npu;
    }

    protected void initEngine(Context context, int type, DetectFaceConf detectFaceConf) {
        // Any other type leaves the engine null, after which the methods here skip their engine
        // work.
        if (type == TYPE_VIDEO) {
            assert (detectFaceConf != null);
            faceEngine = new VideoFaceEngine(context, detectFaceConf);
        } else if (type == TYPE_IMAGE) {
            faceEngine = new ImageFaceEngine(context);
        }
        dconfig(detectFaceConf);
    }

    protected void faceDetect() {
        if (faceEngine != null) faceEngine.detect();
    }

    protected void stop() {
        if (faceEngine != null) faceEngine.stop();
    }

    protected void restart() {
        if (faceEngine != null) faceEngine.reStart();
    }

    protected void faceRecogAll() {
        if (faceEngine != null) faceEngine.recogAll();
    }

    boolean isDetect = false;

    /**
     * Drops the task while a detection is running, and otherwise replaces any task still waiting
     * in the queue, so only the newest frame is detected. With frames every 33 ms and a 50 ms
     * detection, a frame posted at 0 runs until 50 and holds the flag through the pause until 150.
     * Frames at 33, 66, 99 and 132 are dropped, and the one at 165 is posted.
     */
    protected void queueEventDetect(final Runnable runnable) {
        if (isDetect)
            return;
        final Runnable runnableWrap = new Runnable() {
            @Override
            public void run() {
                isDetect = true;
                runnable.run();
                try {
                    // Holding the flag through this pause keeps at least 100 ms between the end of
                    // one run and the start of the next accepted one.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isDetect = false;
            }
        };
        // After destroy the handler is null and the task is dropped.
        if (detectH != null) {
            detectH.removeCallbacksAndMessages(null);
            detectH.post(runnableWrap);
        }
    }

    boolean isRecog = false;

    /**
     * Same scheme as queueEventDetect, on the recognition thread and with a 50 ms pause.
     */
    protected void queueEventRecog(final Runnable runnable) {
        if (isRecog)
            return;
        final Runnable runnableWrap = new Runnable() {
            @Override
            public void run() {
                isRecog = true;
                runnable.run();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isRecog = false;
            }
        };
        if (recogH != null) {
            recogH.removeCallbacksAndMessages(null);
            recogH.post(runnableWrap);
        }
    }

    @Override
    public void dconfig(DetectFaceConf dconf) {
        // A null config is ignored and the previous one stays; the kept config drives box mapping
        // in toFaceDO.
        if (faceEngine == null || dconf == null)
            return;
        this.detectFaceConf = dconf;
        faceEngine.dconfig(dconf);
        isInit.set(true);
    }

    @Override
    public void sconfig(RecogFaceConf sconf) {
        if (faceEngine == null || sconf == null)
            return;
        // The config is stored, and its isRecog flag used, even when dbPath is null; only a config
        // with a database path reaches the engine.
        this.recogFaceConf = sconf;
        if (recogFaceConf.dbPath != null)
            faceEngine.sconfig(sconf);
    }

    @Override
    public void init(DetectFaceConf dconf, RecogFaceConf sconf) {
        if (faceEngine == null)
            return;
        dconfig(dconf);
        sconfig(sconf);
    }

    @Override
    public void reset() {
        if (faceEngine == null)
            return;
        stop();
        restart();
    }

    @Override
    public void destroy() {
        // Pending tasks are removed before each thread quits, and the handlers are nulled so the
        // queue methods stop posting.
        if (detectThread != null) {
            if (detectH != null) {
                detectH.removeCallbacksAndMessages(null);
                detectH = null;
            }
            detectThread.quit();
            detectThread = null;
        }
        if (recogThread != null) {
            if (recogH != null) {
                recogH.removeCallbacksAndMessages(null);
                recogH = null;
            }
            recogThread.quit();
            recogThread = null;
        }
        // Clearing the callback first means faceTrack delivers no further results while the engine
        // waits to be released.
        stopTrack();
        // release the engine a little later so pending work can finish
        Looper looper = (Looper.myLooper() != null) ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroyEngine();
            }
        }, 200);
    }

    private void destroyEngine() {
        if (faceEngine != null) {
            faceEngine.destroy();
            faceEngine = null;
        }
        // Drops the reference to the last frame, so getBytes returns null afterwards.
        bytesRef.clear();
    }

    @Override
    public void setData(FaceInput faceInput) {
        if (faceEngine != null)
            faceEngine.setData(faceInput.bytes);
        bytesRef = new WeakReference<>(faceInput.bytes);
    }

    @Override
    public byte[] getBytes() {
        return bytesRef != null ? bytesRef.get() : null;
    }

    /**
     * Builds a fresh model on each call; it is null only when there is no engine, and empty when
     * the engine has no faces.
     */
    @Override
    public FaceModel getModel() {
        if (faceEngine == null)
            return null;
        FaceModel faceModel = new FaceModel();
        faceModel.width =  faceEngine.getWidth();
        faceModel.height = faceEngine.getHeight();
        faceModel.data = getBytes();
        // With recognition on, faces come from the search results, which can carry a matched id;
        // otherwise they come from the detected faces, without ids.
        if (recogFaceConf != null && recogFaceConf.isRecog) {
            List<FaceRecogResult> faceRecogResultList = faceEngine.getFaceSearchResultList();
            if (faceRecogResultList != null && faceRecogResultList.size() > 0) {
                for (FaceRecogResult recogResult : faceRecogResultList) {
                    faceModel.addFace(toFaceDO(recogResult));
                }
            }
        } else {
            List<Face> faceList = faceEngine.getFaceList();
            if (faceList == null || faceList.size() == 0)
                return faceModel;
            for (Face face : faceList) {
                faceModel.addFace(toFaceDO(face));
            }
        }
        return faceModel;
    }

    /**
     * Returns null for a null face; otherwise copies the box and the track, frame, quality, pose
     * and score fields.
     */
    protected FaceDO toFaceDO(Face face) {
        if (face == null) {
            return null;
        }
        FaceDO faceDO = new FaceDO();
        float left = face.getBox().x;
        float top = face.getBox().y;
        float right = face.getBox().x + face.getBox().width;
        float bottom = face.getBox().y + face.getBox().height;

        Log.i(TAG, "roiTest   face.getBox():" + face.getBox().x + "," + face.getBox().y + ","
                + face.getBox().width + "," + face.getBox().height);

        // map the box from the ROI back to normalized image coordinates
        if (detectFaceConf != null && (detectFaceConf.roiRect != null) && !npuModel) {
            Log.i(TAG, "roiTest   dFaceConf.roiRect:" + detectFaceConf.roiRect.left + ","
                    + detectFaceConf.roiRect.top + "," + detectFaceConf.roiRect.right + ","
                    + detectFaceConf.roiRect.bottom);
            // The box is read as fractions of the ROI: with an ROI left of 100 and width 200 in a
            // 400-pixel-wide image, x 0.5 maps to (0.5 × 200 + 100) / 400 = 0.5 of the image
            // width. Without an ROI, or with the NPU model, the box is kept as the engine gave it.
            left = (left * detectFaceConf.roiRect.width() + detectFaceConf.roiRect.left) / detectFaceConf.width;
            top = (top * detectFaceConf.roiRect.height() + detectFaceConf.roiRect.top) / detectFaceConf.height;
            right = (right * detectFaceConf.roiRect.width() + detectFaceConf.roiRect.left) / detectFaceConf.width;
            bottom = (bottom * detectFaceConf.roiRect.height() + detectFaceConf.roiRect.top) / detectFaceConf.height;

            Log.i(TAG, "roiTest   toFaceDO rect:" + left + "," + top + "," + right + "," + bottom);
        }
        faceDO.faceRectF = new RectF(left, top, right, bottom);
        faceDO.trackId = face.getTrackid();
        faceDO.frameId = face.getFrameId();
        faceDO.goodQuality = face.isGoodQuality() == 1;
        faceDO.goodPose = face.isGoodHeadPose() == 1;
        faceDO.pose = face.getPose();
        faceDO.quality = face.getIQA();
        faceDO.pts = face.getPTS();
        faceDO.faceScore = face.getFaceSocre();
        return faceDO;
    }


    /**
     * Same box handling as toFaceDO(Face), plus recognition timings, a bitmap built from
     * recogImage when it has data, and the first search result.
     */
    protected FaceDO toFaceDO(FaceRecogResult faceRecogResult) {
        if (faceRecogResult == null) {
            return null;
        }
        FaceDO faceDO = new FaceDO();
        faceDO.faceAlignTime = faceRecogResult.faceAlignTime;

        faceDO.faceRecogTime = faceRecogResult.faceRecogTime;
        Face face = faceRecogResult.getFace();
        if (faceRecogResult.recogImage != null && faceRecogResult.recogImage.data != null) {
            faceDO.recogBitmap = FaceBitmapUtils.bgrToBitmap(faceRecogResult.recogImage.data,
                    faceRecogResult.recogImage.width,
                    faceRecogResult.recogImage.height);
        }
        float left = face.getBox().x;
        float top = face.getBox().y;
        float right = face.getBox().x + face.getBox().width;
        float bottom = face.getBox().y + face.getBox().height;


        if (detectFaceConf != null && (detectFaceConf.roiRect != null) && !npuModel) {
            left = (left * detectFaceConf.roiRect.width() + detectFaceConf.roiRect.left) / detectFaceConf.width;
            top = (top * detectFaceConf.roiRect.height() + detectFaceConf.roiRect.top) / detectFaceConf.height;
            right = (right * detectFaceConf.roiRect.width() + detectFaceConf.roiRect.left) / detectFaceConf.width;
            bottom = (bottom * detectFaceConf.roiRect.height() + detectFaceConf.roiRect.top) / detectFaceConf.height;

        }
        faceDO.faceRectF = new RectF(left, top, right, bottom);
        faceDO.trackId = face.getTrackid();
        faceDO.goodQuality = face.isGoodQuality() == 1;
        faceDO.goodPose = face.isGoodHeadPose() == 1;
        faceDO.quality = face.getIQA();
        faceDO.frameId = face.getFrameId();
        Log.i(TAG, "[IQA] forward end MAIN IQA TEST:" + faceDO.quality + " BOX:" + face.getBox() + " face id:" + face.getTrackid());
        faceDO.pose = face.getPose();
        faceDO.recogOutTime = faceRecogResult.recogOutTime;
        faceDO.pts = face.getPTS();
        faceDO.faceScore = face.getFaceSocre();
        faceDO.qualityGoodEnough = faceRecogResult.qualityGoodEnough;
        //添加userid信息
        List<Pair<String, Float>> userInfoList = faceRecogResult.getSearchResult();
        // Only the first search entry is used, giving featid and its score; when featid stays
        // null, getResId reads it as no match.
        if (userInfoList != null && !userInfoList.isEmpty()) {
            String userId = userInfoList.get(0).first;
            faceDO.featid = userId;
            faceDO.userInfoScore = userInfoList.get(0).second;
        }
        return faceDO;
    }

    @Override
    public void startTrack(QualerixFaceCallback callback) {
        // The callback receives models from faceTrack; stopTrack, which destroy also calls, clears
        // it.
        faceCallback = callback;
    }

    @Override
    public void stopTrack() {
        faceCallback = null;
    }
}
