// Stand-in for the maker's native face SDK (not the maker's code). It finds "faces" as regions
// that differ from the frame's background, follows them across calls and computes their features
// from their pixels; it is no face detector.
package com.qualerix.citrus.citrusfacesdk;

import android.content.Context;
import android.graphics.Rect;

import com.qualerix.citrus.utils.CMat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitrusFaceEngine {
    static final float GOOD_QUALITY = 0.25f;
    private static final int DIFFERENT = 60;
    private static final int GRID = 4;
    private static boolean initialised = false;
    private static boolean npu = false;

    private float[] xywh = {0f, 0f, 1f, 1f};
    private float minSize = 0.02f;
    private float maxSize = 0.8f;
    private int maxFace = 10;
    private List<Face> previous = new ArrayList<>();
    private int nextTrackId = 1;
    private int frameId = 0;

    public static void Init(Context context) {
        initialised = true;
    }

    /** In npu mode Track searches the whole frame and gives boxes as fractions of it. */
    public static void Init(Context context, boolean npuModel) {
        initialised = true;
        npu = npuModel;
    }

    /** The ROI as fractions of the frame, and the face size as a share of the frame. */
    public synchronized void SetParam(float[] xywh, float minSize, float maxSize, int maxFace) {
        this.xywh = xywh;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.maxFace = maxFace;
    }

    /** The faces of the frame, largest first; an SDK that was not started finds none. */
    public synchronized List<Face> Track(CMat mat) {
        frameId++;
        List<Face> faces = new ArrayList<>();
        if (!initialised) {
            return faces;
        }
        Rect area = npu ? new Rect(0, 0, mat.width, mat.height)
                : new Rect(Math.round(xywh[0] * mat.width), Math.round(xywh[1] * mat.height),
                Math.round((xywh[0] + xywh[2]) * mat.width), Math.round((xywh[1] + xywh[3]) * mat.height));
        area.intersect(0, 0, mat.width, mat.height);
        int background = mat.rgb(0, 0);
        boolean[] seen = new boolean[mat.width * mat.height];
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                if (!seen[y * mat.width + x] && differs(mat.rgb(x, y), background)) {
                    Face face = region(mat, area, background, seen, x, y);
                    float size = Math.max(face.pixels.width() / (float) mat.width, face.pixels.height() / (float) mat.height);
                    if (size >= minSize && size <= maxSize) {
                        faces.add(face);
                    }
                }
            }
        }
        Collections.sort(faces, (a, b) -> Integer.compare(b.pixels.width() * b.pixels.height(), a.pixels.width() * a.pixels.height()));
        if (faces.size() > maxFace) {
            faces = new ArrayList<>(faces.subList(0, maxFace));
        }
        List<Face> unmatched = new ArrayList<>(previous);
        for (Face face : faces) {
            Face match = null;
            for (Face old : unmatched) {
                if (Rect.intersects(old.pixels, face.pixels)) {
                    match = old;
                    break;
                }
            }
            unmatched.remove(match);
            face.trackid = match != null ? match.trackid : nextTrackId++;
            face.frameId = frameId;
        }
        previous = faces;
        return faces;
    }

    /** Fills the face's feature from its pixels: 0 when done, -1 when it has too few pixels. */
    public int ExtractFeature(Face face) {
        Image image = face.getImage();
        if (image == null || image.width < GRID || image.height < GRID) {
            return -1;
        }
        float[] feature = new float[GRID * GRID * 3];
        int[] counts = new int[GRID * GRID];
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int cell = (y * GRID / image.height) * GRID + x * GRID / image.width;
                counts[cell]++;
                for (int c = 0; c < 3; c++) {
                    feature[cell * 3 + c] += image.data[(y * image.width + x) * 3 + c] & 0xff;
                }
            }
        }
        for (int i = 0; i < feature.length; i++) {
            feature[i] /= 255f * counts[i / 3];
        }
        face.feature = feature;
        return 0;
    }

    private static boolean differs(int a, int b) {
        int d = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            d += Math.abs((a >> shift & 0xff) - (b >> shift & 0xff));
        }
        return d > DIFFERENT;
    }

    /** The connected region from x, y, and the face it makes. */
    private Face region(CMat mat, Rect area, int background, boolean[] seen, int x0, int y0) {
        Rect box = new Rect(x0, y0, x0 + 1, y0 + 1);
        long count = 0, sumX = 0, sumY = 0, sumXX = 0, sumYY = 0, sumXY = 0;
        ArrayDeque<int[]> todo = new ArrayDeque<>();
        seen[y0 * mat.width + x0] = true;
        todo.add(new int[]{x0, y0});
        while (!todo.isEmpty()) {
            int[] p = todo.poll();
            int x = p[0], y = p[1];
            box.union(x, y);
            box.union(x + 1, y + 1);
            count++;
            sumX += x;
            sumY += y;
            sumXX += (long) x * x;
            sumYY += (long) y * y;
            sumXY += (long) x * y;
            int[][] next = {{x + 1, y}, {x - 1, y}, {x, y + 1}, {x, y - 1}};
            for (int[] n : next) {
                if (area.contains(n[0], n[1]) && !seen[n[1] * mat.width + n[0]]
                        && differs(mat.rgb(n[0], n[1]), background)) {
                    seen[n[1] * mat.width + n[0]] = true;
                    todo.add(n);
                }
            }
        }
        Face face = new Face();
        face.pixels = box;
        face.box = new Box((box.left - area.left) / (float) area.width(), (box.top - area.top) / (float) area.height(),
                box.width() / (float) area.width(), box.height() / (float) area.height());
        float cx = sumX / (float) count, cy = sumY / (float) count;
        float mu20 = sumXX / (float) count - cx * cx, mu02 = sumYY / (float) count - cy * cy;
        float mu11 = sumXY / (float) count - cx * cy;
        face.pose = new float[]{(cx + 0.5f - box.exactCenterX()) / box.width() * 180,
                (cy + 0.5f - box.exactCenterY()) / box.height() * 180,
                (float) Math.toDegrees(0.5 * Math.atan2(2 * mu11, mu20 - mu02))};
        face.pts = new float[]{(cx + 0.5f) / mat.width, (cy + 0.5f) / mat.height};
        face.score = count / (float) (box.width() * box.height());
        byte[] bgr = new byte[box.width() * box.height() * 3];
        double sum = 0, sumSq = 0;
        int i = 0;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                int rgb = mat.rgb(x, y);
                bgr[i++] = (byte) rgb;
                bgr[i++] = (byte) (rgb >> 8);
                bgr[i++] = (byte) (rgb >> 16);
                double grey = 0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff);
                sum += grey;
                sumSq += grey * grey;
            }
        }
        int n = box.width() * box.height();
        face.iqa = (float) Math.min(1, Math.sqrt(Math.max(0, sumSq / n - (sum / n) * (sum / n))) / 64);
        face.image = new Image(bgr, box.width(), box.height());
        return face;
    }
}
