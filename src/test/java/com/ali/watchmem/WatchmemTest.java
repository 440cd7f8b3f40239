package com.ali.watchmem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ali.watchmem.core.WatchmemJavaMemoryManager;
import com.ali.watchmem.core.WatchmemLevel;
import com.ali.watchmem.core.WatchmemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The memory watcher (part sdk-other; nothing in the app starts it): a GC pass reports the Java heap's level to its listeners. */
@RunWith(RobolectricTestRunner.class)
public class WatchmemTest {
    @Test
    public void aGcPassReportsTheJavaLevelToAnAddedListener() throws Exception {
        Watchmem.init((Application) RuntimeEnvironment.getApplication());
        BlockingQueue<WatchmemLevel> levels = new ArrayBlockingQueue<>(4);
        WatchmemJavaMemoryManager.instance().addJavaLowMemoryListener(levels::add);
        WatchmemManager.instance().gc();
        // The test heap is far from its limit.
        assertEquals(WatchmemLevel.NORMAL, levels.poll(5, TimeUnit.SECONDS));
        assertTrue(WatchmemSDK.getJavaFreeMem() > 0);
    }
}
