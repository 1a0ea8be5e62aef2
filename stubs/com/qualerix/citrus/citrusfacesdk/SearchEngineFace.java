// Stand-in for the maker's native face SDK (not the maker's code): searches the features it holds.
package com.qualerix.citrus.citrusfacesdk;

import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchEngineFace {
    private final Map<String, float[]> features = new LinkedHashMap<>();

    public synchronized void Add(String id, float[] feature) {
        features.put(id, feature);
    }

    public synchronized void Remove(String id) {
        features.remove(id);
    }

    /**
     * The best topN matches of the face's feature, best first, as (id, score 0..100), the score
     * falling with the mean difference of the two features; null when there is nothing to
     * compare. nprobe is the maker's search depth: every feature held is compared here.
     */
    public synchronized List<Pair<String, Float>> Search(Face face, int topN, int nprobe) {
        float[] query = face.getFeature();
        if (query == null || features.isEmpty()) {
            return null;
        }
        List<Pair<String, Float>> result = new ArrayList<>();
        for (Map.Entry<String, float[]> entry : features.entrySet()) {
            float[] stored = entry.getValue();
            float diff = 0;
            for (int i = 0; i < query.length; i++) {
                diff += Math.abs(query[i] - stored[i]);
            }
            result.add(new Pair<>(entry.getKey(), 100 * (1 - diff / query.length)));
        }
        result.sort((a, b) -> Float.compare(b.second, a.second));
        return result.subList(0, Math.min(topN, result.size()));
    }
}
