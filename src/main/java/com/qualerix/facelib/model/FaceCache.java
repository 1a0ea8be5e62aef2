/*
 * Per-track state shared by the alignment and recognition kernels: the latest good face, readiness
 * and progress flags, timing counters, and the search result that ends recognition for that track.
 */
package com.qualerix.facelib.model;

import android.util.Pair;

import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.Image;

import java.util.List;

public class FaceCache {
    public long createTime;
    public byte[] data;
    public Face face;
    public int faceAlignTime;
    public int faceRecogTime;
    public boolean isRecoging;
    public int lastALignRecogTime;
    public Image recogImage;
    public int recogFrameId;
    public boolean aligned;
    public boolean outTime;
    public boolean qualityGoodEnough;
    public boolean readyRecog;
    public List<Pair<String, Float>> searchResult;
    public boolean updated;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FaceCache)) {
            return super.equals(obj);
        }
        // Two caches are equal when their faces have the same track id; any other type falls back
        // to identity comparison.
        return ((FaceCache) obj).face.getTrackid() == this.face.getTrackid();
    }
}
