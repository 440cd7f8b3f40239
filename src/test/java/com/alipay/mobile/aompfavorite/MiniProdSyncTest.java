/*
 * Drives two long-link sync handlers through a LongLinkSyncService registered in the
 * micro-application context. One is the MINI-APP-PROD handler that FavoritePreInit.run registers,
 * the other the MINI-APP-KEEP handler from FavoriteSync.register. Each test dispatches one
 * SyncMessage and polls getReceived, which lists acknowledged messages as "biz/id". The second
 * test seeds a favourite first to show that a failed pull leaves it in FavoriteCacheManager.
 */
package com.alipay.mobile.aompfavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites pre-init registers the mini-app sync handler, which acknowledges each pushed message. */
@RunWith(RobolectricTestRunner.class)
public class MiniProdSyncTest {

    @Test
    public void aPushedMessageIsAcknowledged() throws Exception {
        // A fresh service is registered before the pre-init runs, so the handler registration
        // lands on it.
        LongLinkSyncService sync = new LongLinkSyncService();
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(LongLinkSyncService.class.getName(), sync);
        new FavoritePreInit().run();
        assertTrue(sync.isRegistered("MINI-APP-PROD"));

        SyncMessage message = new SyncMessage();
        message.biz = "MINI-APP-PROD";
        message.id = "m1";
        message.userId = "";
        // msgData is a JSON array of items each holding a pl field. The message is acknowledged
        // although userId is empty.
        message.msgData = "[{\"pl\":\"e30=\"}]";
        // dispatch returns true because a handler is registered for this biz.
        assertTrue(sync.dispatch(message));
        // Acknowledgement is asynchronous, so this waits up to 2 seconds.
        for (int i = 0; i < 100 && sync.getReceived().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList("MINI-APP-PROD/m1"), sync.getReceived());
    }

    @Test
    public void aPushedFavouritesChangeIsAcknowledgedAndAFailedPullKeepsTheStore() throws Exception {
        LongLinkSyncService sync = new LongLinkSyncService();
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerService(LongLinkSyncService.class.getName(), sync);
        com.alipay.mobile.aompfavorite.model.FavoriteModel model = new com.alipay.mobile.aompfavorite.model.FavoriteModel();
        model.appId = "2021009";
        com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager.getInstance()
                .addFavorites(Collections.singletonList(model), "test");
        // Registers the MINI-APP-KEEP handler on the service registered above.
        new com.alipay.mobile.aompfavorite.sync.FavoriteSync().register();

        SyncMessage message = new SyncMessage();
        message.biz = "MINI-APP-KEEP";
        message.id = "k1";
        message.userId = "u1";
        // This message has no msgData and only triggers a pull, which fails here.
        assertTrue(sync.dispatch(message));
        for (int i = 0; i < 100 && sync.getReceived().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // An extra 100 ms after the acknowledgement gives the pull time to end before the store is
        // checked.
        Thread.sleep(100);
        assertEquals(Collections.singletonList("MINI-APP-KEEP/k1"), sync.getReceived());
        assertTrue(com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager.getInstance()
                .getFavorite("2021009", "test") != null);
    }
}
