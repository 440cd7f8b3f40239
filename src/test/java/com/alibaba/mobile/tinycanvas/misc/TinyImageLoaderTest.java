/*
 * Two tests share this class. The first replaces the plugin manager's image plugin with a stub and
 * loads a batch of two paths, one of which the stub reports as failed; callback results go into a
 * list, and the main looper is drained so queued deliveries run. The second registers two sessions
 * under one id and takes the last view away from the older one.
 */
package com.alibaba.mobile.tinycanvas.misc;

import android.graphics.Bitmap;

import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadParams;
import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadResult;
import com.alibaba.mobile.tinycanvas.plugin.TinyImagePlugin;
import com.alibaba.mobile.tinycanvas.plugin.TinyPluginManager;
import com.alibaba.mobile.tinycanvas.session.TinyCanvasSession;
import com.alibaba.mobile.tinycanvas.session.TinyCanvasSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Canvas image batches: a batch in which one image cannot be loaded still ends, with the images that did load; and the canvas sessions they are loaded for. */
@RunWith(RobolectricTestRunner.class)
public class TinyImageLoaderTest {

    @Test
    public void batchEndsWhenOneImageFails() {
        TinyPluginManager.getInstance().imagePlugin = new TinyImagePlugin() {
            @Override
            public void loadImage(TinyImageLoadParams params, ImageLoadCallback callback) {
                // A failed load is modelled as a result that carries the path but no bitmap; every
                // other path gets a 4x4 bitmap.
                if (params.path.equals("missing.png")) {
                    TinyImageLoadResult failed = new TinyImageLoadResult();
                    failed.path = params.path;
                    callback.onLoadComplete(failed);
                } else {
                    callback.onLoadComplete(new TinyImageLoadResult(params.path, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
                }
            }

            // Saving is not exercised here, so the stub does nothing.
            @Override
            public void saveToTempFilePath(Map<String, Object> params, ImageSaveCallback callback) {
            }
        };
        TinyImageLoader loader = new TinyImageLoader(new TinyImageLoaderParams());
        TinyImageBatchLoadParams batch = new TinyImageBatchLoadParams();
        batch.sessionId = "page-1";
        batch.paths = Arrays.asList("a.png", "missing.png");
        List<List<TinyImageLoadResult>> answers = new ArrayList<>();

        // answers::add records each completion, so after idling, the list size counts how many
        // times the batch ended.
        loader.batchLoadImage(batch, answers::add);
        // Runs anything the loader posted to the main looper, so callbacks queued there arrive
        // before the assertions.
        ShadowLooper.idleMainLooper();

        // The batch of two ends exactly once and holds only a.png: the failed path is left out
        // instead of keeping the batch from ending.
        assertEquals(1, answers.size());
        assertEquals(1, answers.get(0).size());
        assertEquals("a.png", answers.get(0).get(0).path);
    }

    @Test
    public void aReplacedSessionLosingItsLastViewLeavesTheNewerSessionFound() {
        TinyCanvasSession older = new TinyCanvasSession("page-2");
        older.addCanvasView("canvas-a");
        TinyCanvasSessionManager.getInstance().addCanvasSession(older);
        TinyCanvasSession newer = new TinyCanvasSession("page-2");
        newer.addCanvasView("canvas-b");
        // A second session registers under the same id page-2, and the manager is expected to
        // answer lookups with this newer one.
        TinyCanvasSessionManager.getInstance().addCanvasSession(newer);

        // Removing the older session's only view must not drop the newer session registered under
        // the same id.
        older.removeCanvasView("canvas-a");

        assertSame(newer, TinyCanvasSessionManager.getInstance().getCanvasSession("page-2"));
    }
}
