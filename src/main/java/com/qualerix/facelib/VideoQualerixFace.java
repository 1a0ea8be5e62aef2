/*
 * Handles a camera stream. Each frame is handed to the engine, detection and recognition are
 * queued on the background threads, and the tracking callback gets a model built from whatever
 * results the engine holds at that moment. The first frames are skipped. A stop flag lets
 * clearFace and reStart pause and resume processing while the callback keeps firing.
 */
package com.qualerix.facelib;

import android.content.Context;
import android.graphics.Bitmap;

import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.Image;
import com.qualerix.facelib.api.IVideoQualerixFace;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.input.FaceInput;
import com.qualerix.facelib.model.FaceSize;
import com.qualerix.facelib.utils.FaceBitmapUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoQualerixFace extends QualerixFace implements IVideoQualerixFace {

    private AtomicInteger initFrameCount = new AtomicInteger(0);
    private boolean stop = false;
    private boolean processing = false;
    private static final String TAG = VideoQualerixFace.class.getSimpleName();

    public static IVideoQualerixFace create(Context context, DetectFaceConf detectFaceConf) {
        return new VideoQualerixFace(context, detectFaceConf);
    }

    protected VideoQualerixFace(Context context, DetectFaceConf detectFaceConf) {
        super(context);
        initEngine(context, TYPE_VIDEO, detectFaceConf);
    }

    @Override
    public void setData(FaceInput faceInput) {
        // skip the first frames and any frame arriving while one is in progress
        if ((initFrameCount != null && initFrameCount.getAndAdd(1) < 5) || processing)
            return;
        initFrameCount = null;
        processing = true;
        // While stopped, no new data or tasks reach the engine, but faceTrack still reports the
        // current results.
        if (!stop) {
            super.setData(faceInput);
            queueEventDetect(new Runnable() {
                @Override
                public void run() {
                    faceDetect();
                }
            });
            if (recogFaceConf.isRecog) {
                queueEventRecog(new Runnable() {
                    @Override
                    public void run() {
                        faceRecogAll();
                    }
                });
            }
        }
        // Runs on the caller's thread right after queuing, so the model may reflect an earlier
        // frame, since detection runs on its own thread.
        faceTrack(faceInput);
        processing = false;
    }

    @Override
    public void faceTrack(FaceInput faceInput) {
        if (faceCallback != null)
            faceCallback.onFaceCallback(getModel());
    }

    @Override
    public Bitmap getFaceImage(int i, FaceSize size) {
        Face face = getFace(i);
        if (face == null)
            return null;
        Image image = face.getImage();
        Bitmap bitmap = FaceBitmapUtils.bgrToBitmap(image.data, image.width, image.height);
        // Scales the face crop to the requested size; the method returns null when the index has
        // no face.
        return Bitmap.createScaledBitmap(bitmap, size.width, size.height, true);
    }

    @Override
    public float getFaceQuality(int i) {
        Face face = getFace(i);
        // Returns 0 when the index has no face.
        return face != null ? face.getIQA() : 0;
    }

    /**
     * Face i of the engine's current faces, or null.
     */
    private Face getFace(int i) {
        List<Face> faceList = faceEngine != null ? faceEngine.getFaceList() : null;
        return faceList != null && i >= 0 && i < faceList.size() ? faceList.get(i) : null;
    }

    @Override
    public void stopRecog() {
        // Read by setData and getModel, so recognition tasks stop being queued and the model
        // switches to detected faces.
        recogFaceConf.isRecog = false;
    }

    @Override
    public void restartRecog() {
        recogFaceConf.isRecog = true;
    }

    @Override
    public void clearFace() {
        stop = true;
        // The counter only exists during the first frames; once they have passed, clearing does
        // not bring back the skip.
        if (initFrameCount != null)
            initFrameCount.set(0);
        stop();
    }

    @Override
    public void reStart() {
        stop = false;
        restart();
    }
}
