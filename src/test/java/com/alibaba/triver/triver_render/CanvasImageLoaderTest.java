/*
 * Puts one decoded image for a canvas session into the shared TinyImageCache. It then asks an
 * ImageLoader with caching on for the same source, and checks that the cached result comes back in
 * one callback with its id and its 40 by 30 bitmap size.
 */
package com.alibaba.triver.triver_render;

import android.graphics.Bitmap;

import com.alibaba.mobile.tinycanvas.misc.TinyImageCache;
import com.alibaba.mobile.tinycanvas.plugin.TinyImageLoadResult;
import com.alibaba.triver.triver_render.view.canvas.misc.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The render layer's canvas images: with the cache on, images the session already holds come back at once, by id and size. */
@RunWith(RobolectricTestRunner.class)
public class CanvasImageLoaderTest {

    @Test
    public void servesSessionImagesFromTheCache() {
        String src = "https://img.example/a.png";
        TinyImageLoadResult loaded = new TinyImageLoadResult(src, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // TinyImageCache is a singleton keyed by session id, so this entry stays in place for any
        // later test in the same process.
        TinyImageCache.getInstance().put("canvas-1", new ArrayList<>(Collections.singletonList(loaded)));

        ImageLoader loader = new ImageLoader(null);
        // Caching is turned on before loading; this test covers only that mode.
        loader.setEnableCache(true);
        List<List<TinyImageLoadResult>> answers = new ArrayList<>();
        // The source list holds one URL. Each answer is a list of results, so
        // answers.get(0).get(0) is that URL's result.
        loader.batchLoadImage("canvas-1", Arrays.asList(src), answers::add);

        // Exactly one answer has arrived by the time batchLoadImage returns, with no looper idled
        // in between, so the hit is served at once.
        assertEquals(1, answers.size());
        TinyImageLoadResult hit = answers.get(0).get(0);
        assertTrue(hit.success);
        // The id and size are carried over from the cached result: 40 by 30, as the bitmap was
        // made.
        assertEquals(loaded.id, hit.id);
        assertEquals(40, hit.width);
        assertEquals(30, hit.height);
    }
}
