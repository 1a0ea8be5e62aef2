/*
 * Contract for a face database keyed by feature id: it adds, updates, removes and looks up entries
 * built from bitmaps, reports its size, maps an index to an id, and saves or deletes its storage.
 */
package com.qualerix.facelib.engine;

import android.graphics.Bitmap;

import com.qualerix.citrus.citrusfacesdk.Face;

public interface IFaceDbEngine {
    FaceDbEngine init();

    Face add(String featId, Bitmap bitmap);

    void delDb();

    void destroy();

    boolean update(String featId, Bitmap bitmap);

    boolean remove(String featId);

    void save();

    void save(int type);

    boolean contain(String featId);

    int dbSize();

    String getUUID(int index);
}
