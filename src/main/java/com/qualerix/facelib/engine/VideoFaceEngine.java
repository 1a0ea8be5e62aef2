/*
 * Adds tracking across frames to the one-picture engine, keeping per-track state as FaceCache
 * entries in an LRU cache sized by poolNum. After each detect, the align kernel updates the caches
 * for the faces now tracked and the recognition kernel is given the new face list. recogAll first
 * ages the entries that were searched without a match and then runs the recognition kernel, which
 * shares the same caches. getFaceSearchResultList builds its results from those caches, joining
 * each face to its entry by track id.
 */
package com.qualerix.facelib.engine;

import android.content.Context;
import android.os.SystemClock;
import android.util.LruCache;

import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.kernel.AlignKernel;
import com.qualerix.facelib.kernel.RecogKernel;
import com.qualerix.facelib.model.FaceCache;
import com.qualerix.facelib.model.FaceRecogResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks faces across frames: detect() tracks and fills the per-track caches, recogAll()
 * recognises the tracked faces that are ready, on their own threads.
 */
public class VideoFaceEngine extends ImageFaceEngine {
    private final LruCache<Integer, FaceCache> faceCaches;
    private final AlignKernel alignKernel;
    private RecogKernel recogKernel;

    public VideoFaceEngine(Context context, DetectFaceConf detectFaceConf) {
        super(context);
        // Holds at most poolNum tracks; beyond that the least recently used track's state is
        // evicted.
        faceCaches = new LruCache<>(detectFaceConf.poolNum);
        alignKernel = new AlignKernel(detectFaceConf, faceSDK);
        alignKernel.setFaceCaches(faceCaches);
        // Applies the conf to the SDK and the track kernel; no database is open until sconfig, so
        // recogAll does nothing before then.
        dconfig(detectFaceConf);
    }

    @Override
    public void sconfig(RecogFaceConf recogFaceConf) {
        super.sconfig(recogFaceConf);
        // super.sconfig has just opened faceDbEngine, so it is not null here; each sconfig builds
        // a new recognition kernel over the same caches the align kernel fills.
        recogKernel = new RecogKernel(recogFaceConf, faceSDK, faceDbEngine.getSearchEngine());
        recogKernel.setFaceCaches(faceCaches);
        // Set here and again after every detect, because detect replaces the list object rather
        // than filling it.
        recogKernel.setFaceList(faceList);
    }

    @Override
    public void detect() {
        super.detect();
        // The parent also returns early when stopped; this check keeps the caches and kernels from
        // being updated with the old list.
        if (stopped) {
            return;
        }
        alignKernel.setFaceList(faceList);
        alignKernel.updateCache();
        if (recogKernel != null) {
            recogKernel.setFaceList(faceList);
        }
    }

    /**
     * A face searched without a match for outTime ms is a stranger and is not searched again
     * until recogInterval ms more have passed.
     */
    @Override
    public void recogAll() {
        if (stopped || recogKernel == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        for (FaceCache faceCache : faceCaches.snapshot().values()) {
            // Entries that already have a match, or whose faceRecogTime is 0, are skipped, so only
            // entries searched without a match are aged.
            if (faceCache.searchResult != null || faceCache.faceRecogTime == 0) {
                continue;
            }
            // Example with outTime 3000 and recogInterval 2000: an unmatched entry is marked out
            // of time once it is 3001 ms old, and once it is past 5000 ms the mark is cleared and
            // faceRecogTime is reset to 0.
            if (faceCache.outTime && now - faceCache.createTime > recogFaceConf.outTime + recogFaceConf.recogInterval) {
                faceCache.outTime = false;
                faceCache.faceRecogTime = 0;
            } else if (now - faceCache.createTime > recogFaceConf.outTime) {
                faceCache.outTime = true;
            }
        }
        recogKernel.recogAll();
    }

    @Override
    public void stop() {
        super.stop();
        // Dropping every cached track means tracking after reStart begins with no per-track state.
        faceCaches.evictAll();
    }

    @Override
    public void destroy() {
        super.destroy();
        // With no recognition kernel, recogAll returns at once until sconfig is called again.
        recogKernel = null;
    }

    @Override
    public List<FaceRecogResult> getFaceSearchResultList() {
        List<FaceRecogResult> results = new ArrayList<>();
        for (Face face : faceList) {
            FaceRecogResult result = new FaceRecogResult();
            result.setFace(face);
            // A face with no cache entry, because it was evicted or not yet aligned, still gets a
            // result holding only the face.
            FaceCache faceCache = faceCaches.get(face.getTrackid());
            if (faceCache != null) {
                result.setSearchResult(faceCache.searchResult);
                result.recogImage = faceCache.recogImage;
                result.faceAlignTime = faceCache.faceAlignTime;
                result.faceRecogTime = faceCache.faceRecogTime;
                result.qualityGoodEnough = faceCache.qualityGoodEnough;
                result.recogOutTime = faceCache.outTime;
            }
            results.add(result);
        }
        return results;
    }
}
