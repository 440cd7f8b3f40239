/*
 * Exercises two parts of the config-switch code under Robolectric, both using the application
 * context held in a field. The first is the receipt store: it seeds itself from a per-key file,
 * writes each added receipt back to that file and empties it when the receipts are handed out as
 * JSON. The second is the container adapter: it queues group names until a config-centre service
 * is registered through Services and a context is supplied. The second test then waits on the main
 * looper until the adapter answers through that service. It also checks list and map parsing, and
 * that only the exact update action broadcast reaches observers.
 */
package com.taobao.wswitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taobao.android.service.Services;
import com.taobao.wswitch.api.business.ConfigContainerAdapter;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.model.ReceiptInfo;
import com.taobao.wswitch.util.CCFileUtil;
import com.taobao.wswitch.util.ReceiptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The config-switch SDK (part sdk-taobao): its receipt file and the config-centre adapter. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSwitchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void receiptsLoadFromTheFileKeepTheNewestTenAndClearOnHandOut() throws Exception {
        File dir = new File(CCFileUtil.getFilePath(app, "k1"));
        dir.mkdirs();
        File file = new File(dir, "receipt.d");
        // Seeds one full receipt line and one line with too few fields. After ten more adds, only
        // the newest ten are kept, so neither seeded line is left in the file.
        Files.write(file.toPath(), "g0|1|2|3|e\nshort|line\n".getBytes(StandardCharsets.UTF_8));
        ReceiptUtil.init(app, "k1");
        for (int n = 1; n <= 10; n++) {
            ReceiptInfo r = new ReceiptInfo();
            r.g = "g" + n;
            r.v = (long) n;
            r.e = "x";
            ReceiptUtil.addReceipt(r);
        }
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(10, lines.size());
        // The written line shows fields in the order g, v, two unset fields, then e, with each
        // unset field written as the text null.
        assertEquals("g1|1|null|null|x", lines.get(0)); // g0 from the file was the oldest
        // Handing out returns the receipts as a JSON array and truncates the file to zero bytes. A
        // second call with nothing left returns null, not an empty array.
        String json = ReceiptUtil.getAndClearReceiptInfoListInJson();
        assertTrue(json, json.startsWith("[") && json.contains("\"g10\""));
        assertEquals(0, file.length());
        assertNull(ReceiptUtil.getAndClearReceiptInfoListInJson());
    }

    @Test
    public void groupsWaitForTheServiceAndAnUpdateBroadcastNotifiesObservers() throws Exception {
        ConfigContainerAdapter adapter = ConfigContainerAdapter.getInstance();
        adapter.initialize(new String[] {"early"}); // no context yet: only queued
        // Before any service is registered, the adapter answers with a fixed default action for
        // the group.
        assertEquals("com.taobao.taobao.config.update.notify", adapter.getIntentActionNameByGroupName("g"));

        final List<String[]> inits = new ArrayList<>();
        // The in-test service records the group array of each init call and echoes defaults. It
        // returns JSON only for the keys list and map, and it prefixes action names so the test
        // can tell when the adapter has switched over to it.
        Services.register(IConfigCenterService.class, new IConfigCenterService() {
            public void init(String a, String d, String v, boolean p, String[] groups) { inits.add(groups); }
            public void addExtraGroup(String a, String g, boolean d) { }
            public String getConfigRecommend(String a, String g, String key, String def) {
                return "list".equals(key) ? "[\"x\",\"y\"]" : "map".equals(key) ? "{\"a\":\"1\"}" : "not json";
            }
            public String getConfig(String g, String k, String d) { return d; }
            public String getConfigContent(String g) { return "{}"; }
            public String getConfigContentRecommand(String a, String g) { return null; }
            public void addIntentActionGroupNames(String[] g) { }
            public String getIntentActionNameByGroupName(String g) { return "action." + g; }
        });
        adapter.init(app);
        // The switch to the service is not immediate. The loop polls up to 100 times, 20 ms apart,
        // draining the main looper each time, until the action name comes from the service.
        for (int i = 0; i < 100 && !"action.g".equals(adapter.getIntentActionNameByGroupName("g")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("action.g", adapter.getIntentActionNameByGroupName("g"));

        adapter.initialize(new String[] {"late"});
        // In the first init call the service received, the new group comes first and the group
        // queued before the context follows it.
        assertArrayEquals(new String[] {"late", "early"}, inits.get(0));
        assertEquals(2, adapter.getConfigListByKey("k", "g", "list", null).size());
        assertEquals("1", adapter.getConfigMapByKey("k", "g", "map", null).get("a"));
        // A value that is not JSON gives an empty list rather than null.
        assertTrue(adapter.getConfigListByKey("k", "g", "other", null).isEmpty());
        assertNull(adapter.getConfigContent("k", "g"));

        AtomicInteger notified = new AtomicInteger();
        adapter.addObserver((o, arg) -> notified.incrementAndGet());
        // An action with an extra suffix must not notify. Only the exact action counts, so the
        // final count is one.
        app.sendBroadcast(new Intent("com.taobao.taobao.config.update.notify_other"));
        app.sendBroadcast(new Intent("com.taobao.taobao.config.update.notify"));
        // Notification arrives through the main looper. The loop idles it up to 100 times, 20 ms
        // apart, and stops as soon as one notification has arrived.
        for (int i = 0; i < 100 && notified.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, notified.get());
    }
}
