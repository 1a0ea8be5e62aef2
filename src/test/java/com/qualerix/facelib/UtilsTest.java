/*
 * Tests the library's helpers. They cover BitmapInput's byte layout and turning, cropping, debug
 * PNG saving, rectangle maths in FaceDO, FaceRectUtils and FaceUtils, FaceModel's choice of
 * largest face, and VideoFaceEngineTools' sorting and ROI filtering of faces that CitrusFaceEngine
 * tracks. They also check FaceLogger's log level and main-thread posting timed by FaceTrack.
 * Static switches set during a test are set back in finally blocks or at the end, so they do not
 * leak into later tests.
 */
package com.qualerix.facelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;

import com.qualerix.citrus.citrusfacesdk.CitrusFaceEngine;
import com.qualerix.citrus.citrusfacesdk.Face;
import com.qualerix.citrus.citrusfacesdk.Image;
import com.qualerix.citrus.utils.CMat;
import com.qualerix.facelib.input.BitmapInput;
import com.qualerix.facelib.model.FaceDO;
import com.qualerix.facelib.model.FaceModel;
import com.qualerix.facelib.utils.FaceCropUtils;
import com.qualerix.facelib.utils.FaceLogger;
import com.qualerix.facelib.utils.FaceMainThread;
import com.qualerix.facelib.utils.FaceRectUtils;
import com.qualerix.facelib.utils.FaceTrack;
import com.qualerix.facelib.utils.FaceUtils;
import com.qualerix.facelib.utils.VideoFaceEngineTools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bitmapInputGivesRgbaBytesAndTurnsByItsAngle() {
        // A 4x2 picture whose top-left pixel is red and whose other pixels are grey.
        Bitmap bitmap = new Pictures(4, 2).face(0, 0, 1, 1, new int[]{Color.RED, Color.RED}).bitmap();
        BitmapInput plain = new BitmapInput(bitmap);
        assertEquals(4, plain.width);
        assertEquals(2, plain.height);
        // Four RGBA bytes per pixel: the red pixel gives 255, 0, 0, 255, and the fifth byte is the
        // red part of the next pixel, 0x88 in Color.GRAY.
        assertArrayEquals(new byte[]{(byte) 255, 0, 0, (byte) 255, (byte) 0x88}, Arrays.copyOf(plain.bytes, 5));
        // Turning by 90 swaps the sides to 2x4; 8 pixels at 4 bytes each give 32 bytes.
        BitmapInput turned = new BitmapInput(bitmap, 90);
        assertEquals(2, turned.width);
        assertEquals(4, turned.height);
        assertEquals(32, turned.bytes.length);
        // clockwise, the top-left pixel goes top-right
        assertArrayEquals(new byte[]{(byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 255, (byte) 255, 0, 0},
                Arrays.copyOf(turned.bytes, 7));
    }

    @Test
    public void cropBitmapClampsTheRectToTheBitmap() {
        // Red columns 15..19; with h=10 the yellow band covers rows 3..5, so row 2 is red.
        Bitmap src = new Pictures(20, 10).face(15, 0, 5, 10, Pictures.RED_YELLOW).bitmap();
        Rect rect = new Rect(-5, 2, 30, 4);
        // cropBitmap changes the Rect passed in, as the next assertion checks, so callers see the
        // clamped bounds.
        Bitmap crop = FaceCropUtils.cropBitmap(src, rect);
        assertEquals(new Rect(0, 2, 20, 4), rect);
        assertEquals(20, crop.getWidth());
        assertEquals(2, crop.getHeight());
        // Crop row 0 is picture row 2, where column 19 lies in the red part.
        assertEquals(Color.RED, crop.getPixel(19, 0));
        assertEquals(Color.GRAY, crop.getPixel(14, 0));
    }

    @Test
    public void saveBitmapInFileWritesAPngOnlyWhileSwitchedOn() {
        // The recog folder does not exist yet, so the test relies on the save creating it.
        File file = new File(folder.getRoot(), "recog/face.png");
        Bitmap bitmap = new Pictures(6, 6).face(1, 1, 3, 3, Pictures.BLUE_GREEN).bitmap();
        // Nothing is written while SAVE_DEBUG_BITMAP_RCOG is off.
        FaceLogger.saveBitmapInFile(bitmap, file.getPath());
        assertFalse(file.exists());
        FaceLogger.SAVE_DEBUG_BITMAP_RCOG = true;
        try {
            FaceLogger.saveBitmapInFile(bitmap, file.getPath());
        } finally {
            // The switch is static, so it is turned off again even if the save throws.
            FaceLogger.SAVE_DEBUG_BITMAP_RCOG = false;
        }
        Bitmap back = BitmapFactory.decodeFile(file.getPath());
        // The 3-pixel face at (1,1) has its band on row 2 only, so (1,1) is blue and (1,2) green;
        // PNG is lossless, so the colours come back exact.
        assertEquals(Color.BLUE, back.getPixel(1, 1));
        assertEquals(Color.GREEN, back.getPixel(1, 2));
    }

    @Test
    public void geometryMapsFaceRects() {
        FaceDO face = new FaceDO();
        face.faceRectF = new RectF(0.1f, 0.2f, 0.3f, 0.6f);
        assertEquals(new Rect(10, 20, 30, 60), face.toRect(100, 100));
        // Mirroring across width 100: left = 100 - 30 = 70 and right = 100 - 10 = 90.
        assertEquals(new Rect(70, 20, 90, 60), face.toMirroRect(100, 100));
        assertEquals(new Rect(70, 20, 90, 60), face.toRect(100, 100, true));
        assertEquals(new Point(20, 40), face.toCenter(100, 100));
        // Scaled by 1.5 about the centre (20,40): width 20 becomes 30 and height 40 becomes 60, so
        // the box is 5..35 by 10..70.
        assertEquals(new Rect(5, 10, 35, 70), face.toRectScale(100, 100, 1.5f));
        assertEquals(640, face.toSquareSize(640, 480).height);
        // A 20x20 rect scaled by 2 about its centre (20,20) gives 0..40, which just fits the 40x40
        // bounds.
        assertEquals(new Rect(0, 0, 40, 40), FaceRectUtils.toRect(new Rect(10, 10, 30, 30), 2f, 40, 40));
        assertEquals(new Rect(590, 0, 630, 5), FaceRectUtils.toMirror(new Rect(10, 0, 50, 5), 640));
        // The fractional mirror is 1 - right .. 1 - left, which is 0.5..0.75.
        assertEquals(new RectF(0.5f, 0, 0.75f, 1), FaceRectUtils.toMirror(new RectF(0.25f, 0, 0.5f, 1)));
        // Mapping 640x480 to 1280x960 doubles every coordinate.
        assertEquals(new Rect(320, 0, 640, 20), FaceRectUtils.toRect(new Rect(160, 0, 320, 10), 640, 480, 1280, 960));
        // Unlike FaceDO.toRectScale, each coordinate is multiplied by 1.5 (100 becomes 150, 200
        // becomes 300, 300 becomes 450), and the bottom is then clamped to the bound of 400.
        assertEquals(new Rect(150, 0, 300, 400), FaceUtils.toRectScale(new Rect(100, 0, 200, 300), 400, 400, 1.5f));

        FaceDO small = new FaceDO();
        // Area 0.1 x 0.4 = 0.04, half of the other face's 0.2 x 0.4; it is added first, so
        // getMaxFace is shown to choose by size and not by order.
        small.faceRectF = new RectF(0.5f, 0.5f, 0.6f, 0.9f);
        FaceModel model = new FaceModel();
        model.width = 100;
        model.height = 100;
        assertNull(model.getMaxFace());
        model.addFace(small);
        model.addFace(face);
        assertEquals(face, model.getMaxFace());
        // An index past the end gives null instead of throwing.
        assertNull(model.getFace(2));
        assertTrue(model.toString().contains("Rect(10, 20 - 30, 60)"));

        // CitrusFaceEngine.Init comes before Track.
        CitrusFaceEngine.Init(RuntimeEnvironment.getApplication());
        Pictures picture = new Pictures(100, 100).face(60, 10, 30, 30, Pictures.RED_YELLOW).face(10, 50, 10, 10, Pictures.BLUE_GREEN);
        // Track is expected to list the 30x30 face before the 10x10 one.
        List<Face> faces = new CitrusFaceEngine().Track(new CMat(picture.bgr().bytes, 100, 100, 0));
        Face big = faces.get(0);
        Face little = faces.get(1);
        assertEquals(Arrays.asList(big, little), VideoFaceEngineTools.sortFacesByArea(Arrays.asList(little, big)));
        // The face whose track id is in the list is expected after the face whose id is not.
        assertEquals(Arrays.asList(little, big), VideoFaceEngineTools.sortFacesByPreAlignId(
                new ArrayList<>(Arrays.asList(big.getTrackid())), faces));
        // The ROI spans x 0..0.5 and y 0.3..1; the small face at 10..20 by 50..60 lies inside it,
        // and the big one at 60..90 by 10..40 does not.
        assertEquals(Arrays.asList(little), VideoFaceEngineTools.filterRoi(faces, new RectF(0, 0.3f, 0.5f, 1)));
    }

    @Test
    public void debugOutputFollowsItsSwitches() {
        // At the starting level the debug line is hidden and the error line is logged.
        FaceLogger.d("facelib", "hidden");
        FaceLogger.e("facelib", "shown");
        FaceLogger.LOG_LEVEL = FaceLogger.LOG_LEVEL_INFO;
        FaceLogger.i("facelib", "info");
        // The level is static, so it is set back to ERROR for later tests.
        FaceLogger.LOG_LEVEL = FaceLogger.LOG_LEVEL_ERROR;
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("facelib")) {
            logs.add(item.msg);
        }
        assertEquals(Arrays.asList("shown", "info"), logs);

        // The path is built before saving, so saveGoodFace is expected to use the goodFaceTime
        // value read here.
        File good = new File(FaceLogger.ALIGN_GOOD_PATH + FaceLogger.goodFaceTime + ".png");
        // Four bytes for a 2x2 image: one grey byte per pixel, row-major, so pixel (1,0) reads
        // 200.
        FaceLogger.saveGoodFace(new Image(new byte[]{0, (byte) 200, 50, (byte) 255}, 2, 2));
        assertFalse(good.exists());
        FaceLogger.SAVE_DEBUG_BITMAP_ALIGN = true;
        try {
            FaceLogger.saveGoodFace(new Image(new byte[]{0, (byte) 200, 50, (byte) 255}, 2, 2));
            assertEquals(Color.rgb(200, 200, 200), BitmapFactory.decodeFile(good.getPath()).getPixel(1, 0));
        } finally {
            FaceLogger.SAVE_DEBUG_BITMAP_ALIGN = false;
            good.delete();
        }

        // gEndTrack is expected to give the milliseconds since gStartTrack; exactly 250 holds only
        // because Robolectric's clock moves only when idleFor moves it.
        FaceTrack.gStartTrack();
        AtomicBoolean ran = new AtomicBoolean();
        FaceMainThread.post(() -> ran.set(true), 250);
        // The main looper runs nothing posted with a delay until the test moves its clock forward.
        assertFalse(ran.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(ran.get());
        assertEquals(250, FaceTrack.gEndTrack());
    }
}
