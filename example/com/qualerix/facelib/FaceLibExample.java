/*
 * Drives the three facelib front ends end to end under Robolectric: detection on one picture given
 * as BGR bytes and as a Bitmap, adding, finding and removing faces in the feature database, and
 * tracking a moving synthetic face across video frames with recognition. Pictures builds every
 * input in memory, and each outcome is printed from a callback. The database is filled before the
 * video part runs, which is what gives the video recognition stored features to find. The same
 * two-face picture is searched before and after removeFace, so the two findFace lines can be
 * compared directly.
 */
package com.qualerix.facelib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.qualerix.facelib.api.IDbQualerixFace;
import com.qualerix.facelib.api.IImageQualerixFace;
import com.qualerix.facelib.api.IVideoQualerixFace;
import com.qualerix.facelib.conf.DbDetectFaceConf;
import com.qualerix.facelib.conf.DetectFaceConf;
import com.qualerix.facelib.conf.RecogFaceConf;
import com.qualerix.facelib.conf.VideoDetectFaceConf;
import com.qualerix.facelib.input.BitmapInput;
import com.qualerix.facelib.model.FaceDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller's part, with Robolectric as the Android host: detection, the face database, and
 * tracking with recognition, on pictures made in memory. It prints what facelib reports and
 * asserts nothing. Run it with: mvn -B test -Pexample -Dtest=FaceLibExample
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLibExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        QualerixFace.Init(context);
        // Two faces with different colour schemes at different places in one 160x120 picture; this
        // one object is reused for detection and for both findFace calls.
        Pictures two = new Pictures(160, 120)
                .face(10, 10, 30, 40, Pictures.RED_YELLOW).face(80, 20, 40, 50, Pictures.BLUE_GREEN);

        IImageQualerixFace image = ImageQualerixFace.create(context);
        image.init(new DetectFaceConf(), null);
        // The same picture goes in twice, once as raw BGR bytes and once as a Bitmap wrapped in
        // BitmapInput, so the two printed models can be compared.
        image.setImageFaceCallback(two.bgr(), model -> System.out.println("BGR picture: " + model));
        image.setImageFaceCallback(new BitmapInput(two.bitmap()), model -> System.out.println("Bitmap: " + model));

        IDbQualerixFace db = DbQualerixFace.create(context);
        db.initConf(new DbDetectFaceConf());
        DbQualerixFace.DbFaceAddCallback added = new DbQualerixFace.DbFaceAddCallback() {
            @Override
            public void onAdd(DbQualerixFace.DbFaceResult res) {
                System.out.println("addFace: " + res);
            }

            @Override
            public void onFail(DbQualerixFace.DbFaceError error) {
                System.out.println("addFace failed: " + error);
            }
        };
        db.addFace(new Pictures(100, 100).face(20, 20, 40, 50, Pictures.RED_YELLOW).bgr(), added);
        // The second call adds a picture whose face is already stored, so it exercises the
        // duplicate path of addFace rather than adding a new id.
        db.addFace(new Pictures(100, 100).face(20, 20, 40, 50, Pictures.RED_YELLOW).bgr(), added);
        db.findFace(two.bgr(), model -> System.out.println("findFace: " + model));

        // The engine reads each frame with this width and height, so it has to match the 160x120
        // frames built in the loop below.
        IVideoQualerixFace video = VideoQualerixFace.create(context, new VideoDetectFaceConf().setSize(160, 120));
        // recognise against the database that DbQualerixFace opened under its default name
        video.sconfig(new RecogFaceConf().setRecog(true, "facelib_feature.db"));
        video.startTrack(model -> System.out.println("video callback: " + model));
        // Ten frames: the red face moves 2 pixels right each frame, from x 10 to x 28, and from
        // frame 7 on a second face appears, so the tracker sees one steady track and, in the last
        // three frames, a new one.
        for (int i = 0; i < 10; i++) {
            Pictures frame = new Pictures(160, 120).face(10 + 2 * i, 10, 30, 40, Pictures.RED_YELLOW);
            if (i >= 7) {
                frame.face(100, 60, 40, 50, Pictures.MAGENTA_CYAN);
            }
            video.setData(frame.nv21());
            // Robolectric does not run looper tasks by itself; idling the detect looper and then
            // the recog looper after each setData runs the queued work before the next frame
            // arrives.
            shadowOf(((QualerixFace) video).detectThread.getLooper()).idle();
            shadowOf(((QualerixFace) video).recogThread.getLooper()).idle();
        }
        for (FaceDO face : video.getModel().getFaceList()) {
            System.out.println("track " + face.trackId + " at " + face.toRect(160, 120) + " featid " + face.featid
                    + " score " + face.userInfoScore + " quality " + face.quality);
        }
        // Tracking is torn down before the database is changed again below.
        video.destroy();

        // Removes the face stored under id 1, which is the first face added above.
        db.removeFace(1, new DbQualerixFace.DbFaceRemoveCallback() {
            @Override
            public void onRemove(DbQualerixFace.DbFaceResult res) {
                System.out.println("removeFace: " + res);
            }

            @Override
            public void onFail(DbQualerixFace.DbFaceError error) {
                System.out.println("removeFace failed: " + error);
            }
        });
        db.findFace(two.bgr(), model -> System.out.println("findFace after removeFace: " + model));
    }
}
