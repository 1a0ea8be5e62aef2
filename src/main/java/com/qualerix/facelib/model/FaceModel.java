/*
 * Holds one frame's size, bytes and list of FaceDO records, with bounds-checked lookup, selection
 * of the widest face, and a debug string that draws each box in pixels using the stored width and
 * height.
 */
package com.qualerix.facelib.model;

import java.util.ArrayList;
import java.util.List;

public class FaceModel {
    public byte[] data;
    private List<FaceDO> faces = new ArrayList<>();
    public int height;
    public int width;

    public int size() {
        return this.faces != null ? this.faces.size() : 0;
    }

    public void clear() {
        if (this.faces != null) {
            this.faces.clear();
        }
    }

    public void addFace(FaceDO faceDO) {
        this.faces.add(faceDO);
    }

    public List<FaceDO> getFaceList() {
        return this.faces;
    }

    /**
     * Out-of-range indexes, negative or at least size(), return null instead of throwing.
     */
    public FaceDO getFace(int index) {
        if (index < 0) {
            return null;
        }
        if (index >= size()) {
            return null;
        }
        return this.faces.get(index);
    }

    /**
     * Picks the face with the largest normalized width; ties keep the earlier face. The result is
     * null when the list is empty or no width is above 0.
     */
    public FaceDO getMaxFace() {
        FaceDO maxFaceDO = null;
        float large = 0.0f;
        for (FaceDO faceDO : this.faces) {
            if (faceDO.faceRectF.width() > large) {
                large = faceDO.faceRectF.width();
                maxFaceDO = faceDO;
            }
        }
        return maxFaceDO;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("facemodel ");
        stringBuilder.append(" width " + this.width).append(" height " + this.height).append(" size " + size());
        // With no faces, "null" is appended after the header so the string still ends with a
        // marker.
        if (this.faces != null) {
            if (this.faces.size() > 0) {
                for (FaceDO faceDO : this.faces) {
                    stringBuilder.append(" " + faceDO.toRect(this.width, this.height).toString() + "quality " + faceDO.goodQuality + " trackTime " + faceDO.trackInterval + " " + (faceDO.featid != null ? faceDO.featid : "null"));
                }
                return stringBuilder.toString();
            }
        }
        stringBuilder.append("null");
        return stringBuilder.toString();
    }
}
