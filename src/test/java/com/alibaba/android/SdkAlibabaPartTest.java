/*
 * Exercises the bundled in-house libraries one test at a time: the test menu, the SQLite ORM, the
 * UTC time format, the distributor, the secured texts, web API permissions, native memory chunks,
 * the crash adapter's config, SVG mask clipping and Mercury's sync fetch. Several tests change
 * process-wide state (RVProxy, MercuryCore flags, the Container maps, SQLiteOrmManager.instance);
 * the permission and fetch tests put theirs back in finally blocks.
 */
package com.alibaba.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import android.os.Bundle;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.alibaba.aliyun.cache.table.RegionTable;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.doraemon.image.memory.NativeMemoryChunk;
import com.alibaba.motu.crashreportadapterLoader.orange.AdapterControllerImpl;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.permission.WVPermissionProxyImpl;
import com.taobao.orange.OrangeConfig;
import com.alibaba.aliyun.component.rules.consts.ProcessorTags;
import com.alibaba.aliyun.component.rules.processors.QrTestProcessor;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.enhance.svg.component.mask.MaskNode;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.core.Container;
import com.alibaba.android.mercury.core.MercuryCore;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.android.mercury.facade.IParse;
import com.alibaba.android.mercury.facade.IRequest;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.utils.io.SecurityGuardUtils;
import com.alibaba.android.testentry.TestEntryActivity;
import com.alibaba.android.utils.text.TimeUtils;
import com.alibaba.sqliteorm.SQLiteOrmManager;
import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.dao.SQLiteDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Jobs of the bundled in-house libraries: the test menu, the SQLite ORM, the API time format. */
@RunWith(RobolectricTestRunner.class)
public class SdkAlibabaPartTest {

    /** The test menu over the sample cases' package. */
    public static class SampleMenuActivity extends TestEntryActivity {
        /**
         * The menu scans this package for test cases.
         */
        @Override
        public String getTestPackage() {
            return "com.alibaba.android.testentry.sample";
        }
    }

