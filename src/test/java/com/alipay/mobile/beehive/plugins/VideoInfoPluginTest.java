/*
 * Checks the video JS-API plugin by sending it H5 events through proxies for the page and the
 * bridge context, and collecting each one-argument bridge result from a queue. A plugin instance
 * is created once per test and reused for every call in it. For the poster test, an image service
 * and a local-id service are registered, the latter recording the path it is asked to encode.
 * Robolectric's metadata retriever is given a frame for a local path, and the poster must be saved
 * to a file and returned as a localres image address built from the returned id. The other tests
 * check the error for an empty source and which sources a preload accepts.
 */
package com.alipay.mobile.beehive.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.mobile.beehive.plugins.video.VideoInfoPlugin;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A page asks the video JS-API for a video's poster frame or a preload, as the bridge calls it. */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoPluginTest {

    /**
     * A blocking queue hands results to the test thread whichever thread the plugin answers from.
     */
    private final BlockingQueue<JSONObject> results = new LinkedBlockingQueue<>();
    private VideoInfoPlugin plugin;

    private JSONObject call(String action, String src) throws InterruptedException {
        // The page answers getParams with an empty bundle and returns null for everything else.
        H5Page page = (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class},
                (p, m, a) -> m.getName().equals("getParams") ? new Bundle() : null);
        H5BridgeContext bridge = (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {H5BridgeContext.class}, (p, m, a) -> {
                    // Only the one-argument sendBridgeResult is recorded; other overloads are
                    // ignored.
                    if (m.getName().equals("sendBridgeResult") && a.length == 1) {
                        results.add((JSONObject) a[0]);
                    }
                    // Methods returning a primitive boolean get FALSE, because a proxy that
                    // returns null for a primitive return type throws.
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        JSONObject param = new JSONObject();
        param.put("src", src);
        if (plugin == null) { // made once the services are up, as the container makes its plugins
            plugin = new VideoInfoPlugin();
        }
        // handleEvent must claim the action. The result is then awaited for up to 10 seconds, and
        // poll gives null if none arrives.
        assertTrue(plugin.handleEvent(new H5Event.Builder().action(action).param(param).target(page).build(), bridge));
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void posterOfALocalVideoIsSavedAndGivenAsALocalAddress() throws Exception {
        MicroApplicationContext framework = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        // Both image methods do nothing; the test only needs an image service on the context.
        framework.registerService(MultimediaImageService.class.getName(), new MultimediaImageService() {
            @Override
            public void loadImage(String path, ImageView imageView, Drawable defaultDrawable, String business) {
            }

            @Override
            public void loadImage(APImageLoadRequest request, String business) {
            }
        });
        // A one-element array lets the anonymous service pass the saved path back to the test.
        String[] saved = new String[1];
        framework.registerService(APMToolService.class.getName(), new APMToolService() {
            @Override
            public String decodeToPath(String localId) {
                return null;
            }

            @Override
            public String encodeToLocalId(String path) {
                saved[0] = path;
                return "apml-poster";
            }
        });
        // A 4 by 3 bitmap is registered as the frame at time 0 for the local path, so the
        // retriever has an image for that source.
        ShadowMediaMetadataRetriever.addFrame("/sdcard/clip.mp4", 0, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));

        JSONObject result = call("getPosterFromVideoUrl", "/sdcard/clip.mp4");
        assertTrue(result.toJSONString(), result.getBooleanValue("success"));
        assertEquals("localres://image/apml-poster", result.getString("apFilePath"));
        // The saved poster file must not be empty.
        assertTrue(new File(saved[0]).length() > 0);
    }

    @Test
    public void noSourceIsAParamError() throws Exception {
        // An empty src must be reported like a missing one, with error -1 and the src-is-null
        // message.
        JSONObject result = call("getPosterFromVideoUrl", "");
        assertFalse(result.getBooleanValue("success"));
        assertEquals("-1", result.getString("error"));
        assertEquals("Param Error: src is null!", result.getString("errorMessage"));
    }

    @Test
    public void localFilesNeedNoPreloadLiveStreamsCannotBeAndAnUnansweredVideoIdFails() throws Exception {
        // A local path must succeed without any preload, an rtmp stream must fail, and a bare
        // string taken as a video id must fail when nothing answers for it.
        assertTrue(call("preloadWithSrc", "/sdcard/clip.mp4").getBooleanValue("success"));
        assertFalse(call("preloadWithSrc", "rtmp://live.example/stream").getBooleanValue("success"));
        assertFalse(call("preloadWithSrc", "XMTIzNDU2").getBooleanValue("success"));
    }
}
