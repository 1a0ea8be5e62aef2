/*
 * Result of a database add: a feature id and the largest face's rectangle.
 */
package com.qualerix.facelib.face;

import android.graphics.Rect;

public class DbAddResult {
    public String featId;
    public Rect maxFaceRect;

    public DbAddResult() {
        this.maxFaceRect = new Rect();
    }
}
