/*
 * Tests the feature store at three layers under Robolectric: the Room DAO directly, FaceDbEngine
 * over it, and the DbQualerixFace and DbImageQualerixFace front ends. The inputs are synthetic
 * Pictures faces, and callback outcomes are collected as strings in results, so that one assertion
 * checks a whole sequence of calls. Each test runs after QualerixFace.Init and closes the shared
 * FeatureDatabase afterwards, so a database opened by one test does not carry over into the next.
 */
package com.qualerix.facelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.facelib.api.IDbImageQualerixFace;
import com.qualerix.facelib.api.IDbQualerixFace;
import com.qualerix.facelib.conf.DbDetectFaceConf;
import com.qualerix.facelib.constants.FaceConstants;
import com.qualerix.facelib.db.FeatureDatabase;
import com.qualerix.facelib.db.FeatureInfo;
import com.qualerix.facelib.db.FeatureInfoDao;
import com.qualerix.facelib.engine.FaceDbEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Pictures red = new Pictures(100, 100).face(20, 20, 40, 50, Pictures.RED_YELLOW);
    private final Pictures blue = new Pictures(100, 100).face(30, 10, 50, 40, Pictures.BLUE_GREEN);
    private final Pictures both = new Pictures(160, 120)
            .face(10, 10, 30, 40, Pictures.RED_YELLOW).face(80, 20, 40, 50, Pictures.BLUE_GREEN);
    private final List<String> results = new ArrayList<>();

    @Before
    public void init() {
        QualerixFace.Init(context, false);
    }

    @After
    public void closeDatabase() {
        // destroy is static and closes the shared database instance, whichever test opened it.
        FeatureDatabase.destroy();
    }

    @Test
    public void featureInfoDaoKeepsRowsByUuid() {
        FeatureInfoDao dao = FeatureDatabase.create(context, "dao.db").getUserInfoDao();
        dao.addFeatureInfo(new FeatureInfo("a1", new float[]{0.5f, 1.25f}));
        dao.addFeatureInfoAll(Arrays.asList(new FeatureInfo("b1", new float[]{1}), new FeatureInfo("b2", new float[]{2})));
        // The feature text is each float followed by a comma, so {0.5, 1.25} is stored as
        // "0.5,1.25," and {3} as "3.0,".
        assertEquals("0.5,1.25,", dao.getFeatureInfo("a1").feature);
        assertEquals(3, dao.getList().size());
        // getList takes a count and then an offset: of the 3 rows, offset 1 with a count of 5
        // leaves 2, and count 1 at offset 2 gives the third row.
        assertEquals(2, dao.getList(5, 1).size());
        assertEquals(dao.getList().get(2).uuid, dao.getList(1, 2).get(0).uuid);
        dao.updateFeatureInfo(new FeatureInfo("b1", new float[]{3}));
        assertEquals("3.0,", dao.getFeatureInfo("b1").feature);
        dao.removeFeatureInfo(new FeatureInfo("b1", new float[0]));
        dao.removeFeatureInfoByUUID("b2");
        assertEquals(1, dao.getList().size());

        // A second a1 breaks the primary key; the batch that contains a1 fails as a whole, which
        // is why c1 is not kept.
        assertThrows(SQLiteConstraintException.class, () -> dao.addFeatureInfo(new FeatureInfo("a1", new float[]{9})));
        assertThrows(SQLiteConstraintException.class, () -> dao.addFeatureInfoAll(
                Arrays.asList(new FeatureInfo("c1", new float[]{1}), new FeatureInfo("a1", new float[]{1}))));
        assertNull(dao.getFeatureInfo("c1"));

        // Closing and reopening the database shows that the one remaining row, a1, was written to
        // the file rather than held only in memory.
        FeatureDatabase.create(context, "dao.db").close();
        FeatureDatabase.destroy();
        List<FeatureInfo> reopened = FeatureDatabase.create(context, "dao.db").getUserInfoDao().getList();
        assertEquals(1, reopened.size());
        assertEquals("0.5,1.25,", reopened.get(0).feature);
    }

    @Test
    public void faceDbEngineStoresTheLargestFaceOfAPicture() {
        FaceDbEngine db = new FaceDbEngine(context, "engine.db").init();
        // add stores the largest face of the picture; a blank picture has no face and gives null,
        // and reusing id 1 fails on the key even with a different face.
        Face redFace = db.add("1", red.bitmap());
        assertNotNull(redFace);
        assertNull(db.add("2", new Pictures(100, 100).bitmap()));
        assertNull(db.add("1", blue.bitmap()));
        assertTrue(db.contain("1"));
        assertFalse(db.contain("2"));
        assertEquals(1, db.dbSize());
        // getUUID reads one row at the given offset, so offset 1 past the single row gives null.
        assertEquals("1", db.getUUID(0));
        assertNull(db.getUUID(1));
        assertTrue(db.update("1", blue.bitmap()));
        assertFalse(db.update("3", blue.bitmap()));
        // After update, id 1 holds the blue feature in the search engine, so the red face now
        // scores below 75 against it.
        assertTrue(db.getSearchEngine().Search(redFace, 1, 5).get(0).second < 75);
        db.save();
        db.destroy();

        FaceDbEngine reopened = new FaceDbEngine(context, "engine.db").init();
        Face blueFace = reopened.add("4", blue.bitmap());
        // The reopened engine finds id 1 first, scoring above 99 against the blue face, which
        // shows that init rebuilt the search engine from the stored rows.
        assertEquals("1", reopened.getSearchEngine().Search(blueFace, 2, 5).get(0).first);
        assertTrue(reopened.getSearchEngine().Search(blueFace, 2, 5).get(0).second > 99);
        assertTrue(reopened.remove("1"));
        assertFalse(reopened.remove("1"));
        assertEquals(1, reopened.dbSize());
        reopened.delDb();
        // delDb deletes the database file itself, not only its rows.
        assertFalse(context.getDatabasePath("engine.db").exists());
    }

    private final DbQualerixFace.DbFaceAddCallback onAdd = new DbQualerixFace.DbFaceAddCallback() {
        @Override
        public void onAdd(DbQualerixFace.DbFaceResult res) {
            results.add("added " + res);
        }

        @Override
        public void onFail(DbQualerixFace.DbFaceError error) {
            results.add(error.toString());
        }
    };

    private final DbQualerixFace.DbFaceRemoveCallback onRemove = new DbQualerixFace.DbFaceRemoveCallback() {
        @Override
        public void onRemove(DbQualerixFace.DbFaceResult res) {
            results.add("removed " + res);
        }

        @Override
        public void onFail(DbQualerixFace.DbFaceError error) {
            results.add(error.toString());
        }
    };

    private void find(IDbQualerixFace db) {
        // Records the featid of the first and the second face found in the two-face picture,
        // joined by a comma.
        db.findFace(both.bgr(), model -> results.add(model.getFace(0).featid + "," + model.getFace(1).featid));
    }

    @Test
    public void dbQualerixFaceAddsFindsAndRemovesFaces() {
        IDbQualerixFace db = DbQualerixFace.create(context);
        db.initConf(new DbDetectFaceConf());
        db.addFace(red.bgr(), onAdd);
        db.addFace(blue.nv21(), onAdd);
        db.addFace(red.nv21(), onAdd);
        db.addFace(new Pictures(100, 100).bgr(), onAdd);
        find(db);
        db.removeFace(1, onRemove);
        find(db);
        db.removeFace(blue.bgr(), onRemove);
        db.removeFace(blue.bgr(), onRemove);
        db.removeFace(7, onRemove);
        // Red as BGR becomes id 1 and blue as NV21 becomes id 2; red again as NV21 is refused as
        // id 1's duplicate, so the two formats match each other, and the blank picture fails. The
        // first search matches ids 2 and 1; once id 1 is removed it gives 2 and null. Removing by
        // the blue picture then drops id 2, and the later removals fail.
        assertEquals(Arrays.asList("added id 1", "added id 2", "err -2 id 1", "err -1 id 0", "2,1",
                "removed id 1", "2,null", "removed id 2", "err -1 id 0", "err -1 id 0"), results);
    }

    @Test
    public void dbImageQualerixFaceStoresFacesByIndex() {
        IDbImageQualerixFace db = DbImageQualerixFace.create(context);
        db.init(new DbDetectFaceConf());
        // A non-empty default name is set before dbSet is ever called.
        assertFalse(db.dbName().isEmpty());
        assertEquals(0, db.dbSet("image.db"));
        assertEquals("image.db", db.dbName());
        db.setImageFaceCallback(both.bgr(), null);
        // The picture has two faces, so index 1 is a face without a stored identity and index 2 is
        // out of range, which is why adding index 2 fails and adding index 1 gives id 1.
        assertEquals(FaceConstants.RES_ID_NOEXIST, db.getResId(1));
        assertEquals(FaceConstants.RES_ID_FAIL, db.getResId(2));
        assertEquals(DbQualerixFace.FACE_ADD_FAIL, db.dbAdd(2));
        assertEquals(1, db.dbAdd(1));
        db.setImageFaceCallback(both.bgr(), null);
        assertEquals(1, db.getResId(1));
        // Face 0 was never added, so it still has no identity.
        assertEquals(FaceConstants.RES_ID_NOEXIST, db.getResId(0));

        // A threshold of 100 keeps even the stored face from being recognised after dbSet reloads
        // the database; the finally block puts 80 back so that the raised static value cannot leak
        // into later tests.
        QualerixFaceEnv.recogThreshold = 100;
        try {
            db.dbSet("image.db");
            db.setImageFaceCallback(both.bgr(), null);
            assertEquals(FaceConstants.RES_ID_NOEXIST, db.getResId(1));
        } finally {
            QualerixFaceEnv.recogThreshold = 80;
        }
        // Removing id 1 returns 0 once, and a negative value when it is already gone.
        assertEquals(0, db.dbRemove(1));
        assertTrue(db.dbRemove(1) < 0);
    }
}
