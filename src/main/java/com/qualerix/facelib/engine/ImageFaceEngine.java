/*
 * Holds the state of face finding on one picture at a time: the detection and recognition configs,
 * the current frame bytes, the faces found in it and their recognition results. setData stores a
 * frame, detect runs the track kernel over it using the configured size and data type, and
 * recogAll extracts each face's feature and searches the FaceDbEngine that sconfig opened. stop
 * and reStart gate both detect and recogAll through a shared flag. VideoFaceEngine builds on these
 * same fields.
 */
package com.qualerix.facelib.engine;

import android.content.Context;
import android.util.Pair;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.utils.CMat;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.kernel.TrackKernel;
import com.qualerix.facelib.model.FaceRecogResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the faces of one picture at a time, and recognises them against the feature database
 * that sconfig opens.
 */
public class ImageFaceEngine implements IImageDbEngine {
    protected Context context;
    protected DetectFaceConf detectFaceConf = new DetectFaceConf();
    protected RecogFaceConf recogFaceConf = new RecogFaceConf();
    protected CitrusFaceEngine faceSDK = new CitrusFaceEngine();
    /**
     * The kernel starts with the default conf built above; dconfig passes each later conf on to
     * it.
     */
    protected TrackKernel trackKernel = new TrackKernel(detectFaceConf, faceSDK);
    protected FaceDbEngine faceDbEngine;
    protected byte[] data;
    protected List<Face> faceList = new ArrayList<>();
    private List<FaceRecogResult> faceRecogResultList = new ArrayList<>();
    protected boolean stopped = false;

    public ImageFaceEngine(Context context) {
        this.context = context;
    }

    @Override
    public void dconfig(DetectFaceConf detectFaceConf) {
        this.detectFaceConf = detectFaceConf;
        // The native SDK takes its search area, face size limits and maximum face count from the
        // conf here, so a new conf only applies to detection through this call.
        faceSDK.SetParam(detectFaceConf.xywh, detectFaceConf.minSize, detectFaceConf.maxSize, detectFaceConf.detectMaxFace);
        trackKernel.setDetectFaceConf(detectFaceConf);
    }

    /**
     * Opens the feature database at dbPath, closing the one opened before.
     */
    @Override
    public void sconfig(RecogFaceConf recogFaceConf) {
        this.recogFaceConf = recogFaceConf;
        // Closes the previously opened database before the new one opens.
        if (faceDbEngine != null) {
            faceDbEngine.destroy();
        }
        // init loads every stored feature into the search engine, so sconfig takes longer as the
        // table grows.
        faceDbEngine = new FaceDbEngine(context, recogFaceConf.dbPath).init();
    }

    @Override
    public void setData(byte[] data) {
        // The array is kept as given and only read when detect runs.
        this.data = data;
    }

    @Override
    public void detect() {
        // Without a frame, or while stopped, faceList keeps the faces from the last run.
        if (stopped || data == null) {
            return;
        }
        List<Face> faces = trackKernel.track(new CMat(data, detectFaceConf.width, detectFaceConf.height, detectFaceConf.dataType));
        // A null from the kernel counts as no faces, so getFaceList does not return null after
        // detect.
        faceList = faces != null ? faces : new ArrayList<Face>();
    }

    /**
     * One result a detected face; it carries the search result only when its best score passes
     * targetScore.
     */
    @Override
    public void recogAll() {
        if (stopped) {
            return;
        }
        List<FaceRecogResult> results = new ArrayList<>();
        for (Face face : faceList) {
            FaceRecogResult result = new FaceRecogResult();
            result.setFace(face);
            // When no database is open or feature extraction fails, the face still gets a result,
            // but one carrying no search data.
            if (faceDbEngine != null && faceSDK.ExtractFeature(face) == 0) {
                List<Pair<String, Float>> pairList = faceDbEngine.getSearchEngine().Search(face, 1, 5);
                if (pairList != null) {
                    result.recogImage = face.getImage();
                    // The test is strictly greater: with targetScore 80, a best score of exactly
                    // 80 sets recogImage but leaves the search result unset.
                    if (pairList.get(0).second > recogFaceConf.targetScore) {
                        result.setSearchResult(pairList);
                    }
                }
            }
            results.add(result);
        }
        // The new list replaces the old one whole, so a list returned earlier by
        // getFaceSearchResultList is not changed afterwards.
        faceRecogResultList = results;
    }

    @Override
    public void stop() {
        stopped = true;
        // Fresh lists are swapped in rather than cleared, so lists handed out before keep their
        // content.
        faceList = new ArrayList<>();
        faceRecogResultList = new ArrayList<>();
    }

    @Override
    public void reStart() {
        stopped = false;
    }

    @Override
    public void destroy() {
        // Stopping first leaves detect and recogAll as no-ops after destroy until reStart is
        // called.
        stop();
        data = null;
        if (faceDbEngine != null) {
            faceDbEngine.destroy();
            faceDbEngine = null;
        }
    }

    @Override
    public int getWidth() {
        return detectFaceConf.width;
    }

    @Override
    public int getHeight() {
        return detectFaceConf.height;
    }

    @Override
    public List<Face> getFaceList() {
        return faceList;
    }

    @Override
    public List<FaceRecogResult> getFaceSearchResultList() {
        return faceRecogResultList;
    }

    /**
     * Stores the face's feature under featId and makes it searchable: 0 on success, -1 where no
     * database is open or storing fails.
     */
    @Override
    public int imageEngineDBAdd(Face face, String featId) {
        return faceDbEngine != null && faceDbEngine.add(featId, face) ? 0 : -1;
    }

    /**
     * The feature database that sconfig opened, or null.
     */
    public FaceDbEngine getFaceDbEngine() {
        return faceDbEngine;
    }
}
