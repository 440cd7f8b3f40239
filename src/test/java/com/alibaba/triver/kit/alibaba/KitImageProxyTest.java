/*
 * Finds the image proxy that AlibabaManifest registers and checks two things on an ImageView.
 * First, a load puts a drawable in the view and stores its request ticket in the view tag, and a
 * second load on the same view cancels that ticket. Second, a blur option later swaps in a
 * different, blurred drawable. Pictures are named with SchemeInfo.wrapRes, so they come from the
 * platform's own resources and not from the network.
 */
package com.alibaba.triver.kit.alibaba;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.request.SchemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Part sdk-alibaba: the kit's manifest gives the container its image proxy, which loads a mini app's pictures. */
@RunWith(RobolectricTestRunner.class)
public class KitImageProxyTest {

    /**
     * Registers the environment proxy first, then scans the manifest's proxy list for the entry
     * declared for IImageProxy. It returns null if none is listed, and the tests would then fail
     * on their first call.
     */
    private IImageProxy imageProxy() {
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        for (RVManifest.IProxyManifest proxy : new AlibabaManifest().getProxies()) {
            if (proxy.getProxyClass() == IImageProxy.class) {
                return (IImageProxy) proxy.getProxy();
            }
        }
        return null;
    }

    @Test
    public void aPictureLoadsIntoItsViewAndANewLoadCancelsThePreviousOne() {
        IImageProxy images = imageProxy();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String url = SchemeInfo.wrapRes(android.R.drawable.ic_menu_add);

        images.setImageUrl(view, url, null);
        assertNotNull(view.getDrawable());
        // The view tag holds the ticket of the load now running, and the next load on this view
        // cancels it.
        PhenixTicket first = (PhenixTicket) view.getTag();

        // Options may be null, as in the first call, or an empty ImageOptions.
        images.setImageUrl(view, url, new IImageProxy.ImageOptions());
        assertTrue(first.isCancelled());
        assertNotSame(first, view.getTag());
    }

    @Test
    public void aBlurredPictureShowsTheBlurredCopyOnceReady() throws Exception {
        IImageProxy images = imageProxy();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        IImageProxy.ImageOptions options = new IImageProxy.ImageOptions();
        options.blurRadius = 3;

        images.setImageUrl(view, SchemeInfo.wrapRes(android.R.drawable.ic_menu_add), options);
        Drawable before = view.getDrawable();
        // The blurred copy arrives later, so the loop sleeps and drains the main looper up to 100
        // times at 20 ms each, about two seconds, until the drawable changes.
        for (int i = 0; i < 100 && view.getDrawable() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        assertNotSame(before, view.getDrawable());
    }
}
