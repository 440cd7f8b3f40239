/*
 * Tests MovableLine on three points along the equator, 0.001 degree of longitude apart. Points
 * come from a proxy 2D SDK factory that RVProxy holds for each test, and after each test both
 * RVProxy and the cached field in MapSDKManager are cleared. The test moves the line forward,
 * looks ahead with tryMove, and cuts sub-lines by length.
 */
package com.alibaba.ariver.commonability.map;

import com.alibaba.ariver.commonability.map.app.line.MovableLine;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.IAMap2DSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.impl.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.RVProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** A polyline drawn step by step (the map's moving line): how far it has grown, and cut back to a length. */
public class MovableLineTest {

    private static ILatLng sdkPoint(double lat, double lng) {
        // Points are proxies. hashCode and equals are answered by identity inside the handler;
        // otherwise they would return null, and the proxy would throw NullPointerException when
        // they are used in hashing or comparison.
        return (ILatLng) Proxy.newProxyInstance(ILatLng.class.getClassLoader(), new Class<?>[]{ILatLng.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getLatitude": return lat;
                case "getLongitude": return lng;
                case "getMapSDK": return MapSDKContext.MapSDK.AMap2D;
                case "is2dMapSdk": return true;
                case "is3dMapSdk": return false;
                case "hashCode": return System.identityHashCode(p);
                case "equals": return p == a[0];
                default: return null;
            }
        });
    }

    @Before
    public void registerTheMapSdk() {
        // newLatLng receives boxed Double arguments and returns a fresh proxy point for them.
        RVProxy.set(IAMap2DSDKFactory.class, (IAMap2DSDKFactory) Proxy.newProxyInstance(IAMap2DSDKFactory.class.getClassLoader(),
                new Class<?>[]{IAMap2DSDKFactory.class},
                (p, m, a) -> "newLatLng".equals(m.getName()) ? sdkPoint((Double) a[0], (Double) a[1]) : null));
    }

    @After
    public void forget() throws Exception {
        RVProxy.set(IAMap2DSDKFactory.class, null);
        Field field = MapSDKManager.class.getDeclaredField("mAMap2DSDKFactory");
        field.setAccessible(true);
        field.set(MapSDKManager.INSTANCE, null);
    }

    @Test
    public void theLineGrowsAlongItsTargetAndIsCutBackToALength() throws Throwable {
        RVLatLng a = new RVLatLng(sdkPoint(0, 0));
        RVLatLng b = new RVLatLng(sdkPoint(0, 0.001));
        RVLatLng c = new RVLatLng(sdkPoint(0, 0.002));
        // 0.001 degree of longitude at the equator is about 111.2 m, so a-b and b-c are each about
        // 111.2 m and the whole line about 222.4 m.
        double edge = RVAMapUtils.calculateLineDistance(a, b);
        assertEquals(111.2, edge, 0.1);
        MovableLine line = new MovableLine(Arrays.asList(a, b, c));

        line.move(150);
        // Moving by 0 after 150 leaves the travelled distance at 150.
        line.move(0);
        List<RVLatLng> current = line.getCurrentLine();
        assertEquals(3, current.size());
        assertSame(a, current.get(0));
        assertSame(b, current.get(1));
        // 150 m passes b and stops 150 - 111.2 = 38.8 m into the second edge, which is why
        // indexOffset is 1.
        assertEquals(150 - edge, RVAMapUtils.calculateLineDistance(b, current.get(2)), 0.01);
        assertEquals(1, line.indexOffset());
        assertEquals(150, line.getCurrentDistance(), 0);

        // 1000 m is beyond the 222.4 m line, so the look-ahead ends exactly at c, and the line's
        // own state stays at 150 m with three points.
        List<RVLatLng> tried = line.tryMove(1000);
        assertSame(c, tried.get(tried.size() - 1));
        assertEquals(150, line.getCurrentDistance(), 0);
        assertEquals(3, line.getCurrentLine().size());

        // 100 m falls short of the first edge, giving a plus a point 100 m along; 200 m passes b,
        // so that sub-line has three points.
        List<RVLatLng> cut = line.subLine(100);
        assertEquals(2, cut.size());
        assertSame(a, cut.get(0));
        assertEquals(100, RVAMapUtils.calculateLineDistance(a, cut.get(1)), 0.01);
        assertEquals(3, line.subLine(200).size());
    }
}
