/*
 * Drives the recorder's picture path in two ways. One test registers a camera with Robolectric,
 * starts the recorder on it with a camera view and a 640×360 size, takes a picture and checks that
 * the reported file has content. The other takes a picture on a recorder that was never started
 * and expects error code 1. Both read only the first entry of told, which is an Integer for an
 * error and a String path for a picture.
 */
package com.alipay.multimedia.falconlooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APTakePictureOption;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.encode.p;
import tv.danmaku.ijk.media.widget.CameraView;

/** The falcon recorder on the capture SDK's encoder stand-in: started on a camera, it takes a beauty picture. */
@RunWith(RobolectricTestRunner.class)
public class FalconLooksAVRecorderTest {
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty every time.
     * It keeps listener reports in the order they arrive.
     */
    private final List<Object> told = new ArrayList<>();

    /**
     * Asks for a picture with its callbacks on the main looper, and returns after either callback
     * has added an entry or the wait runs out.
     */
    private void takePicture(FalconLooksAVRecorder recorder) throws Exception {
        recorder.takePicture(new SightCameraView.TakePictureListener() {
            @Override
            public void onPictureTakenError(int error, Camera cam) {
                told.add(error);
            }

            @Override
            public void onPictureProcessFinish(String path, int width, int height, int orientation) {
                told.add(path);
            }
        }, Looper.getMainLooper(), new CameraParams(), new APTakePictureOption(), null);
        // The main looper is the one passed in for callbacks, and Robolectric runs it only when it
        // is idled, so each 10 ms sleep is followed by idle(). After 200 rounds, about two
        // seconds, the loop gives up, and the caller's get(0) then fails on an empty list.
        for (int i = 0; i < 200 && told.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startedRecorderTakesAPictureThroughTheRendererThenStops() throws Exception {
        // Registers camera id 0 with Robolectric's camera shadow so that open(0) has camera info
        // to report.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        FalconLooksAVRecorder recorder = new FalconLooksAVRecorder(new p(640, 360));
        recorder.start(camera, new CameraView(RuntimeEnvironment.getApplication()), camera.new Size(640, 360));
        takePicture(recorder);
        // The cast to String expects the success callback. If an error had been reported first,
        // the entry would be an Integer and the cast would throw.
        assertTrue(new File((String) told.get(0)).length() > 0);
        recorder.stop();
    }

    @Test
    public void pictureBeforeTheCameraStartsIsError1() throws Exception {
        // start() is never called here, so the recorder has no camera, and the first report is
        // expected to be error code 1.
        takePicture(new FalconLooksAVRecorder(new p(640, 360)));
        assertEquals(1, told.get(0));
    }
}
