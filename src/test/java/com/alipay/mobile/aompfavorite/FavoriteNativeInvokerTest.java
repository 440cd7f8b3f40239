/*
 * Calls MiniAppFavoriteNativeInvoker.addFavorite twice for one app. The first call is made while
 * the stored app info has no logo, the second after a logo is saved, and each callback is recorded
 * in heard. Before the calls, a login provider is set and "ta_favorite_use_rpc" is saved as "NO";
 * both are cleared in @After. Polling loops wait for the callbacks. A final removeAll is expected
 * to produce no further callback.
 */
package com.alipay.mobile.aompfavorite;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.export.IAompFavoriteNativeCallback;
import com.alipay.mobile.aompfavorite.export.MiniAppFavoriteNativeInvoker;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5LoginProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Native code adds a mini app to the favourites through the JS-API, without a page. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteNativeInvokerTest {
    /**
     * A CopyOnWriteArrayList, since callbacks may arrive on other threads while the test thread
     * reads the list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * The ConfigService is looked up from the framework's application context on each call.
     */
    private static ConfigService config() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
    }

    @After
    public void signOut() {
        H5Utils.setProvider(H5LoginProvider.class.getName(), null);
        // Saving null under the key clears what the test set.
        config().saveConfig("ta_favorite_use_rpc", null);
    }

    @Test
    public void aNativeAddIsKeptOnceTheAppIsKnownAndItsCallerHearsEachResult() throws Exception {
        H5Utils.setProvider(H5LoginProvider.class.getName(), (H5LoginProvider) () -> "u1");
        config().saveConfig("ta_favorite_use_rpc", "NO");
        AppInfoModel info = new AppInfoModel();
        info.setName("Console");
        AppModel app = new AppModel();
        app.setAppId("2021009");
        app.setAppInfoModel(info);
        // The app's info is saved so the invoker can find it, including its name, "Console".
        AppInfoStorage.getInstance().saveAppInfoList(Collections.singletonList(app), false);
        IAompFavoriteNativeCallback callback = new IAompFavoriteNativeCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                heard.add("success " + result.getString("resultMsg"));
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                heard.add("failed " + errorCode);
            }
        };
        JSONObject param = new JSONObject();
        param.put("bizType", "miniapp");
        param.put("appIds", new JSONArray(Collections.singletonList("2021009")));

        // Without an icon the app's info is asked of the server, which is not reachable here.
        MiniAppFavoriteNativeInvoker.getInstance().invoke("addFavorite", param, callback);
        // Waits up to 200 × 20 ms = 4 s for the first callback.
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Once the logo is saved, the second add can go ahead without asking the server.
        info.setLogo("https://localhost/logo.png");
        AppInfoStorage.getInstance().saveAppInfoList(Collections.singletonList(app), false);
        MiniAppFavoriteNativeInvoker.getInstance().invoke("addFavorite", param, callback);
        for (int i = 0; i < 200 && heard.size() < 2; i++) {
            Thread.sleep(20);
        }
        // The first call fails with code 30, and the second succeeds with the invoker's success
        // message.
        assertEquals("[failed 30, success 收藏小程序成功]", heard.toString());
        // The favourite is cached under bizType "miniapp" with the name taken from the stored app
        // info.
        assertEquals("Console", FavoriteCacheManager.getInstance().getFavorite("2021009", "miniapp").appName);

        // removeAll with the same parameters and callback yields no further callback within 100
        // ms, so heard stays at two entries.
        MiniAppFavoriteNativeInvoker.getInstance().invoke("removeAll", param, callback);
        Thread.sleep(100);
        assertEquals(2, heard.size());
    }
}
