/*
 * Drives MiniAppFavoritePlugin's addFavorite and cancelFavorite actions under Robolectric, then
 * checks the replies and what is left in FavoriteCacheManager. The page, bridge and bridge context
 * are dynamic proxies. Each test signs in as user u1 first. Afterwards the login provider and the
 * ta_favorite_use_rpc config are cleared, so a flag set in one test does not reach the next. The
 * call helper records every reply as a string in answers. Because the plugin answers
 * asynchronously, it waits for a reply whose method name starts with send.
 */
package com.alipay.mobile.aompfavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.model.FavoriteModel;
import com.alipay.mobile.aompfavorite.model.LocalInvalidModel;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5LoginProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.resource.storage.dbdao.AppInfoStorage;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A mini-app page adds itself to and removes itself from the user's favourites through the JS-API. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteWriteTest {
    /**
     * Written by the plugin's threads and read by the test thread, so it is a copy-on-write list.
     * Each entry is either "web <success>" from the page bridge or "<method> <resultMsg or last
     * argument>" from the context.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();

    @Before
    public void signIn() {
        // The provider gives the user id u1 for every lookup, so the plugin sees a signed-in user.
        H5Utils.setProvider(H5LoginProvider.class.getName(), (H5LoginProvider) () -> "u1");
    }

    @After
    public void signOut() {
        H5Utils.setProvider(H5LoginProvider.class.getName(), null);
        // Clearing the flag matters because the second test's first cancel expects the outcome
        // without it.
        config().saveConfig("ta_favorite_use_rpc", null);
    }

    /**
     * Finds the ConfigService registered in the launcher's micro-application context, which the
     * tests and signOut use to write ta_favorite_use_rpc.
     */
    private static ConfigService config() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
    }

    private void call(String action, String appId) throws Exception {
        // Every bridge method logs "web" with the success flag of its second argument, so each
        // bridge call must carry a JSONObject there. The ternary only makes the lambda return null
        // after the add.
        H5Bridge bridge = (H5Bridge) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Bridge.class},
                (p, m, a) -> answers.add("web " + ((JSONObject) a[1]).getBooleanValue("success")) ? null : null);
        Bundle params = new Bundle();
        params.putString("appId", appId);
        H5Page page = (H5Page) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {H5Page.class},
                (p, m, a) -> m.getName().equals("getBridge") ? bridge : m.getName().equals("getParams") ? params : null);
        H5BridgeContext context = (H5BridgeContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {H5BridgeContext.class}, (p, m, a) -> {
                    // Logs the method name with the resultMsg of a trailing JSONObject, or else
                    // the trailing argument itself; for example, sendError with INVALID_PARAM logs
                    // "sendError INVALID_PARAM".
                    answers.add(m.getName() + " " + (a[a.length - 1] instanceof JSONObject
                            ? ((JSONObject) a[a.length - 1]).getString("resultMsg") : a[a.length - 1]));
                    // A proxy method with a primitive boolean return type cannot return null, so
                    // such methods get Boolean.TRUE.
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        JSONObject param = new JSONObject();
        param.put("bizType", "miniapp");
        H5Event event = new H5Event.Builder().action(action).param(param).target(page).build();
        new MiniAppFavoritePlugin().handleEvent(event, context);
        // Polls up to 200 times at 20 ms, about 4 seconds, for any send reply. On timeout it
        // returns quietly and leaves the assertion to fail.
        for (int i = 0; i < 200 && answers.stream().noneMatch(x -> x.startsWith("send")); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void anAddIsKeptLocallyAndTheRefusedServerCallKeptToSendAgain() throws Exception {
        // With the flag set to NO, the add is answered with success and stored locally, and the
        // server call is kept as a pending ADD entry, checked below.
        config().saveConfig("ta_favorite_use_rpc", "NO");
        AppInfoModel info = new AppInfoModel();
        info.setName("Console");
        info.setLogo("https://localhost/logo.png");
        AppModel app = new AppModel();
        app.setAppId("2021001");
        app.setAppInfoModel(info);
        // Seeds the app's name and logo so the stored favourite can carry the name Console.
        AppInfoStorage.getInstance().saveAppInfoList(Collections.singletonList(app), false);

        call("addFavorite", "2021001");
        assertEquals("[web true, sendBridgeResult 收藏小程序成功]", answers.toString());
        FavoriteModel kept = FavoriteCacheManager.getInstance().getFavorite("2021001", "test");
        assertEquals("Console", kept.appName);
        String pending = "";
        // Pending entries appear asynchronously, so this polls up to 100 times at 20 ms and
        // rebuilds the string each pass as "appId biz type;" per entry.
        for (int i = 0; i < 100 && !pending.contains("2021001"); i++) {
            Thread.sleep(20);
            pending = "";
            for (LocalInvalidModel invalid : FavoriteCacheManager.getInstance().getAllInvalids()) {
                pending += invalid.appId + " " + invalid.biz + " " + invalid.type + ";";
            }
        }
        // Expects "2021001 miniapp ADD;", where miniapp comes from the event's bizType param.
        assertTrue(pending.contains("2021001 miniapp " + LocalInvalidModel.InvalidType.ADD + ";"));
    }

    @Test
    public void aRemoveTheServerRefusesKeepsTheFavouriteAndALocalFirstRemoveDropsIt() throws Exception {
        FavoriteModel model = new FavoriteModel();
        model.appId = "2021002";
        // Seeds a favourite under the same second argument, "test", that the reads use.
        FavoriteCacheManager.getInstance().addFavorites(Collections.singletonList(model), "test");

        call("cancelFavorite", "2021002");
        // Without the flag, the cancel is refused with INVALID_PARAM, the page bridge gets no call
        // and the favourite stays.
        assertEquals("[sendError INVALID_PARAM]", answers.toString());
        assertNotNull(FavoriteCacheManager.getInstance().getFavorite("2021002", "test"));

        answers.clear();
        // With NO set, the same cancel succeeds: the bridge gets success true, the context gets
        // the success message, and the favourite is gone.
        config().saveConfig("ta_favorite_use_rpc", "NO");
        call("cancelFavorite", "2021002");
        assertEquals("[web true, sendBridgeResult 取消收藏小程序成功]", answers.toString());
        assertNull(FavoriteCacheManager.getInstance().getFavorite("2021002", "test"));
    }
}
