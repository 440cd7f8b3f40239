package com.alipay.mobile.apmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alipay.mobile.apmap.mapcore.AdapterDPoint;
import com.alipay.mobile.apmap.mapcore.AdapterMapProjection;
import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;
import com.alipay.mobile.map.web.core.WebResourceFilter;
import com.alipay.mobile.map.web.router.CopyrightRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map adapter's projection: only on the 3D map kind. */
@RunWith(RobolectricTestRunner.class)
public class MapAdapterTest {

    @Test
    public void projectionRoundTripsOnThe3dMapAndIsRefusedOnThe2dOne() {
        SimpleSDKContext map3d = new SimpleSDKContext(DynamicSDKContext.MapSDK.AMap3D);
        Point p = new Point();
        // The projected point is written into p. Its ints feed geo2LonLat, which writes longitude
        // into back.x and latitude into back.y.
        assertTrue(AdapterMapProjection.lonLat2Geo(map3d, 120.15, 30.28, p));
        AdapterDPoint back = new AdapterDPoint();
        assertTrue(AdapterMapProjection.geo2LonLat(map3d, p.x, p.y, back));
        assertEquals(120.15, back.x, 1e-5);
        assertEquals(30.28, back.y, 1e-5);

        // On the 2D kind and with no context, the call returns false instead of projecting.
        assertFalse(AdapterMapProjection.lonLat2Geo(new SimpleSDKContext(DynamicSDKContext.MapSDK.AMap2D), 1, 1, p));
        assertFalse(AdapterMapProjection.lonLat2Geo(null, 1, 1, p));
    }

    @Test
    public void webMapFaviconIsAnsweredWithTheLogoAsWebp() throws Exception {
        CopyrightRouter router = new CopyrightRouter();
        WebResourceFilter filter = new WebResourceFilter();
        // onPrepare adds the domains and paths the router serves to the filter.
        router.onPrepare(filter);
        assertTrue(filter.domains.contains("web-map") && filter.paths.contains("/favicon.ico"));

        WebResourceResponse answer = router.route(new WebView(RuntimeEnvironment.getApplication()), "GET",
                Uri.parse("https://web-map/favicon.ico"));
        // The favicon is served as image/webp although its path ends in .ico.
        assertEquals("image/webp", answer.getMimeType());
        // available() above zero shows the response stream has bytes to read.
        assertTrue(answer.getData().available() > 0);
    }
}
