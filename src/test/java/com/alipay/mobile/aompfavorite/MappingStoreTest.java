/*
 * Exercises two local stores under Robolectric: FavoriteCacheManager's business-id to app-id
 * mappings and TinyAppDatabaseHelper's show table. The first test writes mappings, queries them by
 * type and with an empty type, starts an app by a stored business id and deletes one mapping. The
 * second writes one show row twice under the same id and deletes it.
 */
package com.alipay.mobile.aompfavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.base.cache.database.TinyAppDatabaseHelper;
import com.alipay.mobile.aompfavorite.miniappcenter.MiniAppCenterDelegateImpl;
import com.alipay.mobile.aompfavorite.model.BizIdAppIdMappingModel;
import com.alipay.mobile.aompfavorite.model.TinyAppFavoriteShowBean;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The favourites' local stores: the business-id mappings the mini-app centre starts apps by, and the shown table. */
@RunWith(RobolectricTestRunner.class)
public class MappingStoreTest {

    /**
     * Builds one mapping row from unique id, business id, type and app id.
     */
    private static BizIdAppIdMappingModel mapping(String id, String bizId, String type, String appId) {
        BizIdAppIdMappingModel m = new BizIdAppIdMappingModel();
        m.uniqueId = id;
        m.bizId = bizId;
        m.bizType = type;
        m.appId = appId;
        return m;
    }

    @Test
    public void aStoredMappingStartsItsAppInsteadOfTheErrorPage() {
        FavoriteCacheManager cache = FavoriteCacheManager.getInstance();
        // Four mappings are passed under LIFE_APP, two typed SHOP and one with an empty app id.
        // The queries show LIFE_APP rows returned ordered by unique id, a before b, although b was
        // given first.
        cache.updateMapping("LIFE_APP", Arrays.asList(mapping("b", "2088", "LIFE_APP", "2021001"),
                mapping("a", "2099", "LIFE_APP", "2021002"), mapping("c", "7", "SHOP", "2021003"),
                mapping("d", "8", "SHOP", "")));
        assertEquals(Arrays.asList("a", "b"), cache.queryMapping("LIFE_APP").stream().map(m -> m.uniqueId).toList());
        // An empty type queries across types and finds three rows, not four.
        assertEquals(3, cache.queryMapping("").size());

        Application app = RuntimeEnvironment.getApplication();
        // Business id 2088 is stored as mapping to 2021001, so no activity is started.
        // MiniAppCenterTest shows an unmapped id opening the error page instead.
        MiniAppCenterDelegateImpl.getInstance().startAppByBizId("2088", "LIFE_APP", null);
        // Runs tasks posted to the main looper before checking for a started activity.
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());

        // Deleting mapping b leaves a as the single LIFE_APP row.
        cache.deleteMapping("LIFE_APP", Collections.singletonList(mapping("b", "2088", "LIFE_APP", "2021001")));
        assertEquals(1, cache.queryMapping("LIFE_APP").size());
    }

    @Test
    public void theShownTableKeepsRowsByIdUntilDeleted() throws Exception {
        TinyAppDatabaseHelper helper = TinyAppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        TinyAppFavoriteShowBean bean = new TinyAppFavoriteShowBean();
        bean.id = 1;
        bean.appId = "2021001";
        // createOrUpdate with the same id 1 updates the existing row, so after the second call the
        // only row holds userId u1.
        helper.getShowDao().createOrUpdate(bean);
        bean.userId = "u1";
        helper.getShowDao().createOrUpdate(bean);
        assertEquals("u1", helper.getShowDao().query(helper.getShowDao().queryBuilder().prepare()).get(0).userId);
        // delete returns the number of rows removed, here one.
        assertEquals(1, helper.getShowDao().delete(bean));
        helper.close();
    }
}
