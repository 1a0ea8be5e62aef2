/*
 * Turns each frame's tracked faces into per-track cache entries that later mark which faces are
 * ready for recognition. The caller must hand over the face list and the shared LruCache through
 * the setters before calling updateCache, which then writes into that same cache instance. The
 * cache is keyed by track id, so a face keeps one entry across frames until the LRU evicts it.
 */
package com.qualerix.facelib.kernel;

import android.util.LruCache;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.model.FaceCache;

import java.util.ArrayList;
import java.util.List;

public class AlignKernel {
    private static final String TAG = "AlignKernel";
    private DetectFaceConf detectFaceConf;
    private CitrusFaceEngine faceSDK;
    private List<Face> faceList;
    private LruCache<Integer, FaceCache> faceCaches;
    /**
     * Recent track ids, capped at detectFaceConf.poolNum by addPreAlignId.
     */
    private ArrayList<Integer> preAlignIds;
    /**
     * Recomputed by each updateCache call from goodFaceCount.
     */
    private boolean everyFaceGoodQuality = false;
    private boolean isFaceAlign = false;
    private int goodFaceCount = 0;

    public AlignKernel(DetectFaceConf detectFaceConf, CitrusFaceEngine faceSDK) {
        this.detectFaceConf = detectFaceConf;
        this.faceSDK = faceSDK;
    }

    public void setFaceList(List<Face> faceList) {
        this.faceList = faceList;
    }

    public void setDetectFaceConf(DetectFaceConf detectFaceConf) {
        this.detectFaceConf = detectFaceConf;
    }

    public void setFaceCaches(LruCache<Integer, FaceCache> faceCaches) {
        this.faceCaches = faceCaches;
    }

    /**
     * Creates or refreshes one cache entry per tracked face. Faces that already have a search
     * result are skipped. Good-quality faces replace the cached face, are marked readyRecog and
     * are counted.
     */
    public LruCache<Integer, FaceCache> updateCache() {
        // The count restarts each call, so it reflects only the current face list.
        this.goodFaceCount = 0;
        for (Face face : this.faceList) {
            FaceCache faceCache = this.faceCaches.get(face.getTrackid());
            // Entries that already hold a search result are left untouched, so a recognized track
            // is not refreshed or re-counted.
            if (faceCache != null) {
                if (faceCache.searchResult != null) {
                    continue;
                }
            }
            // A new track gets an entry even when its face is poor quality, with createTime 0
            // until RecogKernel records its first search.
            if (faceCache == null) {
                faceCache = new FaceCache();
                faceCache.face = face;
                faceCache.createTime = 0;
            }
            // A poor-quality face leaves the existing entry's earlier face and its readyRecog flag
            // unchanged, so readyRecog once set is never cleared here.
            if (face.isGoodQuality() == 1) {
                faceCache.face = face;
                faceCache.readyRecog = true;
                this.goodFaceCount++;
            }
            // Putting the entry back inserts new tracks and marks existing ones as recently used
            // in the LRU.
            this.faceCaches.put(face.getTrackid(), faceCache);
        }
        // Also true for an empty face list, because 0 good faces equals a size of 0.
        if (this.goodFaceCount == this.faceList.size()) {
            this.everyFaceGoodQuality = true;
        } else {
            this.everyFaceGoodQuality = false;
        }
        return this.faceCaches;
    }

    private void addPreAlignId(int id) {
        if (this.preAlignIds == null) {
            this.preAlignIds = new ArrayList<>();
        }
        this.preAlignIds.add(id);
        // Keeps only the newest poolNum ids: with poolNum 3, adding a fourth id drops the oldest.
        if (this.preAlignIds.size() > this.detectFaceConf.poolNum) {
            this.preAlignIds.remove(0);
        }
    }
}
