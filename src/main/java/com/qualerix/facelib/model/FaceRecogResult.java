/*
 * Carries a track's recognition outcome: the face, its search matches as id and score pairs, and
 * the timing and quality flags. Face and result are reached through accessors, while the other
 * fields are public.
 */
package com.qualerix.facelib.model;

import android.util.Pair;

import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.Image;

import java.util.List;

public class FaceRecogResult {
    Face face;
    public int faceAlignTime;
    public int faceRecogTime;
    public boolean qualityGoodEnough;
    public boolean recogOutTime;
    public Image recogImage;
    List<Pair<String, Float>> searchResult;

    public Face getFace() {
        return this.face;
    }

    public void setFace(Face face) {
        this.face = face;
    }

    public List<Pair<String, Float>> getSearchResult() {
        return this.searchResult;
    }

    public void setSearchResult(List<Pair<String, Float>> searchResult) {
        this.searchResult = searchResult;
    }
}
