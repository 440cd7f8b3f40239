package com.alipay.xmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.alipay.xmedia.apmutils.cache.ServiceUtils;
import com.alipay.xmedia.apmutils.utils.MPaasUtils;
import com.alipay.xmedia.audio2.record.api.APMAudioRecordConfig;
import com.alipay.xmedia.audio2.record.api.APMAudioRecordListener;
import com.alipay.xmedia.audio2.record.biz.collector.EncodedDataCollector;
import com.alipay.xmedia.apmutils.utils.SignatureUtils;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.securityauth.APMSecurityAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

    @Test
    public void mpaasAddressesNeedTheBridge() {
        assertNull(MPaasUtils.INS.genFileDlAftsUrl("app", "file"));
        assertFalse(MPaasUtils.INS.isMPaasHost());
    }

    @Test
    public void encodedDataIsCollectedIntoFramesAndTheRestSentAtTheEnd() {
        List<String> frames = new ArrayList<>();
        APMAudioRecordListener listener = (APMAudioRecordListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {APMAudioRecordListener.class}, (p, method, args) -> {
                    if (method.getName().equals("onFrameRecorded")) {
                        frames.add(Arrays.toString((byte[]) args[0]) + (((Boolean) args[1]) ? " end" : ""));
                    }
                    return null;
                });
        APMAudioRecordConfig config = new APMAudioRecordConfig();
        config.frameSize = 4;
        EncodedDataCollector collector = new EncodedDataCollector(config);
        collector.addEncodeData(new byte[] {1, 2}, 2, listener);
        collector.addEncodeData(new byte[] {3, 4}, 2, listener);
        collector.addEncodeData(new byte[] {9, 9, 9, 9, 9, 0}, 5, listener);
        collector.addEncodeData(new byte[] {5}, 1, listener);
        collector.notifyEnd(listener);
        assertEquals(Arrays.asList("[1, 2, 3, 4]", "[9, 9, 9, 9, 9]", "[5] end"), frames);
    }
}
