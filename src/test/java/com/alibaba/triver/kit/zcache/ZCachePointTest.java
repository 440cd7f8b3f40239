package com.alibaba.triver.kit.zcache;

import android.os.Bundle;

import com.alibaba.triver.kit.zcache.resource.ZCacheProxyImpl;
import com.taobao.zcachecorewrapper.model.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mini-app package cache point: an update's answer comes back as a bundle of the package and its error. */
@RunWith(RobolectricTestRunner.class)
public class ZCachePointTest {

    @Test
    public void answersUpdatesWithTheCacheError() {
        ZCacheProxyImpl point = new ZCacheProxyImpl();
        assertNull(point.getMiniAppFilePath("3000001", "{\"v\":\"1.0.0\"}"));

        Bundle answer = point.updatePack("3000001", "{\"v\":\"1.0.0\"}", 0);
        assertEquals("3000001", answer.getString("packName"));
        assertTrue(answer.getSerializable("error") instanceof Error);
    }
}
