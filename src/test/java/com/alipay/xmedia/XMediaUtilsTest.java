/*
 * Checks several helpers of the media SDK. The local signature is the lowercase hex MD5 of key,
 * time and code joined together. The online signature is null until a security auth service is
 * registered through AppUtils, and after that it comes from that service. The cache service lookup
 * throws when no service is found, and the MPaasUtils helpers return null and false here. The last
 * two tests trace how encoded chunks are grouped into frames, and show an MP3 file being written,
 * cached and reported, plus an error for a negative length.
 */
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
import com.alipay.xmedia.audioencoder.api.APMAudioEncoderConfig;
import com.alipay.xmedia.audioencoder.api.APMEncoderListener;
import com.alipay.xmedia.audioencoder.api.EncodeResult;
import com.alipay.xmedia.audioencoder.encoder.mp3.MP3OutputHandler;
import com.alipay.xmedia.cache.api.APMCacheService;
import com.alipay.xmedia.apmutils.utils.SignatureUtils;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.alipay.xmedia.serviceapi.securityauth.APMSecurityAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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
        // The expected value is computed here on its own: MD5 over the UTF-8 bytes of "key", the
        // millisecond time and "code" joined with no separator.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("key1700000000000code".getBytes(StandardCharsets.UTF_8));
        // Formatting a positive BigInteger with %032x gives 32 lowercase hex digits with leading
        // zeros kept, and genSignature must return exactly that form.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), SignatureUtils.genSignature("key", 1700000000000L, "code"));
    }

    @Test
    public void onlineSignatureComesFromTheSecurityServiceOnly() {
        // No security service is registered at this point, so null is returned.
        assertNull(SignatureUtils.getSignature(5L));
        // The registered lambda returns its two arguments joined by a bar. This shows what
        // getSignature passes: the app key, and the app key followed by the time 5.
        AppUtils.registerMediaService(APMSecurityAuth.class, (key, proto) -> key + "|" + proto);
        assertEquals(SignatureUtils.getAppKey() + "|" + SignatureUtils.getAppKey() + "5", SignatureUtils.getSignature(5L));
    }

    @Test
    public void missingCacheServiceFailsAtTheLookup() {
        // parseException maps a plain RuntimeException to 0.
        assertEquals(0, ServiceUtils.parseException(new RuntimeException()));
        try {
            // The test expects no cache service at this point. The lookup throws a
            // NullPointerException carrying the message checked below.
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
        // A dynamic proxy implements the listener, so only onFrameRecorded needs handling and
        // every other method returns null. Each entry holds the frame's bytes, with " end" added
        // when the second argument is true.
        APMAudioRecordListener listener = (APMAudioRecordListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {APMAudioRecordListener.class}, (p, method, args) -> {
                    if (method.getName().equals("onFrameRecorded")) {
                        frames.add(Arrays.toString((byte[]) args[0]) + (((Boolean) args[1]) ? " end" : ""));
                    }
                    return null;
                });
        APMAudioRecordConfig config = new APMAudioRecordConfig();
        // With frameSize 4: the chunks 1,2 and 3,4 add up to four bytes and leave as one frame.
        // Next, five 9s arrive, since the length of 5 leaves out the sixth byte, and they go out
        // as their own frame. The single 5 stays buffered until notifyEnd sends it marked as the
        // end.
        config.frameSize = 4;
        EncodedDataCollector collector = new EncodedDataCollector(config);
        collector.addEncodeData(new byte[] {1, 2}, 2, listener);
        collector.addEncodeData(new byte[] {3, 4}, 2, listener);
        collector.addEncodeData(new byte[] {9, 9, 9, 9, 9, 0}, 5, listener);
        collector.addEncodeData(new byte[] {5}, 1, listener);
        collector.notifyEnd(listener);
        assertEquals(Arrays.asList("[1, 2, 3, 4]", "[9, 9, 9, 9, 9]", "[5] end"), frames);
    }

    @Test
    public void encodedMp3IsWrittenCachedAndReported() throws Exception {
        List<String> seen = new ArrayList<>();
        // The cache service is registered as a lambda that returns another lambda, and each cache
        // call made through it adds "cached" followed by the key.
        AppUtils.registerMediaService(APMCacheService.class, () -> (key, type, tag, business, expires) -> seen.add("cached " + key));
        APMAudioEncoderConfig config = new APMAudioEncoderConfig();
        // The path sits in a voice folder under the cache directory. The file ends up exactly 3
        // bytes long, the bytes handed to handle.
        config.recordPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice/a.mp3").getPath();
        MP3OutputHandler handler = new MP3OutputHandler(config, "chat");
        handler.setEncoderListener(recording(seen));
        handler.handle(new byte[] {1, 2, 3}, 3);
        // The expected list shows that after handleFinished the file is cached first and then
        // reported as finished with its path.
        handler.handleFinished();
        assertEquals(3, new File(config.recordPath).length());
        assertEquals(Arrays.asList("cached " + config.recordPath, "finished " + config.recordPath), seen);

        // A second handler uses the same config. A length of -1 is reported through onEncodeError
        // with -104, which is added after the earlier entries.
        MP3OutputHandler broken = new MP3OutputHandler(config, "chat");
        broken.setEncoderListener(recording(seen));
        broken.handle(new byte[0], -1);
        assertEquals("error -104", seen.get(seen.size() - 1));
    }

    /**
     * Turns both encoder callbacks into entries of the shared list, "finished" with the result's
     * path or "error" with the code.
     */
    private static APMEncoderListener recording(List<String> seen) {
        return new APMEncoderListener() {
            @Override
            public void onEncodeFinished(EncodeResult result) {
                seen.add("finished " + result.path);
            }

            @Override
            public void onEncodeError(int code, String msg) {
                seen.add("error " + code);
            }
        };
    }
}
