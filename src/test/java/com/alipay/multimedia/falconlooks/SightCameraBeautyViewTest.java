/*
 * Registers a back camera at id 0 and a front camera at id 1, and points VideoFileManager's base
 * directory at the app cache. It then builds the view through the service's factory, records the
 * prepared callbacks and gives the view a surface texture so that it opens a camera. The tests
 * start a recording and check the output path, or switch cameras in the middle of a recording and
 * check the facing and that recording goes on. Each test ends by calling stopRecord(true).
 */
package com.alipay.multimedia.falconlooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.APVideoRecordRsp;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.video.VideoFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.widget.CameraView;

/** The beauty camera view as the falcon service makes it: its camera opens on the surface and it records. */
@RunWith(RobolectricTestRunner.class)
public class SightCameraBeautyViewTest {
    /**
     * Filled only by onPrepared. Both tests read from it or depend on setUp, and the first test
     * expects the first response to carry an opened camera.
     */
    private final List<APVideoRecordRsp> prepared = new ArrayList<>();
    private CameraView view;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        // Both facings are registered so that switchCamera has a front camera to move to from the
        // back one.
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // mBaseDir is a static field set through the class, so this value stays in place after the
        // test. The output-path assertion compares against it.
        VideoFileManager.mBaseDir = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();
        // The factory returns a CameraView. The second test casts it to SightCameraBeautyView to
        // read isRecording.
        view = new FalconServiceImpl().createBeautyCameraView(RuntimeEnvironment.getApplication(), 2, "26", "veryfast");
        // Every callback except onPrepared is empty, so a setup failure shows up only as a missing
        // prepared entry.
        view.setOnRecordListener(new SightCameraView.OnRecordListener() {
            public void onStart() { }
            public void onError(APVideoRecordRsp rsp) { }
            public void onFinish(APVideoRecordRsp rsp) { }
            public void onCancel() { }
            public void onInfo(int infoCode, Bundle extra) { }
            public void onPrepared(APVideoRecordRsp rsp) {
                prepared.add(rsp);
            }
        });
        // Handing the view a 720×1280 surface is what opens the camera here. The first test reads
        // prepared.get(0) without idling any looper, so onPrepared must already have run by the
        // time this call returns.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
    }

    @Test
    public void surfaceOpensTheCameraAndARecordingIsWrittenToTheVideoFolder() {
        assertNotNull(prepared.get(0).mCamera);
        // startRecord returns 0 on this path, and the output file is tmp.mp4 under the base
        // directory set in setUp.
        assertEquals(0, view.startRecord());
        assertEquals(new File(VideoFileManager.mBaseDir, "tmp.mp4").getAbsolutePath(), view.getOutputPath());
        view.stopRecord(true);
    }

    @Test
    public void switchingWhileRecordingHandsTheFrontCameraOnAndKeepsRecording() {
        view.startRecord();
        // switchCamera returns the newly opened camera. Afterwards the view reports front facing
        // and still reports that it is recording.
        Camera front = view.switchCamera();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, view.getCameraFacing());
        assertNotNull(front);
        assertTrue(((SightCameraBeautyView) view).isRecording());
        view.stopRecord(true);
    }
}
