package com.alipay.xmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alipay.xmedia.apmutils.cache.ServiceUtils;
import com.alipay.xmedia.apmutils.utils.SignatureUtils;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.securityauth.APMSecurityAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The media SDK's request signature and service lookups. */
@RunWith(RobolectricTestRunner.class)
public class XMediaUtilsTest {

    @Test
    public void localSignatureIsTheMd5OfKeyTimeAndCode() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest("key1700000000000code".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), SignatureUtils.genSignature("key", 1700000000000L, "code"));
    }

    @Test
    public void onlineSignatureComesFromTheSecurityServiceOnly() {
        assertNull(SignatureUtils.getSignature(5L));
        AppUtils.registerMediaService(APMSecurityAuth.class, (key, proto) -> key + "|" + proto);
        assertEquals(SignatureUtils.getAppKey() + "|" + SignatureUtils.getAppKey() + "5", SignatureUtils.getSignature(5L));
    }

    @Test
    public void missingCacheServiceFailsAtTheLookup() {
        assertEquals(0, ServiceUtils.parseException(new RuntimeException()));
        try {
            ServiceUtils.getCacheService();
            fail();
        } catch (NullPointerException e) {
            assertEquals("cache service hasn't been registered", e.getMessage());
        }
    }
}
