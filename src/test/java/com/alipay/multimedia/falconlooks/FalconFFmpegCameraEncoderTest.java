/*
 * Builds the encoder on a session keyed by the id "video-1" with an 8×4 size, hands it one
 * zero-filled frame through saveEglFirstFrame, then waits for a non-empty file at the disk cache
 * path made from that id plus "_thumb".
 */
package com.alipay.multimedia.falconlooks;

import static org.junit.Assert.assertTrue;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.cache.memory.CacheContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;

import tv.danmaku.ijk.media.encode.m;

/** The falcon camera encoder keeps a recording's first frame as the video's JPEG thumbnail in the media disk cache. */
@RunWith(RobolectricTestRunner.class)
public class FalconFFmpegCameraEncoderTest {

    @Test
    public void firstFrameBecomesTheTurnedThumbnail() throws Exception {
        m session = new m("video-1");
        FalconFFmpegCameraEncoder encoder = new FalconFFmpegCameraEncoder(null, session, null, 8, 4);

        // The buffer holds 8 × 4 pixels at four bytes each, 128 bytes in all, and its size matches
        // the width and height passed here and to the constructor.
        encoder.saveEglFirstFrame(8, 4, ByteBuffer.allocate(8 * 4 * 4));

        File thumb = new File(CacheContext.get().getDiskCache().genPathByKey("video-1_thumb"));
        // The loop lets the thumbnail appear after the call returns: it checks up to 100 times
        // with 50 ms sleeps, about five seconds, and stops as soon as the file has any length.
        // length() is 0 while the file is missing.
        for (int i = 0; i < 100 && thumb.length() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(thumb.length() > 0);
    }
}
