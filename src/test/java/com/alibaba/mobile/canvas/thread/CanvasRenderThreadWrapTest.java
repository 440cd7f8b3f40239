/*
 * Starts a named render thread and posts a task to it; from inside that task, the test calls the
 * blocking run. A latch lets the test thread wait for the posted task, and one-element arrays
 * carry results out of the anonymous classes.
 */
package com.alibaba.mobile.canvas.thread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** The canvas render thread: a blocking run asked for on the render thread itself comes back as soon as its task is done. */
@RunWith(RobolectricTestRunner.class)
public class CanvasRenderThreadWrapTest {

    @Test
    public void runBlockedOnTheRenderThreadReturnsAtOnce() throws Exception {
        final CanvasRenderThreadWrap wrap = new CanvasRenderThreadWrap("CRT_test");
        wrap.start();
        // -1 marks that the timing was never recorded.
        final long[] tookMs = {-1};
        final boolean[] ran = {false};
        final CountDownLatch done = new CountDownLatch(1);
        wrap.post(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // This runs on the render thread, which is busy with this very code, so waiting
                // for that thread to pick the task up would stall; the check below requires it to
                // finish in under a second.
                wrap.runBlocked(new Runnable() {
                    @Override
                    public void run() {
                        ran[0] = true;
                    }
                });
                tookMs[0] = System.currentTimeMillis() - start;
                done.countDown();
            }
        });
        // The five-second bound makes a stall fail the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        wrap.quit();
        assertTrue(ran[0]);
        assertTrue("took " + tookMs[0] + " ms", tookMs[0] < 1000);
    }
}
