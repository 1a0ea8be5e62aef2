package com.qualerix.facelib.engine;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.SearchEngineFace;
import com.qualerix.citrus.utils.CMat;
import com.qualerix.facelib.db.FeatureDatabase;
import com.qualerix.facelib.db.FeatureInfo;
import com.qualerix.facelib.db.FeatureInfoDao;
import com.qualerix.facelib.utils.FaceBitmapUtils;

import java.util.List;

/**
 * The stored faces: each feature is a FeatureInfo row, and every stored feature is also held by
 * the search engine that recognition uses.
 */
public class FaceDbEngine implements IFaceDbEngine {
    private Context context;
    private String dbName;
    private FeatureDatabase database;
    private FeatureInfoDao featureInfoDao;
    private CitrusFaceEngine faceSDK = new CitrusFaceEngine();
    private SearchEngineFace searchEngine = new SearchEngineFace();

    public FaceDbEngine(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * Opens the database and loads its features into the search engine.
     */
    @Override
    public FaceDbEngine init() {
        database = FeatureDatabase.create(context, dbName);
        featureInfoDao = database.getUserInfoDao();
        for (FeatureInfo featureInfo : featureInfoDao.getList()) {
            String[] values = featureInfo.feature.split(",");
            float[] feature = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                feature[i] = Float.parseFloat(values[i]);
            }
            searchEngine.Add(featureInfo.uuid, feature);
        }
        return this;
    }

    public SearchEngineFace getSearchEngine() {
        return searchEngine;
    }

    /**
     * Stores the feature of the bitmap's largest face; null where it has none or storing fails.
     */
    @Override
    public Face add(String featId, Bitmap bitmap) {
        Face face = maxFace(bitmap);
        return face != null && add(featId, face) ? face : null;
    }

    /**
     * Stores the face's feature under featId; false where it has none or featId is taken.
     */
    public boolean add(String featId, Face face) {
        if (faceSDK.ExtractFeature(face) != 0) {
            return false;
        }
        try {
            featureInfoDao.addFeatureInfo(new FeatureInfo(featId, face.getFeature()));
        } catch (SQLException e) {
            return false;
        }
        searchEngine.Add(featId, face.getFeature());
        return true;
    }

    @Override
    public boolean update(String featId, Bitmap bitmap) {
        Face face = maxFace(bitmap);
        if (face == null || !contain(featId) || faceSDK.ExtractFeature(face) != 0) {
            return false;
        }
        featureInfoDao.updateFeatureInfo(new FeatureInfo(featId, face.getFeature()));
        searchEngine.Add(featId, face.getFeature());
        return true;
    }

    @Override
    public boolean remove(String featId) {
        if (!contain(featId)) {
            return false;
        }
        featureInfoDao.removeFeatureInfoByUUID(featId);
        searchEngine.Remove(featId);
        return true;
    }

    /**
     * Each change is written when it is made, so there is nothing left to save.
     */
    @Override
    public void save() {
    }

    @Override
    public void save(int type) {
    }

    @Override
    public boolean contain(String featId) {
        return featureInfoDao.getFeatureInfo(featId) != null;
    }

    @Override
    public int dbSize() {
        return featureInfoDao.getList().size();
    }

    @Override
    public String getUUID(int index) {
        List<FeatureInfo> page = featureInfoDao.getList(1, index);
        return page.isEmpty() ? null : page.get(0).uuid;
    }

    /**
     * Closes the database, deletes its file and forgets its features.
     */
    @Override
    public void delDb() {
        destroy();
        context.deleteDatabase(dbName);
        searchEngine = new SearchEngineFace();
    }

    @Override
    public void destroy() {
        if (database != null) {
            FeatureDatabase.destroy();
            database = null;
        }
    }

    private Face maxFace(Bitmap bitmap) {
        List<Face> faces = faceSDK.Track(new CMat(FaceBitmapUtils.bitmapPrimitiveBytes(bitmap),
                bitmap.getWidth(), bitmap.getHeight(), DataFormat.DATA_BITMAP));
        return faces.isEmpty() ? null : faces.get(0);
    }
}