    /**
     * Collects TextView text depth-first into out; a ViewGroup adds only its children's text, and
     * the same list is returned.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void testMenuShowsGroupsAndCasesInIndexOrderAndRunsAClickedCase() {
        SampleMenuActivity menu = Robolectric.buildActivity(SampleMenuActivity.class).setup().get();

        // caseContainer holds one group per package, with its header text first and then its
        // cases, which gives Cache, cache one, UI, ui one, ui two.
        List<String> shown = texts(menu.caseContainer, new ArrayList<String>());
        assertEquals(java.util.Arrays.asList("Cache", "cache one", "UI", "ui one", "ui two"), shown);

        // Child 1 is the UI group; its child 0 is the header, so index 2 is the second case, ui
        // two.
        ViewGroup uiGroup = (ViewGroup) menu.caseContainer.getChildAt(1);
        Button second = (Button) uiGroup.getChildAt(2);
        second.performClick();
        // The clicked case writes its name into sharedCache under the key clicked.
        assertEquals("ui two", menu.sharedCache.get("clicked"));
    }

    @Test
    public void ormStoresEntitiesAndQueriesThemBack() {
        SQLiteOrmManager.getInstance().init(RuntimeEnvironment.getApplication(), "sdk_alibaba_test.db", false);
        SQLiteDaoImpl<RegionTable> dao = new SQLiteDaoImpl<RegionTable>(RegionTable.class);

        String[][] rows = {{"cn-hangzhou", "华东1", "u1"}, {"cn-beijing", "华北2", "u1"}, {"us-west-1", "美国西部", "u2"}};
        for (String[] row : rows) {
            RegionTable region = new RegionTable();
            region.regionId = row[0];
            region.regionName = row[1];
            region.uid = row[2];
            // Each row gets a fresh insert statement, which the entity binds and which is closed
            // after use; executeInsert returns the new row id, and a positive id means the insert
            // succeeded.
            SQLiteStatement insert = dao.getInsertStatement();
            region.bindArgs(insert);
            assertTrue(insert.executeInsert() > 0);
            insert.close();
        }

        // The where clause uses a ? placeholder filled from the args array.
        List<RegionTable> mine = dao.query(RegionTable.UID + "=?", new String[]{"u1"});
        assertEquals(2, mine.size());
        List<String> names = new ArrayList<String>();
        for (RegionTable region : mine) {
            names.add(region.regionId + "/" + region.regionName);
        }
        assertTrue(names.contains("cn-hangzhou/华东1"));
        assertTrue(names.contains("cn-beijing/华北2"));
        // Counting REGION_ID where uid is u2 matches only the us-west-1 row.
        assertEquals(1, dao.count(RegionTable.REGION_ID, RegionTable.UID + "=?", new String[]{"u2"}));

        // delete returns the number of rows removed: the two u1 rows.
        assertEquals(2, dao.delete(RegionTable.UID + "=?", new String[]{"u1"}));
        assertTrue(dao.query(RegionTable.UID + "=?", new String[]{"u1"}).isEmpty());
    }

    @Test
    public void ormRefusesWorkBeforeItIsInitialised() {
        // Clearing the shared instance drops any init done by other tests, so getDbName is
        // expected to throw with NOT_INIT_MESSAGE.
        SQLiteOrmManager.instance = null;
        try {
            SQLiteOrmManager.getInstance().getDbName();
            fail("no database name before init");
        } catch (IllegalArgumentException expected) {
            assertEquals(SQLiteOrmManager.NOT_INIT_MESSAGE, expected.getMessage());
        }
    }

    @Test
    public void apiTimesReadAndWriteInUtc() {
        // Times ending in Z are read as UTC; the seconds form differs by 5000 ms, the :05.
        // Unreadable or null input gives null instead of an exception, and parseTimeHHMM returns
        // its input unchanged.
        assertEquals(Long.valueOf(1512921600000L), TimeUtils.parseTimeHHMMToLong("2017-12-10T16:00Z"));
        assertEquals(Long.valueOf(1512921605000L), TimeUtils.parseTimeHHMMSSToLong("2017-12-10T16:00:05Z"));
        assertEquals("2017-12-10T16:00:05Z", TimeUtils.parseLongToTimeHHMMSS(1512921605000L));
        assertNull(TimeUtils.parseTimeHHMMToLong("not a time"));
        assertNull(TimeUtils.parseTimeHHMMToLong(null));
        assertEquals("not a time", TimeUtils.parseTimeHHMM("not a time"));
    }

    /**
     * Records the last callback received: which kind it was and the value it carried.
     */
    private static class Outcome implements ICallback {
        String state;
        Object value;

        @Override
        public void onSuccess(Object result) {
            state = "success";
            value = result;
        }

        @Override
        public void onFail(Object error) {
            state = "fail";
            value = error;
        }
    }

    @Test
    public void distributorHandsAPayloadToItsProcessorAndRefusesUnknownOnes() {
        Distributor.init(RuntimeEnvironment.getApplication());
        // install returns the distributor itself, so process can be called on the result.
        Distributor distributor = Distributor.getInstance().install(QrTestProcessor.class);

        Bundle deploy = new Bundle();
        deploy.putString("content", "{\"dynamicdeploy\":1}");
        Outcome ok = new Outcome();
        // The payload goes in under the content key; with content present the processor reports
        // success.
        distributor.process(RuntimeEnvironment.getApplication(), ProcessorTags.QR_TEST, deploy, ok);
        assertEquals("success", ok.state);

        Outcome empty = new Outcome();
        // A bundle with no content fails with No content!.
        distributor.process(RuntimeEnvironment.getApplication(), ProcessorTags.QR_TEST, new Bundle(), empty);
        assertEquals("fail", empty.state);
        assertEquals("No content!", empty.value);

        Outcome unknown = new Outcome();
        // An unknown tag fails, and the message names that tag.
        distributor.process(RuntimeEnvironment.getApplication(), "no_such_tag", new Bundle(), unknown);
        assertEquals("fail", unknown.state);
        assertEquals("Processor with id [no_such_tag] not found!", unknown.value);
    }

