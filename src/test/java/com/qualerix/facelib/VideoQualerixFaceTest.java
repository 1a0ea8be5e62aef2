/*
 * Drives VideoQualerixFace frame by frame. Each frame is handed over with setData, and then the
 * detect looper and after it the recog looper are run under Robolectric control, so that every
 * step happens at a known point. The tests check that track ids hold while faces move, that a face
 * stored in a feature database is named, and that an unmatched face times out to a stranger. They
 * also cover clearFace, reStart, reset, stopTrack and destroy, and face crops and quality ratings.
 * Each test starts from a video given five frames and ends with destroy and the database torn
 * down.
 */
package com.qualerix.facelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.conf.VideoDetectFaceConf;
import com.qualerix.facelib.db.FeatureDatabase;
import com.qualerix.facelib.engine.FaceDbEngine;
import com.qualerix.facelib.model.FaceModel;
import com.qualerix.facelib.model.FaceSize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoQualerixFaceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private VideoQualerixFace video;
    private FaceModel reported;

    @Before
    public void create() {
        QualerixFace.Init(context, false);
        // The cast gives the tests access to detectThread and recogThread.
        video = (VideoQualerixFace) VideoQualerixFace.create(context, new VideoDetectFaceConf().setSize(160, 120));
        video.startTrack(model -> reported = model);
        // The five frames are handed in without running the worker loopers, and the first test
        // expects no report to have arrived yet.
        for (int i = 0; i < 5; i++) {
            video.setData(frame(10).nv21());
        }
    }

    @After
    public void destroy() {
        video.destroy();
        // Work that destroy posts to the main looper only runs once the looper is idled; after it,
        // getModel is expected to be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        FeatureDatabase.destroy();
    }

    private static Pictures frame(int x) {
        // A single 30x40 red and yellow face at column x, row 20.
        return new Pictures(160, 120).face(x, 20, 30, 40, Pictures.RED_YELLOW);
    }

    /** One frame, once the detect and recog threads have run on it. */
    private FaceModel feed(Pictures frame) {
        video.setData(frame.nv21());
        shadowOf(video.detectThread.getLooper()).idle();
        shadowOf(video.recogThread.getLooper()).idle();
        return video.getModel();
    }

    private void storeFrameFace() {
        // Stores the whole frame(10) picture, not a crop, as bob in video.db.
        FaceDbEngine db = new FaceDbEngine(context, "video.db").init();
        db.add("bob", frame(10).bitmap());
        db.destroy();
    }

    @Test
    public void keepsTrackIdsWhileFacesMove() {
        assertNull(reported);
        FaceModel first = feed(frame(10));
        assertEquals(1, first.size());
        int id = first.getFace(0).trackId;
        // A shift of 4 pixels keeps the boxes overlapping, and the track id is expected to stay
        // the same.
        assertEquals(id, feed(frame(14)).getFace(0).trackId);
        // The new 40x50 face (2000 pixels) is larger than the 30x40 one (1200 pixels), so it takes
        // index 0 and the moving face moves to index 1.
        FaceModel two = feed(frame(18).face(100, 60, 40, 50, Pictures.BLUE_GREEN));
        assertEquals(2, two.size());
        assertEquals(new Rect(18, 20, 48, 60), two.getFace(1).toRect(160, 120));
        assertEquals(id, two.getFace(1).trackId);
        assertNotEquals(id, two.getFace(0).trackId);
        assertNotNull(reported);
    }

    @Test
    public void namesAStoredFaceWhileRecognitionRuns() {
        storeFrameFace();
        video.sconfig(new RecogFaceConf().setRecog(true, "video.db"));
        // Bob is expected to be named within these three frames.
        for (int i = 0; i < 3; i++) {
            feed(frame(10 + i));
        }
        assertEquals("bob", video.getModel().getFace(0).featid);
        video.stopRecog();
        // After stopRecog a name that was found before is no longer reported.
        assertNull(feed(frame(13)).getFace(0).featid);
        video.restartRecog();
        assertEquals("bob", feed(frame(14)).getFace(0).featid);
    }

    @Test
    public void recognisesATrackFromItsFaceOnceItTurnsGood() {
        storeFrameFace();
        video.sconfig(new RecogFaceConf().setRecog(true, "video.db"));
        // Grey levels 64 and 96 give a quality of about 0.234 (see cropsAndRatesTrackedFaces), too
        // low for this face to be recognised; the next frames put red and yellow at the same
        // place, so the track continues.
        int id = feed(new Pictures(160, 120).face(10, 20, 30, 40, new int[]{0xff404040, 0xff606060})).getFace(0).trackId;
        // recognition may run before this frame's detection has filled the cache: give it two
        feed(frame(10));
        FaceModel good = feed(frame(10));
        assertEquals(id, good.getFace(0).trackId);
        assertEquals("bob", good.getFace(0).featid);
    }

    @Test
    public void anUnmatchedFaceBecomesAStrangerAfterOutTime() {
        storeFrameFace();
        // A face left unmatched for 1000 ms is to be marked out of time, and the mark is expected
        // to clear after the 2000 ms interval.
        video.sconfig(new RecogFaceConf().setRecog(true, "video.db").setOutTime(1000).setRecogInterval(2000));
        Pictures stranger = new Pictures(160, 120).face(10, 20, 30, 40, Pictures.BLUE_GREEN);
        feed(stranger);
        assertFalse(feed(stranger).getFace(0).recogOutTime);
        // 1500 ms passes the 1000 ms out time, so the next frame marks the face out of time and
        // still without a name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(feed(stranger).getFace(0).recogOutTime);
        assertNull(video.getModel().getFace(0).featid);
        // After a further 2000 ms, the recog interval, the mark is expected to be cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(feed(stranger).getFace(0).recogOutTime);
    }

    @Test
    public void clearFaceKeepsFramesFromTheEngineUntilReStart() {
        assertEquals(1, feed(frame(10)).size());
        // clearFace empties the model at once and keeps doing so for later frames, until reStart.
        video.clearFace();
        assertEquals(0, video.getModel().size());
        assertEquals(0, feed(frame(10)).size());
        video.reStart();
        assertEquals(1, feed(frame(10)).size());
        // Unlike clearFace, reset only empties the current model, and the next frame is detected
        // again.
        video.reset();
        assertEquals(0, video.getModel().size());
        assertEquals(1, feed(frame(10)).size());
        video.stopTrack();
        // Cleared after stopTrack, so any report caused by the next frame would show.
        reported = null;
        feed(frame(10));
        assertNull(reported);
        video.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(video.getModel());
    }

    @Test
    public void cropsAndRatesTrackedFaces() {
        // Two faces of the same 30x40 size: red and yellow at (10,20) and grey at (100,60).
        feed(frame(10).face(100, 60, 30, 40, new int[]{0xff404040, 0xff606060}));
        // 15x20 is half of the 30x40 box in each direction.
        Bitmap image = video.getFaceImage(0, new FaceSize(15, 20));
        assertEquals(15, image.getWidth());
        assertEquals(20, image.getHeight());
        // Row 2 of 20 lies in the red top third; row 10 lies in the middle band (source rows
        // 13..25 of 40), which is yellow.
        assertTrue(Color.red(image.getPixel(7, 2)) > 230 && Color.green(image.getPixel(7, 2)) < 30);
        assertTrue(Color.green(image.getPixel(7, 10)) > 230 && Color.blue(image.getPixel(7, 10)) < 30);
        // Red and yellow differ in grey level by about 150 over 27 and 13 rows, which gives a
        // deviation of about 70, more than 64, so the rating is capped at 1.
        assertEquals(1f, video.getFaceQuality(0), 0.001f);
        // grey levels 64 and 96 over 27 and 13 rows: a deviation of 15, a quarter of 64
        assertEquals(0.234f, video.getFaceQuality(1), 0.01f);
        // Index 2 is past the two faces and gives null.
        assertNull(video.getFaceImage(2, new FaceSize(15, 20)));
    }
}
