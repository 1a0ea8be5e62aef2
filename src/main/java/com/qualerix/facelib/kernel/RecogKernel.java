/*
 * Runs feature extraction and a database search for the faces that AlignKernel marked ready.
 * recogAll takes a snapshot of the shared cache and keeps only the track ids in the current face
 * list. For each entry that is ready, has no result yet and has not timed out, recog extracts a
 * feature, searches, and stores a result only when the best score passes the configured threshold.
 * Once an entry holds a result, both kernels skip it. The face list and cache must be set first.
 */
package com.qualerix.facelib.kernel;

import android.os.SystemClock;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.SearchEngineFace;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.model.FaceCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecogKernel {
    private static final String TAG = "RecogKernel";
    private CitrusFaceEngine faceSDK;
    private LruCache<Integer, FaceCache> faceCaches;
    /**
     * Track ids in the current face list, rebuilt by getIds on every recogAll.
     */
    private ArrayList<Integer> ids = new ArrayList<>();
    private List<Face> faceList;
    private RecogFaceConf sConfig;
    private SearchEngineFace searchEngine;

    public RecogKernel(RecogFaceConf recogFaceConf, CitrusFaceEngine citrusFaceEngine, SearchEngineFace searchEngineFace) {
        this.sConfig = recogFaceConf;
        this.faceSDK = citrusFaceEngine;
        this.searchEngine = searchEngineFace;
    }

    public void setFaceCaches(LruCache<Integer, FaceCache> faceCaches) {
        this.faceCaches = faceCaches;
    }

    public void setFaceList(List<Face> faceList) {
        this.faceList = faceList;
    }

    private void recog(Face face) {
        if (this.faceSDK != null) {
            FaceCache faceCache = this.faceCaches.get(face.getTrackid());
            Log.i(TAG, "ExtractFeature:" + face.getTrackid());
            // isRecoging is set around extraction only, so other readers can see that a feature is
            // being computed for this track.
            faceCache.isRecoging = true;
            // Locks on the interned string of the track id, so every thread that locks the same
            // id's string runs extraction for that track one at a time.
            synchronized ((face.getTrackid() + "").intern()) {
                // Any non-zero return code from ExtractFeature is treated as a failure: the flag
                // is cleared and no search runs.
                if (this.faceSDK.ExtractFeature(face) != 0) {
                    faceCache.isRecoging = false;
                    return;
                }
            }
            faceCache.isRecoging = false;
            List<Pair<String, Float>> pairList = this.searchEngine.Search(face, 1, 5);
            if (pairList != null && faceCache != null) {
                faceCache.recogImage = face.getImage();
                // keep the result only when the best match passes the configured score
                if (pairList.get(0).second > this.sConfig.targetScore) {
                    faceCache.searchResult = pairList;
                    // The result is already on the cached object; the put refreshes that entry's
                    // LRU recency.
                    this.faceCaches.put(face.getTrackid(), faceCache);
                }
                // Counts every search that returned a list, whether or not it passed the
                // threshold; the first such search stamps createTime with elapsedRealtime.
                faceCache.faceRecogTime++;
                if (faceCache.faceRecogTime == 1) {
                    faceCache.createTime = SystemClock.elapsedRealtime();
                }
            }
        }
    }

    public void recogAll() {
        // Iterates a snapshot, so changes to the LRU cache during recognition do not disturb the
        // loop.
        Map<Integer, FaceCache> snapshot = this.faceCaches.snapshot();
        getIds();
        for (Map.Entry<Integer, FaceCache> entry : snapshot.entrySet()) {
            FaceCache faceCache = entry.getValue();
            // An entry is recognized only if it is ready, still tracked in this frame, not yet
            // matched and not timed out.
            if (faceCache.readyRecog && this.ids.contains(entry.getKey()) && faceCache.searchResult == null && !faceCache.outTime) {
                recog(faceCache.face);
            }
        }
    }

    private void getIds() {
        this.ids.clear();
        // The same literal lock as TrackKernel.track (string literals are interned), so the face
        // list is not read while a Track call is running; a null or empty list leaves ids empty
        // and recogAll recognizes nothing.
        synchronized ("SYN_FACE_LIST") {
            if (this.faceList != null) {
                if (this.faceList.size() > 0) {
                    for (Face face : this.faceList) {
                        this.ids.add(face.getTrackid());
                    }
                    return;
                }
            }
        }
    }
}