    @Test
    public void securedTextsComeBackOnlyFromTheirOwnCipher() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The sealed form must not be null and must not contain the plain text.
        String sealed = SecurityGuardUtils.encrypt(context, "ak-secret-1");
        assertTrue(sealed != null && !sealed.contains("ak-secret-1"));
        assertEquals("ak-secret-1", SecurityGuardUtils.decrypt(context, sealed));
        // Text that encrypt did not produce decrypts to null.
        assertNull(SecurityGuardUtils.decrypt(context, "not sealed"));
    }

    /** Remote config as the mini-app kit's config proxy gives it, from a map the test fills. */
    private static final class MapConfig implements IConfigProxy {
        /**
         * The same map answers every group, and name lookups ignore the group.
         */
        final Map<String, String> values = new HashMap<>();

        @Override
        public Map<String, String> getConfigsByGroup(String group) {
            return values;
        }

        @Override
        public String getConfigsByGroupAndName(String group, String name) {
            return values.get(name);
        }
    }

    @Test
    public void embeddedWebPagesMayCallOnlyTheAllowedApisUnlessTheirAppIsWhitelisted() {
        MapConfig config = new MapConfig();
        // The proxy is set for the whole process, so it is cleared in finally.
        RVProxy.set(IConfigProxy.class, config);
        try {
            WVPermissionProxyImpl permission = new WVPermissionProxyImpl();
            // With no config, ALERT and postMessage pass (false means not intercepted), while
            // getLocation is intercepted.
            assertFalse(permission.shouldInterceptJSApiCall("ALERT", null, "app-1", null, null));
            assertFalse(permission.shouldInterceptJSApiCall("postMessage", null, "app-1", null, null));
            assertTrue(permission.shouldInterceptJSApiCall("getLocation", null, "app-1", null, null));

            // Listing app-2 lets that app call getLocation too.
            config.values.put("wvAppWhiteList", "[\"app-2\"]");
            assertFalse(permission.shouldInterceptJSApiCall("getLocation", null, "app-2", null, null));

            // Once wvApiList is set it replaces the default list: getLocation now passes for
            // app-1, while alert is intercepted.
            config.values.put("wvApiList", "[\"getLocation\"]");
            assertFalse(permission.shouldInterceptJSApiCall("getLocation", null, "app-1", null, null));
            assertTrue(permission.shouldInterceptJSApiCall("alert", null, "app-1", null, null));
        } finally {
            RVProxy.set(IConfigProxy.class, null);
        }
    }

    @Test
    public void memoryChunksClipWritesAtTheirEndAndCopyIntoOtherChunks() {
        NativeMemoryChunk chunk = new NativeMemoryChunk(8);
        assertEquals(8, chunk.getSize());
        // Writing 6 bytes at offset 4 of an 8-byte chunk is cut to 8 − 4 = 4 bytes, so 5 and 6 are
        // dropped.
        assertEquals(4, chunk.write(4, new byte[] {1, 2, 3, 4, 5, 6}, 0, 6));
        byte[] back = new byte[8];
        assertEquals(8, chunk.read(0, back, 0, 8));
        // The first four bytes were never written and read back as zero.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 1, 2, 3, 4}, back);

        NativeMemoryChunk other = new NativeMemoryChunk(4, true);
        // Copies bytes 4 to 7 (1, 2, 3, 4) into other from offset 0, so other.read(2) gives 3.
        chunk.copy(4, other, 0, 4);
        assertEquals(3, other.read(2));
        // After close, writes throw IllegalStateException.
        chunk.close();
        assertTrue(chunk.isClosed());
        try {
            chunk.write(0, new byte[1], 0, 1);
            fail("a closed chunk takes no writes");
        } catch (IllegalStateException expected) {
            // the chunk refuses work once closed
        }
    }

    @Test
    public void crashAdapterKeepsItsConfigUntilTheConfigServiceUpdatesIt() {
        OrangeConfig.getInstance().putConfig("motu_adapter_config", "config", "first");
        // The adapter takes first, the value present when it is built.
        AdapterControllerImpl adapter = new AdapterControllerImpl();
        assertEquals("first", adapter.controllerConfig());

        OrangeConfig.getInstance().putConfig("motu_adapter_config", "config", "second");
        // Without a registered listener, the later change is not seen.
        assertEquals("first", adapter.controllerConfig());

        // Once the listener is registered, updates reach the adapter.
        adapter.registOrangeListener();
        OrangeConfig.getInstance().putConfig("motu_adapter_config", "config", "third");
        assertEquals("third", adapter.controllerConfig());
    }

    @Test
    public void userSpaceMaskClipsAtItsOwnCoordinatesWhereverTheBoxStarts() throws Exception {
        // The drawer is a nested type reached by name; the constructor and setMaskUnits are not
        // public, so they are called through reflection.
        Class<?> drawer = Class.forName(MaskNode.class.getName() + "$MaskContentDrawer");
        Constructor<MaskNode> make = MaskNode.class.getDeclaredConstructor(float.class, float.class, float.class, float.class, drawer);
        make.setAccessible(true);
        // Mask values 10, 20, 50, 40 with no drawer, since only clipping is checked.
        MaskNode mask = make.newInstance(10f, 20f, 50f, 40f, null);
        Method units = MaskNode.class.getDeclaredMethod("setMaskUnits", MaskNode.Units.class);
        units.setAccessible(true);
        units.invoke(mask, MaskNode.Units.USER_SPACE_ON_USE);
        final float[] clip = new float[4];
        // This canvas records the last clipRect arguments instead of clipping anything.
        Canvas canvas = new Canvas() {
            @Override
            public boolean clipRect(float left, float top, float right, float bottom) {
                clip[0] = left;
                clip[1] = top;
                clip[2] = right;
                clip[3] = bottom;
                return true;
            }
        };

        // In user-space units the 100 to 300 box plays no part: clip = 2 × (10, 20, 10 + 50, 20 +
        // 40) = (20, 40, 120, 120).
        mask.clipBoundingBox(canvas, new RectF(100, 100, 300, 300), 2f);
        assertArrayEquals(new float[]{20, 40, 120, 120}, clip, 0f);
    }

    /** A requester that only counts its after() calls. */
    public static class CountingRequester implements IRequest {
        /**
         * Counts after() calls; the fetch below is expected to make one.
         */
        int afters;

        public void init() {
        }

        public void request(int restrictionCode, Object keyInfo, GenericsCallback callback) {
        }

        public void before(Object data) {
        }

        public void after(Object data) {
            afters++;
        }
    }

    @Test
    public void syncFetchWithoutCallbackReturnsTheMockData() {
        CountingRequester requester = new CountingRequester();
        // Requester and parser are registered under id 9071, the same id the param set returns for
        // both.
        Container.requests.put(9071, requester);
        Container.parsers.put(9071, new IParse() {
            public void init() {
            }

            public <T> T parse(IParamSet paramSet, int restrictionCode, Object keyInfo, Type type) {
                return null;
            }

            public void before(Object data) {
            }

            public void after(Object data) {
            }
        });
        IParamSet set = new IParamSet() {
            public String getId() {
                return "mock-sync";
            }

            public boolean getSyncMode() {
                return true;
            }

            public int getRequesterId() {
                return 9071;
            }

            public int getParserId() {
                return 9071;
            }

            public Object getMockData() {
                return "mocked";
            }
        };
        // These flags are static, so they are saved here and restored in finally.
        boolean debuggable = MercuryCore.debuggable;
        boolean multiThread = MercuryCore.multiThreadEnabled;
        // The fetch runs with debuggable on and multi-threading off, the setting under which the
        // mock data is expected back at once.
        MercuryCore.debuggable = true;
        MercuryCore.multiThreadEnabled = false;
        try {
            // With no callback the result is returned directly: the mock data, after the
            // requester's after() has run once.
            Object got = MercuryCore.getInstance().fetchData(set, 0, null);
            assertEquals("mocked", got);
            assertEquals(1, requester.afters);
        } finally {
            MercuryCore.debuggable = debuggable;
            MercuryCore.multiThreadEnabled = multiThread;
            // The registrations are removed so id 9071 does not stay in the shared maps for other
            // tests.
            Container.requests.remove(9071);
            Container.parsers.remove(9071);
        }
    }
}
