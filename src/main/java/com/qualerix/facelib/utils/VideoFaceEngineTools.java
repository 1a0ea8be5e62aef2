/*
 * Orders and filters lists of detected Face results. It can move faces whose track id is listed to
 * the end, sort faces by box area with the largest first, or keep only the faces whose box lies
 * fully inside a region of interest. Each method returns null for a null face list.
 */
package com.qualerix.facelib.utils;

import android.graphics.RectF;

import com.qualerix.citrus.citrusfacesdk.Face;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoFaceEngineTools {
    private static final String TAG = "VideoFaceEngineTools";

    public static List<Face> sortFacesByPreAlignId(ArrayList<Integer> preAlignIds, List<Face> facesIn) {
        if (facesIn == null) {
            return null;
        }
        if (preAlignIds == null || preAlignIds.size() == 0) {
            return facesIn;
        }
        // Works on an array copy, so the input list keeps its order; the returned list is
        // fixed-size.
        Face[] faces = facesIn.toArray(new Face[facesIn.size()]);
        for (int id : preAlignIds) {
            for (int i = 0; i < faces.length; i++) {
                Face face = faces[i];
                if (face.getTrackid() == id) {
                    // Shifts the later faces left by one and puts the match last, so ids later in
                    // preAlignIds end nearer the end.
                    for (int j=i; j<faces.length-1; j++) {//close pos
                        faces[j] = faces[j+1];
                    }
                    faces[faces.length-1] = face;//set to the last pos
                }
            }
        }
        return Arrays.asList(faces);
    }

    public static List<Face> sortFacesByArea(List<Face> faces) {
        if (faces == null) {
            return null;
        }

        // Sorts the caller's list in place, descending by box area; e.g. areas 50, 200 and 100
        // become 200, 100, 50.
        Collections.sort(faces, new Comparator<Face>() {
            @Override
            public int compare(Face lhs, Face rhs) {
                return Float.compare(rhs.getBox().area(), lhs.getBox().area());
            }
        });

        return faces;
    }

    public static List<Face> filterRoi(List<Face> faces, RectF roiRect) {
        if (faces == null) {
            return null;
        }
        ArrayList<Face> facesInRoi = new ArrayList<>();
        for (Face face : faces) {
            // Turns the box from x, y, width, height into left, top, right, bottom, because
            // contains needs the whole box inside roiRect.
            RectF faceRectF = new RectF(face.getBox().x,
                    face.getBox().y,
                    face.getBox().x + face.getBox().width,
                    face.getBox().y + face.getBox().height);
            if (roiRect.contains(faceRectF)) {
                facesInRoi.add(face);
            }
        }
        return facesInRoi;
    }
}
