/*
 * Runs two network classes of the on-device inference kit where no model file can be found. The
 * liveness net prepares asynchronously and answers through a listener, so the test pumps the main
 * looper until a result arrives. The image net is prepared synchronously and its returned net is
 * then run on a small frame.
 */
package com.taobao.android.alinnkit.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.taobao.android.alinnkit.core.AliNNForwardType;
import com.taobao.android.alinnkit.core.AliNNYuvFormat;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The on-device NN kit's nets (part sdk-taobao), on a plain inference engine that loads no model: the liveness net's
 * preparation reports the missing bundled model; the image net checks its arguments and, with no net loaded, infers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AliNNNetsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theLivenessNetsPreparationFailsWithoutItsBundledModel() throws Exception {
        final List<Object> heard = new ArrayList<>();
        LivenessFullNet.prepareNet(app, new NetPreparedListener<LivenessFullNet>() {
            @Override public void onSucceeded(LivenessFullNet net) { heard.add(net); }
            @Override public void onFailed(Throwable throwable) { heard.add(throwable); }
        }, "key");
        // Polls up to 200 times at 10 ms, about two seconds in all, idling the main looper each
        // round so a callback posted there can run; the loop stops as soon as anything is heard.
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one callback must arrive, and it must be onFailed with an IOException; the heard
        // value is shown as the message if the type differs.
        assertEquals(1, heard.size());
        assertTrue(String.valueOf(heard.get(0)), heard.get(0) instanceof IOException);
        // A net built with null arguments returns null from inference on a 16-byte, 4 by 4 frame.
        assertNull(new LivenessFullNet(null, null).inference(new byte[16], 4, 4));
    }

    @Test
    public void theImageNetChecksItsInputAndWithoutANetInfersNothing() {
        try {
            // A width of 0 with a height of 224 must throw IllegalArgumentException; reaching the
            // next line fails the test.
            PailitaoImageNet.prepareNet(app, AliNNForwardType.FORWARD_CPU, "key", 0, 224, null, null, "/models/plt.alinn");
            throw new AssertionError("a zero width was taken");
        } catch (IllegalArgumentException expected) {
            // the net's size must be positive
        }
        // The model path is cut down to its file name, plt.alinn, and stored as mModelFiles.
        PailitaoImageNet net = PailitaoImageNet.prepareNet(app, AliNNForwardType.FORWARD_CPU, "key", 224, 224,
                new float[] {0, 0, 0}, new float[] {1, 1, 1}, "/models/plt.alinn");
        assertEquals("plt.alinn", net.mModelFiles);
        // An NV21 frame needs width × height × 3 / 2 bytes, here 6 × 4 × 3 / 2 = 36; with no net
        // loaded, runInference returns null.
        assertNull(net.runInference(AliNNYuvFormat.YUV_NV21, new byte[6 * 4 * 3 / 2], 6, 4, 4, 4, 0, new String[] {"out"}, false));
    }
}
