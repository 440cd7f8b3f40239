/*
 * Builds an auth context with the Dravelin face-detect processor and sends it one blank camera
 * frame in detect-only mode. The recorder counts detected-face reports. The test then reads the
 * processor's image size fields and the result of process.
 */
package com.alibaba.security.biometrics.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.auth.processor.FaceDetectProcessorDravelin;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A face-detect-only check (part sdk-alibaba): one camera image through the Dravelin detector's processor. */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectProcessorTest {
    @Test
    public void aRotatedImageIsSizedSwappedAndTheDetectorThatCannotStartDetectsNothing() {
        AuthContext context = new AuthContext(RuntimeEnvironment.getApplication());
        FaceDetectProcessorDravelin processor = new FaceDetectProcessorDravelin();
        context.setProcessor(processor);
        Bundle params = new Bundle();
        params.putBoolean("K_FACEDETECT_ONLY", true);
        // The buffer is 640*480*3/2 = 460800 bytes, one and a half bytes per pixel, all zero.
        params.putByteArray("K_IMG_DATA", new byte[640 * 480 * 3 / 2]);
        params.putInt("K_IMG_WIDTH", 640);
        params.putInt("K_IMG_HEIGHT", 480);
        // A rotation of 90 turns the frame on its side, which is why width and height are expected
        // swapped below.
        params.putInt("K_IMG_ROTATION", 90);
        final int[] reported = {0};
        // The recorder counts onFaceDetected calls; its other callbacks do nothing.
        boolean handled = context.process(AuthContext.AuthType.BIO_FACE, params, new BaseFaceRecorder() {
            public void onFaceDetected(AuthContext c, FaceDetectResult result, FaceFrame lastFrame) { reported[0]++; }
            public void onError(AuthContext c, int code, Bundle data) { }
            public void onFinish(Bundle data) { }
            public void doRecord(Bundle data) { }
            public int onBeforeRetry(AuthContext c, Bundle data) { return 0; }
        });
        // 640 by 480 at 90 degrees gives width 480 and height 640.
        assertEquals(480, processor.imageWidth);
        assertEquals(640, processor.imageHeight);
        // the Dravelin engine is not on this host: its detector cannot start, so the image is not detected
        assertFalse(handled);
        assertEquals(0, reported[0]);
    }
}
