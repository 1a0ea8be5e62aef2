/*
 * Checks ImageQualerixFace against a made 160x120 picture with two coloured rectangles. The tests
 * cover detection over BGR, Bitmap and NV21 input, a rotated bitmap, boxes found in an ROI in
 * normal and NPU mode, and naming a face stored in a feature database. Each test configures the
 * shared instance with init and then feeds it input in one of two ways: through setData, whose
 * result reaches the startTrack callback held in tracked, or through setImageFaceCallback by way
 * of the detect helper. QualerixFace.Init runs before every test and FeatureDatabase.destroy after
 * it.
 */
package com.qualerix.facelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import com.qualerix.facelib.api.IImageQualerixFace;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.db.FeatureDatabase;
import com.qualerix.facelib.engine.FaceDbEngine;
import com.qualerix.facelib.input.BitmapInput;
import com.qualerix.facelib.input.FaceInput;
import com.qualerix.facelib.model.FaceDO;
import com.qualerix.facelib.model.FaceModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageQualerixFaceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The blue face is 40x50 (2000 pixels) and the red one 30x40 (1200 pixels), so the larger blue
     * one is expected at index 0 wherever both are found.
     */
    private final Pictures picture = new Pictures(160, 120)
            .face(10, 10, 30, 40, Pictures.RED_YELLOW).face(80, 20, 40, 50, Pictures.BLUE_GREEN);
    /**
     * JUnit builds a new test instance for each test method, so picture, face and tracked start
     * fresh every time.
     */
    private final IImageQualerixFace face = ImageQualerixFace.create(context);
    private FaceModel tracked;

    @Before
    public void init() {
        // NPU mode is switched off here; only one test turns it on.
        QualerixFace.Init(context, false);
        // Results of setData arrive in this callback, so tests read them from tracked after each
        // call.
        face.startTrack(model -> tracked = model);
    }

    @After
    public void closeDatabase() {
        FeatureDatabase.destroy();
    }

    /**
     * Only works if the callback has run before setImageFaceCallback returns; otherwise the result
     * is null. The one-slot array lets the lambda write the result, since a lambda cannot assign a
     * local variable.
     */
    private FaceModel detect(FaceInput input) {
        FaceModel[] model = new FaceModel[1];
        face.setImageFaceCallback(input, m -> model[0] = m);
        return model[0];
    }

    @Test
    public void detectsTheFacesOfEachInput() {
        face.init(new DetectFaceConf(), null);
        // The same picture in three formats must give the same two boxes.
        for (FaceInput input : new FaceInput[]{picture.bgr(), new BitmapInput(picture.bitmap()), picture.nv21()}) {
            FaceModel model = detect(input);
            assertEquals(2, model.size());
            // toRect scales the face's fractional box by the picture size to get pixels.
            assertEquals(new Rect(80, 20, 120, 70), model.getFace(0).toRect(160, 120));
            assertEquals(new Rect(10, 10, 40, 50), model.getFace(1).toRect(160, 120));
        }
        // Turning by 180 degrees moves the blue face from 80..120 x 20..70 to 160-120..160-80 by
        // 120-70..120-20, which is 40..80 by 50..100.
        FaceModel turned = detect(new BitmapInput(picture.bitmap(), 180));
        assertEquals(new Rect(40, 50, 80, 100), turned.getFace(0).toRect(160, 120));
        // A grey picture with no rectangles gives an empty model, not null.
        assertEquals(0, detect(new Pictures(160, 120).bgr()).size());
    }

    @Test
    public void mapsBoxesFoundInTheRoiBackToThePicture() {
        // An ROI from x=60 leaves out the red face at x 10..40, so only the blue face can be
        // found.
        face.init(new DetectFaceConf().setSize(160, 120).setRoi(new Rect(60, 0, 160, 120)), null);
        face.setData(picture.bgr());
        assertEquals(1, tracked.size());
        // The box found inside the ROI comes back in whole-picture pixels, not ROI pixels.
        assertEquals(new Rect(80, 20, 120, 70), tracked.getFace(0).toRect(160, 120));
        // a new input shape sets a full-frame config, for the engine and the mapping alike
        FaceModel model = detect(new BitmapInput(picture.bitmap()));
        assertEquals(2, model.size());
        assertEquals(new Rect(10, 10, 40, 50), model.getFace(1).toRect(160, 120));
    }

    @Test
    public void npuModeDropsFacesLeavingTheRoiAndKeepsTheirBoxes() {
        // An ROI from x=30 cuts the red face, which spans x 10..40, so that face lies only partly
        // inside.
        DetectFaceConf roi = new DetectFaceConf().setSize(160, 120).setRoi(new Rect(30, 0, 160, 120));
        QualerixFace.Init(context, true);
        // init runs after Init(true), so the NPU setting is in force when this configuration is
        // applied.
        face.init(roi, null);
        face.setData(picture.bgr());
        // In NPU mode the red face that crosses the ROI edge is dropped, and the blue face keeps
        // its full box.
        assertEquals(1, tracked.size());
        assertEquals(new Rect(80, 20, 120, 70), tracked.getFace(0).toRect(160, 120));

        // NPU mode is switched off without calling face.init again.
        QualerixFace.Init(context, false);
        face.setData(picture.bgr());
        assertEquals(2, tracked.size());
        // Without NPU mode the red face is kept, cut at the ROI edge: x 30..40 instead of 10..40.
        assertEquals(new Rect(30, 10, 40, 50), tracked.getFace(1).toRect(160, 120));
    }

    @Test
    public void namesAStoredFaceAndNotAnUnknownOne() {
        // The database is filled and closed here, before face.init opens it by the same name for
        // recognition.
        FaceDbEngine db = new FaceDbEngine(context, "recog.db").init();
        // add is expected to return non-null once the face in the bitmap is stored.
        assertNotNull(db.add("alice", new Pictures(100, 100).face(20, 20, 40, 50, Pictures.RED_YELLOW).bitmap()));
        db.destroy();
        face.init(new DetectFaceConf(), new RecogFaceConf().setRecog(true, "recog.db"));
        FaceModel model = detect(picture.nv21());
        assertEquals(2, model.size());
        // The blue face at index 0 was never stored, so it gets no name.
        assertNull(model.getFace(0).featid);
        FaceDO red = model.getFace(1);
        assertEquals("alice", red.featid);
        // The red face of the picture matches alice's stored face with a score above 90.
        assertTrue(red.userInfoScore > 90);
        assertEquals(new Rect(10, 10, 40, 50), red.toRect(160, 120));
    }
}
