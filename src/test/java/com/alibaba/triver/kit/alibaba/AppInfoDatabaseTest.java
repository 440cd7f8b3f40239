/*
 * Checks that the database proxy writes a cached app row through SQL and reads it back as entries
 * keyed by app id, and that a fresh proxy instance sees the same rows. The environment proxy is
 * registered before the database is touched and cleared after the test, so the registration does
 * not reach other tests.
 */
package com.alibaba.triver.kit.alibaba;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.triver.center.storage.AppInfoDao;
import com.alibaba.triver.inside.impl.TriverEnvProxy;
import com.alibaba.triver.kit.alibaba.proxy.TBDBProxyImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mini-app info cache on the database SDK: rows written by SQL are read back as app entries and kept across opens. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoDatabaseTest {

    @After
    public void forget() {
        // RVProxy.set is a static registry, so the environment proxy is reset to null here or it
        // would stay registered for later test classes.
        RVProxy.set(RVEnvironmentService.class, null);
    }

    @Test
    public void keepsAppEntries() {
        RVProxy.set(RVEnvironmentService.class, new TriverEnvProxy());
        TBDBProxyImpl db = new TBDBProxyImpl();
        assertTrue(db.isReady());
        assertTrue(db.execSQL("INSERT INTO cached_app_info2(appId, appInfo, lastUsedTimeStamp, version, type) "
                + "VALUES('3000001', '{\"appId\":\"3000001\",\"appVersion\":\"1.2.0\"}', 42, '1.2.0', 'app')"));
        // A statement on a table that does not exist returns false instead of throwing.
        assertFalse(db.execSQL("INSERT INTO no_such_table VALUES(1)"));

        // A second instance reads the row the first one wrote. The map is keyed by the appId
        // column.
        Map<String, AppInfoDao> rows = new TBDBProxyImpl().querySQL("SELECT * FROM cached_app_info2");
        AppInfoDao dao = rows.get("3000001");
        assertEquals(42L, dao.lastUsedTimeStamp);
        assertEquals("1.2.0", dao.appInfo.getAppVersion());
        assertEquals("app", dao.type);
        // No extra column was written, so the field stays null.
        assertNull(dao.extra);
        // A failed query returns null rather than an empty map.
        assertNull(db.querySQL("SELECT * FROM no_such_table"));
    }
}
