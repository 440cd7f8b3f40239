/*
 * Calls H5ModelManagerPlugin.handleEvent with the download-model-file action through a proxy
 * H5BridgeContext that records each single-argument sendBridgeResult payload in results. The first
 * test omits md5 and expects error -4 with a false return. The second registers a
 * MultimediaFileService whose cache query finds a file the test wrote and hashed, and expects that
 * file copied into the model folder under the app's files folder, with its path returned.
 */
package com.alipay.android.phone.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileQueryResult;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.android.phone.multimedia.apmmodelmanager.api.h5.H5ModelManagerPlugin;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** A page asks the model manager's JS-API for a model file: bad parameters, then a file the file service has cached. */
@RunWith(RobolectricTestRunner.class)
public class ModelManagerPluginTest {

    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private final List<JSONObject> results = new ArrayList<>();

    private H5BridgeContext recording() {
        return (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5BridgeContext.class},
                (proxy, method, args) -> {
                    // Only the one-argument overload is recorded.
                    if (method.getName().equals("sendBridgeResult") && args.length == 1) {
                        results.add((JSONObject) args[0]);
                    }
                    // A proxy returning null for a primitive return type throws, so boolean
                    // methods answer false; all others answer null.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    private boolean call(JSONObject param) {
        H5Event event = new H5Event.Builder().action(H5ModelManagerPlugin.ACTION_DOWNLOAD_MODEL_FILE).param(param).build();
        return new H5ModelManagerPlugin().handleEvent(event, recording());
    }

    @Test
    public void missingChecksumIsRefused() {
        JSONObject param = new JSONObject();
        param.put("modelId", "face-model");
        // The call is refused because md5 is absent, and handleEvent returns false.
        assertFalse(call(param));
        assertEquals(-4, results.get(0).getIntValue("error"));
        assertEquals("invalid params.", results.get(0).getString("errorMessage"));
    }

    @Test
    public void cachedModelIsCopiedIntoTheModelFolder() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.bin");
        Files.write(cached.toPath(), "model bytes".getBytes(StandardCharsets.UTF_8));
        // signum 1 keeps the digest positive and %032x restores leading zeros, so a digest
        // starting with byte 0x0f still gives 32 hex digits instead of 31.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(cached.toPath()))));
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().registerService(MultimediaFileService.class.getName(),
                new MultimediaFileService() {
                    @Override
                    public APFileQueryResult queryCacheFile(String cloudId) {
                        APFileQueryResult result = new APFileQueryResult();
                        // Succeeds only for "face-model", yet the path is filled in either way.
                        result.success = "face-model".equals(cloudId);
                        result.path = cached.getAbsolutePath();
                        return result;
                    }

                    @Override
                    public void downLoad(APFileReq request, APFileDownCallback callback, String businessId) {
                    }
                });
        JSONObject param = new JSONObject();
        param.put("modelId", "face-model");
        param.put("md5", md5);
        // With internal storage the copy lands under getFilesDir(), as the asserted path shows.
        param.put("useInternalStorage", true);

        assertTrue(call(param));
        assertEquals(0, results.get(0).getIntValue("error"));
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apmmodel/face-model/face.bin");
        // The result is a JSON array holding the copy's absolute path.
        assertEquals("[\"" + copy.getAbsolutePath() + "\"]", results.get(0).getJSONArray("result").toJSONString());
        assertTrue(copy.isFile());
    }
}
